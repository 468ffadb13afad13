/*
 * Bukkit plugin entry point that builds the clan plugin's shared state at enable and drops it at
 * disable. Its public static fields work as globals that other classes read through Main, so their
 * contents depend on how far onEnable got. onEnable runs in a fixed order: economy lookup, the
 * icon adapter check (which can abort enabling), listeners and the command, the database
 * connection, the icon list from ico.yml or the built-in defaults, config and language, and then
 * timed and one-off async tasks that use the database and the loaded settings. onDisable closes
 * the database and nulls every static field.
 */
package com.vk.ilyshka_fox.clans;

import com.vk.ilyshka_fox.clans.anvil.NbtBridge;
import com.vk.ilyshka_fox.clans.gui.ChatListener;
import com.vk.ilyshka_fox.clans.gui.ClanCommand;
import com.vk.ilyshka_fox.clans.gui.ClanGuiListener;
import com.vk.ilyshka_fox.clans.gui.CombatListener;
import com.vk.ilyshka_fox.clans.gui.PlayerListener;
import com.vk.ilyshka_fox.clans.gui2.AnvilMenu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin instance is also registered as a listener of itself during onEnable, next to the
 * other listeners.
 */
public class Main extends JavaPlugin implements Listener {
    public static Plugin plugin;
    public static Economy economy = null;
    /**
     * Raw list of icon entry strings, each a colon-separated record whose first field is a number.
     * It is filled once in onEnable, from ico.yml or from the defaults.
     */
    public static ArrayList iconEntries = new ArrayList();
    private boolean initialized;
    public static NbtBridge nbtBridge;
    private static boolean ready;
    public static boolean cutTitles = false;
    /**
     * Player name to the System.currentTimeMillis value recorded when that player's head was
     * stored. It is raw, so it takes any key or value type without a check.
     */
    public static HashMap lastSeen = new HashMap();
    public static ArrayList queue = new ArrayList();
    /**
     * Set in onEnable after listeners are registered and before any task is scheduled. The
     * scheduled tasks below call it without a null check.
     */
    public static ClanDb database;
    /**
     * Both pools are created when the class loads, with two threads each, so they exist before
     * onEnable runs. onDisable sets them to null without calling any method on them.
     */
    public static ExecutorService workerPool = Executors.newFixedThreadPool(2);
    public static ExecutorService ioPool = Executors.newFixedThreadPool(2);

    /**
     * If the icon adapter check fails, nothing after it runs: no listeners, no database, no icons,
     * no tasks.
     */
    public void onEnable() {
        plugin = this;

        // The boolean result is ignored, so enabling goes on with economy left null when the Vault
        // plugin or an Economy provider is absent.
        setupEconomy();


        // disablePlugin leads the server to call onDisable while database is still null, which is
        // why onDisable checks it.
        if (!ClanIconLoader.setupAdapter()) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }


        // Listeners and the command are registered before the database is created. An event that
        // arrives before that sees database as null.
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getPluginManager().registerEvents(new ClanGuiListener(), this);
        Bukkit.getPluginManager().registerEvents(new ChatListener(), this);
        Bukkit.getPluginManager().registerEvents(new CombatListener(), this);
        Bukkit.getPluginManager().registerEvents(new AnvilMenu(), this);
        Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
        getCommand("clan").setExecutor(new ClanCommand());


        // connect runs on the calling thread, so enabling waits until it returns.
        database = new DatabaseConnector();
        database.connect();

        File ico;
        // isFile is false both when ico.yml is missing and when that path is a directory; either
        // case goes to the branch that writes the defaults.
        if ((ico = new File(plugin.getDataFolder().getAbsolutePath() + File.separator + "ico.yml")).isFile()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(ico));
                String line;
                StringBuilder sb = new StringBuilder();
                // readLine strips line endings, so the lines are joined with nothing between them
                // and only the semicolons separate entries.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                // split drops trailing empty pieces, so the final ';' adds no empty entry. A space
                // after a semicolon stays at the start of the next entry: "A; \nB;" is read as "A;
                // B;" and gives "A" and " B".
                String[] arrr = sb.toString().split(";");
                List split = Arrays.asList(arrr);
                // The entries are added only after the whole file has been read, so an IOException
                // while reading leaves iconEntries unchanged and is ignored.
                iconEntries.addAll(split);
            } catch (IOException e) {
            }
        } else {
            try {
                // The false argument truncates any existing content. If the plugin's data folder
                // does not exist yet, FileWriter throws, the exception is logged below, and
                // iconEntries stays empty for this run.
                FileWriter fw = new FileWriter(ico, false);
                // Each default entry is written on its own line and ends with ';', the separator
                // that the reading branch splits on.
                fw.append("15000:(profile.example/clanauthor):eyJ0aW1lc3RhbXAiOjE0ODM2Mjk4MzE3MzQsInByb2ZpbGVJZCI6IjRmOThlOWFjZjAxODQ1MzRiNWU2YmRkMzJjYmI3MGNlIiwicHJvZmlsZU5hbWUiOiJpbHlzaGthIiwidGV4dHVyZXMiOnsiU0tJTiI6eyJ1cmwiOiJodHRwOi8vdGV4dHVyZXMubWluZWNyYWZ0Lm5ldC90ZXh0dXJlL2UyMWNhOTk4NDQ4MDNjMjNkMjEzYWY0NWNjMGY2NGVlODExZDY2ZjcxZDdkZTVhZWM2MTNjNzM2ZTNkIn19fQ==; \n");
                fw.append("10000:Кубик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzk2MTIzNWNiMjAyMzZiN2UyYzhkZWQ3NzJhZGM1N2U5YTk0NDM5MDQ3NTk4ODM4YmE2NjhmNWM4YTMzNyJ9fX0=; \n");
                fw.append("500:Радуга:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmRmMDk1MGE4MDdmZGQzNjNlOGNkMWJmZjE3ODIzYjJkMWNhM2E3ZWZiZTM3YWNiNmQ4MDk3NThhMzJkNjYifX19;\n");
                fw.append("100:Грусть:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTVjZDZkYjllYzNjN2Q5MTEzZTZkZDQ5YTE2Zjk5YTMyNmI5ZjU5NGNlOTg3ZjkxOTU1OWFjN2RiZDNiNTU1In19fQ==;\n");
                fw.append("100:Удивление:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmVkYmI0NGM2MzliOTUzMDhmZmNkZjhjNDc3MGRmZThiMDJkNzUyZGVjNGIzMTk2ZjRhOGY5YWMyMzE1MzkzYSJ9fX0=;\n");
                fw.append("100:Радость:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvN2I1MmI5NGM2NTE2Y2JlNDYxZmVhNjIxZDMxNmNlZTBiODc1ZjBmYmMyMzlkMjUyNzNlODI0YjYxM2U3M2RkNCJ9fX0=;\n");
                fw.append("500:Воин:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTM4ZDY3ZDdiODViODlhODlhNWFkNGIxNjhlYzY3ZGJkZGIxZTU4YzY0OGFjYjFkMmQ2MDJjZGUzZDlmYjgyIn19fQ==;\n");
                fw.append("500:Яйцо дракона:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWViZjc4ZTFjMWIwMWRlY2ZiNmIzZGY1MjU4MTY4YzNhYTg3NDg3MWJlNGJjNGRiMjU1ODRlZDU5MGE1NTdiMiJ9fX0=;\n");
                fw.append("500:Шляпа:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTIyYWY2N2M1YjFlMjUyZjgzYjM2NWIzOWE2YjU4OTVkMTU3NGRhYWIyZDU3NDg0MjIzY2Y0ZTE1OWM2N2UifX19;\n");
                fw.append("200:Динозавр:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjI2MDJkNWIzNjJhYTE2MzZkMzVhZjIwZmM3MGQyZTc5NDEzMmVhNjRkNjJkMjNmNTVkYjg1MTVhMGM2MTljNyJ9fX0=;\n");
                fw.append("1000:Золотой череп:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjczODA4ZWJhNDZkYTdkZjhlYTlhNTc3NzQ0ZjFlYjA1NjFjMWY5N2U3Y2Y1OWY5NzQ0YmFmZmRmNGMyNiJ9fX0=;\n");
                fw.append("1000:Мешок денег:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmY3NWQxYjc4NWQxOGQ0N2IzZWE4ZjBhN2UwZmQ0YTFmYWU5ZTdkMzIzY2YzYjEzOGM4Yzc4Y2ZlMjRlZTU5In19fQ==;\n");
                fw.append("1000:Мужик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmE3MjUyYzljMTU2YmFiNTU2ZDIyNjhiZTZiMjdlZDJmNTRmY2RlYWZjMmNjNDZlZTU5NDc2OTVlZWY4ZWZmIn19fQ==;\n");
                fw.append("500:Мужик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODhlNjNkNzVhOWFhYmEwN2NmYzNiZDMyZjcyMWE3M2ZiZWNjOTNkYzE0ZDlmYWY2MTEzODYxNDRlZTFlYyJ9fX0=;\n");
                fw.append("1500:Клоун:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzMxMjJkN2UzNjYwYTY1Yzc3OWRmZWJlZGE5YjNlMDg3M2U2YTQzMzJmZWNlZmZkNTNlNjE4ZWE3YmMyNDJiIn19fQ==;\n");
                fw.append("1500:Анонимус:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzRiODIxNzJjZjNlMzQ1MmQ3MDg2MWRlZGM1YjZhYjE2ODgxZGRjNGJjMjMzMTNiODljYTA3MTYzNDYyYzc5In19fQ==;\n");
                fw.append("2000:Мертвый Король:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMDQ0YjY1M2JiYjcyN2I1Yzg2NWE4ZWZjNzUwOTJhZmU5MzllMmMzZTY4NjEzZGI5YWJhZTRmMWI2NGY5OWY4In19fQ==;\n");
                fw.append("2000:Бетмен:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZjAxODdkMjE4OTU0MWJhZjQ0NjlhZDc4YTE0ZjNhZTU1Mzk3OTliNmYyN2E3ZmFhYTU2OTdkN2U0ZjcifX19;\n");
                fw.append("2000:ДедПул:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTVkYzQ5MmVkM2U3NDdiZDNjNjNhYWI1MjFmMzVjMTQxNDc3MTBiYmM3MmVkNjgxZmRlNTgxYzI3NjVlZmEifX19;\n");
                fw.append("1000:Орк:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZGQ5YjhmMGNkMTBhNDc2MzZjNDk4NmFhNTliYzY2NmViMmFhZTY3NWY2MWM3ZTY4NjllOTQ0ZDRkNmM0N2NhIn19fQ==;\n");
                fw.append("1500:Радуга:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDNkYTY2MmUyZGZlNGU0ZDE5Mzg2OGU0ZjkyMGY3Y2E1ZjNkMGMzYjJjYTk1YmFkNDU1Yjk2NWYyZjNkYSJ9fX0=;\n");
                fw.append("2000:Россия:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTZlYWZlZjk4MGQ2MTE3ZGFiZTg5ODJhYzRiNDUwOTg4N2UyYzQ2MjFmNmE4ZmU1YzliNzM1YTgzZDc3NWFkIn19fQ==;\n");
                fw.append("2000:Крутой:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODY4ZjRjZWY5NDlmMzJlMzNlYzVhZTg0NWY5YzU2OTgzY2JlMTMzNzVhNGRlYzQ2ZTViYmZiN2RjYjYifX19;\n");
                fw.append("1000:Желтый клановый дом:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmEyODI5OTg5NmY0MTNmZTVkYjg0YTM4NTQ2MjQ1OGY3YmQxNjQ2ZTg2MjVjMjViMjY2M2UxMmE2YiJ9fX0=;\n");
                fw.append("1000:Зеленый клановый дом:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmZiM2EwZTVkZWE5MTVhMjI0Zjg2YzUyOGQ0MTRlYzBmMWRiNmY0N2NkYjk3MTg3NzVhZDNhOTM0MThmZTI0In19fQ==;\n");
                fw.append("1000:Куб Стив:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTY2NTQ0MTg5MmUyZTczNDM5M2U1YTFlYzc5NTJlOTczYWMzYzc2NDIyYWI5N2NmYTY1OWJkNmIyNjJmIn19fQ==;\n");
                fw.append("1000:Овца:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDllYzIyODE4ZDFmYmZjODE2N2ZiZTM2NzI4YjI4MjQwZTM0ZTE2NDY5YTI5MjlkMDNmZGY1MTFiZjJjYTEifX19;\n");
                // close already flushes, so the explicit flush only makes the order plain. Neither
                // runs if an append throws.
                fw.flush();
                fw.close();
                // The in-memory list gets the same 27 entries as the file, without the ';' and the
                // trailing spaces. On the first run this gives the list that later runs read back
                // from ico.yml, apart from the leading space on the second and third entries
                // there.
                iconEntries.add("15000:(profile.example/clanauthor):eyJ0aW1lc3RhbXAiOjE0ODM2Mjk4MzE3MzQsInByb2ZpbGVJZCI6IjRmOThlOWFjZjAxODQ1MzRiNWU2YmRkMzJjYmI3MGNlIiwicHJvZmlsZU5hbWUiOiJpbHlzaGthIiwidGV4dHVyZXMiOnsiU0tJTiI6eyJ1cmwiOiJodHRwOi8vdGV4dHVyZXMubWluZWNyYWZ0Lm5ldC90ZXh0dXJlL2UyMWNhOTk4NDQ4MDNjMjNkMjEzYWY0NWNjMGY2NGVlODExZDY2ZjcxZDdkZTVhZWM2MTNjNzM2ZTNkIn19fQ==");
                iconEntries.add("10000:Кубик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzk2MTIzNWNiMjAyMzZiN2UyYzhkZWQ3NzJhZGM1N2U5YTk0NDM5MDQ3NTk4ODM4YmE2NjhmNWM4YTMzNyJ9fX0=");
                iconEntries.add("500:Радуга:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmRmMDk1MGE4MDdmZGQzNjNlOGNkMWJmZjE3ODIzYjJkMWNhM2E3ZWZiZTM3YWNiNmQ4MDk3NThhMzJkNjYifX19");
                iconEntries.add("100:Грусть:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTVjZDZkYjllYzNjN2Q5MTEzZTZkZDQ5YTE2Zjk5YTMyNmI5ZjU5NGNlOTg3ZjkxOTU1OWFjN2RiZDNiNTU1In19fQ==");
                iconEntries.add("100:Удивление:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmVkYmI0NGM2MzliOTUzMDhmZmNkZjhjNDc3MGRmZThiMDJkNzUyZGVjNGIzMTk2ZjRhOGY5YWMyMzE1MzkzYSJ9fX0=");
                iconEntries.add("100:Радость:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvN2I1MmI5NGM2NTE2Y2JlNDYxZmVhNjIxZDMxNmNlZTBiODc1ZjBmYmMyMzlkMjUyNzNlODI0YjYxM2U3M2RkNCJ9fX0=");
                iconEntries.add("500:Воин:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTM4ZDY3ZDdiODViODlhODlhNWFkNGIxNjhlYzY3ZGJkZGIxZTU4YzY0OGFjYjFkMmQ2MDJjZGUzZDlmYjgyIn19fQ==");
                iconEntries.add("500:Яйцо дракона:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWViZjc4ZTFjMWIwMWRlY2ZiNmIzZGY1MjU4MTY4YzNhYTg3NDg3MWJlNGJjNGRiMjU1ODRlZDU5MGE1NTdiMiJ9fX0=");
                iconEntries.add("500:Шляпа:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTIyYWY2N2M1YjFlMjUyZjgzYjM2NWIzOWE2YjU4OTVkMTU3NGRhYWIyZDU3NDg0MjIzY2Y0ZTE1OWM2N2UifX19");
                iconEntries.add("200:Динозавр:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjI2MDJkNWIzNjJhYTE2MzZkMzVhZjIwZmM3MGQyZTc5NDEzMmVhNjRkNjJkMjNmNTVkYjg1MTVhMGM2MTljNyJ9fX0=");
                iconEntries.add("1000:Золотой череп:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjczODA4ZWJhNDZkYTdkZjhlYTlhNTc3NzQ0ZjFlYjA1NjFjMWY5N2U3Y2Y1OWY5NzQ0YmFmZmRmNGMyNiJ9fX0=");
                iconEntries.add("1000:Мешок денег:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmY3NWQxYjc4NWQxOGQ0N2IzZWE4ZjBhN2UwZmQ0YTFmYWU5ZTdkMzIzY2YzYjEzOGM4Yzc4Y2ZlMjRlZTU5In19fQ==");
                iconEntries.add("1000:Мужик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmE3MjUyYzljMTU2YmFiNTU2ZDIyNjhiZTZiMjdlZDJmNTRmY2RlYWZjMmNjNDZlZTU5NDc2OTVlZWY4ZWZmIn19fQ==");
                iconEntries.add("500:Мужик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODhlNjNkNzVhOWFhYmEwN2NmYzNiZDMyZjcyMWE3M2ZiZWNjOTNkYzE0ZDlmYWY2MTEzODYxNDRlZTFlYyJ9fX0=");
                iconEntries.add("1500:Клоун:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzMxMjJkN2UzNjYwYTY1Yzc3OWRmZWJlZGE5YjNlMDg3M2U2YTQzMzJmZWNlZmZkNTNlNjE4ZWE3YmMyNDJiIn19fQ==");
                iconEntries.add("1500:Анонимус:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzRiODIxNzJjZjNlMzQ1MmQ3MDg2MWRlZGM1YjZhYjE2ODgxZGRjNGJjMjMzMTNiODljYTA3MTYzNDYyYzc5In19fQ==");
                iconEntries.add("2000:Мертвый Король:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMDQ0YjY1M2JiYjcyN2I1Yzg2NWE4ZWZjNzUwOTJhZmU5MzllMmMzZTY4NjEzZGI5YWJhZTRmMWI2NGY5OWY4In19fQ==");
                iconEntries.add("2000:Бетмен:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZjAxODdkMjE4OTU0MWJhZjQ0NjlhZDc4YTE0ZjNhZTU1Mzk3OTliNmYyN2E3ZmFhYTU2OTdkN2U0ZjcifX19");
                iconEntries.add("2000:ДедПул:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTVkYzQ5MmVkM2U3NDdiZDNjNjNhYWI1MjFmMzVjMTQxNDc3MTBiYmM3MmVkNjgxZmRlNTgxYzI3NjVlZmEifX19");
                iconEntries.add("1000:Орк:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZGQ5YjhmMGNkMTBhNDc2MzZjNDk4NmFhNTliYzY2NmViMmFhZTY3NWY2MWM3ZTY4NjllOTQ0ZDRkNmM0N2NhIn19fQ==");
                iconEntries.add("1500:Радуга:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDNkYTY2MmUyZGZlNGU0ZDE5Mzg2OGU0ZjkyMGY3Y2E1ZjNkMGMzYjJjYTk1YmFkNDU1Yjk2NWYyZjNkYSJ9fX0=");
                iconEntries.add("2000:Россия:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTZlYWZlZjk4MGQ2MTE3ZGFiZTg5ODJhYzRiNDUwOTg4N2UyYzQ2MjFmNmE4ZmU1YzliNzM1YTgzZDc3NWFkIn19fQ==");
                iconEntries.add("2000:Крутой:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODY4ZjRjZWY5NDlmMzJlMzNlYzVhZTg0NWY5YzU2OTgzY2JlMTMzNzVhNGRlYzQ2ZTViYmZiN2RjYjYifX19");
                iconEntries.add("1000:Желтый клановый дом:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmEyODI5OTg5NmY0MTNmZTVkYjg0YTM4NTQ2MjQ1OGY3YmQxNjQ2ZTg2MjVjMjViMjY2M2UxMmE2YiJ9fX0=");
                iconEntries.add("1000:Зеленый клановый дом:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmZiM2EwZTVkZWE5MTVhMjI0Zjg2YzUyOGQ0MTRlYzBmMWRiNmY0N2NkYjk3MTg3NzVhZDNhOTM0MThmZTI0In19fQ==");
                iconEntries.add("1000:Куб Стив:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTY2NTQ0MTg5MmUyZTczNDM5M2U1YTFlYzc5NTJlOTczYWMzYzc2NDIyYWI5N2NmYTY1OWJkNmIyNjJmIn19fQ==");
                iconEntries.add("1000:Овца:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDllYzIyODE4ZDFmYmZjODE2N2ZiZTM2NzI4YjI4MjQwZTM0ZTE2NDY5YTI5MjlkMDNmZGY1MTFiZjJjYTEifX19");
            } catch (IOException e) {
                // Only the default-writing branch logs its failure; the reading branch above
                // ignores its exception.
                Bukkit.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        // The config must load before the timer below, because the timer's period is computed from
        // ClanSettings.topUpdateTime when the task is scheduled. A later config change does not
        // reschedule it.
        ClanSettings.loadConfig();
        ClanSettings.loadLanguage();
        // The first run starts at once (delay 0). The period is in ticks, with minutes times 60
        // seconds times 20 ticks per second: a topUpdateTime of 5 gives 6000 ticks, a zero or
        // negative value gives a period that Bukkit does not treat as repeating, and a large value
        // can overflow the int product.
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> {
            ClanStore.loadTopClans();
        }, 0, ClanSettings.topUpdateTime * 60 * 20);
        // Players already online when the plugin is enabled get no join event, so a database row
        // is requested for each of them here, on the main thread.
        for (Player player : Bukkit.getOnlinePlayers()) {
            database.insertPlayer(player.getName());
        }


        // Runs off the main thread: it repeats the inserts, waits, then fetches and stores each
        // player's skin. The Bukkit player list is read once and the same collection is used for
        // both loops.
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
            for (Player player : onlinePlayers) {
                database.insertPlayer(player.getName());
            }
            try {
                // 10_000 ms is a fixed 10-second pause before the skin lookups. If the thread is
                // interrupted, the pause ends early and the loop still runs.
                Thread.sleep(10_000L);
            } catch (InterruptedException ignored) {

            }
            // Each player has its own try block, so a failed skin fetch or database write skips
            // only that player and leaves them without a lastSeen entry.
            for (Player player : onlinePlayers) {
                try {
                    String skin = ClanIconLoader.getPlayerSkin(player);
                    database.setPlayerHead(player.getName(), skin);
                    // lastSeen is a plain HashMap written here from an async thread. The value is
                    // the time of this write, not of the player's join.
                    lastSeen.put(player.getName(), System.currentTimeMillis());
                } catch (Exception e) {
                    // что-то пошло не так
                }
            }
        });

        // The delay equals the period, so the first query runs 10 minutes after enabling and not
        // at once: 12000 ticks divided by 20 ticks per second is 600 seconds.
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> {
            // Таской вызывается каждые 10 минут, проверяем БД
            database.execute("select 1");
        }, 12000L, 12000L);

        // Console banner: two blank lines, a gold and gray picture, then a text drawing between
        // blank lines. It is output only and shows only when enabling reaches this point.
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "              2Xr                     .rX2      ");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "              X999i.                 s993X      ");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "              593399s              s99999S      ");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "              ;9X99399r          r993933hr      ");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "               G," + ChatColor.GRAY + ":" + ChatColor.GOLD + "S99393;      ;X9399S" + ChatColor.GRAY + ":," + ChatColor.GOLD + "G.      ");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "               XS" + ChatColor.GRAY + ",,," + ChatColor.GOLD + "i932S.    .S239i" + ChatColor.GRAY + ",,," + ChatColor.GOLD + "iX       ");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "               ;G" + ChatColor.GRAY + ",.,...          .,.,,," + ChatColor.GOLD + "hr       ");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "                99" + ChatColor.GRAY + ",                  ," + ChatColor.GOLD + "3h        ");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "                2X                    X2        ");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "                :                      :        ");
        Bukkit.getConsoleSender().sendMessage(" ");
        Bukkit.getConsoleSender().sendMessage(" $$$$   $$       $$$$   $$  $$  $$$$$$   $$$$   $$  $$ ");
        Bukkit.getConsoleSender().sendMessage("$$  $$  $$      $$  $$  $$$ $$  $$      $$  $$   $$$$  ");
        Bukkit.getConsoleSender().sendMessage("$$      $$      $$$$$$  $$ $$$  $$$$    $$  $$    $$   ");
        Bukkit.getConsoleSender().sendMessage("$$  $$  $$      $$  $$  $$  $$  $$      $$  $$   $$$$  ");
        Bukkit.getConsoleSender().sendMessage(" $$$$   $$$$$$  $$  $$  $$  $$  $$       $$$$   $$  $$ ");
        Bukkit.getConsoleSender().sendMessage(" ");
        Bukkit.getConsoleSender().sendMessage(" ");
    }

    public void onDisable() {
        // close runs first, while database is still set. The fields are nulled only after the
        // other classes have been cleared. database is null when onEnable returned before
        // creating it.
        if (database != null) database.close();
        // The other classes' static state is cleared before Main's fields are nulled, while Main
        // still holds its references.
        ClanSettings.unloadStrings();
        ClanStore.reset();
        ChatListener.clearAll();
        // After these assignments, any access to Main's static fields sees null until onEnable
        // runs again. iconEntries, lastSeen and queue are only refilled if the class is loaded
        // again, because they are created in field initializers and not in onEnable.
        plugin = null;
        economy = null;
        iconEntries = null;
        nbtBridge = null;
        lastSeen = null;
        queue = null;
        database = null;
        // Nulling the pool fields drops Main's references only; tasks already submitted to the
        // pools are not cancelled here.
        workerPool = null;
        ioPool = null;
    }

    /**
     * Returns true only when the Vault plugin is loaded and the services manager holds an Economy
     * registration whose provider is not null. In any other case economy keeps its previous value,
     * which is null after class load.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        // The registration is raw, so getProvider returns Object and the cast below is unchecked
        // until it runs. It cannot fail, since the registration was looked up by Economy.class.
        RegisteredServiceProvider economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider == null) return false;
        economy = (Economy) economyProvider.getProvider();

        // The result reports only whether a provider was found. The caller in onEnable does not
        // read it, so anything that needs economy must check the field for null itself.
        return (economy != null);
    }
}

/*
 * Selects a server-version-specific bridge, builds the icon list and reads player skins, with all
 * state kept in Main's static fields. setupAdapter probes whether a 50-character inventory title
 * is accepted, storing the result in Main.cutTitles. It then assigns Main.nbtBridge from the first
 * of five NMS ItemStack classes that loads. loadIcons fills Main.iconEntries from ico.yml in the
 * plugin data folder, or writes a default set there and adds the same entries in memory, then
 * loads configuration and language through ClanSettings. getPlayerSkin reads through
 * Main.nbtBridge, so setupAdapter must have assigned it before the first call.
 */
package com.vk.ilyshka_fox.clans;

import com.vk.ilyshka_fox.clans.anvil.NbtBridgeV1_10R1;
import com.vk.ilyshka_fox.clans.anvil.NbtBridgeV1_11R1;
import com.vk.ilyshka_fox.clans.anvil.NbtBridgeV1_8R3;
import com.vk.ilyshka_fox.clans.anvil.NbtBridgeV1_9R1;
import com.vk.ilyshka_fox.clans.anvil.NbtBridgeV1_9R2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Holds no fields of its own; each of its three methods reads or writes static fields of Main.
 */
public final class ClanIconLoader {
    /**
     * Picks the NMS bridge for the running server and records whether the inventory probe passed.
     * Returns true once a bridge is assigned to Main.nbtBridge, or false if no listed server
     * package exists. In that case Main.nbtBridge is not touched by this method.
     */
    static boolean setupAdapter() {
        try {
            // Probe only: the inventory is never kept. Whether this call throws is the only result
            // used, and it alone decides Main.cutTitles, apart from the bridge lookup below.
            Bukkit.createInventory(null, 9, "12345678901234567890123456789012345678901234567890");
            Main.cutTitles = false;
        } catch (Exception e1) {
            Main.cutTitles = true;

        }
        // The versions are probed in a fixed order, v1_8_R3, v1_9_R1, v1_9_R2, v1_10_R1, then
        // v1_11_R1. The first class that loads decides the bridge, and later versions are not
        // checked.
        try {
            // Class.forName throws ClassNotFoundException when this package is absent. Control
            // then lands in the matching catch and moves on to the next version.
            Class.forName("net.minecraft.server.v1_8_R3.ItemStack");
            // The constructor runs inside the same try as the class lookup. An Exception thrown
            // while building this bridge therefore also falls through to the next version rather
            // than ending setup.
            Main.nbtBridge = new NbtBridgeV1_8R3();
            return true; // NMS FOUND
        }
        catch (Exception e) {

            // Each nested try repeats the same load, assign and return steps one version later.
            // The caught exceptions are never read; only the fact that a step failed matters.
            try {
                Class.forName("net.minecraft.server.v1_9_R1.ItemStack");
                Main.nbtBridge = new NbtBridgeV1_9R1();
                return true; // NMS FOUND
            }
            catch (Exception  e2) {


                try {
                    Class.forName("net.minecraft.server.v1_9_R2.ItemStack");
                    Main.nbtBridge = new NbtBridgeV1_9R2();
                    return true; // NMS FOUND
                }
                catch (Exception  e3) {


                    try {
                        Class.forName("net.minecraft.server.v1_10_R1.ItemStack");
                        Main.nbtBridge = new NbtBridgeV1_10R1();
                        return true; // NMS FOUND
                    }
                    catch (Exception  e4) {

                        try {
                            Class.forName("net.minecraft.server.v1_11_R1.ItemStack");
                            Main.nbtBridge = new NbtBridgeV1_11R1();
                            return true; // NMS FOUND
                        }
                        catch (Exception  e5) {


                            // Reached only when none of the five ItemStack classes load. Callers
                            // must treat false as having no usable Main.nbtBridge.
                            return false; // NMS NOT FOUND
                        }

                    }

                }

            }

        }
    }
    /**
     * Fills Main.iconEntries, creating ico.yml with defaults when that path is not a regular file,
     * and then loads configuration and language. It only appends and never clears the list, so
     * calling it again appends the entries a second time.
     */
    static void loadIcons(){

        // f is assigned inside the if condition so both branches work on the same path in the data
        // folder.
        File f;
        // isFile is false both when nothing exists at the path and when the path is a directory.
        // Both cases take the write branch; for a directory, FileWriter then throws and the error
        // is logged.
        if((f=new File(Main.plugin.getDataFolder().getAbsolutePath() + File.separator+"ico.yml")).isFile()) {
            try {
                // FileReader decodes with the JVM default charset, the same one FileWriter uses
                // below, so the non-ASCII names survive a write and read on the same JVM.
                BufferedReader rer = new BufferedReader(new FileReader(f));
                StringBuilder sb = new StringBuilder();
                String s;
                // readLine strips line terminators and the lines are joined with nothing between
                // them. Entries are therefore delimited only by ';', and a single entry may span
                // several lines.
                while ((s = rer.readLine()) != null) {
                    sb.append(s);
                }
                rer.close();
                // split drops trailing empty pieces but trims nothing. Example: the file text
                // "a:b:c;\nd:e:f;" joins to "a:b:c;d:e:f;" and yields the two entries "a:b:c" and
                // "d:e:f". Text ending in "; " leaves its space at the start of the following
                // entry.
                String[] strings = sb.toString().split(";");
                // Entries are added in file order, duplicates included, and their fields are not
                // checked here. The add happens only after the whole file has been read, so a read
                // failure adds nothing from this file.
                Main.iconEntries.addAll(Arrays.asList(strings));
            } catch (IOException e) {
                // The failure is only logged; the method continues to the ClanSettings calls
                // below.
                Bukkit.getLogger().log(Level.WARNING, e.getMessage(), e);
            }

        } else {
            try {
                // append=false creates the file, or truncates it if it exists.
                FileWriter writer = new FileWriter(f,false);
                // Each default entry has three colon-separated fields, the first numeric, and ends
                // with ';'. The '\n' after each ';' has no effect on parsing, because the reader
                // drops line breaks. Two of the defaults share a name and differ only in the first
                // and last fields.
                writer.append("15000:(social.example/author):eyJ0aW1lc3RhbXAiOjE0ODM2Mjk4MzE3MzQsInByb2ZpbGVJZCI6IjRmOThlOWFjZjAxODQ1MzRiNWU2YmRkMzJjYmI3MGNlIiwicHJvZmlsZU5hbWUiOiJpbHlzaGthIiwidGV4dHVyZXMiOnsiU0tJTiI6eyJ1cmwiOiJodHRwOi8vdGV4dHVyZXMubWluZWNyYWZ0Lm5ldC90ZXh0dXJlL2UyMWNhOTk4NDQ4MDNjMjNkMjEzYWY0NWNjMGY2NGVlODExZDY2ZjcxZDdkZTVhZWM2MTNjNzM2ZTNkIn19fQ==; \n");
                writer.append("10000:Кубик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzk2MTIzNWNiMjAyMzZiN2UyYzhkZWQ3NzJhZGM1N2U5YTk0NDM5MDQ3NTk4ODM4YmE2NjhmNWM4YTMzNyJ9fX0=; \n");
                writer.append("500:Радуга:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmRmMDk1MGE4MDdmZGQzNjNlOGNkMWJmZjE3ODIzYjJkMWNhM2E3ZWZiZTM3YWNiNmQ4MDk3NThhMzJkNjYifX19;\n");
                writer.append("100:Грусть:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTVjZDZkYjllYzNjN2Q5MTEzZTZkZDQ5YTE2Zjk5YTMyNmI5ZjU5NGNlOTg3ZjkxOTU1OWFjN2RiZDNiNTU1In19fQ==;\n");
                writer.append("100:Удивление:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmVkYmI0NGM2MzliOTUzMDhmZmNkZjhjNDc3MGRmZThiMDJkNzUyZGVjNGIzMTk2ZjRhOGY5YWMyMzE1MzkzYSJ9fX0=;\n");
                writer.append("100:Радость:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvN2I1MmI5NGM2NTE2Y2JlNDYxZmVhNjIxZDMxNmNlZTBiODc1ZjBmYmMyMzlkMjUyNzNlODI0YjYxM2U3M2RkNCJ9fX0=;\n");
                writer.append("500:Воин:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTM4ZDY3ZDdiODViODlhODlhNWFkNGIxNjhlYzY3ZGJkZGIxZTU4YzY0OGFjYjFkMmQ2MDJjZGUzZDlmYjgyIn19fQ==;\n");
                writer.append("500:Яйцо дракона:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWViZjc4ZTFjMWIwMWRlY2ZiNmIzZGY1MjU4MTY4YzNhYTg3NDg3MWJlNGJjNGRiMjU1ODRlZDU5MGE1NTdiMiJ9fX0=;\n");
                writer.append("500:Шляпа:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTIyYWY2N2M1YjFlMjUyZjgzYjM2NWIzOWE2YjU4OTVkMTU3NGRhYWIyZDU3NDg0MjIzY2Y0ZTE1OWM2N2UifX19;\n");
                writer.append("200:Динозавр:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjI2MDJkNWIzNjJhYTE2MzZkMzVhZjIwZmM3MGQyZTc5NDEzMmVhNjRkNjJkMjNmNTVkYjg1MTVhMGM2MTljNyJ9fX0=;\n");
                writer.append("1000:Золотой череп:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjczODA4ZWJhNDZkYTdkZjhlYTlhNTc3NzQ0ZjFlYjA1NjFjMWY5N2U3Y2Y1OWY5NzQ0YmFmZmRmNGMyNiJ9fX0=;\n");
                writer.append("1000:Мешок денег:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmY3NWQxYjc4NWQxOGQ0N2IzZWE4ZjBhN2UwZmQ0YTFmYWU5ZTdkMzIzY2YzYjEzOGM4Yzc4Y2ZlMjRlZTU5In19fQ==;\n");
                writer.append("1000:Мужик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmE3MjUyYzljMTU2YmFiNTU2ZDIyNjhiZTZiMjdlZDJmNTRmY2RlYWZjMmNjNDZlZTU5NDc2OTVlZWY4ZWZmIn19fQ==;\n");
                writer.append("500:Мужик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODhlNjNkNzVhOWFhYmEwN2NmYzNiZDMyZjcyMWE3M2ZiZWNjOTNkYzE0ZDlmYWY2MTEzODYxNDRlZTFlYyJ9fX0=;\n");
                writer.append("1500:Клоун:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzMxMjJkN2UzNjYwYTY1Yzc3OWRmZWJlZGE5YjNlMDg3M2U2YTQzMzJmZWNlZmZkNTNlNjE4ZWE3YmMyNDJiIn19fQ==;\n");
                writer.append("1500:Анонимус:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzRiODIxNzJjZjNlMzQ1MmQ3MDg2MWRlZGM1YjZhYjE2ODgxZGRjNGJjMjMzMTNiODljYTA3MTYzNDYyYzc5In19fQ==;\n");
                writer.append("2000:Мертвый Король:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMDQ0YjY1M2JiYjcyN2I1Yzg2NWE4ZWZjNzUwOTJhZmU5MzllMmMzZTY4NjEzZGI5YWJhZTRmMWI2NGY5OWY4In19fQ==;\n");
                writer.append("2000:Бетмен:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZjAxODdkMjE4OTU0MWJhZjQ0NjlhZDc4YTE0ZjNhZTU1Mzk3OTliNmYyN2E3ZmFhYTU2OTdkN2U0ZjcifX19;\n");
                writer.append("2000:ДедПул:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTVkYzQ5MmVkM2U3NDdiZDNjNjNhYWI1MjFmMzVjMTQxNDc3MTBiYmM3MmVkNjgxZmRlNTgxYzI3NjVlZmEifX19;\n");
                writer.append("1000:Орк:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZGQ5YjhmMGNkMTBhNDc2MzZjNDk4NmFhNTliYzY2NmViMmFhZTY3NWY2MWM3ZTY4NjllOTQ0ZDRkNmM0N2NhIn19fQ==;\n");
                writer.append("1500:Радуга:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDNkYTY2MmUyZGZlNGU0ZDE5Mzg2OGU0ZjkyMGY3Y2E1ZjNkMGMzYjJjYTk1YmFkNDU1Yjk2NWYyZjNkYSJ9fX0=;\n");
                writer.append("2000:Россия:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTZlYWZlZjk4MGQ2MTE3ZGFiZTg5ODJhYzRiNDUwOTg4N2UyYzQ2MjFmNmE4ZmU1YzliNzM1YTgzZDc3NWFkIn19fQ==;\n");
                writer.append("2000:Крутой:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODY4ZjRjZWY5NDlmMzJlMzNlYzVhZTg0NWY5YzU2OTgzY2JlMTMzNzVhNGRlYzQ2ZTViYmZiN2RjYjYifX19;\n");
                writer.append("1000:Желтый клановый дом:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmEyODI5OTg5NmY0MTNmZTVkYjg0YTM4NTQ2MjQ1OGY3YmQxNjQ2ZTg2MjVjMjViMjY2M2UxMmE2YiJ9fX0=;\n");
                writer.append("1000:Зеленый клановый дом:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmZiM2EwZTVkZWE5MTVhMjI0Zjg2YzUyOGQ0MTRlYzBmMWRiNmY0N2NkYjk3MTg3NzVhZDNhOTM0MThmZTI0In19fQ==;\n");
                writer.append("1000:Куб Стив:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTY2NTQ0MTg5MmUyZTczNDM5M2U1YTFlYzc5NTJlOTczYWMzYzc2NDIyYWI5N2NmYTY1OWJkNmIyNjJmIn19fQ==;\n");
                writer.append("1000:Овца:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDllYzIyODE4ZDFmYmZjODE2N2ZiZTM2NzI4YjI4MjQwZTM0ZTE2NDY5YTI5MjlkMDNmZGY1MTFiZjJjYTEifX19;\n");

                // All defaults are written before anything is added in memory, so the file and the
                // list are filled in two separate passes.
                writer.flush();
                writer.close();
                // The same defaults are added in memory in the same order, without the ';' and
                // trailing spaces, so the first run does not need to read the file back. These
                // adds run only after the write and close have succeeded, so a write IOException
                // leaves the list with none of the defaults.
                Main.iconEntries.add("15000:(social.example/author):eyJ0aW1lc3RhbXAiOjE0ODM2Mjk4MzE3MzQsInByb2ZpbGVJZCI6IjRmOThlOWFjZjAxODQ1MzRiNWU2YmRkMzJjYmI3MGNlIiwicHJvZmlsZU5hbWUiOiJpbHlzaGthIiwidGV4dHVyZXMiOnsiU0tJTiI6eyJ1cmwiOiJodHRwOi8vdGV4dHVyZXMubWluZWNyYWZ0Lm5ldC90ZXh0dXJlL2UyMWNhOTk4NDQ4MDNjMjNkMjEzYWY0NWNjMGY2NGVlODExZDY2ZjcxZDdkZTVhZWM2MTNjNzM2ZTNkIn19fQ==");
                Main.iconEntries.add("10000:Кубик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzk2MTIzNWNiMjAyMzZiN2UyYzhkZWQ3NzJhZGM1N2U5YTk0NDM5MDQ3NTk4ODM4YmE2NjhmNWM4YTMzNyJ9fX0=");
                Main.iconEntries.add("500:Радуга:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmRmMDk1MGE4MDdmZGQzNjNlOGNkMWJmZjE3ODIzYjJkMWNhM2E3ZWZiZTM3YWNiNmQ4MDk3NThhMzJkNjYifX19");
                Main.iconEntries.add("100:Грусть:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTVjZDZkYjllYzNjN2Q5MTEzZTZkZDQ5YTE2Zjk5YTMyNmI5ZjU5NGNlOTg3ZjkxOTU1OWFjN2RiZDNiNTU1In19fQ==");
                Main.iconEntries.add("100:Удивление:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmVkYmI0NGM2MzliOTUzMDhmZmNkZjhjNDc3MGRmZThiMDJkNzUyZGVjNGIzMTk2ZjRhOGY5YWMyMzE1MzkzYSJ9fX0=");
                Main.iconEntries.add("100:Радость:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvN2I1MmI5NGM2NTE2Y2JlNDYxZmVhNjIxZDMxNmNlZTBiODc1ZjBmYmMyMzlkMjUyNzNlODI0YjYxM2U3M2RkNCJ9fX0=");
                Main.iconEntries.add("500:Воин:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTM4ZDY3ZDdiODViODlhODlhNWFkNGIxNjhlYzY3ZGJkZGIxZTU4YzY0OGFjYjFkMmQ2MDJjZGUzZDlmYjgyIn19fQ==");
                Main.iconEntries.add("500:Яйцо дракона:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWViZjc4ZTFjMWIwMWRlY2ZiNmIzZGY1MjU4MTY4YzNhYTg3NDg3MWJlNGJjNGRiMjU1ODRlZDU5MGE1NTdiMiJ9fX0=");
                Main.iconEntries.add("500:Шляпа:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTIyYWY2N2M1YjFlMjUyZjgzYjM2NWIzOWE2YjU4OTVkMTU3NGRhYWIyZDU3NDg0MjIzY2Y0ZTE1OWM2N2UifX19");
                Main.iconEntries.add("200:Динозавр:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjI2MDJkNWIzNjJhYTE2MzZkMzVhZjIwZmM3MGQyZTc5NDEzMmVhNjRkNjJkMjNmNTVkYjg1MTVhMGM2MTljNyJ9fX0=");
                Main.iconEntries.add("1000:Золотой череп:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjczODA4ZWJhNDZkYTdkZjhlYTlhNTc3NzQ0ZjFlYjA1NjFjMWY5N2U3Y2Y1OWY5NzQ0YmFmZmRmNGMyNiJ9fX0=");
                Main.iconEntries.add("1000:Мешок денег:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmY3NWQxYjc4NWQxOGQ0N2IzZWE4ZjBhN2UwZmQ0YTFmYWU5ZTdkMzIzY2YzYjEzOGM4Yzc4Y2ZlMjRlZTU5In19fQ==");
                Main.iconEntries.add("1000:Мужик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmE3MjUyYzljMTU2YmFiNTU2ZDIyNjhiZTZiMjdlZDJmNTRmY2RlYWZjMmNjNDZlZTU5NDc2OTVlZWY4ZWZmIn19fQ==");
                Main.iconEntries.add("500:Мужик:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODhlNjNkNzVhOWFhYmEwN2NmYzNiZDMyZjcyMWE3M2ZiZWNjOTNkYzE0ZDlmYWY2MTEzODYxNDRlZTFlYyJ9fX0=");
                Main.iconEntries.add("1500:Клоун:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzMxMjJkN2UzNjYwYTY1Yzc3OWRmZWJlZGE5YjNlMDg3M2U2YTQzMzJmZWNlZmZkNTNlNjE4ZWE3YmMyNDJiIn19fQ==");
                Main.iconEntries.add("1500:Анонимус:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzRiODIxNzJjZjNlMzQ1MmQ3MDg2MWRlZGM1YjZhYjE2ODgxZGRjNGJjMjMzMTNiODljYTA3MTYzNDYyYzc5In19fQ==");
                Main.iconEntries.add("2000:Мертвый Король:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMDQ0YjY1M2JiYjcyN2I1Yzg2NWE4ZWZjNzUwOTJhZmU5MzllMmMzZTY4NjEzZGI5YWJhZTRmMWI2NGY5OWY4In19fQ==");
                Main.iconEntries.add("2000:Бетмен:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZjAxODdkMjE4OTU0MWJhZjQ0NjlhZDc4YTE0ZjNhZTU1Mzk3OTliNmYyN2E3ZmFhYTU2OTdkN2U0ZjcifX19");
                Main.iconEntries.add("2000:ДедПул:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTVkYzQ5MmVkM2U3NDdiZDNjNjNhYWI1MjFmMzVjMTQxNDc3MTBiYmM3MmVkNjgxZmRlNTgxYzI3NjVlZmEifX19");
                Main.iconEntries.add("1000:Орк:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZGQ5YjhmMGNkMTBhNDc2MzZjNDk4NmFhNTliYzY2NmViMmFhZTY3NWY2MWM3ZTY4NjllOTQ0ZDRkNmM0N2NhIn19fQ==");
                Main.iconEntries.add("1500:Радуга:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDNkYTY2MmUyZGZlNGU0ZDE5Mzg2OGU0ZjkyMGY3Y2E1ZjNkMGMzYjJjYTk1YmFkNDU1Yjk2NWYyZjNkYSJ9fX0=");
                Main.iconEntries.add("2000:Россия:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTZlYWZlZjk4MGQ2MTE3ZGFiZTg5ODJhYzRiNDUwOTg4N2UyYzQ2MjFmNmE4ZmU1YzliNzM1YTgzZDc3NWFkIn19fQ==");
                Main.iconEntries.add("2000:Крутой:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODY4ZjRjZWY5NDlmMzJlMzNlYzVhZTg0NWY5YzU2OTgzY2JlMTMzNzVhNGRlYzQ2ZTViYmZiN2RjYjYifX19");
                Main.iconEntries.add("1000:Желтый клановый дом:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmEyODI5OTg5NmY0MTNmZTVkYjg0YTM4NTQ2MjQ1OGY3YmQxNjQ2ZTg2MjVjMjViMjY2M2UxMmE2YiJ9fX0=");
                Main.iconEntries.add("1000:Зеленый клановый дом:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmZiM2EwZTVkZWE5MTVhMjI0Zjg2YzUyOGQ0MTRlYzBmMWRiNmY0N2NkYjk3MTg3NzVhZDNhOTM0MThmZTI0In19fQ==");
                Main.iconEntries.add("1000:Куб Стив:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTY2NTQ0MTg5MmUyZTczNDM5M2U1YTFlYzc5NTJlOTczYWMzYzc2NDIyYWI5N2NmYTY1OWJkNmIyNjJmIn19fQ==");
                Main.iconEntries.add("1000:Овца:eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDllYzIyODE4ZDFmYmZjODE2N2ZiZTM2NzI4YjI4MjQwZTM0ZTE2NDY5YTI5MjlkMDNmZGY1MTFiZjJjYTEifX19");

            } catch (IOException e) {
                // A missing data folder also ends up here, because FileWriter cannot create a file
                // in a directory that does not exist. The error is logged and loading continues
                // with no default icons.
                Bukkit.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        // Runs on every path, including after a logged read or write failure. Configuration is
        // loaded before language, in that fixed order.
        ClanSettings.loadConfig();
        ClanSettings.loadLanguage();
    }


    /**
     * Returns the texture value for the player from Main.nbtBridge. Falls back to the fixed
     * default when that value is null or empty, so the result is never null or empty. This relies
     * on setupAdapter having assigned Main.nbtBridge first.
     */
    public static String getPlayerSkin(Player player) {
        // Fixed fallback value, returned unchanged when the bridge yields nothing usable.
        String skin = "eyJ0aW1lc3RhbXAiOjE0ODI5MjQwMTkwMjgsInByb2ZpbGVJZCI6IjgyN2ZhNWU5MGIyYjRjNWY5ZGMzZDRmZTZkNmVmYTU3IiwicHJvZmlsZU5hbWUiOiIxMzEzMTMiLCJ0ZXh0dXJlcyI6e319"; /*Initialize default skin*/
        String texture;
        // The null check comes before length(), so length() is never called on a null texture. If
        // Main.nbtBridge itself is null, this line throws NullPointerException.
        if ((texture = Main.nbtBridge.getSkinTexture(player)) != null) { //GET SKIN TEXTURE
            // An empty texture keeps the fallback. Any non-empty value, even one made only of
            // spaces, replaces it and is returned as the bridge gave it.
            if (texture.length() != 0) {
                skin = texture;
            }
        }
        return skin;
    }
}

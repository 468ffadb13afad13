package com.vk.ilyshka_fox.clans;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import standin.StandInServer;

/**
 * The stand-in server with this plugin, started in a folder as stubs/run starts it, and the calls the tests
 * make through it. Every player gets the ordinary player permissions unless the test names others.
 */
final class PluginServer {
    /**
     * Node suffixes under clanfox.player., spelled as the plugin checks them.
     */
    static final String[] PLAYER = { "nemu", "create", "rename", "reteg", "ico", "reopis", "top", "shearc", "chatmode",
            "sms", "delete", "exit", "clan", "invate", "invate.accept", "invate.deny", "clan.invate",
            "clan.invate.accept", "clan.invate.deny", "reovner" };
    final File folder;
    final StandInServer server;
    /**
     * Holds everything the plugin prints, so a test can search the console output.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    PluginServer(File folder) {
        this.folder = folder;
        this.server = new StandInServer(folder, new PrintStream(console, true));
    }

    /**
     * Kept apart from the constructor so a test can write files or a database before the plugin
     * enables.
     */
    void start() throws Exception {
        server.start(PluginServer.class.getClassLoader());
    }

    /** A server in the folder with the plugin enabled. */
    static PluginServer started(File folder) throws Exception {
        PluginServer started = new PluginServer(folder);
        started.start();
        return started;
    }

    String console() {
        return new String(console.toByteArray(), StandardCharsets.UTF_8);
    }

    File data(String name) {
        return new File(folder, "plugins/Clans/" + name);
    }

    /** The player joins with money and the given clanfox.player nodes (all of them when none are named). */
    void join(String name, double money, String... nodes) {
        server.join(name, null);
        server.money(name, money);
        // No nodes means all of PLAYER. Naming even one, e.g. "nemu", gives that node alone.
        for (String node : nodes.length == 0 ? PLAYER : nodes) {
            server.perm(name, "clanfox.player." + node);
        }
    }

    Inventory open(String name) {
        return server.player(name).getOpenInventory().getTopInventory();
    }

    String title(String name) {
        return server.player(name).getOpenInventory().getTitle();
    }

    /** Runs the server until the condition holds, 10 s at most. */
    void await(BooleanSupplier condition) {
        // Each loop runs one server tick. After 10 s the check below fails the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            server.tick();
        }
        // The condition is checked once more, so success on the last tick still passes.
        assertTrue(condition.getAsBoolean(), "condition not reached");
    }

    /** Waits until the player's open window has the (cut) title. */
    void awaitTitle(String name, String title) {
        // Window titles longer than 32 characters are cut, so the expected title is cut the same
        // way.
        await(() -> title(name).equals(cut(title)));
    }

    void awaitMessage(String name, String text) {
        await(() -> server.player(name).received.contains(ChatColor.stripColor(text)));
    }

    static String cut(String title) {
        // A 40-character title keeps its first 32.
        return title.length() > 32 ? title.substring(0, 32) : title;
    }

    static String tag(ItemStack item, String key) {
        // An empty slot or an item without a tag gives null, so action on such a slot reads
        // "null:null".
        return item == null || item.getTag() == null ? null : item.getTag().get(key);
    }

    static List<String> lore(ItemStack item) {
        List<String> lines = new ArrayList<String>();
        for (String line : item.getItemMeta().getLore()) {
            lines.add(ChatColor.stripColor(line));
        }
        return lines;
    }

    /** The slot's action and value, as "clans:clansdata". */
    String action(String name, int slot) {
        ItemStack item = open(name).getItem(slot);
        // For example "menu:top" for the top clans head.
        return tag(item, "clans") + ":" + tag(item, "clansdata");
    }

    void mainMenu(String name) {
        server.command(name, "clan");
        // Waits past the loading window until the 27-slot main menu is open.
        await(() -> !title(name).equals(ClanSettings.loadMenuTitle) && open(name).getSize() == 27);
    }

    /** The player creates a clan through the main menu, the anvil and the yes head. */
    void createClan(String name, String clan) {
        mainMenu(name);
        // Slot 13 is the create head only while the player has no clan.
        server.click(name, 13, false);
        server.anvil(name, clan);
        server.click(name, 3, false);
        awaitMessage(name, ClanSettings.clanCreated.replaceAll("<0>", clan));
    }

    /** The player opens the clan menu (my clan head of the main menu). */
    void clanMenu(String name) {
        mainMenu(name);
        server.click(name, 13, false);
        // The clan menu has 54 slots, with clanmenu:info at slot 2.
        await(() -> open(name).getSize() == 54 && "clanmenu:info".equals(action(name, 2)));
    }

    /** The player finds the clan by name and opens its page. */
    void clanPage(String name, String clan) {
        mainMenu(name);
        server.click(name, 14, false);
        server.anvil(name, clan);
        awaitTitle(name, ClanSettings.openClanTitle.replaceAll("<0>", clan));
    }

    /** The player applies to the clan and its owner accepts from the applications menu. */
    void joinClan(String player, String clan, String owner) {
        clanPage(player, clan);
        server.click(player, 1, false);
        clanMenu(owner);
        server.click(owner, 4, false);
        // Slot 4 opens the applications and slot 19 holds the first one. The wait ends when the
        // database shows a clan id other than -1.
        await(() -> ("invplayer:" + player).equals(action(owner, 19)));
        server.click(owner, 19, false);
        await(() -> Main.database.getPlayerClanId(player) != -1);
    }

    /** The first column of each row the query gives, on the plugin's clans.db. */
    List<Object> query(String sql) {
        List<Object> column = new ArrayList<Object>();
        // Every call opens its own connection, so it sees what the plugin has stored.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + data("clans.db"));
                Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
            while (rows.next()) {
                column.add(rows.getObject(1));
            }
        } catch (java.sql.SQLException e) {
            // Unchecked, so query can run inside the await lambdas.
            throw new IllegalStateException(e);
        }
        return column;
    }

    /** The first value the query gives, or null. */
    Object query1(String sql) {
        List<Object> column = query(sql);
        return column.isEmpty() ? null : column.get(0);
    }

    void execute(String... sql) throws Exception {
        // Creates plugins/Clans first, so an old database can be seeded before the plugin has ever
        // run.
        data("clans.db").getParentFile().mkdirs();
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + data("clans.db"));
                Statement statement = connection.createStatement()) {
            for (String line : sql) {
                statement.execute(line);
            }
        }
    }
}

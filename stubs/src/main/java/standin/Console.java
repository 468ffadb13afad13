// The stand-in server's console: starts the server in a folder with the plugin jar and plays the players from
// standard input, one line a call, until "stop" or the end of input. "#" starts a comment.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: Console <server folder> <plugin jar>");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File(args[0]), System.out);
        URLClassLoader classes = new URLClassLoader(new URL[] { new File(args[1]).toURI().toURL() },
                Console.class.getClassLoader());
        server.start(classes);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("stop")) {
                break;
            }
            try {
                run(server, line.split(" ", 3));
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        server.stop();
        System.exit(0);
    }

    private static void run(StandInServer server, String[] w) throws InterruptedException {
        String rest = w.length > 2 ? w[2] : null;
        switch (w[0]) {
            case "join": server.join(w[1], rest); break;
            case "quit": server.quit(w[1]); break;
            case "op": server.op(w[1]); break;
            case "perm": server.perm(w[1], rest); break;
            case "money": server.money(w[1], Double.parseDouble(rest)); break;
            case "cmd": server.command(w[1], rest); break;
            case "click": server.click(w[1], Integer.parseInt(rest.split(" ")[0]), rest.endsWith(" right")); break;
            case "anvil": server.anvil(w[1], rest == null ? "" : rest); break;
            case "close": server.close(w[1]); break;
            case "chat": server.chat(w[1], rest == null ? "" : rest); break;
            case "format": server.format(w.length > 2 ? w[1] + " " + rest : w[1]); break;
            case "kill": server.kill(w[1].equals("-") ? null : w[1], rest); break;
            case "hit": {
                String[] v = rest.split(" ");
                server.hit(w[1], v[0], v.length > 1 ? v[1] : null);
                break;
            }
            case "drop": server.drop(w[1], Integer.parseInt(rest)); break;
            case "show": server.show(w[1]); break;
            case "wait": server.pause(Long.parseLong(w[1])); break;
            default: System.out.println("unknown console line: " + w[0]);
        }
    }
}

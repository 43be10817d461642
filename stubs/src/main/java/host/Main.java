// Stand-in for the Bukkit API (stubs/): the example host: runs a plug-in jar and reads console lines.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * java -cp stubs.jar:... host.Main [workDir] plugin.jar, then lines: "player command line", "op player",
 * "tick n", "stop". What players are sent goes to standard output as "[player] text"; the log to standard error.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: host.Main [workDir] <plugin.jar>");
            System.exit(2);
        }
        Host host = Host.start(new File(args.length == 2 ? args[0] : "run"));
        host.onMessage((p, text) -> System.out.println("[" + p.getName() + "] " + ChatColor.stripColor(text)));
        JavaPlugin plugin = host.load(new File(args[args.length - 1]));
        host.enable(plugin);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] w = line.trim().split(" ", 2);
            if (w[0].isEmpty()) {
                continue;
            }
            try {
                if (w.length < 2) {
                    System.err.println("Expected: <player> <command line>, op <player>, tick <n> or stop");
                } else if (w[0].equals("op")) {
                    host.op(host.player(w[1]));
                } else if (w[0].equals("tick")) {
                    host.tick(Integer.parseInt(w[1].trim()));
                } else if (!host.command(host.player(w[0]), w[1])) {
                    System.err.println("Unknown command: /" + w[1]);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        host.stop();
    }
}

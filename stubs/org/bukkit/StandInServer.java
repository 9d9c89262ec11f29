// Stand-in of the Paper server (the host): loads the plug-in named by plugin.yml and hands it
// commands, Tab presses, moves and ticks; prints what is sent. main() is its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager {

    public final String pluginName;
    public final File dataFolder;
    public final Map<String, PluginCommand> commands = new HashMap<>();
    /** Every line printed, for the tests. */
    public final List<String> log = new ArrayList<>();
    final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    final World world = () -> "world";
    private final Set<String> defaultPermissions = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<BukkitRunnable, Long> tasks = new LinkedHashMap<>();
    private final JavaPlugin plugin;
    private long currentTick;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("CONSOLE", message);
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    /** Loads the plug-in named by plugin.yml, with its data in plugins/NAME/ under folder, and enables it. */
    @SuppressWarnings("unchecked")
    public StandInServer(File folder) throws Exception {
        Bukkit.server = this;
        Map<String, Object> description;
        try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        pluginName = (String) description.get("name");
        dataFolder = new File(folder, "plugins/" + pluginName);
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((name, permission) -> {
            // Only default true is kept; Paper also honours default op, which hasPermission covers
            // by giving operators everything, and default not op, which grants non-operators and
            // has no effect here.
            if (Boolean.TRUE.equals(permission.get("default"))) {
                defaultPermissions.add(name);
            }
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        // onEnable runs straight away without onLoad, which Paper calls first.
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File("."));
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        ticker.shutdown();
        server.stop();
    }

    /** One console line: join NAME [op], quit NAME, [NAME] /COMMAND ARGS, NAME tab /COMMAND ARGS, NAME move X Y Z. */
    public synchronized void handle(String line) {
        String[] words = line.split(" ", 3);
        OnlinePlayer player = players.get(words[0].toLowerCase());
        if (line.startsWith("/")) {
            dispatch(console, line.substring(1));
        } else if (words[0].equals("join")) {
            // Joining fires no PlayerJoinEvent and quitting no PlayerQuitEvent, unlike Paper.
            players.put(words[1].toLowerCase(), new OnlinePlayer(words[1], words.length > 2 && words[2].equals("op")));
        } else if (words[0].equals("quit")) {
            players.remove(words[1].toLowerCase()).online = false;
        } else if (player != null && words[1].startsWith("/")) {
            dispatch(player, line.substring(words[0].length() + 2));
        } else if (player != null && words[1].equals("tab")) {
            String[] parts = words[2].substring(1).split(" ", -1);
            List<String> offers = commands.get(parts[0]).tabComplete(player, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            print(player.name, "tab: " + String.join(" ", offers));
        } else if (player != null && words[1].equals("move")) {
            String[] xyz = words[2].split(" ");
            Location to = new Location(world, Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]),
                    player.location.getYaw(), player.location.getPitch());
            callEvent(new PlayerMoveEvent(player, player.location, to));
            // The location changes whatever a listener did with the event; in Paper a cancelled
            // PlayerMoveEvent sends the player back.
            player.location = to;
        } else {
            System.out.println("Unknown player or line: " + line);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    private void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in registration order, ignoring the priority and ignoreCancelled
                // settings that Paper applies.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Runs the tasks that fall due in the next n ticks, 20 ticks a second. */
    public synchronized void tick(long n) {
        for (long i = 0; i < n; i++) {
            currentTick++;
            for (BukkitRunnable task : new ArrayList<>(tasks.keySet())) {
                if (tasks.get(task) <= currentTick) {
                    tasks.remove(task);
                    if (!task.isCancelled()) {
                        task.run();
                    }
                }
            }
        }
    }

    public void schedule(BukkitRunnable task, long delay) {
        tasks.put(task, currentTick + delay);
    }

    public synchronized void stop() {
        // Only onDisable runs; Paper also cancels the plug-in's scheduled tasks and unregisters
        // its listeners.
        plugin.onDisable();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    private void print(String name, String text) {
        String line = "[" + name + "] " + text.replaceAll("§.", "");
        log.add(line);
        System.out.println(line);
    }

    final class OnlinePlayer implements Player {

        private final String name;
        private final UUID id;
        private final boolean op;
        private Location location = new Location(world, 0, 64, 0, 0, 0);
        private boolean online = true;

        OnlinePlayer(String name, boolean op) {
            this.name = name;
            this.id = UUID.nameUUIDFromBytes(name.toLowerCase().getBytes());
            this.op = op;
        }

        public UUID getUniqueId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isOnline() {
            return online;
        }

        public boolean isOp() {
            return op;
        }

        public boolean hasPermission(String permission) {
            // Operators get every permission, even one that plugin.yml gives default false, which
            // Paper withholds from them.
            return op || defaultPermissions.contains(permission);
        }

        public Location getLocation() {
            return location;
        }

        public CompletableFuture<Boolean> teleportAsync(Location location) {
            // The location is set at once and the future is already true; Paper's teleportAsync
            // loads the target chunk first, fires PlayerTeleportEvent and completes false if the
            // teleport is cancelled.
            this.location = location;
            return CompletableFuture.completedFuture(true);
        }

        public void sendMessage(String message) {
            print(name, message);
        }

        @Override
        public void sendMessage(Component message) {
            print(name, PlainTextComponentSerializer.plainText().serialize(message));
        }
    }
}

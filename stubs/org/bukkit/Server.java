// Stand-in of the Paper server API: only what TeleportPlus calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();
}

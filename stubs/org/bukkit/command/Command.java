// Stand-in of the Paper server API: only what TeleportPlus calls.
package org.bukkit.command;

public abstract class Command {
}

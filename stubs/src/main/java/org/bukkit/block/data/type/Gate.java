// Stand-in for the Bukkit API (stubs/): data of a fence gate.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;

public interface Gate extends Directional, Openable, Powerable {
}

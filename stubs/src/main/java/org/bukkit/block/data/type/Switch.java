// Stand-in for the Bukkit API (stubs/): data of a lever or button.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Powerable;

public interface Switch extends Directional, Powerable {
}

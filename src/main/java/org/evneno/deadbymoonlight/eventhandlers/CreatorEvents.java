/*
 * Handles building actions by players who have an open creation session for an arena. When the
 * player stands in the session's world, block placements and breaks go to AccessorCreatorEvents,
 * which records or drops a location. When the player is elsewhere, the action is cancelled with a
 * warning, and players without a session are left alone. Right-clicking with a tripwire hook
 * records a hook spot and marks it with glass. A line-of-sight helper steps along rays from the
 * player toward a block and uses the fence test to decide which fences block the view.
 */
package org.evneno.deadbymoonlight.eventhandlers;

import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.Powerable;
import org.bukkit.block.data.type.Fence;
import org.bukkit.block.data.type.Gate;
import org.bukkit.block.data.type.Slab;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.game.CreationSession;

public class CreatorEvents implements Listener {

    private final DeadByMoonlight plugin;

    /**
     * Constructor for the CreatorEvents class
     *
     * @param main A reference to the plugin
     */
    public CreatorEvents(DeadByMoonlight main) {
        plugin = main;
    }

    /**
     * Checks whether a Player has placed a block inside the creation world
     *
     * @param e Connected to the BlockPlaceEvent
     */
    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        CreationSession c = plugin.getCreatorSession(e.getPlayer().getUniqueId()).orElse(null);
        if (c != null && AccessorCreatorEvents.getInstance().isInTheWorld(c, e.getPlayer())) {
            // Wall-mounted skulls are refused. A floor skull is passed on like any other block and
            // recorded by setLocation.
            if (e.getBlockPlaced().getType() == Material.SKELETON_WALL_SKULL) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(ChatColor.YELLOW + "The Totems must be on the ground!");
            } else {
                AccessorCreatorEvents.getInstance().setLocation(c, e.getBlockPlaced(), e.getPlayer());
            }
        } else if (c != null) {
            e.getPlayer().sendMessage(ChatColor.YELLOW + "You are not in the world where this Arena was created!");
            e.setCancelled(true);
        }
    }

    /**
     * Checks whether a Player has broken a block inside the creation world
     *
     * @param e Connected to a BlockBreakEvent
     */
    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        CreationSession c = plugin.getCreatorSession(e.getPlayer().getUniqueId()).orElse(null);
        if (c != null && AccessorCreatorEvents.getInstance().isInTheWorld(c, e.getPlayer())) {
            AccessorCreatorEvents.getInstance().removeLocation(c, e.getBlock(), e.getPlayer());
        } else if (c != null) {
            e.getPlayer().sendMessage(ChatColor.YELLOW + "You are not in the world where this Arena was created!");
            e.setCancelled(true);
        }
    }

    /**
     * Distance between two points in 2D space
     *
     * @param l1 Location 1
     * @param l2 Location 2
     * @return The distance between these Locations in 2D space
     */
    public double horizontalDistance(Location l1, Location l2) {
        // Y is ignored: (0, 5, 0) and (3, 0, 4) give sqrt(9 + 16) = 5.
        return Math.sqrt(Math.pow(l1.getX() - l2.getX(), 2) + Math.pow(l1.getZ() - l2.getZ(), 2));
    }

    /**
     * Returns true for fences joined on at least two sides that form a straight east-west or
     * north-south run, and for corners when the yaw falls in the listed ranges. A fence with one
     * or no connection is never bad. Example: a corner joined east and south is bad with yaw 300
     * but not with yaw 200.
     */
    public boolean isFenceBad(Fence fenceData, float yaw) {
        if (fenceData.getFaces().size() > 1) {
            if (fenceData.getFaces().contains(BlockFace.EAST) && fenceData.getFaces().contains(BlockFace.WEST)) {
                return true;
            } else if (fenceData.getFaces().contains(BlockFace.NORTH) && fenceData.getFaces().contains(BlockFace.SOUTH)) {
                return true;
            } else if ((fenceData.getFaces().contains(BlockFace.EAST) && fenceData.getFaces().contains(BlockFace.SOUTH)) || (fenceData.getFaces().contains(BlockFace.WEST) && fenceData.getFaces().contains(BlockFace.NORTH))) {
                // Bounds are inclusive in both corner cases, so a yaw of exactly 0, 90, 180, 270
                // or 360 lands in a bad range.
                if (yaw >= 270 && yaw <= 360) {
                    return true;
                } else return yaw <= 180 && yaw >= 90;
            } else if ((fenceData.getFaces().contains(BlockFace.EAST) && fenceData.getFaces().contains(BlockFace.NORTH)) || (fenceData.getFaces().contains(BlockFace.WEST) && fenceData.getFaces().contains(BlockFace.SOUTH))) {
                if (yaw >= 180 && yaw <= 270) {
                    return true;
                } else return yaw <= 90 && yaw >= 0;
            }
        }

        return false;
    }

    /**
     * Casts two rays, from one and two blocks above the player's feet, to the bottom centre of the
     * block. It returns false as soon as a sample point lies in an obstructing block other than
     * the target, and returns true only if both rays reach the target.
     */
    private boolean canSeeBlock(Block block, Player player) {
        Location blockL = block.getLocation().add(0.5, 0, 0.5);
        Location playerL = player.getLocation();
        Vector originalV;
        Vector step;
        Vector offset;
        for (int i = 1; i < 3; i++) {
            // originalV is recomputed for each height, so each ray has its own length and its own
            // set of samples.
            originalV = blockL.toVector().subtract(playerL.clone().add(0, i, 0).toVector());
            step = originalV.clone().normalize().multiply(0.1);
            offset = step.clone();
            while(offset.length() < originalV.length()) {
                Vector sample = playerL.clone().add(0, i, 0).toVector().add(offset);
                Block b = sample.toLocation(playerL.getWorld()).getBlock();
                // Solid blocks obstruct the ray unless they are bottom slabs, fences that
                // isFenceBad clears for the player's yaw, Bisected blocks, open gates,
                // non-occluding Powerable blocks or AnaloguePowerable blocks; those let the ray
                // pass.
                if (!b.equals(block) && b.getType().isSolid() && !(b.getBlockData() instanceof Slab && ((Slab) b.getBlockData()).getType() == Slab.Type.BOTTOM) && !(b.getBlockData() instanceof Fence && !isFenceBad((Fence) b.getBlockData(), player.getLocation().getYaw())) && !(b.getBlockData() instanceof Bisected) && !(b.getBlockData() instanceof Gate && ((Gate) b.getBlockData()).isOpen()) && !(b.getBlockData() instanceof Powerable && !b.getType().isOccluding()) && !(b.getBlockData() instanceof AnaloguePowerable)) {
                    return false;
                }
                // Samples are 0.1 blocks apart along the whole ray.
                offset = offset.add(step);
            }
        }

        return true;
    }

    /**
     * Lets a Player place a Hook in the world
     *
     * @param e Connected to a PlayerInteractEvent
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        CreationSession c = plugin.getCreatorSession(e.getPlayer().getUniqueId()).orElse(null);
        if (c != null) {
            boolean rightClick = e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK;
            // requireNonNull is reached only after isBlockInHand is true, because && stops at the
            // first false operand. The block at the player's position must not already be glass,
            // so the same spot can't be recorded twice.
            if (e.isBlockInHand() &&
                    Objects.requireNonNull(e.getItem()).getType() == Material.TRIPWIRE_HOOK &&
                    rightClick && e.getPlayer().getLocation().getBlock().getType() != Material.GLASS) {
                // The hook is recorded at the player's own position, not at a clicked block, and
                // the location is cloned before that block is changed.
                AccessorCreatorEvents.getInstance().setHook(c, e.getPlayer().getLocation().clone(), e.getPlayer());
                // Turning that block to glass marks the recorded spot, and the glass check above
                // then refuses another hook there.
                e.getPlayer().getLocation().getBlock().setType(Material.GLASS);
                e.setCancelled(true);
            }
        }
    }
}

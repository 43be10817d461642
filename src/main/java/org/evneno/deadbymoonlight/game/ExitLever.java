package org.evneno.deadbymoonlight.game;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Switch;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.BukkitCooldown;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetGateOpenSpeedEvent;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.PointCategory;
import org.evneno.deadbymoonlight.util.TimerEventType;

/**
 * The lever of an exit gate. A survivor pulls it by staying next to it; when enough time has
 * passed the gate blocks are removed, the lever is powered and survivors can escape through the
 * gate's row.
 */
public final class ExitLever extends WorldObject {
    /**
     * Seconds a survivor needs to open a gate at the normal speed.
     */
    private static final double MAX_EXIT_PROGRESS = 20;
    /**
     * Ticks between two steps of the pull timer; each step is a quarter of a second.
     */
    private static final long PULL_PERIOD = 5L;

    private final Location bottomLeft;
    private final Location topRight;
    private final ArrayList<Block> gate;

    private final Cooldown pullCooldown;
    private Survivor puller = null;
    /**
     * Seconds of opening done so far. It is kept when the puller lets go.
     */
    private double progress = 0;
    private boolean isOpen = false;

    ExitLever(Game game, Location lever, DeadByMoonlight plugin, Location bottomLeft, Location topRight, ArrayList<Block> gate) {
        super(game, lever);
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.gate = gate;
        // No initial delay, so the first quarter-second step runs as soon as the timer is switched
        // on.
        this.pullCooldown = new BukkitCooldown(plugin, 0L, PULL_PERIOD);
        pullCooldown.addRunnable(this::pullTickEvent, TimerEventType.TICK);
    }

    /**
     * @return Seconds a survivor needs to open a gate at the normal speed
     */
    public static double getMaxExitProgress() {
        return MAX_EXIT_PROGRESS;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public Location getBottomLeft() {
        return bottomLeft.clone();
    }

    public Location getTopRight() {
        return topRight.clone();
    }

    /**
     * Starts pulling the lever. Only one survivor pulls at a time.
     */
    void pull(Survivor survivor) {
        if (isOpen) {
            return;
        }
        // A puller who walked away or went down is replaced by the new survivor. Their progress is
        // kept.
        if (puller == null || !canPull(puller)) {
            puller = survivor;
            pullCooldown.on();
        } else if (!puller.equals(survivor)) {
            survivor.sendMessage(ChatColor.YELLOW + "Someone is already opening this Exit Gate.");
        }
    }

    /**
     * The puller keeps pulling while able to interact and within reach of the lever.
     */
    private boolean canPull(Survivor survivor) {
        // The world check comes first because Location.distance throws for locations in different
        // worlds. Reach is measured from the block's centre and reaches one block beyond the
        // interact distance.
        return (survivor.getStatus() == Health.HEALTHY || survivor.getStatus() == Health.INJURED)
                && survivor.getPlayer().getLocation().getWorld().equals(getLocation().getWorld())
                && survivor.getPlayer().getLocation().distance(getLocation().clone().add(0.5, 0, 0.5)) <= Survivor.INTERACT_DISTANCE + 1;
    }

    /**
     * The event value scales the time the gate needs: 1.5 makes it take half again as long.
     */
    private void pullTickEvent() {
        if (isOpen || puller == null || !canPull(puller)) {
            puller = null;
            pullCooldown.off();
            return;
        }
        GetGateOpenSpeedEvent event = new GetGateOpenSpeedEvent(puller, this);
        event.run();
        double timeScale = event.getValue();
        // Remembered so the message is sent only when a new whole second is reached.
        int secondsBefore = (int) progress;
        if (timeScale > 0) {
            // Each step adds 5 / 20 = 0.25 s at scale 1. At scale 1.5 it adds about 0.167 s, so 20
            // s of opening takes 30 s. A scale of 0 or less stalls progress while the timer keeps
            // running.
            progress += PULL_PERIOD / 20.0 / timeScale;
        }

        if (progress >= MAX_EXIT_PROGRESS) {
            open();
        } else if ((int) progress != secondsBefore) {
            puller.getPlayer().sendMessage(ChatColor.YELLOW + "Opening the Exit Gate: [" + (int) progress + " / " + (int) MAX_EXIT_PROGRESS + "]");
        }
    }

    /**
     * The gate blocks are backed up before they are removed, so the end of the game puts them
     * back.
     */
    private void open() {
        isOpen = true;
        // The puller is cleared before the timer stops, but is kept here to receive the points.
        Survivor opener = puller;
        puller = null;
        pullCooldown.off();

        getGame().getWorldManager().ifPresent(wm -> {
            for (Block b : gate) {
                wm.addBlock(b);
            }
        });
        for (Block b : gate) {
            b.setType(Material.AIR);
        }

        Block block = getLocation().getBlock();
        // The lever block must hold Switch data, or this cast throws.
        Switch s = (Switch) block.getBlockData();
        s.setPowered(true);
        block.setBlockData(s);

        opener.addPoint(PointCategory.OBJECTIVES, 1250, "Exit Gate Opened", true);
        getGame().announce("An Exit Gate has been opened!");
        // Without a world manager, the gate blocks are neither backed up nor is the end-game
        // collapse started.
        getGame().getWorldManager().ifPresent(WorldManager::startEGC);
    }
}

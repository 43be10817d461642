// Stand-in for the Bukkit API (stubs/): a connected player who keeps what was sent to them.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A player. Messages and titles are kept in order and passed to the server's message listener; sounds and
 * particles are not kept. The UUID is derived from the name, so it is the same on every start.
 */
public class Player extends HumanEntity implements CommandSender {
    private final List<String> received = new ArrayList<>();
    private final CommandSender.Spigot spigot = new CommandSender.Spigot(this);
    private String displayName;
    private float exp, saturation = 5, walkSpeed = 0.2f;
    private int level, foodLevel = 20;
    private boolean sneaking, sprinting, op, online = true;
    private Scoreboard scoreboard;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, name, location,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        displayName = name;
        scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    }

    public Player getPlayer() {
        return online ? this : null;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Stand-in: marks the player as gone when they quit.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        // Null is kept as is; Bukkit falls back to the player's name.
        this.displayName = displayName;
    }

    @Override
    public void sendMessage(String message) {
        received.add(message);
        Bukkit.getServer().messageSent(this, message);
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String m : messages) {
            sendMessage(m);
        }
    }

    /**
     * Titles are kept like messages: the title, then the subtitle, each when not empty.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (title != null && !title.isEmpty()) {
            sendMessage(title);
        }
        if (subtitle != null && !subtitle.isEmpty()) {
            sendMessage(subtitle);
        }
    }

    /**
     * Stand-in: everything sent to this player, oldest first, colour codes kept.
     */
    public List<String> getReceivedMessages() {
        return received;
    }

    @Override
    public CommandSender.Spigot spigot() {
        return spigot;
    }

    @Override
    public boolean hasPermission(String name) {
        // No permission attachments are consulted, so an op has every permission, unlike Bukkit,
        // where a permission set false still denies an op.
        return op || Bukkit.getPluginManager().isPermissionDefault(name);
    }

    @Override
    public void setOp(boolean op) {
        this.op = op;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float walkSpeed) {
        if (walkSpeed < -1 || walkSpeed > 1) {
            throw new IllegalArgumentException("Walk speed must be between -1 and 1, was " + walkSpeed);
        }
        this.walkSpeed = walkSpeed;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        // Accepts anything, null included, while Bukkit rejects null and unregistered scoreboards.
        this.scoreboard = scoreboard;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
    }

    public void spawnParticle(Particle particle, Location location, int count) {
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ) {
    }
}

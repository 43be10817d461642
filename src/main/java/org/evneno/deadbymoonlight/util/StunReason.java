/*
 * Immutable record of what caused a stun, made only through StunReasonBuilder because its
 * constructor is package-private. Every source is optional and any mix may be present.
 */
package org.evneno.deadbymoonlight.util;

import java.util.Optional;

import org.bukkit.block.Block;
import org.evneno.deadbymoonlight.GameComponent;
import org.evneno.deadbymoonlight.game.Item;
import org.evneno.deadbymoonlight.game.WorldObject;
import org.evneno.deadbymoonlight.perks.Perk;

public class StunReason {
    private final WorldObject worldObject;
    private final Perk perk;
    private final GameComponent gameComponent;
    private final Item item;
    private final Block block;

    /**
     * Copies the builder's values at build time, so later builder calls don't change this object.
     */
    StunReason(StunReasonBuilder builder){
        this.worldObject = builder.getWorldObject();
        this.perk = builder.getPerk();
        this.gameComponent = builder.getGameComponent();
        this.item = builder.getItem();
        this.block = builder.getBlock();
    }

    /**
     * Each getter wraps a null field in an empty Optional, so callers must handle every source
     * being absent.
     */
    public Optional<Perk> getPerk() {
        return Optional.ofNullable(perk);
    }

    public Optional<WorldObject> getWorldObject() {
        return Optional.ofNullable(worldObject);
    }

    public Optional<GameComponent> getGameComponent() {
        return Optional.ofNullable(gameComponent);
    }

    public Optional<Item> getItem() {
        return Optional.ofNullable(item);
    }

    public Optional<Block> getBlock() {
        return Optional.ofNullable(block);
    }
}

/*
 * Fluent builder for StunReason: each with method stores a value and returns this for chaining,
 * and build snapshots the current values.
 */
package org.evneno.deadbymoonlight.util;

import org.bukkit.block.Block;
import org.evneno.deadbymoonlight.GameComponent;
import org.evneno.deadbymoonlight.game.Item;
import org.evneno.deadbymoonlight.game.WorldObject;
import org.evneno.deadbymoonlight.perks.Perk;

public class StunReasonBuilder {
    private WorldObject worldObject;
    private Perk perk;
    private GameComponent gameComponent;
    private Item item;
    private Block block;

    public WorldObject getWorldObject() {
        return worldObject;
    }

    /**
     * Also records the block at the world object's location, so a null argument throws here. A
     * later withBlock replaces that block and clears the world object.
     */
    public StunReasonBuilder withWorldObject(WorldObject worldObject) {
        this.worldObject = worldObject;
        this.block = worldObject.getLocation().getBlock();
        return this;
    }

    Perk getPerk() {
        return perk;
    }

    public StunReasonBuilder withPerk(Perk perk) {
        this.perk = perk;
        return this;
    }

    GameComponent getGameComponent() {
        return gameComponent;
    }

    public StunReasonBuilder withGameComponent(GameComponent gameComponent) {
        this.gameComponent = gameComponent;
        return this;
    }

    Item getItem() {
        return item;
    }

    public StunReasonBuilder withItem(Item item) {
        this.item = item;
        return this;
    }

    /**
     * May be called more than once; each call yields a separate StunReason with the values set so
     * far.
     */
    public StunReason build(){
        return new StunReason(this);
    }

    Block getBlock() {
        return block;
    }

    /**
     * Setting a block clears any world object, so the last of withBlock and withWorldObject
     * decides both fields.
     */
    public StunReasonBuilder withBlock(Block block){
        this.block = block;
        this.worldObject = null;
        return this;
    }
}

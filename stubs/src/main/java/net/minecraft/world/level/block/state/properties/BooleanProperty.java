// Stand-in for Minecraft's BooleanProperty: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    /** False comes first, so it is the default. */
    @Override
    public List<Boolean> getPossibleValues() {
        return List.of(false, true);
    }
}

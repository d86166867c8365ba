// Stand-in for Minecraft's SimpleContainerData: only what cvp_integration calls, written from its calls.
package net.minecraft.world.inventory;

/** Plain int storage, as a client menu holds it. */
public final class SimpleContainerData implements ContainerData {
    private final int[] values;

    public SimpleContainerData(int count) {
        values = new int[count];
    }

    @Override
    public int get(int index) {
        return values[index];
    }

    @Override
    public void set(int index, int value) {
        values[index] = value;
    }

    @Override
    public int getCount() {
        return values.length;
    }
}

// Stand-in for Minecraft's ContainerData: only what cvp_integration calls, written from its calls.
package net.minecraft.world.inventory;

/** A few ints a menu shows, synced from the server menu to the client one. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}

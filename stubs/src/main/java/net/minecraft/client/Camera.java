// Stand-in for Minecraft's Camera: only what cvp_integration calls, written from its calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Where the view is. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);

    public Vec3 getPosition() {
        return position;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }
}

// Stand-in for Jade's ITooltip: only what cvp_integration calls, written from its calls.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    /** Adds a line. */
    void add(Component line);
}

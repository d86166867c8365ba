// Stand-in for Jade's IPluginConfig: only what cvp_integration calls, written from its calls.
package snownee.jade.api.config;

/** The player's Jade settings; the stand-in has none. */
public interface IPluginConfig {
}

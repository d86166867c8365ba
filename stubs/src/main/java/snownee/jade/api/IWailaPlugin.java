// Stand-in for Jade's IWailaPlugin: only what cvp_integration calls, written from its calls.
package snownee.jade.api;

/** A Jade plugin: register runs on both sides, registerClient only on the client. */
public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {
    }

    default void registerClient(IWailaClientRegistration registration) {
    }
}

// Stand-in for Just Enough Guns' S2CMessageUpdateGuns: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.network.message;

/** Server-to-client message telling a client to refresh its gun data. It carries nothing here. */
public class S2CMessageUpdateGuns {
    public S2CMessageUpdateGuns() {
    }
}

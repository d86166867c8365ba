// Stand-in for Jade's IEntityComponentProvider: only what cvp_integration calls, written from its calls.
package snownee.jade.api;

public interface IEntityComponentProvider extends IComponentProvider<EntityAccessor> {
}

// Stand-in for JEI's IIngredientAliasRegistration: only what cvp_integration calls, written from its calls.
package mezz.jei.api.registration;

import java.util.Collection;

import net.minecraft.world.item.Item;

public interface IIngredientAliasRegistration {
    /** Extra search words that find the item. */
    void addAliases(Item item, Collection<String> aliases);
}

// Stand-in for NeoForge's Compostable data map value: the chance an item raises a composter's level.
package net.neoforged.neoforge.registries.datamaps.builtin;

public record Compostable(float chance) {
}

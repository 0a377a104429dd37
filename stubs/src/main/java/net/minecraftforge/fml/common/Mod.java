package net.minecraftforge.fml.common;

// Stand-in for Forge's Mod: marks the class Forge loads, with the mod's id
public @interface Mod {
    String value();
}

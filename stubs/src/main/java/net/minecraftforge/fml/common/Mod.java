package net.minecraftforge.fml.common;

// Stand-in for Forge's Mod: the class Forge loads
public @interface Mod {
    String value();
}

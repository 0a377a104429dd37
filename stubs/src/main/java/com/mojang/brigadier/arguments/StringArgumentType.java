package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

// Stand-in for Brigadier's StringArgumentType: a word or a quoted phrase
public final class StringArgumentType {
    public static StringArgumentType string() { return new StringArgumentType(); }
    public static String getString(CommandContext<?> context, String name) { return (String) context.arguments.get(name); }
}

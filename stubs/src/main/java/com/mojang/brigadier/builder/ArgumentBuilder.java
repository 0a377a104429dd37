package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Brigadier's builders: a node of the command tree, a literal where type is null
public class ArgumentBuilder<S> {
    public final List<ArgumentBuilder<S>> children = new ArrayList<>();
    public Command<S> command;
    private final String name;
    private final StringArgumentType type;
    private SuggestionProvider<S> provider;

    public ArgumentBuilder(String name, StringArgumentType type) { this.name = name; this.type = type; }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) { children.add(child); return this; }
    public ArgumentBuilder<S> executes(Command<S> command) { this.command = command; return this; }
    public ArgumentBuilder<S> suggests(SuggestionProvider<S> provider) { this.provider = provider; return this; }

    public boolean accepts(String token, CommandContext<S> context) {
        if (type == null) return name.equals(token);
        // An argument node here takes any token, while Brigadier's string() rejects unquoted text
        // holding characters other than letters, digits, _ - . +.
        context.arguments.put(name, token);
        return true;
    }

    public List<String> suggest(String partial, CommandContext<S> context) {
        if (type == null) return name.startsWith(partial) ? List.of(name) : List.of();
        return provider == null ? List.of() : provider.getSuggestions(context, new SuggestionsBuilder()).join();
    }
}

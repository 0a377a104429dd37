package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stand-in for Brigadier's CommandDispatcher: runs a typed line, or lists what may come next
public class CommandDispatcher<S> {
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|\\S+");
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) { root.then(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = walk(tokens(input), context);
        if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(context);
    }

    public List<String> getCompletionSuggestions(String input, S source) {
        List<String> tokens = tokens(input);
        String partial = tokens.isEmpty() || input.endsWith(" ") ? "" : tokens.remove(tokens.size() - 1);
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = walk(tokens, context);
        List<String> suggestions = new ArrayList<>();
        if (node != null) for (ArgumentBuilder<S> child : node.children) suggestions.addAll(child.suggest(partial, context));
        return suggestions;
    }

    private ArgumentBuilder<S> walk(List<String> tokens, CommandContext<S> context) {
        ArgumentBuilder<S> node = root;
        for (String token : tokens) {
            // The first child in registration order that accepts the token wins, with no
            // backtracking; Brigadier instead prefers a literal matching the token over argument
            // nodes.
            node = node.children.stream().filter(child -> child.accepts(token, context)).findFirst().orElse(null);
            if (node == null) return null;
        }
        return node;
    }

    private static List<String> tokens(String input) {
        List<String> tokens = new ArrayList<>();
        for (Matcher matcher = TOKEN.matcher(input); matcher.find(); ) tokens.add(matcher.group(1) != null ? matcher.group(1) : matcher.group());
        return tokens;
    }
}

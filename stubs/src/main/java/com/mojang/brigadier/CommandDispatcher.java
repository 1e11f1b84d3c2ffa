// Stand-in for Brigadier's CommandDispatcher, just what smoothdoors and the stand-in game call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.*;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * No redirects or forks are followed here, unlike Brigadier's execute.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = walk(new StringReader(input), args, source);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /**
     * Takes raw input and returns plain texts; Brigadier's version takes ParseResults and returns
     * a CompletableFuture of Suggestions.
     */
    public List<String> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        String part = input.substring(start);
        Map<String, Object> args = new HashMap<>();
        List<String> out = new ArrayList<>();
        try {
            CommandNode<S> node = start == 0 ? root : walk(new StringReader(input.substring(0, start - 1)), args, source);
            for (CommandNode<S> c : node.getChildren()) {
                if (!c.canUse(source)) continue;
                if (c.getType() == null) {
                    if (c.getName().startsWith(part)) out.add(c.getName());
                } else if (c.getSuggestionsProvider() != null) {
                    for (String s : c.getSuggestionsProvider().getSuggestions(new CommandContext<>(source, args),
                            new SuggestionsBuilder(input, start)).join().getList())
                        if (s.startsWith(part)) out.add(s);
                }
            }
        } catch (CommandSyntaxException e) {
            return new ArrayList<>();
        }
        return out;
    }

    // Follows the words of the reader down the nodes the source can use, storing argument values; returns the last node reached.
    private CommandNode<S> walk(StringReader r, Map<String, Object> args, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (r.canRead()) {
            if (node != root) {
                if (node.getChildren().isEmpty()) throw new CommandSyntaxException("Incorrect argument for command");
                r.skip();
            }
            int start = r.getCursor(), end = r.getString().indexOf(' ', start);
            String word = r.getString().substring(start, end < 0 ? r.getString().length() : end);
            CommandNode<S> next = null;
            CommandSyntaxException err = null;
            // Takes the first usable child that parses and never backtracks; Brigadier tries every
            // candidate and keeps the best parse.
            for (CommandNode<S> c : node.getChildren()) {
                if (!c.canUse(source)) continue;
                r.setCursor(start);
                if (c.getType() == null) {
                    if (!word.equals(c.getName())) continue;
                    r.setCursor(start + word.length());
                } else {
                    try {
                        Object v = c.getType().parse(r);
                        if (r.getCursor() == start || r.canRead() && r.peek() != ' ') continue;
                        args.put(c.getName(), v);
                    } catch (CommandSyntaxException e) {
                        if (err == null) err = e;
                        continue;
                    }
                }
                next = c;
                break;
            }
            if (next == null) {
                r.setCursor(start);
                if (err != null) throw err;
                throw new CommandSyntaxException(node == root ? "Unknown command: " + word
                        : "Incorrect argument for command at '" + r.getRemaining() + "'");
            }
            node = next;
        }
        return node;
    }
}

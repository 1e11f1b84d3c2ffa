// Stand-in for Brigadier's CommandNode (also used for argument nodes), just what smoothdoors and the stand-in game call.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final ArgumentType<?> type; // null for literals
    private final SuggestionProvider<S> provider;

    public CommandNode(String name, Command<S> command, Predicate<S> requirement, ArgumentType<?> type, SuggestionProvider<S> provider) {
        this.name = name; this.command = command; this.requirement = requirement; this.type = type; this.provider = provider;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public ArgumentType<?> getType() { return type; }
    public SuggestionProvider<S> getSuggestionsProvider() { return provider; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    /**
     * A same-named child replaces the old one here; Brigadier merges them, adding the new command
     * and children to the old node.
     */
    public void addChild(CommandNode<S> node) { children.put(node.getName(), node); }
}

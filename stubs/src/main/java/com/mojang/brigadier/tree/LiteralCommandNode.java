// Stand-in for Brigadier's LiteralCommandNode, just what smoothdoors and the stand-in game call.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String name, Command<S> command, Predicate<S> requirement) { super(name, command, requirement, null, null); }
}

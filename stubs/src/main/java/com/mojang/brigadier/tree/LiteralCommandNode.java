// Stand-in for Brigadier's LiteralCommandNode, just what smoothdoors and the stand-in game call.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String name, Command<S> command) { super(name, command, null, null); }
}

// Stand-in for Brigadier's CommandSyntaxException, just what smoothdoors and the stand-in game call.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}

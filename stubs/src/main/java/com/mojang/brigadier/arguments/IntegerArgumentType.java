// Stand-in for Brigadier's IntegerArgumentType, just what smoothdoors and the stand-in game call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor(), n = reader.readInt();
        if (n < min || n > max) {
            reader.setCursor(start);
            // The exception holds only this text, unlike Brigadier's, which also records the
            // reader's input and cursor.
            throw new CommandSyntaxException("Integer must not be " + (n < min ? "less than " + min : "more than " + max) + ", found " + n);
        }
        return n;
    }
}

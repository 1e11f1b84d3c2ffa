// Stand-in for Brigadier's DoubleArgumentType, just what smoothdoors and the stand-in game call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double min, max;

    private DoubleArgumentType(double min, double max) { this.min = min; this.max = max; }
    public static DoubleArgumentType doubleArg(double min, double max) { return new DoubleArgumentType(min, max); }
    public static double getDouble(CommandContext<?> context, String name) { return context.getArgument(name, Double.class); }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double n = reader.readDouble();
        if (n < min || n > max) {
            reader.setCursor(start);
            // The exception holds only this text, unlike Brigadier's, which also records the
            // reader's input and cursor.
            throw new CommandSyntaxException("Double must not be " + (n < min ? "less than " + min : "more than " + max) + ", found " + n);
        }
        return n;
    }
}

// Stand-in for Brigadier's StringReader, just what smoothdoors and the stand-in game call.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) cursor++;
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        // With nothing left to read this throws; Brigadier's readQuotedString returns an empty
        // string instead.
        if (!canRead() || peek() != '"' && peek() != '\'') throw new CommandSyntaxException("Expected quote to start a string");
        char quote = string.charAt(cursor++);
        StringBuilder b = new StringBuilder();
        while (canRead()) {
            char c = string.charAt(cursor++);
            // A backslash before any other character is kept as text here; Brigadier throws an
            // invalid-escape error.
            if (c == '\\' && canRead() && (peek() == quote || peek() == '\\')) b.append(string.charAt(cursor++));
            else if (c == quote) return b.toString();
            else b.append(c);
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }

    public String readString() throws CommandSyntaxException {
        return canRead() && (peek() == '"' || peek() == '\'') ? readQuotedString() : readUnquotedString();
    }

    public int readInt() throws CommandSyntaxException { return (int) readNumber("integer"); }
    public double readDouble() throws CommandSyntaxException { return readNumber("double"); }

    private double readNumber(String kind) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '.' || peek() == '-')) cursor++;
        String t = string.substring(start, cursor);
        if (t.isEmpty()) throw new CommandSyntaxException("Expected " + kind);
        try {
            return kind.equals("integer") ? Integer.parseInt(t) : Double.parseDouble(t);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid " + kind + " '" + t + "'");
        }
    }
}

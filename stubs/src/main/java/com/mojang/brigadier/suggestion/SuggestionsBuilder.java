// Stand-in for Brigadier's SuggestionsBuilder, just what smoothdoors and the stand-in game call.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> texts = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) { this.input = input; this.start = start; }
    public SuggestionsBuilder suggest(String text) { texts.add(text); return this; }
    /**
     * Keeps order and duplicates; Brigadier's build sorts and dedupes.
     */
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(texts)); }
}

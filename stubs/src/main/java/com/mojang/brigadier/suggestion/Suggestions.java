// Stand-in for Brigadier's Suggestions, just what smoothdoors and the stand-in game call.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) { this.list = new ArrayList<>(list); }
    public List<String> getList() { return list; }
}

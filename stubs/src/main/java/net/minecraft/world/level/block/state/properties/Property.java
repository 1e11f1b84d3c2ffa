// Stand-in for Minecraft 1.20.1's block state Property, just what smoothdoors calls: a named property.
package net.minecraft.world.level.block.state.properties;

public class Property<T extends Comparable<T>> {
    private final String name;

    public Property(String name) { this.name = name; }

    public String m_61708_() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof Property<?> p && p.name.equals(name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}

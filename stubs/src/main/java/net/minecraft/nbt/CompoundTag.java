// Stand-in for Minecraft 1.20.1's CompoundTag, just what smoothdoors calls: named values in a map.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public void m_128362_(String key, UUID value) { values.put(key, value); }

    public Tag m_128365_(String key, Tag value) { return (Tag) values.put(key, value); }

    public void m_128356_(String key, long value) { values.put(key, value); }

    public void m_128359_(String key, String value) { values.put(key, value); }
}

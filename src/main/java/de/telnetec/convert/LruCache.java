package de.telnetec.convert;

import java.util.LinkedHashMap;
import java.util.Map;

/** a simple LRU cache for standard maps, holding at most maxEntries entries.
 * <p>
 * <strong>In access-ordered linked hash maps,
 * merely querying the map with get is a structural modification.</strong>
 */
@SuppressWarnings("serial")
final class LruCache<K,V> extends LinkedHashMap<K,V> {
    /**
     * Beyond 50 entries the least recently accessed one is evicted.
     */
    private int maxEntries = 50;
    /**
     * 69 × 0.75 ≈ 51.75, which covers the 51 entries held briefly before eviction.
     */
    LruCache() {
        // set the inital capacity to prevent ever rehashing

        // note: when creating the LRU cache we must set accessOrder = true:
        // otherwise the removal mechanics will work on removing the oldest entry
        // rather than the least recently accessed entry.
        super(69, 0.75F, true);
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<K,V> eldest) {
        // Checked after each insertion, so the 51st insertion evicts one entry.
        if(size() > this.maxEntries) {
            return true;
        }else {
            return false;
        }
    }
}

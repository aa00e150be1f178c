/*
 * With 50 entries in a default LruCache, reading k0 makes k1 the least recently used, so adding
 * k50 evicts k1 and keeps the size at 50.
 */
package de.telnetec.convert;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LruCacheTest {
    @Test
    void evictsTheLeastRecentlyAccessedBeyondFiftyEntries() {
        LruCache<String, Integer> cache = new LruCache<>();
        for (int i = 0; i < 50; i++) {
            cache.put("k" + i, i);
        }
        cache.get("k0");
        cache.put("k50", 50);
        assertEquals(50, cache.size());
        assertTrue(cache.containsKey("k0"));
        assertFalse(cache.containsKey("k1"));
    }
}

/*
 * Checks that MediaStats equality and hashing depend on the key.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

public class MediaStatsTest {

    @Test
    public void itemsEqualByKeyAreOneEntryInAHashSet() {
        Set<MediaStats> set = new HashSet<>();
        // Two "Movies" keys and two null keys give two entries, so a null key must also compare
        // and hash without failing.
        for (String key : new String[]{"Movies", "Movies", null, null}) {
            MediaStats stats = new MediaStats();
            stats.setKey(key);
            set.add(stats);
        }
        assertEquals(2, set.size());
    }
}

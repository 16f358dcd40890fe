/*
 * MutablePair equals any androidx Pair with equal parts. Its hash is the XOR of the parts' hashes
 * with null counted as 0, so ("a", null) hashes as "a".hashCode().
 */
package anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pair;
import java.util.Collections;
import java.util.HashSet;
import org.junit.Test;

public class MutablePairTest {

    @Test
    public void equalsAPairOfTheSamePartsAndHashesThemTogether() {
        MutablePair pair = new MutablePair();
        pair.set("a", null);
        assertTrue(pair.equals(new Pair<>("a", null)));
        assertNotEquals(pair, new Pair<>("a", "b"));
        assertEquals("a".hashCode(), pair.hashCode());
        pair.set("a", "b");
        assertEquals("a".hashCode() ^ "b".hashCode(), pair.hashCode());

        MutablePair key = new MutablePair();
        key.set("a", "b");
        assertEquals(key, pair);
        // Equal parts give equal hashes, so a separate pair finds the stored one in a HashSet.
        // Changing a part afterwards breaks the equality.
        assertTrue(new HashSet<>(Collections.singleton(pair)).contains(key));
        key.set("a", null);
        assertNotEquals(key, pair);
    }
}

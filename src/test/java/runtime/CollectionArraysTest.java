/*
 * Checks CollectionArrays.toObjectArray on collections whose size() disagrees with what their
 * iterator yields. The result is expected to hold exactly the iterated items, whether that is
 * fewer or more than the claimed size, and to be an empty array when there are none.
 */
package runtime;

import static org.junit.Assert.assertArrayEquals;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;

public class CollectionArraysTest {

    /** A collection whose size() says one thing and whose iterator yields another. */
    private static Collection2 sized(int claimed, Object... items) {
        return new Collection2(claimed, Arrays.asList(items));
    }

    @Test
    public void copiesCollectionsThatShrinkOrGrowWhileCopied() {
        assertArrayEquals(new Object[] {"a", "b"}, CollectionArrays.toObjectArray(List.of("a", "b")));
        // The size claims 3 but the iterator yields one item, so the result has length 1 rather
        // than 3 with trailing nulls.
        assertArrayEquals(new Object[] {"a"}, CollectionArrays.toObjectArray(sized(3, "a")));
        // The size claims 2 but the iterator yields four items, and all four are expected to be
        // kept.
        assertArrayEquals(new Object[] {"a", "b", "c", "d"},
                CollectionArrays.toObjectArray(sized(2, "a", "b", "c", "d")));
        assertArrayEquals(new Object[0], CollectionArrays.toObjectArray(sized(2)));
    }

    /**
     * AbstractCollection only needs iterator and size. Here size returns the claimed count
     * whatever the iterator yields.
     */
    private static final class Collection2 extends AbstractCollection<Object> {
        private final int claimed;
        private final List<Object> items;

        Collection2(int claimed, List<Object> items) {
            this.claimed = claimed;
            this.items = items;
        }

        @Override
        public Iterator<Object> iterator() {
            return items.iterator();
        }

        @Override
        public int size() {
            return claimed;
        }
    }
}

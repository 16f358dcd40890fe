/*
 * Checks the Kotlin sequence helpers from Java: mapSequence stays lazy and reruns its function on
 * each pass, and a constrained sequence hands out one iterator only.
 */
package app.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.List;
import kotlin.sequences.Sequence;
import org.junit.Test;

public class SequencesTest {

    @Test
    public void mapSequenceIsLazyAndRunsAgainOnEachPass() {
        int[] calls = {0};
        // A method reference to iterator gives a sequence that returns a fresh iterator each time,
        // so it can be walked twice.
        Sequence source = List.of(1, 2, 3)::iterator;
        Sequence doubled = SequenceOpsKt.mapSequence(source, x -> {
            calls[0]++;
            return (Integer) x * 2;
        });
        assertEquals(0, calls[0]);
        assertEquals(List.of(2, 4, 6), SequenceOpsKt.toList(doubled));
        assertEquals(List.of(2, 4, 6), SequenceOpsKt.toList(doubled));
        // Two passes over three items call the function 3 + 3 = 6 times; nothing is cached.
        assertEquals(6, calls[0]);
        assertEquals(List.of(), SequenceOpsKt.toList(List.of()::iterator));
    }

    @Test
    public void aConstrainedSequenceIteratesOnce() {
        Sequence once = SequenceUtilsKt.constrainFromIterator(List.of("a", "b").iterator());
        // Constraining an already constrained sequence returns the same object.
        assertSame(once, SequenceUtilsKt.constrainOnce(once));
        assertEquals(List.of("a", "b"), SequenceOpsKt.toList(once));
        assertThrows(IllegalStateException.class, once::iterator);
    }
}

/*
 * Turns an iterator into a Sequence and wraps sequences with ConstrainedSequence through
 * constrainOnce.
 */
package app.sequences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.Iterator;

abstract class SequenceUtilsKt extends SequencesBaseKt {
    public static Sequence constrainFromIterator(Iterator iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                // Hands back the same iterator on every call, so a second pass would find it
                // already advanced. That is why the sequence is passed through constrainOnce.
                return iterator;
            }
        });
    }

    public static final Sequence constrainOnce(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // A sequence that is already a ConstrainedSequence is returned unchanged, so it is never
        // wrapped twice.
        return sequence instanceof ConstrainedSequence ? sequence : new ConstrainedSequence(sequence);
    }
}

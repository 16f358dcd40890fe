package app.sequences;

import app.kotlin.h_2;

import java.util.Iterator;

/**
 * Wraps one existing iterator, so the sequence can be walked only once in total.
 */
abstract class SequenceUtilsKt extends SequencesBaseKt {
    public static Sequence constrainFromIterator(Iterator iterator) {
        h_2.f(iterator, "<this>");
        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                // Every call returns this same iterator, so a second pass sees only what the first
                // left unread.
                Iterator iterator2 = iterator;
                return iterator2;
            }
        });
    }

    public static final Sequence constrainOnce(Sequence sequence) {
        h_2.f(sequence, "<this>");
        // An already wrapped sequence is returned as is, so repeated calls never nest wrappers.
        return sequence instanceof ConstrainedSequence ? sequence : new ConstrainedSequence(sequence);
    }
}

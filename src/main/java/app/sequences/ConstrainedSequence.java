/*
 * Lets a sequence be iterated only once. The first iterator() call takes the sequence out of the
 * reference, and the reference is left null for every later call.
 */
package app.sequences;

import kotlin.sequences.Sequence;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands out the wrapped sequence's iterator once; every later iterator() call throws.
 */
final class ConstrainedSequence implements Sequence {
    private final AtomicReference<Sequence> sequenceRef;

    ConstrainedSequence(Sequence sequence) {
        this.sequenceRef = new AtomicReference<>(sequence);
    }

    @Override
    public Iterator iterator() {
        // Taking and clearing happen in one atomic step, so two threads racing here can't both get
        // the sequence.
        Sequence sequence = sequenceRef.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}

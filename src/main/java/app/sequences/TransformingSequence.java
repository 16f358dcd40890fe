/*
 * A Sequence that applies the transformer to each source element lazily during iteration. Each
 * call to iterator() opens a fresh source iterator and wraps it. The static access$ methods let
 * the anonymous iterator read the private fields.
 */
package app.sequences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class TransformingSequence implements Sequence {
    private final Sequence sequence;
    private final Function1 transformer;

    public TransformingSequence(Sequence sequence, Function1 transformer) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.sequence = sequence;
        this.transformer = transformer;
    }

    public static final Sequence access$getSequence$p(TransformingSequence transformingSequence) {
        return transformingSequence.sequence;
    }

    public static final Function1 access$getTransformer$p(TransformingSequence transformingSequence) {
        return transformingSequence.transformer;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            // One source iterator per iterator() call, so separate iterations do not share a
            // position.
            private final Iterator sourceIterator = TransformingSequence.access$getSequence$p(TransformingSequence.this).iterator();

            @Override // java.util.Iterator
            public boolean hasNext() {
                // Delegates directly, so checking for more elements never invokes the transformer.
                return this.sourceIterator.hasNext();
            }

            @Override // java.util.Iterator
            public Object next() {
                // The transformer runs on every next(), so its results are not cached and it runs
                // again on each new iteration.
                return TransformingSequence.access$getTransformer$p(TransformingSequence.this).invoke(this.sourceIterator.next());
            }

            @Override // java.util.Iterator
            public void remove() {
                // Always throws, so elements cannot be removed through this iterator.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}

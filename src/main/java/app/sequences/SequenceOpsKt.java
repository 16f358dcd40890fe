/*
 * Lazily maps a Sequence through TransformingSequence, or eagerly drains a Sequence into a List.
 * Mapping does no work until the result is iterated, while toList consumes the iterator
 * completely.
 */
package app.sequences;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class SequenceOpsKt extends SequenceOpsBaseKt {
    /**
     * Does not iterate. transform runs once per element each time the returned sequence is
     * iterated.
     */
    public static Sequence mapSequence(Sequence sequence, Function1 transform) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(transform, "transform");
        return new TransformingSequence(sequence, transform);
    }

    public static List toList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Iterator iterator = sequence.iterator();
        // Empty and single-element sequences return CollectionsKt results, so callers must not
        // assume an ArrayList.
        if (!iterator.hasNext()) {
            return CollectionsKt.emptyList();
        }
        // Example: a sequence [a] returns listOf(a), and [a, b, c] fills an ArrayList with a, b
        // and c in that order.
        Object next = iterator.next();
        if (!iterator.hasNext()) {
            return CollectionsKt.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return arrayList;
    }
}

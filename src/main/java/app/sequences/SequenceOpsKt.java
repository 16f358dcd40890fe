package app.sequences;

import app.kotlin.h_2;

import f7.l_2;

import v6.i_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class SequenceOpsKt extends SequenceOpsBaseKt {
    public static Sequence mapSequence(Sequence sequence, l_2 transform) {
        h_2.f(sequence, "<this>");
        h_2.f(transform, "transform");
        // Nothing is transformed here; transform runs once per element each time the result is
        // iterated.
        return new TransformingSequence(sequence, transform);
    }

    public static List toList(Sequence sequence) {
        h_2.f(sequence, "<this>");
        Iterator iterator = sequence.iterator();
        // Empty and single-element sequences return i_2 results, so callers must not assume an
        // ArrayList.
        if (!iterator.hasNext()) {
            return i_2.f();
        }
        Object next = iterator.next();
        if (!iterator.hasNext()) {
            return i_2.b(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return arrayList;
    }
}

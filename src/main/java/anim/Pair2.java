package anim;

import androidx.core.util.Pair;

public class Pair2 {

    Object first;
    Object second;

    /**
     * Null-safe equality: two nulls count as equal.
     */
    private static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public void set(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if(other instanceof Pair2) {
            Pair2 pair2 = (Pair2)other;
            return objectsEqual(pair2.first, first) && objectsEqual(pair2.second, second);
        }
        if(!(other instanceof Pair)) {
            return false;
        }

        Pair pair = (Pair)other;
        return objectsEqual(pair.first, first) && objectsEqual(pair.second, second);
    }

    /**
     * Null parts hash as 0. XOR makes swapped pairs such as (a, b) and (b, a) hash the same, and a
     * pair of two equal parts hashes to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        if(first == null) {

        } else {
            hash = first.hashCode();
        }

        int hash1 = 0;
        if(second == null) {

        } else {
            hash1 = second.hashCode();
        }

        return hash ^ hash1;
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}

/*
 * Holds two mutable values whose equality extends to androidx Pair, so a MutablePair equals a Pair
 * built from equal values. The same object can be refilled with set and compared again without
 * allocating.
 */
package anim;

import androidx.core.util.Pair;

public class MutablePair {

    Object first;
    Object second;

    /**
     * Null-safe equality: two nulls count as equal.
     */
    private static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Overwrites both parts in place, so equals and hashCode of this same object change with each
     * call.
     */
    public void set(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        // A MutablePair is checked first, then an androidx Pair; any other type, null included, is
        // unequal.
        if(other instanceof MutablePair) {
            MutablePair mutablePair = (MutablePair)other;
            return objectsEqual(mutablePair.first, first) && objectsEqual(mutablePair.second, second);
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
        int firstHash = 0;
        if(first == null) {

        } else {
            firstHash = first.hashCode();
        }

        int secondHash = 0;
        if(second == null) {

        } else {
            secondHash = second.hashCode();
        }

        return firstHash ^ secondHash;
    }

    @Override
    public String toString() {
        // Example: after set("x", null) this gives "Pair{x null}".
        return "Pair{" + first + " " + second + "}";
    }
}

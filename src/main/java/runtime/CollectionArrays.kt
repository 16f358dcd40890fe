package runtime

import java.util.Arrays

object CollectionArrays {
    private val emptyArray: Array<Any?> = arrayOfNulls(0)

    /**
     * Returns an array of Objects containing all of the collection's elements.
     * If the collection makes any guarantees as to what order its elements are returned by its iterator, this method must return the elements in the same order.
     */
    @JvmStatic
    fun toObjectArray(collection: Collection<*>): Array<Any?> {
        // size is only a hint: the iterator may yield more or fewer elements, for example if the
        // collection changes concurrently.
        val size = collection.size
        // Every empty result shares one zero-length array.
        if (size == 0) return emptyArray

        val i = collection.iterator()
        if (!i.hasNext()) return emptyArray

        var result = arrayOfNulls<Any?>(size)
        var idx = 0
        while (true) {
            result[idx++] = i.next()
            if (idx >= result.size) {
                // check if collections grows in size
                if (!i.hasNext()) {
                    return result
                }

                // grow by about half, capped just below Int.MAX_VALUE
                val oldCapacity = result.size
                // Growth is about 1.5x: 10 becomes (31 ushr 1) = 15. When oldCapacity * 3
                // overflows, newCapacity comes out no larger than oldCapacity and is capped below.
                var newCapacity = (oldCapacity * 3 + 1) ushr 1
                if (newCapacity <= oldCapacity) {
                    if (oldCapacity >= Int.MAX_VALUE - 2)
                        throw OutOfMemoryError()
                    newCapacity = Int.MAX_VALUE - 2
                }
                result = Arrays.copyOf(result, newCapacity)
            } else {
                if (!i.hasNext()) {
                    // Fewer elements than size: trimmed to the count actually read.
                    return Arrays.copyOf(result, idx)
                }
            }
        }
    }

    /**
     * Returns an array containing all of the elements of this collection using provided `array` as a storage for the results.
     * If the array is large enough to contain all the collection elements, they are stored at the zero position onwards of the array.
     * If the array has more size, then the collection elements are terminated with `null` at the location of the collection's size.
     * Otherwise, a new array is allocated with the runtime type of the specified array and the size of this collection.
     *
     * If the collection makes any guarantees as to what order its elements are returned by its iterator, this method must return the elements in the same order.
     */
    @JvmStatic
    fun toArrayWith(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        // Empty case: the caller's array is returned with slot 0 set to null when it has any
        // slots.
        val size = collection.size
        if (size == 0) {
            if (array.size > 0) {
                array[0] = null // null-terminate the array
            }
            return array
        }

        val i = collection.iterator()
        if (!i.hasNext()) {
            if (array.size > 0) {
                array[0] = null // null-terminate the array
            }
            return array
        }

        // The caller's array is filled in place only if size fits. Otherwise a new array with the
        // same component type is allocated.
        var result =
            if (size <= array.size) {
                array
            } else {
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }

        var idx = 0
        while (true) {
            result[idx++] = i.next()
            if (idx >= result.size) {
                // check if collections grows in size
                if (!i.hasNext()) {
                    return result
                }

                // grow by about half, capped just below Int.MAX_VALUE
                val oldCapacity = result.size
                var newCapacity = (oldCapacity * 3 + 1) ushr 1
                if (newCapacity <= oldCapacity) {
                    if (oldCapacity >= Int.MAX_VALUE - 2)
                        throw OutOfMemoryError()
                    newCapacity = Int.MAX_VALUE - 2
                }
                result = Arrays.copyOf(result, newCapacity)
            } else {
                if (!i.hasNext()) {
                    // The null marker is written only into the caller's array and only when room
                    // remains past the last element. A newly allocated array is trimmed instead.
                    if (result === array) {
                        array[idx] = null // null-terminate the array
                        return array
                    } else {
                        return Arrays.copyOf(result, idx)
                    }
                }
            }
        }
    }
}

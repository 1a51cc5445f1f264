/*
 * Sorts any list in place through Collections.sort with a comparator that reads the named getter
 * from both items at every comparison, orders the two values with nulls first, and flips the sign
 * for descending order.
 */
package app.core;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by the value of a named public no-arg getter, read by reflection. The
 * sort is stable, so a second sortBy keeps the first one's order among equal values.
 */
public class ListSorter<T> {

    /**
     * @param reverse true sorts in descending order, false in ascending order
     */
    public void sortBy(List<T> list, final String getterName, final boolean reverse) {
        // The getter is looked up on each item's runtime class at every comparison, so items of
        // different classes work as long as each has the public getter and their values compare
        // with each other.
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                int result = compareValues(valueOf(a, getterName), valueOf(b, getterName));
                return reverse ? -result : result;
            }
        });
    }

    /**
     * Non-null values must be Comparable with each other, or the cast or compareTo throws; for
     * example ascending 3, null, 1 gives null, 1, 3, and reverse gives 3, 1, null.
     */
    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            // null sorts before any value
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static Object valueOf(Object item, String getterName) {
        try {
            Method method = item.getClass().getMethod(getterName);
            return method.invoke(item);
        } catch (Exception e) {
            // Any lookup or call failure, including a missing getter or one that throws, ends the
            // sort with the getter name as the message and the cause attached.
            throw new IllegalArgumentException(getterName, e);
        }
    }
}

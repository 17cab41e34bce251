/*
 * Read-only view of a wrapped list in reverse order, with iteration handled by
 * ReversedListIterator. Size and elements are read from the wrapped list on every call, so later
 * changes to it show through.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ReversedList extends AbstractReadOnlyList {

    public final List list;

    public ReversedList(List list) {
        super(0);
        this.list = list;
    }

    @Override
    public final int size2() {
        return list.size();
    }

    @Override
    public final Object get(int n) {
        // index n counts from the end of the wrapped list
        if (n >= 0 && n <= size() - 1) {
            // With size 5, n = 0 maps to list.get(4) and n = 4 maps to list.get(0); an empty list
            // rejects every index.
            return list.get(size() - 1 - n);
        }
        throw new IndexOutOfBoundsException(
                StringUtils2.appendBetween(n, "Element index ", " must be in range [").append(new IntStepRange(0, size() - 1, 1)).append("].").toString());
    }

    @Override
    public final Iterator iterator() {
        return new ReversedListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator() {
        return new ReversedListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator(int n) {
        return new ReversedListIterator(this, n);
    }
}

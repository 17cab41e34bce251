/*
 * Read-only ListIterator over a StringList's items, starting at a given index. Movement and index
 * queries go straight to the backing list's iterator, while add, remove and set always throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {
    public final ListIterator delegate;

    public StringListIterator(StringList list, int index) {
        this.delegate = list.items.listIterator(index);
    }

    @Override
    public final void add(Object element) {
        // The cast runs first, so a non-String argument fails with ClassCastException instead of
        // UnsupportedOperationException; set behaves the same way.
        element = (String) element;
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final boolean hasPrevious() {
        return this.delegate.hasPrevious();
    }

    @Override
    public final Object next() {
        return (String) this.delegate.next();
    }

    @Override
    public final int nextIndex() {
        return this.delegate.nextIndex();
    }

    @Override
    public final Object previous() {
        return (String) this.delegate.previous();
    }

    @Override
    public final int previousIndex() {
        return this.delegate.previousIndex();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        element = (String) element;
        throw new UnsupportedOperationException();
    }
}

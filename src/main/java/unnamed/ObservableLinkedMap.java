/*
 * Keeps key/value nodes in a doubly linked list from head to tail and counts them in size. Each
 * iterator handed out by iterator() is recorded as a weakly held listener. removeNode tells every
 * recorded listener about a node before unlinking it. equals, hashCode and toString walk the
 * entries through iterator(), so they register listeners too.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ObservableLinkedMap implements Iterable {
    public ListNode head;
    public ListNode tail;
    /**
     * Only the keys matter; a listener whose iterator is no longer referenced drops out on its
     * own.
     */
    public final WeakHashMap listeners = new WeakHashMap();
    public int size = 0;

    public ListNode findNode(Object object) {
        ListNode node;
        // Linear scan by equals from head; yields null when the key is absent or the list is
        // empty.
        for (node = this.head; node != null && !node.key.equals(object); node = node.next) {
        }

        return node;
    }

    public Object removeNode(Object object) {
        ListNode node;
        if ((node = this.findNode(object)) == null) {
            return null;
        } else {
            --this.size;
            WeakHashMap listeners = this.listeners;
            // Listeners run while the node still holds its previous and next links.
            if (!listeners.isEmpty()) {
                Iterator iterator = listeners.keySet().iterator();

                while (iterator.hasNext()) {
                    NodeListener listener = (NodeListener) iterator.next();
                    listener.onNodeRemoved(node);
                }
            }

            object = node.previous;
            ListNode next = node.next;

            // With A-B-C, removing A finds no previous, so head becomes B and B.previous becomes
            // null; removing the only node leaves both head and tail null.
            if (object != null) {
                ((ListNode) object).next = next;
            } else {
                this.head = next;
            }

            if (node.next != null) {
                node.next.previous = (ListNode) object;
            } else {
                this.tail = (ListNode) object;
            }

            // Cleared so the detached node holds no references into the list.
            node.next = null;
            node.previous = null;
            return node.value;
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof ObservableLinkedMap)) {
            return false;
        }
        
        ObservableLinkedMap m = (ObservableLinkedMap) object;
        if (this.size != m.size) {
            return false;
        }
        
        Iterator iterator1 = this.iterator();
        Iterator iterator2 = m.iterator();
        
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry next1 = (Map.Entry) iterator1.next();
            Object next2 = iterator2.next();
            
            // Entries are compared pairwise in order, so the same entries in another order are
            // unequal.
            if ((next1 == null && next2 != null)
                    || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public final int hashCode() {
        int hash = 0;

        Map.Entry entry;
        for (Iterator iterator = this.iterator(); iterator.hasNext(); hash += entry.hashCode()) {
            entry = (Map.Entry) iterator.next();
        }

        return hash;
    }

    @Override
    public final Iterator iterator() {
        NodeIterator nodeIterator = new NodeIterator(this.head, this.tail, 0);
        // Every call registers a fresh iterator; the stored value false is never read here.
        this.listeners.put(nodeIterator, false);
        return nodeIterator;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("[");
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            stringBuilder.append(((Map.Entry) iterator.next()).toString());
            // The separator goes only between entries, so an empty map prints [].
            if (iterator.hasNext()) {
                stringBuilder.append(", ");
            }
        }

        return stringBuilder.append("]").toString();
    }
}

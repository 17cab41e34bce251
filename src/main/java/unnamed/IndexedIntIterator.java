/*
 * Iterates the ints of an IntSource from position 0 upward; hasNext compares against source.size()
 * on every call, so size changes during iteration are seen.
 */
package unnamed;

public final class IndexedIntIterator extends IntIteratorBase {
   public final IntSource source;
   public int index;

   public IndexedIntIterator(IntSource source) {
      this.source = source;
   }

   @Override
   public final boolean hasNext() {
      return this.index < this.source.size();
   }

   @Override
   public final int nextInt() {
      IntSource source = this.source;
      int current = this.index;
      this.index = current + 1;
      return source.get(current);
   }
}

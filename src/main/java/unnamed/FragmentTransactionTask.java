/*
 * A Resettable that, when reset, has the owner's dispatcher dispatch the held record from the
 * position after index, passing false, then returns null.
 */
package unnamed;

public final class FragmentTransactionTask implements Resettable {

    public final DbTaskData owner;

    public final EventRecord transaction;

    public final int index;

    public FragmentTransactionTask(DbTaskData owner, EventRecord transaction, int index) {
        this.owner = owner;
        this.transaction = transaction;
        this.index = index;
    }

    @Override
    public final Object reset() {
        owner.dispatcher.dispatch(transaction, index + 1, false);
        return null;
    }
}

/*
 * Pairs an integer level with an inclusive flag and keeps a fixed table of states; includes
 * compares two states by level, and getPrevious steps an inclusive state back to a lower
 * non-inclusive one.
 */
package unnamed;

public final class LifecycleState {

    public final int level;

    public final boolean inclusive;

    public static final LifecycleState NONE = new LifecycleState(0, false);

    public static final LifecycleState LEVEL_2 = new LifecycleState(2, false);

    public static final LifecycleState LEVEL_4 = new LifecycleState(4, false);

    public static final LifecycleState LEVEL_6 = new LifecycleState(6, false);

    public static final LifecycleState LEVEL_9 = new LifecycleState(9, true);

    /**
     * Index equals level for entries 0 to 10; the last entry repeats level 10 as inclusive.
     */
    public static final LifecycleState[] levels = {NONE, new LifecycleState(1, true), LEVEL_2, new LifecycleState(3, true), LEVEL_4, new LifecycleState(5, true), LEVEL_6, new LifecycleState(7, true), new LifecycleState(8, false), LEVEL_9, new LifecycleState(10, false), new LifecycleState(10, true)};

    public LifecycleState(int level, boolean inclusive) {
        this.level = level;
        this.inclusive = inclusive;
    }

    public final boolean includes(LifecycleState lifecycle) {
        int otherLevel = lifecycle.level;
        if (this.level < otherLevel) {
            return true;
        }
        // Equal levels count only when this state is non-inclusive or is LEVEL_9; e.g. (3,true)
        // does not include itself.
        return (!this.inclusive || LEVEL_9 == this) && this.level == otherLevel;
    }

    public final LifecycleState getPrevious() {
        if (!this.inclusive) {
            return this;
        }
        // E.g. (3,true) yields LEVEL_2, while (10,true) finds inclusive LEVEL_9 and yields NONE.
        LifecycleState inclusivePrevious = levels[this.level - 1];
        return !inclusivePrevious.inclusive ? inclusivePrevious : NONE;
    }
}

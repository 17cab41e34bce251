/*
 * Abstract serializable type declaring get for a value and isPresent as a boolean check.
 */
package unnamed;

import java.io.Serializable;

public abstract class Descriptor implements Serializable {
    public abstract Object get();
    public abstract boolean isPresent();
}

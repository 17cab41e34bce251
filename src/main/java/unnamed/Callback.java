/*
 * Declares a one-method callback that accepts any Object value.
 */
package unnamed;

public interface Callback {

    void accept(Object obj);
}

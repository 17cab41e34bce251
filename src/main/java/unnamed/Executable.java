/*
 * Callback contract whose implementers put their work in execute2.
 */
package unnamed;

public interface Executable {
    void execute2();
}

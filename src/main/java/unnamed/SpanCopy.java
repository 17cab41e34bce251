/*
 * VectorPath subclass with an empty constructor and one that hands an existing path to the
 * superclass.
 */
package unnamed;

public final class SpanCopy extends VectorPath {

    public SpanCopy() {
    }

    public SpanCopy(VectorPath path) {
        super(path);
    }
}

/*
 * A final WrapperBase that only passes its source to the superclass.
 */
package unnamed;

public final class ViewWrapper extends WrapperBase {
    public ViewWrapper(WrapperSource source) {
        super(source);
    }
}

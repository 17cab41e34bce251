/*
 * Abstract type adapter whose subclasses must supply a paired inverse adapter.
 */
package unnamed;

public abstract class InvertibleBase extends TypeAdapterBase {

    public abstract TypeAdapterBase inverse();
}

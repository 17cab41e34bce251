/*
 * Adapter factory with two matching modes chosen by kind. create returns an adapter only for types
 * the mode accepts and null otherwise, and toString names the mode.
 */
package unnamed;

public final class TypeAdapterFactoryImpl
implements AdapterFactory {
    public final int kind;
    public final Class baseClass;
    public final TypeAdapterBase adapter;

    public TypeAdapterFactoryImpl(Class clazz, TypeAdapterBase adapter, int n) {
        this.kind = n;
        this.baseClass = clazz;
        this.adapter = adapter;
    }

    @Override
    public final TypeAdapterBase create(JsonMapper mapper, GenericTypeKey typeKey) {
        int n = this.kind;
        Class clazz = this.baseClass;
        // Kind 0 matches only the exact raw type and returns the stored adapter; any other kind
        // accepts subclasses of baseClass and returns a WrappedAdapter around this factory.
        switch (n) {
            default: {
                return clazz.isAssignableFrom(typeKey.rawType) ? new WrappedAdapter(2, this) : null;
            }
            case 0: 
        }
        return typeKey.rawType != clazz ? null : this.adapter;
    }

    @Override
    public final String toString() {
        int n = this.kind;
        TypeAdapterBase adapter = this.adapter;
        Class clazz = this.baseClass;
        switch (n) {
            default: {
                return "Factory[typeHierarchy=" + clazz.getName() + ",adapter=" + adapter + "]";
            }
            case 0: 
        }
        return "Factory[type=" + clazz.getName() + ",adapter=" + adapter + "]";
    }
}

/*
 * Final GenericArrayType whose component type is canonicalized by StringUtils.canonicalize on
 * construction, after a null component is rejected. equals accepts any GenericArrayType and defers
 * to StringUtils.typesEqual, hashCode uses only the component's hash, and toString adds "[]" to
 * the component's StringUtils.typeToString text.
 */
package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Objects;

public final class GenericArrayTypeImpl implements GenericArrayType {
    public final Type componentType;

    public GenericArrayTypeImpl(Type type) {
        Objects.requireNonNull(type);
        this.componentType = StringUtils.canonicalize(type);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof GenericArrayType) && StringUtils.typesEqual(this, (GenericArrayType) obj);
    }

    @Override
    public final Type getGenericComponentType() {
        return this.componentType;
    }

    @Override
    public final int hashCode() {
        return this.componentType.hashCode();
    }

    @Override
    public final String toString() {
        return StringUtils.typeToString(this.componentType) + "[]";
    }
}

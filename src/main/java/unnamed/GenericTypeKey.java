/*
 * Builds a hash key for a reflected Type. The constructor canonicalizes the type, derives its raw
 * class and caches the hash once. Equality goes through CommonUtils.typesEqual on the canonical
 * forms.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Objects;

public class GenericTypeKey<T> {

    public final Type type;

    public final Class rawType;

    public final int hash;

    /**
     * A null type fails at once with NullPointerException from requireNonNull.
     */
    public GenericTypeKey(Type type) {
        this.type = CommonUtils.canonicalize(
                Objects.requireNonNull(type));
        this.rawType = CommonUtils.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof GenericTypeKey &&
                CommonUtils.typesEqual(type, ((GenericTypeKey) obj).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return CommonUtils.typeToString(type);
    }

}

/*
 * Creates instances by invoking a static factory Method with the class and a stored int token. It
 * first asks BillingHolder.checkInstantiable; only a null result allows the call, and a non-null
 * message becomes an AssertionError.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionAllocator
extends InstanceAllocator {
    public final Method factoryMethod;
    public final int typeToken;

    public ReflectionAllocator(int n, Method method) {
        this.factoryMethod = method;
        this.typeToken = n;
    }

    @Override
    public final Object allocate(Class clazz) throws IllegalAccessException, InvocationTargetException {
        String string = BillingHolder.checkInstantiable(clazz);
        if (string == null) {
            Object[] objectArray = new Object[]{clazz, this.typeToken};
            return this.factoryMethod.invoke(null, objectArray);
        }
        throw new AssertionError((Object)("UnsafeAllocator is used for non-instantiable type: " + string));
    }
}

// Stand-in for the native engine libfvcore: the dispatcher that every JNI entry point of
// stubs/native/fvcore.c calls. "FVNetClient.appInit" runs FVNetClientEngine.appInit(self, args...).
package fvstub;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Native {
    private Native() {}

    public static Object call(String name, Object self, Object[] args) throws Throwable {
        int dot = name.indexOf('.');
        Class<?> engine = Class.forName("fvstub." + name.substring(0, dot) + "Engine");
        Object[] all = new Object[args.length + 1];
        all[0] = self;
        System.arraycopy(args, 0, all, 1, args.length);
        for (Method m : engine.getMethods()) {
            if (m.getName().equals(name.substring(dot + 1)) && m.getParameterCount() == all.length) {
                try {
                    return m.invoke(null, all);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        throw new UnsatisfiedLinkError("no stand-in for " + name);
    }

    /** Reads a field of the app's object, whatever its access. */
    static Object get(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Calls a Java callback of the app's object (onProgress, onNotify, protectSocketFd). */
    static Object invoke(Object o, String name, Class<?> type, Object arg) throws ReflectiveOperationException {
        Method m = type == null ? o.getClass().getDeclaredMethod(name) : o.getClass().getDeclaredMethod(name, type);
        m.setAccessible(true);
        try {
            return type == null ? m.invoke(o) : m.invoke(o, arg);
        } catch (InvocationTargetException e) {
            FVCoreEngine.log(5, "fvstub", name + " failed: " + e.getCause());
            return null;
        }
    }
}

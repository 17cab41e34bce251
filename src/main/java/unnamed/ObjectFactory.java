package unnamed;

import android.content.Context;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * One class serves several factory roles, and kind picks what each factory method returns.
 */
public final class ObjectFactory /* left out of the build (see README): implements RemoteRegistrarApi, ComponentFactoryApi, ComponentInterface */ {
    public final int kind;

    public ObjectFactory(int kind) {
        this.kind = kind;
    }


    public static void throwClassCast() {
        throw new ClassCastException();
    }

    /** A navigation argument is missing or null where it must not be. */
    public static void argumentError(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * The message carries the rejected count, e.g. -3 gives "Requested element count -3 is less
     * than zero."
     */
    public static void throwNegativeCount(int count) {
        String message = "Requested element count " + count + " is less than zero.";
        throw new IllegalArgumentException(message.toString());
    }


    public static void throwIllegalArgument(Object message) {
        throw new IllegalArgumentException(message.toString());
    }

    public static void throwIllegalArgumentWithPrefix(Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void throwIllegalArgumentFormatted(String prefix, Object first, Object second, Object third) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).toString());
    }

    /**
     * Appends value to the caller's builder before throwing, so that builder is left modified.
     */
    public static void throwIllegalArgumentFromBuilder(StringBuilder builder, Object value) {
        builder.append(value);
        String message = builder.toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalStateWithPrefix(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalStateMessage(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalStateWithValue(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message);
    }

    public static void throwIllegalArgumentMessage(String message) {
        throw new IllegalArgumentException(message);
    }

/* left out of the build (see README)

    @Override
    public Object createComponent(DependencyContainer container) {
        // Only kinds 9 and 10 have their own cases; every other kind falls through to
        // FirebaseInstallationsRegistrar.a.
        switch (this.kind) {
            case 9:
                return new ComponentInstance((Context) container.get(Context.class), ((AppInfoProvider) container.get(AppInfoProvider.class)).getKey(), container.setOf(ListenerSet.class), container.getProvider(VersionPublisher.class));
            case 10:
                Set dependencies = container.setOf(ComponentDependency.class);
                VariantWrapper wrapper = VariantWrapper.INSTANCE;
                // Double-checked lazy creation: the second read under the class lock stops two
                // threads from each creating and publishing a VariantWrapper.
                if (wrapper == null) {
                    synchronized (VariantWrapper.class) {
                        wrapper = VariantWrapper.INSTANCE;
                        if (wrapper == null) {
                            wrapper = new VariantWrapper(0);
                            VariantWrapper.INSTANCE = wrapper;
                        }
                    }
                }
                return new VersionPublisher(dependencies, wrapper);
            default:
                return FirebaseInstallationsRegistrar.a(container);
        }
    }

    @Override
    public Object createContainer() {
        // Kinds 0 to 7 map to fixed collection types. Any other kind, including negative values,
        // yields a TreeMap.
        switch (this.kind) {
            case 0:
                return new ArrayList();

            case 1:
                return new ConcurrentHashMap();

            case 2:
                return new ConcurrentSkipListMap();

            case 3:
                return new LinkedHashSet();

            case 4:
                return new TreeSet();

            case 5:
                return new ArrayDeque();

            case 6:
                KeySetConfig config = KeySetInfo.DEFAULT_CONFIG;
                return new KeySetInfo(true);

            case 7:
                return new LinkedHashMap();

            default:
                return new TreeMap();
        }
    }
*/
}

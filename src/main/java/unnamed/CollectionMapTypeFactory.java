/*
 * Builds type adapters for collections when kind is 0, and for maps for any other kind. It
 * resolves the element type, or the key and value types, from the requested type. It looks up an
 * adapter for each through the given context, wraps each one in an ElementAdapter and returns a
 * CollectionAdapter around them. Types whose raw class doesn't fit the selected kind get null.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

public final class CollectionMapTypeFactory implements TypeAdapterFactory {
    /**
     * 0 selects the collection branch; every other value selects the map branch.
     */
    public final int kind;
    public final BillingHolder constructorConstructor;

    public CollectionMapTypeFactory(BillingHolder constructorConstructor, int kind) {
        this.kind = kind;
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public final TypeAdapterBase create(TypeContext gson, GenericTypeKey gtok) {
        BillingHolder ctor;
        Type type;
        Type[] elementType;
        Type firstType;
        Type secondType;
        TypeAdapterBase firstAdapter;
        ElementAdapter firstElementAdapter;
        TypeAdapterBase secondAdapter;
        ElementAdapter secondElementAdapter;
        switch (this.kind) {
            case 0:
                ctor = this.constructorConstructor;
                type = Object.class;
                if (!Collection.class.isAssignableFrom(gtok.rawType)) {
                    return null;
                }

                // element type falls back to Object when the collection is not parameterized
                Type collectionType = StringUtils.resolveSupertype(gtok.type, gtok.rawType, Collection.class);
                if (collectionType instanceof ParameterizedType) {
                    type = ((ParameterizedType) collectionType).getActualTypeArguments()[0];
                }

                // Example: a raw ArrayList resolves to no ParameterizedType, so its elements use
                // the adapter for Object, while ArrayList<String> uses the String adapter.
                firstAdapter = gson.getAdapter(new GenericTypeKey<>(type));
                firstElementAdapter = new ElementAdapter(gson, firstAdapter, type, 1);
                ctor.ensureAccess(gtok, false);
                return new CollectionAdapter(0, firstElementAdapter);

            default:
                ctor = this.constructorConstructor;
                if (!Map.class.isAssignableFrom(gtok.rawType)) {
                    return null;
                }

                // Properties is fixed to String keys and values whatever its resolved supertype
                // says; other maps without type arguments fall back to Object for both.
                if (Properties.class.isAssignableFrom(gtok.rawType)) {
                    elementType = new Type[]{String.class, String.class};
                } else {
                    type = StringUtils.resolveSupertype(gtok.type, gtok.rawType, Map.class);

                    if (type instanceof ParameterizedType) {
                        elementType = ((ParameterizedType) type).getActualTypeArguments();
                    } else {
                        elementType = new Type[]{Object.class, Object.class};
                    }
                }

                firstType = elementType[0];
                secondType = elementType[1];
                // Boolean keys, boxed or primitive, take BooleanTypeAdapter.INSTANCE instead of a
                // context lookup, while values always go through the context. Example:
                // Map<Boolean,Integer> pairs BooleanTypeAdapter for keys with the context's
                // Integer adapter for values.
                if (firstType != Boolean.TYPE && firstType != Boolean.class) {
                    firstAdapter = gson.getAdapter(new GenericTypeKey<>(firstType));
                } else {
                    firstAdapter = BooleanTypeAdapter.INSTANCE;
                }

                firstElementAdapter = new ElementAdapter(gson, firstAdapter, firstType, 1);
                secondAdapter = gson.getAdapter(new GenericTypeKey<>(secondType));
                secondElementAdapter = new ElementAdapter(gson, secondAdapter, secondType, 1);
                ctor.ensureAccess(gtok, false);
                return new CollectionAdapter(this, firstElementAdapter, secondElementAdapter);
        }

    }
}

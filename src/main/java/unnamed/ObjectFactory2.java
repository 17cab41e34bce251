package unnamed;

public final class ObjectFactory2 implements AdapterFactory {

    public ObjectFactory2(int i) {
    }

    @Override
    public final TypeAdapterBase create(JsonEngine jsonBuildContext, GenericTypeKey typeProvider) {
        // Only requests for plain Object are handled here
        return typeProvider.rawType == Object.class ? new ObjectValueAdapter(jsonBuildContext) : null;
    }
}

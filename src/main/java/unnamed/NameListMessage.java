/*
 * Lite message holding a name and a list of NameListItem entries, with its default instance
 * registered when the class loads. dispatch answers numbered requests with that instance, a fresh
 * message, a builder or a ComponentHandle over the default instance.
 */
package unnamed;

public final class NameListMessage extends LiteMessage {
    private static final NameListMessage DEFAULT_INSTANCE = new NameListMessage();
    private int bitField;
    private String name = "";
    private ProtoList items = ArrayProtoList.EMPTY;

    @Override
    public final Object dispatch(int i) {
        // Codes are shifted down by one: 1 returns byte 1, 3 the ComponentHandle, 4 a new message,
        // 5 a builder and 6 the default instance. Code 2 or any other code returns null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objArr = {"", "", "", NameListItem.class};
                NameListMessage nameListMessage = DEFAULT_INSTANCE;
                return new ComponentHandle(nameListMessage, "", objArr);
            case 3:
                return new NameListMessage();
            case 4:
                return new NameListBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        // Runs after DEFAULT_INSTANCE is assigned, since static initializers run in textual order.
        LiteMessage.registerDefaultInstance(NameListMessage.class, DEFAULT_INSTANCE);
    }

    public final String getName() {
        return this.name;
    }

    public final ProtoList getItems() {
        return this.items;
    }

}

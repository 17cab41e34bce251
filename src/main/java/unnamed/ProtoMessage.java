package unnamed;

public final class ProtoMessage extends CommandArgs {
    private static final ProtoMessage DEFAULT_INSTANCE;

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override // unnamed.CommandArgs
    public final Object dispatch(int n2) {
        switch (n2 - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "\u0004\0", null);
            case 3:
                return new ProtoMessage();
            case 4:
                return new MessageWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        DEFAULT_INSTANCE = protoMessage;
        CommandArgs.registerDefaultInstance(ProtoMessage.class, protoMessage);
    }
}

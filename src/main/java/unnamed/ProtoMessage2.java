/*
 * Message class with two private int fields that registers one shared default instance with
 * CommandArgs when the class loads and answers dynamicMethod by code.
 */
package unnamed;

public final class ProtoMessage2 extends CommandArgs {
    private static final ProtoMessage2 DEFAULT_INSTANCE;
    private int zzd;
    private int zze;

    static {
        ProtoMessage2 defaultInstance = new ProtoMessage2();
        DEFAULT_INSTANCE = defaultInstance;
        CommandArgs.registerDefaultInstance(ProtoMessage2.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Codes are shifted by one: i = 1 returns byte 1, 3 the message info, 4 a new instance, 5
        // a MessageWrapper around the default and 6 the default itself; any other value throws
        // NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"", "", ProtoFieldDefaults.verifier};
                ProtoMessage2 defaultInstance = DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance, "", objects);
            case 3:
                return new ProtoMessage2();
            case 4:
                return new MessageWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}

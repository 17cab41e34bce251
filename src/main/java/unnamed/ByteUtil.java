package unnamed;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ByteUtil {
    public static final byte[] EMPTY_BYTE_ARRAY;
    public static final Charset UTF_8;

    public static int hashLong(long n2) {
        // Folds the high and low 32 bits together. For example, 0x1_00000002 gives 1 ^ 2 = 3.
        return (int) (n2 ^ (n2 >>> 32));
    }

    /** Base64 (no line breaks) of the given bytes. */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    static {
        Charset.forName("US-ASCII");
        UTF_8 = Charset.forName("UTF-8");
        Charset.forName("ISO-8859-1");
        byte[] bArr = new byte[0];
        EMPTY_BYTE_ARRAY = bArr;
        ByteBuffer.wrap(bArr);
    }

/* left out of the build: protobuf-lite library code the decompile merged in; nothing calls it (see README)
    /**
     * Builds a new message from o with o2 merged over it. Neither input is modified. o2 must have
     * the same class as the builder's default instance, or
     * ObjectFactory.throwIllegalArgumentMessage is called.
     */
/*
    public static MessageType mergeMessages(Object o, Object o2) {
        MessageType messagetype = (MessageType) ((MessageLiteBase) o);
        MessageBuilder messagebuilder = (MessageBuilder) messagetype.dynamicMethod(5);
        messagebuilder.mergeFrom(messagetype);
        MessageLiteBase messageLiteBase = (MessageLiteBase) o2;
        if (messagebuilder.defaultInstance.getClass().isInstance(messageLiteBase)) {
            messagebuilder.mergeFrom((MessageType) messageLiteBase);
            return messagebuilder.build();
        }
        ObjectFactory.throwIllegalArgumentMessage("mergeFrom(MessageLite) can only merge messages of the same type.");
        return null;
    }
*/
}

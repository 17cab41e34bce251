/*
 * Byte string view over a byte array that exposes only its first length bytes, with a
 * bounds-checked byteAt and an unchecked unsafeByteAt.
 */
package unnamed;

public final class BoundedByteString extends ByteStringBase {
    public final int length;

    @Override
    public final byte byteAt(int index) {
        int length = this.length;
        // Negative if index < 0 or index >= length
        if ((length - (index + 1) | index) < 0) {
            if (index < 0) {
                throw new ArrayIndexOutOfBoundsException(StringUtils2.concat("Index < 0: ", index));
            }
            // Reached when index is at or past length; for example, length 4 and index 4 gives 4 -
            // 5 = -1.
            throw new ArrayIndexOutOfBoundsException(TextUtil.concat("Index > length: ", index, ", ", length));
        }
        return this.bytes[index];
    }

    @Override
    public final byte unsafeByteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public final int size() {
        return this.length;
    }

    /**
     * The parameter named offset is the visible length: checkRange receives 0, it and the array
     * length, and it is then stored as length.
     */
    public BoundedByteString(int offset, byte[] bytes) {
        super(bytes);
        ByteStringBase.checkRange(0, offset, bytes.length);
        this.length = offset;
    }
}

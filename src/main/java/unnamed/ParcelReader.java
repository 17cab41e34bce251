/*
 * Reads and writes field-tagged data in a parcel region from startPosition to endPosition. Each
 * field starts with a header holding a length int and then an id int. seekField jumps forward by
 * the stored lengths until it finds the wanted id or passes it. createNested makes a reader over
 * the sub-region at the current data position, sharing the three parser caches. beginField writes
 * a new header and fills in the previous field's length once the next field begins.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelReader extends ParcelReaderBase {

    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;

    public int position;
    public final String indent;

    /**
     * Map of each field ID being written to the position of its size slot in the parcel.
     */
    public final SparseIntArray fieldPositions;

    /**
     * Field ID we're currently writing to the parcel.
     */
    public int currentField;
    /**
     * The id from the last header read by seekField; -1 before any has been read.
     */
    public int currentFieldId;

    public ParcelReader(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(),
                "", new ParserContext(0), new ParserContext(0), new ParserContext(0));
    }

    public ParcelReader(Parcel parcel,
                        int startPosition, int endPosition,
                        String indent, ParserContext firstCache, ParserContext secondCache, ParserContext thirdCache) {
        super(firstCache, secondCache, thirdCache);

        this.fieldPositions = new SparseIntArray();
        this.currentField = -1;
        this.currentFieldId = -1;

        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.position = startPosition;
        this.indent = indent;
    }

    @Override
    public final boolean seekField(int id) {
        do {
            if (position >= endPosition) {
                // At the end of the region, the search succeeds only if the last header read
                // already carries the id.
                return currentFieldId == id;
            }
            if (currentFieldId == id) {
                return true;
            }
            // Ids are compared as decimal strings: with current 9 and wanted 10, "9" sorts after
            // "10" and the search stops with false.
            if (String.valueOf(currentFieldId).compareTo(String.valueOf(id)) > 0) {
                return false;
            }

            // Reads the header at position; the length counts from the header's start, so adding
            // it moves position to the next header.
            parcel.setDataPosition(position);
            int len = parcel.readInt();
            currentFieldId = parcel.readInt();
            position += len;
        } while (true);
    }

    @Override
    public final ParcelReader createNested() {
        Parcel parcel1 = parcel;
        int i = parcel.dataPosition();
        // If no field has been read yet, the nested reader runs to the region's end; otherwise it
        // stops at the next header.
        int j = position == startPosition ? endPosition : position;
        return new ParcelReader(parcel1, i, j, StringUtils2.concat(new StringBuilder(), indent, "  "),
                firstCache, secondCache, thirdCache);
    }

    @Override
    public final void beginField(int id) {
        int currentField = this.currentField;
        // An open field's length slot is filled with the distance from its header to the current
        // data position, so a header at 100 with data now at 140 stores 40; the write position is
        // then restored.
        if (currentField >= 0) {
            SparseIntArray sparseIntArray = fieldPositions;
            int fieldPosition = sparseIntArray.get(currentField);
            int position = parcel.dataPosition();
            Parcel parcel = this.parcel;
            parcel.setDataPosition(fieldPosition);
            parcel.writeInt(position - fieldPosition);
            parcel.setDataPosition(position);
        }
        currentField = id;
        fieldPositions.put(currentField, parcel.dataPosition());
        Parcel parcel = this.parcel;
        // Zero is a placeholder length, overwritten when the next field begins.
        parcel.writeInt(0);
        parcel.writeInt(id);
        this.currentField = currentField;
    }


}

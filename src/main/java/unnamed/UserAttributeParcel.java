/*
 * Carries one named user attribute with its timestamp, its source and a value. The value
 * constructor puts that value into at most one of three typed fields and always records type 2.
 * The field-by-field constructor keeps the type it is given and, for type 1, takes the double from
 * a Float argument. getValue checks long, then double, then string, and writing to a Parcel is
 * delegated to the creator factory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserAttributeParcel extends AbstractSafeParcelable {
	public static final Parcelable.Creator<UserAttributeParcel> CREATOR = new ParcelCreatorFactory(14);

	public final int valueType;
	public final String name;
	public final long timestamp;
	public final Long longValue;
	public final String stringValue;
	public final String source;
	public final Double doubleValue;

	public UserAttributeParcel(UserAttribute attribute) {
		this(attribute.timestamp, attribute.value, attribute.name, attribute.source);
	}

	public UserAttributeParcel(long timestamp, Object value, String name, String source) {
		// The name goes through a non-empty check before any field is set.
		CommonParams.checkNotEmpty(name);
		this.valueType = 2;
		this.name = name;
		this.timestamp = timestamp;
		this.source = source;
		if (value == null) {
			this.longValue = null;
			this.doubleValue = null;
			this.stringValue = null;
		} else if (value instanceof Long) {
			this.longValue = (Long) value;
			this.doubleValue = null;
			this.stringValue = null;
		} else if (value instanceof String) {
			this.longValue = null;
			this.doubleValue = null;
			this.stringValue = (String) value;
		} else if (value instanceof Double) {
			this.longValue = null;
			this.doubleValue = (Double) value;
			this.stringValue = null;
		} else {
			ObjectFactory.throwIllegalArgumentMessage("User attribute given of un-supported type");
			throw null;
		}
	}

	public UserAttributeParcel(int valueType, String name, long timestamp, Long longValue, Float doubleValueV1, String stringValue, String source, Double doubleValue) {
		this.valueType = valueType;
		this.name = name;
		this.timestamp = timestamp;
		this.longValue = longValue;
		if (valueType == 1) {
			// Widening keeps the float's exact value, e.g. 0.5f gives 0.5, but 0.1f becomes
			// 0.10000000149011612 rather than 0.1.
			this.doubleValue = doubleValueV1 != null ? Double.valueOf(doubleValueV1.doubleValue()) : null;
		} else {
			this.doubleValue = doubleValue;
		}
		this.stringValue = stringValue;
		this.source = source;
	}

	public final Object getValue() {
		if (this.longValue != null) {
			return this.longValue;
		}
		if (this.doubleValue != null) {
			return this.doubleValue;
		}
		if (this.stringValue != null) {
			return this.stringValue;
		}
		return null;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		ParcelCreatorFactory.writeUserAttribute(this, out);
	}
}

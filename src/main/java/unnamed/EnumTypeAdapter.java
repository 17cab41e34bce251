/*
 * Maps the constants of an enum class to JSON strings and back, building three lookup tables once
 * in the constructor by reflecting over the class's enum-constant fields. A constant's JSON name
 * comes from its SerializedName annotation when present, otherwise from name(). Its toString()
 * form is indexed separately. write emits the JSON name, or JSON null for a null value.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

public final class EnumTypeAdapter extends TypeAdapterBase {
    public static final EnumFactory FACTORY = new EnumFactory();
    public final HashMap nameToConstant;
    public final HashMap stringToConstant;
    public final HashMap constantToName;

    public EnumTypeAdapter(Class cls) {
        try {
            Field[] declaredFields = cls.getDeclaredFields();
            int i = 0;
            // Moves the enum-constant fields to the front of the same array in place, so i ends as
            // their count and copyOf trims off the rest.
            for (Field field : declaredFields) {
                if (field.isEnumConstant()) {
                    declaredFields[i] = field;
                    i++;
                }
            }
            Field[] fields = (Field[]) Arrays.copyOf(declaredFields, i);
            // A capacity of i/0.75 rounded up holds i entries under the default load factor
            // without a rehash; for example, 3 constants give 4.
            this.nameToConstant = new HashMap((int) Math.ceil(i / 0.75f));
            this.stringToConstant = new HashMap((int) Math.ceil(i / 0.75f));
            this.constantToName = new HashMap((int) Math.ceil(i / 0.75f));
            AccessibleObject.setAccessible(fields, true);
            for (Field field2 : fields) {
                Enum constant = (Enum) field2.get(null);
                String name = constant.name();
                String asString = constant.toString();
                SerializedName serializedName = (SerializedName) field2.getAnnotation(SerializedName.class);
                if (serializedName != null) {
                    name = serializedName.value();
                    // Alternate names only feed the name-to-constant lookup; constantToName keeps
                    // the primary name, so output never uses an alternate.
                    for (String str : serializedName.alternate()) {
                        this.nameToConstant.put(str, constant);
                    }
                }
                this.nameToConstant.put(name, constant);
                this.stringToConstant.put(asString, constant);
                this.constantToName.put(constant, name);
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        Enum value = (Enum) obj;
        jsonWriter.value(value == null ? null : (String) this.constantToName.get(value));
    }
}

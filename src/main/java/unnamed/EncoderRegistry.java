/*
 * Builds, when the class loads, a map from seven record classes to their singleton encoders. It
 * stores that map in a BillingHolder along with the int 10 and a second map.
 */
package unnamed;

import java.util.HashMap;

public abstract class EncoderRegistry {
    public static final BillingHolder registry;

    static {
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        // Keys are Class objects, so a repeated put for the same class would replace the earlier
        // encoder.
        hashMap.put(EncoderRegistry.class, RegistryEncoder.INSTANCE);
        hashMap2.remove(EncoderRegistry.class);
        hashMap.put(ServerRoute.class, ServerRouteEncoder.INSTANCE);
        hashMap2.remove(ServerRoute.class);
        hashMap.put(ClientRecord.class, ClientRecordEncoder.INSTANCE);
        hashMap2.remove(ClientRecord.class);
        hashMap.put(LogRequestRecord.class, LogRequestRecordEncoder.INSTANCE);
        hashMap2.remove(LogRequestRecord.class);
        hashMap.put(DeviceRecord.class, DeviceRecordEncoder.INSTANCE);
        hashMap2.remove(DeviceRecord.class);
        hashMap.put(EventRecord.class, EventRecordEncoder.INSTANCE);
        hashMap2.remove(EventRecord.class);
        hashMap.put(ConnectionRecord.class, ConnectionRecordEncoder.INSTANCE);
        hashMap2.remove(ConnectionRecord.class);
        // Both maps are copied into fresh HashMaps, so the holder does not share the local map
        // objects; the second one holds no entries at this point.
        registry = new BillingHolder(new HashMap(hashMap), 10, new HashMap(hashMap2));
    }
}

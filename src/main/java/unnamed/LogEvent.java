/*
 * Value object for one logged event: two timestamps, an optional event code, a source extension as
 * bytes or JSON text, a timezone offset and connection info, all fixed by the constructor. equals
 * and hashCode cover all seven fields and treat nulls as equal only to nulls. The byte array is
 * compared by content, so events built from equal arrays are equal and hash alike.
 */
package unnamed;

import java.util.Arrays;

public final class LogEvent extends LogEventBase {
    public final ConnectionInfo networkConnectionInfo;
    public final long eventTimeMs;
    public final Integer eventCode;
    public final long eventUptimeMs;
    /**
     * Stored as passed; the caller's array and this field are the same object.
     */
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;

    public LogEvent(long j, Integer num, long j2, byte[] bArr, String str, long j3, ConnectionInfo networkConnectionInfo) {
        this.eventTimeMs = j;
        this.eventCode = num;
        this.eventUptimeMs = j2;
        this.sourceExtension = bArr;
        this.sourceExtensionJsonProto3 = str;
        this.timezoneOffsetSeconds = j3;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        byte[] bArr;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LogEventBase)) {
            return false;
        }
        LogEvent logEvent = (LogEvent) ((LogEventBase) obj);
        // Fields are compared in constructor order, returning false at the first difference.
        if (this.eventTimeMs != logEvent.eventTimeMs) {
            return false;
        }
        Integer num = this.eventCode;
        // A null code matches only a null code.
        if (num == null) {
            if (logEvent.eventCode != null) {
                return false;
            }
        } else if (!num.equals(logEvent.eventCode)) {
            return false;
        }
        if (this.eventUptimeMs != logEvent.eventUptimeMs) {
            return false;
        }
        boolean z = obj instanceof LogEvent;
        if (z) {
            bArr = ((LogEvent) obj).sourceExtension;
        } else {
            bArr = logEvent.sourceExtension;
        }
        // Arrays.equals compares contents and treats two null arrays as equal.
        if (!Arrays.equals(this.sourceExtension, bArr)) {
            return false;
        }
        String str = this.sourceExtensionJsonProto3;
        if (str == null) {
            if (logEvent.sourceExtensionJsonProto3 != null) {
                return false;
            }
        } else if (!str.equals(logEvent.sourceExtensionJsonProto3)) {
            return false;
        }
        if (this.timezoneOffsetSeconds != logEvent.timezoneOffsetSeconds) {
            return false;
        }
        ConnectionInfo info = this.networkConnectionInfo;
        if (info == null) {
            if (logEvent.networkConnectionInfo != null) {
                return false;
            }
        } else if (!info.equals(logEvent.networkConnectionInfo)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long j = this.eventTimeMs;
        int i = 0;
        // Each step multiplies the running hash by 1000003 and XORs in the next field, with longs
        // folded as (v ^ v >>> 32) and nulls counted as 0. With eventTimeMs 1 and no code, (1 ^
        // 1000003) * 1000003 overflows to -722379962.
        int i2 = ((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ (this.eventCode == null ? 0 : this.eventCode.hashCode());
        long j2 = this.eventUptimeMs;
        int hashCode = (((((i2 * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003) ^ Arrays.hashCode(this.sourceExtension)) * 1000003) ^ (this.sourceExtensionJsonProto3 == null ? 0 : this.sourceExtensionJsonProto3.hashCode());
        long j3 = this.timezoneOffsetSeconds;
        int i3 = (hashCode * 1000003) ^ ((int) (j3 ^ (j3 >>> 32)));
        ConnectionInfo info = this.networkConnectionInfo;
        if (info != null) {
            i = info.hashCode();
        }
        // A null connection info contributes 0.
        return (1000003 * i3) ^ i;
    }

    @Override
    public final String toString() {
        // The byte array is printed by content, such as [1, 2], or as null.
        return "LogEvent{eventTimeMs=" + this.eventTimeMs + ", eventCode=" + this.eventCode + ", eventUptimeMs=" + this.eventUptimeMs + ", sourceExtension=" + Arrays.toString(this.sourceExtension) + ", sourceExtensionJsonProto3=" + this.sourceExtensionJsonProto3 + ", timezoneOffsetSeconds=" + this.timezoneOffsetSeconds + ", networkConnectionInfo=" + this.networkConnectionInfo + "}";
    }
}

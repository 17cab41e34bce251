/*
 * Holds a snapshot of a VPN connection's state, failure type and message, and traffic counters,
 * and renders it as localized text. The object can be passed between processes as a Parcelable, so
 * writeToParcel and the Parcel constructor must keep the same field order: two ints, two strings,
 * two longs, two bytes. toString(Context) joins the state text from getStateString with the
 * message text from getMessageString. The message part is empty when no failure type is set.
 */
package com.garralia.android.fvclient.vpn;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.garralia.android.fvcore.FVClient;
import com.garralia.flyclient.R;

import java.util.Locale;

import unnamed.ConnectionStateCreator;
import unnamed.StringUtils;
import unnamed.AppUtil;
import unnamed.StringUtils2;

public class FVConnectionState implements Parcelable {
    public int mImplType = 0;
    public int mState = 0;
    /**
     * Both failure strings start as "", and the Parcel constructor turns a null string read back
     * into "". The string checks below therefore usually see "" rather than null.
     */
    public String mFailureType = "";
    public String mFailureMessage = "";
    public long mNetRxBytes = 0;
    public long mNetTxBytes = 0;
    public boolean mUsingCustomDnsServers = false;
    public boolean mUsingNetworkLock = false;

    public static final Creator<FVConnectionState> CREATOR = new ConnectionStateCreator(6);

    public FVConnectionState() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later field, for example reading a byte count as the failure message.
     */
    public FVConnectionState(final Parcel parcel) {
        mImplType = parcel.readInt();
        mState = parcel.readInt();
        final String failureType = parcel.readString();
        mFailureType = failureType == null ? "" : failureType;
        final String failureMessage = parcel.readString();
        mFailureMessage = failureMessage != null ? failureMessage : "";
        mNetRxBytes = parcel.readLong();
        mNetTxBytes = parcel.readLong();
        mUsingCustomDnsServers = parcel.readByte() != 0;
        mUsingNetworkLock = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFriendlyNetRxBytesUnit() {
        return AppUtil.formatBytes(mNetRxBytes);
    }

    public String getFriendlyNetTxBytesUnit() {
        return AppUtil.formatBytes(mNetTxBytes);
    }

    /**
     * The checks run in a fixed order: free-trial limit, then KYC, then two substrings in the
     * message. If none matches, the text is built from "(", the failure type, a space, the message
     * and ")".
     */
    public String getMessageString(final Context context) {
        if (!StringUtils.isNotEmpty(mFailureType)) {
            return "";
        }
        final String msg;
        if (isAuthLimitFreeTrial()) {
            msg = context.getString(R.string.state_auth_limit_test_user);
        } else if (isAuthKyc()) {
            msg = context.getString(R.string.state_auth_kyc);
        } else if (StringUtils.contains(mFailureMessage, "another connection")) {
            msg = context.getString(R.string.state_auth_limit_another_connection);
        } else if (StringUtils.contains(mFailureMessage, "disconnected manually")) {
            msg = context.getString(R.string.state_auth_limit_disconnected_manually);
        } else {
            msg = null;
        }
        if (StringUtils.isNotEmpty(msg)) {
            return StringUtils2.concat("(", msg, ")");
        } else {
            return StringUtils2.concatBuilder(new StringBuilder().append("(").append(mFailureType).append(" "), mFailureMessage, ")");
        }
    }

    /**
     * Only Connected and Stopped have their own texts, and every other state value shows the
     * connecting text. Stopped with an empty failure type gets the tap-to-connect prompt; Stopped
     * with any failure type gets the disconnected text.
     */
    public String getStateString(final Context context) {
        switch (mState) {
            case FVClient.State_Connected: {
                return context.getString(R.string.state_connected);
            }
            case FVClient.State_Stopped: {
                if (StringUtils.isEmpty(mFailureType)) {
                    return context.getString(R.string.state_tap_to_connect);
                } else {
                    return context.getString(R.string.state_disconnected);
                }
            }
            default: {
                return context.getString(R.string.state_connecting);
            }
        }
    }

    public boolean isAuthKyc() {
        return StringUtils.isNotEmpty(mFailureType) && mFailureType.startsWith("auth.kyc");
    }

    /**
     * Needs an "auth.limit" prefix and "free" or "test" anywhere in the message, in any case. For
     * example, "auth.limit" with "Free trial used" gives true. Locale.ROOT keeps the lowercasing
     * independent of the device language.
     */
    public boolean isAuthLimitFreeTrial() {
        if (!StringUtils.isNotEmpty(mFailureType) || !mFailureType.startsWith("auth.limit")) {
            return false;
        }
        final String msg;
        if (mFailureMessage == null) {
            msg = "";
        } else {
            msg = mFailureMessage.toLowerCase(Locale.ROOT);
        }
        return msg.contains("free") || msg.contains("test");
    }

    public boolean isNetworkTimeout() {
        // Only one counter has to be low (3072 bytes = 3 KiB). For example, a "net" failure with
        // rx 10000 and tx 2000 gives true because tx is at most 3072.
        return StringUtils.isNotEmpty(mFailureType) && (mFailureType.startsWith("timeout") || mFailureType.startsWith("net")) && (mNetRxBytes <= 3072L || mNetTxBytes <= 3072L);
    }

    /**
     * The message is appended directly after the state text, with no separator.
     */
    public String toString(final Context context) {
        final StringBuilder builder = new StringBuilder();
        builder.append(getStateString(context));
        return builder.append(getMessageString(context)).toString();
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeInt(mImplType);
        parcel.writeInt(mState);
        parcel.writeString(mFailureType);
        parcel.writeString(mFailureMessage);
        parcel.writeLong(mNetRxBytes);
        parcel.writeLong(mNetTxBytes);
        parcel.writeByte((byte)(mUsingCustomDnsServers ? 1 : 0));
        parcel.writeByte((byte)(mUsingNetworkLock ? 1 : 0));
    }
}

/*
 * Bridges Java to a native VPN client: public fields hold connection settings and device details,
 * and the native methods prepare, run, query and stop a session. The single shared instance comes
 * from Instance(), which runs the native test() once before handing the object out. State codes 0,
 * 100 and 200 are read by the widget, and protectSocketFd uses the running VPN service to take a
 * socket out of the tunnel.
 */
package com.garralia.android.fvcore;

import android.net.VpnService;

import com.garralia.android.fvclient.vpn.FVService;

import unnamed.StringUtils;
import unnamed.Logger2;

public class FVClient
{
    /**
     * Failure categories as short strings; the widget only checks whether a failure type is empty
     * or not.
     */
    public static final String FailureType_None = "";
    public static final String FailureType_Radius = "radius";
    public static final String FailureType_Internal = "internal";
    public static final String FailureType_Timeout = "timeout";
    public static final String FailureType_AuthPassword = "auth.password";
    public static final String FailureType_AuthMembership = "auth.membership";
    public static final String FailureType_AuthLimit = "auth.limit";
    public static final String FailureType_AuthForbidden = "auth.forbidden";
    public static final String FailureType_AuthGroup = "auth.group";
    public static final String FailureType_SessionTimeout = "session.timeout";
    public static final String FailureType_Dev = "dev";
    public static final String FailureType_Net = "net";
    public static final String FailureType_AuthKyc = "auth.kyc";

    public static final int ImplType_Vpn = 0;
    public static final int ImplType_ProxyTun = 1;

    public static final int RouteMode_Inclusion = 1;
    public static final int RouteMode_Exclusion = 2;

    /**
     * Session state codes; the widget switch has its own branches for Stopped and Connected, and
     * Prepared falls into its default connecting layout.
     */
    public static final int State_Stopped = 0;
    public static final int State_Prepared = 100;
    public static final int State_Connected = 200;

    /**
     * volatile so a thread that sees a non-null value also sees the object as fully built after
     * test().
     */
    private static volatile FVClient instance = null;

    /**
     * Double-checked lock: test() runs on the new object before it is published, so no caller
     * receives an instance that skipped it; if test() throws, instance stays null and the next
     * call tries again.
     */
    public static FVClient Instance()
    {
        if (null == instance)
        {
            synchronized (FVClient.class)
            {
                if (null == instance)
                {
                    FVClient created = new FVClient();
                    created.test();
                    instance = created;
                }
            }
        }
        return instance;
    }

    public int protocolVersion = 2;
    public String rsaKeyE;
    public String rsaKeyPubN;
    public String serverIp;
    public int serverPort;
    public String userName;
    public String password;
    public int implType;
    public String clientVersion;
    public String clientSite;
    public String clientExtra;
    public String osPlatform;
    public String osVersion;
    public String osDeviceId;
    public String osDevice;
    public String osDeviceIdMap;
    public boolean networkLock;
    public boolean usingCustomDnsServers;

    /**
     * Returns an empty string in place of any native result that StringUtils.isEmpty reports as
     * empty.
     */
    public String getDnsServers()
    {
        String servers = getDnsServersNative();
        return StringUtils.isEmpty(servers) ? "" : servers;
    }

    /**
     * Private, so Instance() is the only way to get an object.
     */
    private FVClient()
    {
    }

    public native void test();

    public native void resetState();

    public native boolean prepare();

    public native void work(int timeoutSeconds);

    public native void switchStateStopped(String failureType, String failureMessage);

    public native boolean attachDev(int fd);

    public native void onClientNetReady();

    public native boolean isWorkStateChanged();

    public native void clean();

    public native String getFailureType();

    public native String getFailureMessage();

    public native String getClientVirtualIp();

    public native String getServerVirtualIp();

    public native int getState();

    public native int getDevMtu();

    public native long getNetTxBytes();

    public native long getNetRxBytes();

    private native String getDnsServersNative();

    /**
     * VpnService.protect excludes the socket from the VPN so its traffic does not loop back into
     * the tunnel; returns false without protecting when no service instance is running.
     */
    public boolean protectSocketFd(int fd)
    {
        VpnService vpnService = FVService.instance;
        if (null == vpnService)
        {
            return false;
        }

        boolean ret = vpnService.protect(fd);
        Logger2.debug("FVService Protect socket: " + fd + ": " + ret);
        return ret;
    }
}

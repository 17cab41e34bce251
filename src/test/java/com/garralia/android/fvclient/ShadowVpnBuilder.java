package com.garralia.android.fvclient;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * VpnService.Builder under Robolectric: the String forms parse addresses with Android's
 * InetAddress.parseNumericAddress, which the JVM lacks, and establish needs the system. This records
 * the tunnel's addresses, routes and DNS servers and establishes a plain file as the device.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** The configuration of the last tunnel established ("address 10.8.0.2/32", "route ...", "dns ..."). */
    public static final List<String> established = new CopyOnWriteArrayList<>();

    static final int TUN_FD = 100;

    private final List<String> config = new ArrayList<>();
    @RealObject
    private VpnService.Builder real;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        config.add("address " + address + "/" + prefixLength);
        return real;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        config.add("route " + address + "/" + prefixLength);
        return real;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        config.add("dns " + address);
        return real;
    }

    /** Recorded as "app <package>"; like the platform, a package that is not installed is refused. */
    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        config.add("app " + packageName);
        return real;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        established.clear();
        established.addAll(config);
        File device = File.createTempFile("tun", null);
        device.deleteOnExit();
        // detachFd and getFd read FileDescriptor's private field, which the JVM's module rules close: the device's
        // number is only handed to the engine stand-in, which keeps no device.
        return new ParcelFileDescriptor(ParcelFileDescriptor.open(device, ParcelFileDescriptor.MODE_READ_WRITE)) {
            @Override
            public int detachFd() {
                return TUN_FD;
            }
        };
    }
}

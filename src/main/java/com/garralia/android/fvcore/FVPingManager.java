/*
 * Java front for a native ping engine that measures server hosts and reports results as text.
 * Pings go out through pingSingle and pingServers, only while the connection is stopped. Results
 * come back as semicolon-separated lines, which are parsed into PingReport objects. onNotify
 * fetches all reports and delivers the map on the main thread to every registered callback, each
 * of which must be a Fragment.
 */
package com.garralia.android.fvcore;

import android.text.TextUtils;

import com.garralia.android.fvclient.FVApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.fragment.app.Fragment;

import unnamed.ServerInfo;
import unnamed.PingReport;
import unnamed.MatchCallback;
import unnamed.StringUtils;
import unnamed.ConnectivityHelper;

public class FVPingManager {
    public static final int Work_Normal = 1;
    public static final int Work_Report = 2;
    public static final int Work_Done = 3;

    /**
     * Outdate ages in seconds: 30, and one day, 24 * 3600 = 86400.
     */
    public static final int OUTDATE_SECONDS = 30;
    public static final int OUTDATE_SECONDS_DAY = 24 * 3600;

    /**
     * Negative sentinel codes: results in the -1000s and states in the -2000s, kept in separate
     * ranges. stringToReport starts each report at the None values.
     */
    public static final int ReportResult_None = -1001;
    public static final int ReportResult_Timeout = -1002;
    public static final int ReportResult_Error = -1003;

    public static final int ReportState_None = -2001;
    public static final int ReportState_Queued = -2002;
    public static final int ReportState_Working = -2003;
    public static final int ReportState_Over = -2004;

    /**
     * Created lazily without synchronization on the first Instance call, which also runs native
     * init with ping.dat under the app files directory.
     */
    private static FVPingManager instance = null;
    private Set<MatchCallback> callbacks = new HashSet<>();

    public static FVPingManager Instance() {
        if (instance==null) {
            instance = new FVPingManager();
            instance.init(FVApp.instance.getFilesDir().getPath() + "/ping.dat", "vpnping");
        }
        return instance;
    }

    private FVPingManager() {}

    public native void init(String pingFile, String pingStatusFolderName);
    public native void stopSync();
    public native void stopAsync();

    private native String fetchReportsNative();
    private native String getReportNative(String host);
    private native void pingMulti(int work, String hosts, int outdateSeconds);
    private native void pingSingle(String host);

    /**
     * Joins the hosts with newlines and passes a fixed work value of 6.
     */
    private void pingMulti(List<String> hosts, int outdateSecond) {
        pingMulti(6, TextUtils.join("\n", hosts), outdateSecond);
    }

    /**
     * Needs at least 8 semicolon fields, or returns null. Fields 0 to 3 fill host, ping result,
     * ping state and total result, and fields 4 to 7 are parsed and discarded. For example,
     * "h;12;-2004;12;0;0;0;0" gives host h with ping result 12.
     */
    private PingReport stringToReport(String s) {
        PingReport report = null;
        String[] kv = TextUtils.split(s, ";");
        if (kv.length >= 8) {
            report=new PingReport();
            report.pingResult = ReportResult_None;
            report.pingState = ReportState_None;
            report.totalResult = ReportResult_None;
            int i = 0;
            report.host = kv[i++];
            report.pingResult = StringUtils.parseInt(kv[i++]);
            report.pingState = StringUtils.parseInt(kv[i++]);
            report.totalResult = StringUtils.parseInt(kv[i++]);
            StringUtils.parseInt(kv[i++]);
            StringUtils.parseInt(kv[i++]);
            StringUtils.parseInt(kv[i++]);
            StringUtils.parseLong(kv[i++]);
        }
        return report;
    }

    /**
     * Builds one report per line and skips lines that fail to parse; a later line for the same
     * host replaces an earlier one.
     */
    public Map<String, PingReport> fetchReports() {
        String reportsString = fetchReportsNative();
        String[] lines = TextUtils.split(reportsString, "\n");
        Map<String, PingReport> reports = new HashMap<>();
        for (String line : lines) {
            PingReport report = stringToReport(line);
            if (report != null) {
                reports.put(report.host, report);
            }
        }

        return reports;
    }

    public PingReport getReport(String host) {
        String line = getReportNative(host);
        return stringToReport(line);
    }

    /**
     * Rejects any callback that is not a Fragment with a RuntimeException; the set holds each
     * callback once.
     */
    public void addCallback(MatchCallback callback) {
        if (!(callback instanceof Fragment)) {
            throw new RuntimeException("ping report callback must be an fragment");
        }
        callbacks.add(callback);
    }

    public void removeCallback(MatchCallback callback) {
        callbacks.remove(callback);
    }

    private void notifyCallbacks(Map<String, PingReport> reportMap) {
        for (MatchCallback callback : callbacks) {
            callback.onReportsUpdated(reportMap);
        }
    }

    /**
     * Reports are read on the calling thread, then handed to the callbacks on the main thread.
     */
    public void onNotify() {
        final Map<String, PingReport> reportMap = fetchReports();
        FVApp.runOnMainThread(() -> dispatchNotify(this, reportMap));
    }
    public static void dispatchNotify(FVPingManager instance, Map<String, PingReport> reportMap) {
        instance.notifyCallbacks(reportMap);
    }

    /**
     * Skipped unless the connection state is stopped. The server needs a non-empty address, no
     * exclusion and no restriction; its front and back hosts are sent as one newline-joined
     * string.
     */
    public void pingSingle(ServerInfo server) {
        if (ConnectivityHelper.connectionManager.getConnectionState().mState != FVClient.State_Stopped) {
            return;
        }
        if (server != null
            && !StringUtils.isEmpty(server.server)
            && !server.excluded
            && server.restriction == null) {
            pingSingle(server.getFrontHost() + "\n" + server.getBackHost());
        }
    }

    /**
     * Same stopped-state guard. Each server with status ok, not excluded and unrestricted adds its
     * front and back host, so n such servers send 2n hosts. An empty result still calls pingMulti.
     */
    public void pingServers(List<ServerInfo> servers, int outdateSeconds) {
        if (ConnectivityHelper.connectionManager.getConnectionState().mState != FVClient.State_Stopped) {
            return;
        }
        ArrayList<String> hosts = new ArrayList<>(servers.size());
        for (ServerInfo server : servers) {
            if ("ok".equals(server.status)
                && !server.excluded
                && server.restriction == null) {
                hosts.add(server.getFrontHost());
                hosts.add(server.getBackHost());
            }
        }
        pingMulti(hosts, outdateSeconds);
    }
}

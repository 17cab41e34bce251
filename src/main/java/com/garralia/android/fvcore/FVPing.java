/*
 * Wraps a native ping engine in a lazily created singleton whose native side is initialised with
 * the path of ping.dat in the app's files directory. Ping requests go to native methods as
 * newline-joined host strings. Results come back as newline-separated records of eight
 * semicolon-separated fields, which are parsed into Report objects keyed by their first field.
 * onNotify fetches the current reports and hands them to every registered callback on the main
 * thread, and only Fragment callbacks can be registered.
 */
package com.garralia.android.fvcore;

import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.garralia.android.fvclient.FVApp;
import unnamed.ServerInfo;
import unnamed.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FVPing {
    public static final int Work_Normal     = 1;
    public static final int Work_Report     = 2;
    public static final int Work_Done       = 3;

    // Returned results
    public static final int ReportResult_None     = -1001;
    public static final int ReportResult_Timeout  = -1002;
    public static final int ReportResult_Error    = -1003;

    // Reported states
    public static final int ReportState_None      = -2001;
    public static final int ReportState_Queued    = -2002;
    public static final int ReportState_Working   = -2003;
    public static final int ReportState_Over      = -2004;

    /**
     * 86400 seconds is one day.
     */
    public static final int OUTDATE_SECONDS_DAY = 86400;
    public static final int OUTDATE_SECONDS = 30;

    public static class Report {

        public String key;

        /**
         * Every result and state field starts at its None value, so a Report built outside
         * stringToReport reads as not yet pinged.
         */
        public int pingResult = ReportResult_None;
        public int pingState = ReportState_None;
        public int reportResult = ReportResult_None;
        public int uploadResult = ReportResult_None;
        public int reportState = ReportState_None;
        public int uploadState = ReportState_None;

        public long timestamp = 0;
    }

    public static interface ReportCallback {
        public void onReportsFetched(Map<String, Report> reports);
    }

	private static FVPing instance;

    private Set<ReportCallback> callbacks;

	private FVPing() {
        callbacks = new HashSet<ReportCallback>();
	}

	public static FVPing Instance() {
		if (instance == null) {
			instance = new FVPing();
            // init runs once, right after construction, so FVApp.appContext must already be set
            // before the first call to Instance.
            instance.init(FVApp.appContext.getFilesDir().getPath() + "/ping.dat");
		}

		return instance;
	}

    /**
     * Expects
     * key;pingResult;pingState;reportResult;uploadResult;reportState;uploadState;timestamp, so
     * "a;1;2;3;4;5;6;7" gives key "a" and timestamp 7. A record with fewer than eight fields
     * yields null, and fields past the eighth are ignored.
     */
    private Report stringToReport(final String s) {
        String[] items = TextUtils.split(s, ";");
        if (items.length >= 8) {
            Report report = new Report();

            report.key = items[0];
            report.pingResult = StringUtils.parseInt(items[1]);
            report.pingState = StringUtils.parseInt(items[2]);
            report.reportResult = StringUtils.parseInt(items[3]);
            report.uploadResult = StringUtils.parseInt(items[4]);
            report.reportState = StringUtils.parseInt(items[5]);
            report.uploadState = StringUtils.parseInt(items[6]);
            report.timestamp = StringUtils.parseLong(items[7]);

            return report;
        }

        return null;
    }

    public Map<String, Report> fetchReports() {
        // An empty native result splits to no records and gives an empty map.
        String[] reports = TextUtils.split(fetchReportsNative(), "\n");
        Map<String, Report> list = new HashMap<String, Report>();

        for (String item : reports) {
            Report report = stringToReport(item);
            if (report != null) {
                // If two records share a key, the later one replaces the earlier.
                list.put(report.key, report);
            }
        }

        return list;
    }

    public Report getReport(final String key) {
        // Returns null when the native record has fewer than eight fields.
        return stringToReport(getReportNative(key));
    }

    public void addCallback(ReportCallback callback) {
        // The set ignores a callback that is already registered.
        if (callback instanceof Fragment) {
            callbacks.add(callback);
        } else {
            throw new RuntimeException("ping report callback must be an fragment");
        }
    }

    public void removeCallback(ReportCallback callback) {
        callbacks.remove(callback);
    }

    public void pingSingle(ServerInfo target) {
        if (target != null && !StringUtils.isEmpty((CharSequence) target.server)) {
            // Front and back hosts go out as one newline-separated string, and nothing is sent
            // when the target is null or its server is empty.
            pingSingle(target.getFrontHost() + "\n" + target.getBackHost());
        }
    }

	public void onNotify() {
		// deliver the current reports to all callbacks on the main thread
		final Map<String, Report> reports = fetchReports();
        FVApp.runOnMainThread(new Runnable() {
            public void run() {
                for (Iterator<ReportCallback> iterator = callbacks.iterator();
                        iterator.hasNext();) {
                    ReportCallback callback = iterator.next();
                    callback.onReportsFetched(reports);
                }
            }
        });
	}

	public void pingMulti(List<String> targets, int mode) {
		// Always passes 12 as isReport, with the targets joined by newlines.
		pingMulti(12, TextUtils.join("\n", targets), mode);
	}

    private native void pingSingle(String target);

	public native void init(String path);

    private native void stop();

	private native void pingMulti(int isReport, String targets, int mode);

	private native String fetchReportsNative();

    private native String getReportNative(String key);
}

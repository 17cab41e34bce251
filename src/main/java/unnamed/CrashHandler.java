/*
 * Records uncaught exceptions as JSON report files in the app's files directory and sends them to
 * a server. uncaughtException collects the time, campaign, user name, exception message and stack
 * trace, installer, language, build constants and each readable field of Build. It writes them to
 * a crash-<yyyyMMdd>-<millis>.CrashReport file, starts a CrashReporter thread running run, and
 * then ends the process. run posts the first listed report file to client.php and deletes all of
 * them. context must be set on INSTANCE before either method runs, since both read it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.DeadSystemException;
import android.util.Log;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvcore.FVNetClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler, Runnable {
    public Context context;
    /**
     * Used only for DeadSystemException, which is handed on to this handler instead of being
     * recorded.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public static final CrashHandler INSTANCE = new CrashHandler();

    @Override
    public final void run() {
        File filesDir = this.context.getFilesDir();
        // Lists candidate reports through CrashFileFilter; a null or empty listing does nothing.
        String[] files = filesDir.list(new CrashFileFilter());
        String errors;
        if (files != null && files.length > 0) {
            // only the first report is sent, all of them are deleted
            for (int nextSecond = 0; nextSecond < files.length; ++nextSecond) {
                File file = new File(filesDir, files[nextSecond]);
                if (nextSecond == 0) {
                    errors = null;

                    String host;
                    try {
                        FileInputStream is = new FileInputStream(file);
                        BufferedReader reader = null;
                        try {
                            reader = new BufferedReader(new InputStreamReader(is));
                            StringBuilder sb = new StringBuilder();

                            String line;
                            // readLine drops line breaks, so a multi-line report is sent as one
                            // joined string.
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }

                            errors = sb.toString();
                        } catch (IOException e) {
                            // unreadable report is sent without data
                        }
                        StringUtils.closeQuietly(is);
                    } catch (FileNotFoundException e) {
                        // missing report is sent without data
                    }

                    Random rand = new Random();
                    // Picks an entry at index 0 to 3 of CommonParams.hosts at random for each
                    // send.
                    host = CommonParams.hosts[rand.nextInt(4)];
                    HashMap map = new HashMap<>();
                    map.put("_site", "fly");
                    map.put("_v", "6.12.2.0");
                    map.put("_m", "android");
                    map.put("cmd", "crash_report");
                    map.put("data", errors);
                    // The report text travels in the data parameter; errors stays null when the
                    // file couldn't be opened or read.
                    String body = AppUtil.buildQueryString(map);

                    FVNetClient.NewRequest().url(AppUtil.joinPath(host, "client.php")).post(body).execute(new CrashReportCallback());
                }

                // Every listed file is deleted here, whatever happened when reading it.
                file.delete();
            }
        }

    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {

        // A null throwable is only logged. Like every branch except a DeadSystemException with a
        // default handler, it still ends in the five-second wait and exit below.
        if (ex == null) {

            Logger2.log(5, "CrashHandler", "handleException --- ex==null");
        } else if (Build.VERSION.SDK_INT >= 24 && ex instanceof DeadSystemException) {

            Logger2.log(Log.DEBUG, "CrashHandler", "handleException --- ex==DeadSystemException, no need to handle");
            // With no default handler, a DeadSystemException falls through to the wait and exit.
            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, ex);
                return;
            }
        } else {
            FileOutputStream fos = null;
            JSONObject crash = new JSONObject();
            long time = System.currentTimeMillis();
            // Each put sits in its own try, so one failing key doesn't stop the rest of the
            // report.
            try {
                crash.put("FV_TIME", "" + time);
            } catch (JSONException ignored) {
            }
            try {
                crash.put("FV_UTM_CAMPAIGN", CommonParams.utmCampaign);
            } catch (JSONException ignored) {
            }
            try {
                crash.put("FV_USER_NAME", FVNetClient.mResponseApiLoginSync.userName);
            } catch (JSONException ignored) {
            }
            try {
                crash.put("FV_EXCEPTION", ex.getMessage());
            } catch (JSONException ignored) {
            }
            try {
                crash.put("FV_STACK_TRACE", Log.getStackTraceString(ex));
            } catch (JSONException ignored) {
            }

            // The outer catch keeps a failure in the installer lookup, such as an unset
            // FVApp.appContext, from aborting the report; the locale is skipped too in that case.
            try {
                String installer = AppUtil.getInstallerPackage(FVApp.appContext, FVApp.appContext.getPackageName());
                try {
                    crash.put("FV_INSTALLER", installer);
                } catch (JSONException ignored) {
                }
                String language = Locale.getDefault().getLanguage();
                try {
                    crash.put("FV_LOCALE_LANGUAGE", language);
                } catch (JSONException ignored) {
                }
            } catch (Throwable ignored) {
            }

            try {
                crash.put("BuildConfig.APPLICATION_ID", "com.example.app");
            } catch (JSONException ignored) {
            }
            try {
                crash.put("BuildConfig.DEBUG", false);
            } catch (JSONException ignored) {
            }
            try {
                crash.put("BuildConfig.BUILD_TYPE", "release");
            } catch (JSONException ignored) {
            }
            try {
                crash.put("BuildConfig.VERSION_NAME", "6.12.2.0");
            } catch (JSONException ignored) {
            }
            try {
                crash.put("BuildConfig.VERSION_CODE", 177);
            } catch (JSONException ignored) {
            }
            try {
                crash.put("Build.VERSION.RELEASE", Build.VERSION.RELEASE);
            } catch (JSONException ignored) {
            }
            try {
                crash.put("Build.VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);
            } catch (JSONException ignored) {
            }
            try {
                crash.put("Build.VERSION.CODENAME", Build.VERSION.CODENAME);
            } catch (JSONException ignored) {
            }
            try {
                crash.put("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);
            } catch (JSONException ignored) {
            }
            Field[] fields = Build.class.getDeclaredFields();
            int length = fields.length;

            // Values come from field.get(null), so only static fields succeed; an instance field
            // throws and is logged while the loop carries on.
            for (int i = 0; i < length; ++i) {
                Field field = fields[i];

                try {
                    field.setAccessible(true);
                    Object value = field.get((Object) null);
                    crash.put("Build." + field.getName(), "" + AppUtil.toJsonValue(value));
                } catch (Throwable fieldError) {

                    Logger2.logError("CrashHandler", "Error while collect crash info", fieldError);
                }
            }
            String report = crash.toString();
            try {
                // The millisecond stamp, the same one stored as FV_TIME, keeps file names distinct
                // within a day.
                String fileName = "crash-" + (new SimpleDateFormat("yyyyMMdd")).format(new Date()) + "-" + time + ".CrashReport";
                // Mode 0 is private mode, which replaces any existing file of that name.
                fos = this.context.openFileOutput(fileName, 0);
                fos.write(report.getBytes("UTF-8"));
            } catch (Exception writeError) {

                Logger2.logError("CrashHandler", "an error occurred while writing report file ...", writeError);
            } finally {
                StringUtils.closeQuietly(fos);
            }
            Logger2.error("app crash:\n" + Log.getStackTraceString(ex));

            (new Thread(this, "CrashReporter")).start();
        }

        // The wait gives the CrashReporter thread time to send before System.exit(1) stops the
        // process; an interrupt only cuts the wait short.
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException ignored) {
        }

        System.exit(1);
    }
}

package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts the crash report files CrashHandler writes ("crash-....CrashReport"). */
public final class CrashFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".CrashReport");
    }
}

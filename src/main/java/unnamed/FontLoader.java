/*
 * Loads typefaces synchronously from a font provider and caches them by an identifier string.
 * buildIdentifier forms the key from spec names and style. getFontSync checks the cache first,
 * then fetches font info. It folds the fetch status and per-file result codes into one result
 * code, builds a Typeface, and caches it only on success. A single-thread executor, a lock and a
 * pending map are also kept as shared static state.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {

    /**
     * Shared by all callers; getFontSync reads and writes it under the identifier key.
     */
    public static final FontCache cache = new FontCache(16);

    public static final ThreadPoolExecutor executor;
    public static final Object lock;

    public static final CompactMap pending;

    static {
        FontThreadFactory threadFactory = new FontThreadFactory();
        LinkedBlockingDeque<Runnable> blockingQueue = new LinkedBlockingDeque<>();
        // Core size 0 with a maximum of 1 and an unbounded deque: tasks run one at a time on one
        // worker, which exits after being idle for 10 000 ms.
        executor = new ThreadPoolExecutor(0, 1, 10 * 1000, TimeUnit.MILLISECONDS, blockingQueue,
                threadFactory);
        executor.allowCoreThreadTimeOut(true);
        lock = new Object();
        pending = new CompactMap(0);
    }

    /**
     * Example: specs named A and B with style 1 give "A-1;B-1". The style repeats for each spec,
     * ";" goes only between entries, and an empty list gives "".
     */
    public static String buildIdentifier(List target, int style) {
        StringBuilder identifier = new StringBuilder();
        for (int i = 0; i < target.size(); i++) {
            identifier.append(((FontSpec) target.get(i)).name).append("-").append(style);

            if (i != target.size() - 1) {
                identifier.append(";");
            }
        }
        return identifier.toString();
    }

    public static FontResult getFontSync(String identifier, Context appcontext, List specs, int style) {
        FontCache cache = FontLoader.cache;

        // Every return below passes through the outer finally, which closes this trace section.
        DeviceUtils.beginSection("getFontSync");
        try {
            Typeface typeface = (Typeface) cache.get(identifier);
            if (typeface != null) {
                return new FontResult(typeface);
            }

            FetchFontSpec fetchedFont;
            try {
                fetchedFont = FontFetcher.fetch(appcontext, specs);
            } catch (PackageManager.NameNotFoundException e) {
                // A provider package that cannot be found maps to result -1.
                return new FontResult(-1);
            }

            List<FontFileInfo[]> familyFonts = (List<FontFileInfo[]>) fetchedFont.families;
            int fetchedStatus = fetchedFont.status;
            int result;
            // For status 0 only the first family is checked: if it is null or empty the result is
            // 1. Otherwise the first nonzero file code decides the result; a negative code becomes
            // -3 and a positive one is kept. For example, codes [0, 5, -1] give 5. Status 1 gives
            // -2, and any other status gives -3.
            if (fetchedStatus == 0) {
                FontFileInfo[] fonts = familyFonts.get(0);
                if (fonts == null || fonts.length == 0) {
                    result = 1;
                } else {
                    result = 0;
                    for (FontFileInfo font : fonts) {
                        int resultCode = font.resultCode;
                        if (resultCode != 0) {
                            if (resultCode < 0) {
                                result = -3;
                            } else {
                                result = resultCode;
                            }
                            break;
                        }
                    }
                }
            } else if (fetchedStatus == 1) {
                result = -2;
            } else {
                result = -3;
            }

            if (result != 0) {
                return new FontResult(result);
            }

            Typeface typeFace;
            TypefaceHelper helper = TypefaceFactory.impl;
            // Fallback across several families is used only on API 29 and later. Otherwise only
            // the first family is used and the rest are ignored.
            if (familyFonts.size() > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DeviceUtils.beginSection("TypefaceCompat.createFromFontInfoWithFallback");
                try {
                    typeFace = helper.createFromFontInfoWithFallback(appcontext, familyFonts, style);
                } finally {
                    Trace.endSection();
                }
            } else {
                FontFileInfo[] fonts = familyFonts.get(0);

                DeviceUtils.beginSection("TypefaceCompat.createFromFontInfo");
                try {
                    typeFace = helper.createFromFontInfo(appcontext, fonts, style);
                } finally {
                    Trace.endSection();
                }
            }

            // Only a built typeface is cached. A null gives -3 and leaves the cache empty, so the
            // next call fetches again.
            if (typeFace != null) {
                cache.put(identifier, typeFace);
                return new FontResult(typeFace);
            } else {
                return new FontResult(-3);
            }
        } finally {
            Trace.endSection();
        }
    }
}

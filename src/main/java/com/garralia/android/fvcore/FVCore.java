/*
 * Static native hooks for build version and log output, plus a volatile flag recording library
 * loading.
 */
package com.garralia.android.fvcore;

public abstract class FVCore
{
    public static volatile boolean libraryLoaded = false;

    public static native String BuildVersion();

    public static native void LoggerSetPrintLevelNative(int level);

    public static native void LoggerWrite(int level, String tag, String message);
}

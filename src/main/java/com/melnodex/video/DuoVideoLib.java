package com.melnodex.video;

/**
 * App and device facts the library reads; the host Application fills them in onCreate, before
 * the first request.
 */
public class DuoVideoLib {

    public static String PACKAGE_NAME = "";
    public static String UMENG_CHANNEL = "";
    public static int VERSION_CODE = 0;
    public static String VERSION_NAME = "";
    public static String VERSION = "";
    public static String SYSTEM_NAME = "";
    public static String DEVICE_ID = "";
    public static String ANDROID_ID = "";
}

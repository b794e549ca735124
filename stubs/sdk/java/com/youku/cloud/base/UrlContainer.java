// Stand-in for the Youku cloud SDK's global settings: SHOW_AD switches the SDK's own video ads.
package com.youku.cloud.base;

public class UrlContainer {
    public static boolean SHOW_AD = true;
}

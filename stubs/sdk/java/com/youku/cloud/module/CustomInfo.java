// Stand-in for the Youku cloud SDK's custom video info passed to PlayerListener.onCustomInfoGetted.
package com.youku.cloud.module;

public class CustomInfo {
}

// Stand-in for the Youku cloud SDK's error details passed to PlayerListener.onError.
package com.youku.cloud.module;

public class PlayerErrorInfo {
}

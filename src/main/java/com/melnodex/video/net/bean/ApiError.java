package com.melnodex.video.net.bean;

/**
 * Passed to ErrorCallback when a request fails after its last try or the body is not JSON.
 */
public class ApiError {
}

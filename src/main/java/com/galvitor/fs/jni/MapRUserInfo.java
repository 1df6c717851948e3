package com.galvitor.fs.jni;

/**
 * Native-side holder of the caller's identity, taken by the MapRTableTools RPCs.
 */
public class MapRUserInfo {
}

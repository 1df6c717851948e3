package com.galvitor.fs.jni;

/**
 * Native-side holder of a scan, taken by GetScanner.
 */
public class MapRScan {
}

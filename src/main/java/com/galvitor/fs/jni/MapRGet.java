package com.galvitor.fs.jni;

/**
 * Native-side holder of a get, taken by GetRPC.
 */
public class MapRGet {
}

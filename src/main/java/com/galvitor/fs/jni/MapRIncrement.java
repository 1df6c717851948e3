package com.galvitor.fs.jni;

/**
 * Native-side holder of an increment, taken by IncrementRPC.
 */
public class MapRIncrement {
}

package com.galvitor.fs.jni;

/**
 * Native-side holder of the result holder filled by the MarlinJniListener calls and callbacks.
 */
public class NativeData {
}

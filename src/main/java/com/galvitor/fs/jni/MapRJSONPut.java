package com.galvitor.fs.jni;

/**
 * Native-side holder of an encoded put, taken by BulkLoaderAppendEncoded.
 */
public class MapRJSONPut {
}

package com.galvitor.fs.jni;

/**
 * Native-side holder of the locked rows, taken by CheckAndReplaceOrDeleteRPC, CheckAndMutateRPC
 * and UpdateRecordRPC.
 */
public class MapRUpdateAndGet {
}

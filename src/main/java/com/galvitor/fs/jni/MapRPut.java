package com.galvitor.fs.jni;

/**
 * Native-side holder of a put or append, taken by PutOrDeleteRPC, AppendRPC,
 * CheckAndPutOrDeleteRPC, UpdateAndGetRPC and BulkLoaderAppend.
 */
public class MapRPut {
}

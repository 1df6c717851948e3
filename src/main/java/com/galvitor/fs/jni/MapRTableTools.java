/*
 * Declares static native calls for table reads, writes, scans, bulk loads and schema lookups, each
 * taking the client and table handles as long values. The static initializer loads the fsjni
 * library when the class is first initialized, before any of these methods is linked. The long
 * results of GetScanner and GetBulkLoader line up with the jniScanner and jniLoader parameters of
 * the scan and bulk-load calls, and ScanNext takes MapRResult holders, whose decoding methods read
 * the buffer and offset fields.
 */
package com.galvitor.fs.jni;

import java.nio.ByteBuffer;

public class MapRTableTools {
  static {
    // If the library cannot be found, UnsatisfiedLinkError escapes class initialization and every
    // later use of the class fails.
    System.loadLibrary("fsjni");
  }

  public static native int FlushPuts(long jniClient, long jniTable);

  public static native int PutOrDeleteRPC(long jniClient, long jniTable,
      MapRPut[] puts, boolean singleRowPut, boolean wal, boolean encodedPut,
      MapRUserInfo info);

  public static native int GetRPC(long jniClient, long jniTable,
      MapRGet[] gets, boolean encodedGet, MapRUserInfo info);

  public static native int IncrementRPC(long jniClient, long jniTable,
      MapRIncrement increment, boolean encodedInc, MapRUserInfo info);

  public static native int AppendRPC(long jniClient, long jniTable,
      MapRPut put, boolean encodedAppend, boolean noResponse,
      MapRUserInfo info);

  public static native int FreeArena(long jniClient, long jniTable, long arena);

  public static native int CheckAndPutOrDeleteRPC(long jniClient,
      long jniTable, byte[] check, boolean checkNotNull, int compareOp,
      byte[] family, byte[] qualifier, MapRPut put,
      boolean bufferSizeExceeded, MapRUserInfo info);

  public static native int UpdateAndGetRPC(long jniClient, long jniTable,
      byte[] uagRequest, boolean encodedUAG, boolean yieldRow,
      MapRRowConstraint constraint, byte[] row, MapRPut[] puts, boolean fetchRow,
      MapRUserInfo info);

  public static native int ScanNext(long jniClient, long jniTable,
      long jniScanner, int numRowsOrKVs, MapRResult[] results, MapRUserInfo info);

  public static native int ScannerClose(long jniClient, long jniTable,
      long jniScanner);

  public static native int ScannerClearOldBuffer(long jniClient,
      long jniTable, long jniScanner);

  public static native long GetScanner(long jniClient, long jniTable,
      MapRScan scan, MapRUserInfo info);

  public static native long GetBulkLoader(long jniClient, long jniTable,
      byte[] bulkOutputPath, MapRUserInfo info);

  public static native int BulkLoaderAppend(long jniClient, long jniTable,
      long jniLoader, MapRPut[] puts, MapRUserInfo info);

  public static native int BulkLoaderAppendEncoded(long jniClient, long jniTable,
      long jniLoader, MapRJSONPut[] putInfo);

  public static native int BulkLoaderClose(long jniClient, long jniTable,
      long jniLoader);

  public static native byte[] GetSchema(long jniClient, long jniTable,
      long schemaManager);

  /**
   * The name and id lookups run in opposite directions over the same families, the id being the
   * kind held in MapRResult.cfIds; each also takes a MapRConstants.ErrorValue beside its plain
   * return value.
   */
  public static native String GetColumnFamilyName(long jniClient,
      long jniTable, int cfid, MapRConstants.ErrorValue err);

  public static native int GetColumnFamilyId(long jniClient, long jniTable,
      String family, MapRConstants.ErrorValue err);

  /**
   * The record-level calls take row, column or field data as ByteBuffer arguments rather than byte
   * arrays, and each ends with a MapRUpdateAndGet.
   */
  public static native int CheckAndReplaceOrDeleteRPC(long jniClient,
      long jniTable, ByteBuffer row, ByteBuffer[] columns, int[] operations,
      byte[] expected, ByteBuffer json, boolean isDelete,
      boolean innerMostOnly, MapRUpdateAndGet lockedRows);

  public static native int CheckAndMutateRPC(long jniClient, long jniTable,
      ByteBuffer row, ByteBuffer[] columns, int[] operations, byte[] state,
      ByteBuffer json, boolean innerMostOnly, MapRUpdateAndGet lockedRows);

  public static native int UpdateRecordRPC(long jniClient, long jniTable,
      ByteBuffer row, ByteBuffer[] fields, int[] columns, byte[] values,
      boolean fetchRow, MapRUpdateAndGet lockedRows);
}

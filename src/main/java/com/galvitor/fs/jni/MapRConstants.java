/*
 * Its one holder, ErrorValue, is a mutable int written by native calls; the tests expect 0 on
 * success and ENOENT for missing names.
 */
package com.galvitor.fs.jni;

/**
 * Constants and holders shared with the native side.
 */
public class MapRConstants {

  /**
   * Error code of a native call whose return value carries its result: the native side writes
   * it here, and 0 means none.
   */
  public static class ErrorValue {
    public int error;
  }
}

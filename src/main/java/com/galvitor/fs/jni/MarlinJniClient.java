/*
 * The static block runs once, at class initialization; if fsjni cannot be found, it throws
 * UnsatisfiedLinkError there.
 */
package com.galvitor.fs.jni;

/**
 * Base of the stream clients. Loads the native library, so that the natives of a subclass bind
 * when it is first used.
 */
public abstract class MarlinJniClient {
  static {
    System.loadLibrary("fsjni");
  }
}

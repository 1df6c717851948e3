/*
 * Element type of Send's cbList: done receives status, offset and exception; onCompletion takes
 * nothing.
 */
package com.galvitor.fs.jni;

public interface MarlinProducerResult {
   void done(int status, long offset, RuntimeException e);

   void onCompletion();
}

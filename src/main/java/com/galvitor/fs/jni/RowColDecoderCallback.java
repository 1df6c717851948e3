/*
 * Values arrive after the field they belong to, so an implementation tracks the current field
 * between calls; a family may also open with a value.
 */
package com.galvitor.fs.jni;

/**
 * Receives the entries RowColDecoder finds, in order. Offsets are absolute positions in the
 * decoded buffer.
 */
public interface RowColDecoderCallback {
  void foundField(int fieldOffset, int fieldLen);

  void foundValue(int valueOffset, int valueLength, long version, boolean isLast, int isDelete,
                  int isDeleteExact);
}

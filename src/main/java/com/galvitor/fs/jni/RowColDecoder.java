/*
 * Each pass of Decode reads the entry byte at pos, picks the header size, and reads the length
 * from the header's last four bytes. It then checks that the body fits before end, reports the
 * entry and advances by header plus length. No state is kept between calls, so one decoder can run
 * over several families in turn.
 */
package com.galvitor.fs.jni;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Walks the entries of one column family, the bytes [start, end) of a row buffer, and hands each
 * to a RowColDecoderCallback in order, with offsets that are absolute positions in the buffer.
 * Entries follow each other with no gaps, their numbers little-endian:
 * <ul>
 * <li>field: byte 0, int32 length n, then n name bytes;</li>
 * <li>value: byte 1, one flags byte (1 = last value of its field, 2 = delete, 4 = exact delete),
 * int64 version, int32 length n, then n value bytes.</li>
 * </ul>
 * The buffer's position and byte order are not used. An unknown entry byte, or an entry that runs
 * past end, throws IOException.
 */
public class RowColDecoder {
  private final RowColDecoderCallback cbs;

  public RowColDecoder(RowColDecoderCallback cbs) {
    this.cbs = cbs;
  }

  public void Decode(ByteBuffer buf, int start, int end) throws IOException {
    // A little-endian duplicate, read only by absolute index, so the caller's buffer keeps its own
    // order and position.
    ByteBuffer b = buf.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    int pos = start;
    while (pos < end) {
      int kind = b.get(pos);
      // A field header is 1 kind byte plus 4 length bytes. A value header adds a flags byte and an
      // 8-byte version, giving 14.
      int header = kind == 0 ? 5 : kind == 1 ? 14 : -1;
      if (header < 0)
        throw new IOException("Unknown entry " + kind + " at offset " + pos);
      // Checked before getInt so a header cut off by end is never read. For example, 3 bytes left
      // for a field give -1 and the throw below.
      int len = end - pos < header ? -1 : b.getInt(pos + header - 4);
      if (len < 0 || len > end - pos - header)
        throw new IOException("Entry at offset " + pos + " runs past " + end);
      if (kind == 0) {
        cbs.foundField(pos + header, len);
      } else {
        int flags = b.get(pos + 1);
        // The version sits after the kind and flags bytes, at pos + 2. Flags 7 give isLast true,
        // isDelete 1 and isDeleteExact 1.
        cbs.foundValue(pos + header, len, b.getLong(pos + 2), (flags & 1) != 0,
                       (flags >> 1) & 1, (flags >> 2) & 1);
      }
      pos += header + len;
    }
  }
}

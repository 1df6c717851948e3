/*
 * Checks DecodeByteBuf, getKey and getJsonByteBufs against one hand-built 73-byte row: key k1 at
 * 0, family 1 over [2, 53) and family 2 over [53, 73). Each case takes a fresh row() because it
 * changes the row's fields or bytes.
 */
package com.galvitor.fs.jni;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import org.junit.Test;

public class MapRResultTest {

  /** Key k1; family 1 at 2: value a, field c with values x, y; family 2 at 53: field d, delete. */
  static MapRResult row() {
    ByteBuffer b = ByteBuffer.allocate(73).order(ByteOrder.LITTLE_ENDIAN);
    b.put("k1".getBytes());
    b.put((byte) 1).put((byte) 0).putLong(5).putInt(1).put((byte) 'a');
    b.put((byte) 0).putInt(1).put((byte) 'c');
    b.put((byte) 1).put((byte) 0).putLong(7).putInt(1).put((byte) 'x');
    b.put((byte) 1).put((byte) 1).putLong(6).putInt(1).put((byte) 'y');
    b.put((byte) 0).putInt(1).put((byte) 'd');
    // Flags 7 mark this entry as last, delete and exact delete. Its length 0 puts its value offset
    // at 73, the buffer's end.
    b.put((byte) 1).put((byte) 7).putLong(9).putInt(0);
    MapRResult r = new MapRResult();
    r.bufBytes = b.array();
    r.bufSize = 73;
    r.keyLength = 2;
    r.cfIds = new int[] {1, 2};
    r.familyOffsets = new int[] {2, 53};
    return r;
  }

  @Test
  public void decodesEachFamily() throws IOException {
    MapRResult r = row();
    r.DecodeByteBuf(new ParsedRow());
    // The leading value a has no field, and its cell is expected at column offset 0 with length 0.
    assertArrayEquals(new int[] {0, 22, 58}, r.columnOffsets);
    assertArrayEquals(new int[] {0, 1, 1}, r.columnLengths);
    assertArrayEquals(new int[] {1, 2, 1}, r.versions);
    assertArrayEquals(new int[] {16, 37, 52, 73}, r.valueOffsets);
    assertArrayEquals(new int[] {1, 1, 1, 0}, r.valueLengths);
    assertArrayEquals(new long[] {5, 7, 6, 9}, r.timestamps);
    assertArrayEquals(new int[] {0, 0, 0, 1}, r.isColDelete);
    assertArrayEquals(new int[] {0, 0, 0, 1}, r.isColDeleteExact);
    assertArrayEquals(new int[] {2, 1}, r.cellsPerFamily);
    MapRResult fieldless = row();
    // Family 1 now ends at 23, holding a and field c, and family 2 starts at value x. Every
    // resulting cell is expected to hold exactly one version.
    fieldless.familyOffsets = new int[] {2, 23};
    fieldless.DecodeByteBuf(new ParsedRow());
    assertArrayEquals(new int[] {1, 1, 1, 1}, fieldless.versions);
  }

  @Test
  public void splitsKeyAndFamilies() throws IOException {
    MapRResult r = row();
    assertEquals(ByteBuffer.wrap("k1".getBytes()), r.getKey());
    Map<Integer, ByteBuffer> families = r.getJsonByteBufs();
    // Each family spans from its offset to the next family's offset, and the last one to bufSize:
    // 53 - 2 = 51 and 73 - 53 = 20.
    assertEquals(ByteBuffer.wrap(r.bufBytes, 2, 51), families.get(1));
    assertEquals(ByteBuffer.wrap(r.bufBytes, 53, 20), families.get(2));
    assertEquals(ByteBuffer.wrap(r.bufBytes, 53, 20), row().getJsonByteBufs().get(2));
  }

  @Test
  public void rejectsBadRowsAndSkipsEmptyOnes() throws IOException {
    MapRResult none = row();
    none.cfIds = new int[0];
    assertThrows(IOException.class, () -> none.DecodeByteBuf(new ParsedRow()));
    MapRResult overrun = row();
    // Family 1 now ends at 20, leaving 3 bytes for the 5-byte header of field c at 17.
    overrun.familyOffsets = new int[] {2, 20};
    assertThrows(IOException.class, () -> overrun.DecodeByteBuf(new ParsedRow()));
    MapRResult unknown = row();
    // Byte 53 is the first entry byte of family 2, so 9 makes it an unknown kind.
    unknown.bufBytes[53] = 9;
    assertThrows(IOException.class, () -> unknown.DecodeByteBuf(new ParsedRow()));
    for (MapRResult skipped : Arrays.asList(new MapRResult(), row())) {
      // An empty result (bufSize 0) and a delete row must both leave the offset arrays null.
      skipped.isDelete = skipped.bufSize > 0;
      skipped.DecodeByteBuf(new ParsedRow());
      assertNull(skipped.columnOffsets);
      assertNull(skipped.valueOffsets);
    }
  }
}

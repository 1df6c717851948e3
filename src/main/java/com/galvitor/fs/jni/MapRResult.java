/*
 * Holds one row's raw bytes and the offsets that locate its key and column families, and exposes
 * them as buffer views or per-cell arrays. getKey and getJsonByteBufs wrap bufBytes lazily into
 * the shared bbuf and each sets the position it needs before reading. DecodeByteBuf rewraps
 * bufBytes, runs a RowColDecoder over each family range with the inner callback filling a
 * ParsedRow, then copies that row's arrays into the public column and value arrays.
 */
package com.galvitor.fs.jni;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class MapRResult {

  /**
   * Built from bufBytes on first use; both readers leave its position at keyLength, and
   * DecodeByteBuf replaces it with a fresh wrap.
   */
  private ByteBuffer bbuf  = null;
 
  public byte[] bufBytes = null;
  /**
   * A zero here makes DecodeByteBuf skip decoding even when bufBytes is set.
   */
  public int bufSize = 0; 
  public int keyLength = 0;
  public boolean isDelete = false;
  public int[] columnOffsets = null;
  public int[] columnLengths = null;
  public long[] timestamps = null;
  public int[] valueOffsets = null;
  public int[] valueLengths = null;
  public int[] isColDelete = null;
  public int[] isColDeleteExact = null;  
  /**
   * Absolute start of each family in bufBytes, one per cfIds entry; each family runs to the next
   * start, the last to the buffer's limit.
   */
  public int[] familyOffsets = null;
  public int[] cfIds = null;
  /**
   * Set by DecodeByteBuf to the number of columns, not values, each family added.
   */
  public int[] cellsPerFamily = null;
  public int[] versions = null;

  public MapRResult() {}

  /**
   * Returns a new little-endian buffer holding a copy of the first keyLength bytes, position 0 and
   * limit keyLength, or null when bufBytes is null; a keyLength beyond the buffer throws
   * BufferUnderflowException.
   */
  public ByteBuffer getKey() { 
    if (bbuf == null) {
      if (bufBytes != null) {
          bbuf = ByteBuffer.wrap(bufBytes);
      }
      if (bbuf == null) {
          return null;
      }
      bbuf.order(ByteOrder.LITTLE_ENDIAN);
    }
    // Earlier reads may have moved bbuf, so the copy must start again from byte 0.
    bbuf.rewind();
    ByteBuffer keyBuf = ByteBuffer.allocate(getKeyLength());
    keyBuf.order(ByteOrder.LITTLE_ENDIAN);
    bbuf.get(keyBuf.array());
    return keyBuf;
  }

  /**
   * Maps each family id to a little-endian view sharing content with bufBytes. Returns null with
   * no bytes or no families; a null cfIds throws NullPointerException, and a repeated id keeps
   * only the later family.
   */
  public Map<Integer, ByteBuffer> getJsonByteBufs() throws IOException {
    Map<Integer, ByteBuffer> idBufMap =  new HashMap<Integer, ByteBuffer>();

    if (bbuf == null) {
      if (bufBytes != null) {
          bbuf = ByteBuffer.wrap(bufBytes);
      }
      if (bbuf == null) {
          return null;
      }
    }

    bbuf.order(ByteOrder.LITTLE_ENDIAN);
    // Family views start after the key, wherever an earlier read left the position.
    bbuf.position(getKeyLength());

    int nfamilies = cfIds.length;
    if (nfamilies == 0) {
         return null;
    } else if (nfamilies == 1 ) {
         // With one family, the view is everything from the end of the key to bbuf's limit.
         ByteBuffer b = bbuf.slice();
         b.order(ByteOrder.LITTLE_ENDIAN);
         idBufMap.put(cfIds[0], b);
         return idBufMap;
    }

    for (int f = 0; f < nfamilies; f++) {
        // familyOffsets count from the start of the buffer, but the slice starts at keyLength, so
        // keyLength is subtracted. Example: keyLength 10, familyOffsets {10, 50}, limit 80 gives
        // family 0 offset 0 length 40, and family 1 offset 40 length 30.
        int offset =familyOffsets[f] - getKeyLength();
        int length = 0;
        if (f != nfamilies - 1)
           length = familyOffsets[f+1] - familyOffsets[f];
        else
           length = bbuf.limit() - familyOffsets[f];
        // Each view keeps the whole tail as capacity, so position and limit mark the family and
        // readers must start at the position, not at 0.
        ByteBuffer cfBuf = bbuf.slice();
        cfBuf.position(offset);
        cfBuf.limit(offset + length);
        cfBuf.order(ByteOrder.LITTLE_ENDIAN);
        idBufMap.put(cfIds[f], cfBuf);
    }

    return idBufMap;
  }

  /**
   * Does nothing when bufSize is 0 or the row is a delete, leaving earlier arrays in place;
   * otherwise it uses prow as scratch and replaces every column and value array, plus
   * cellsPerFamily, with arrays sized to the decoded counts.
   */
  public void DecodeByteBuf(final ParsedRow prow) throws IOException {

    if (!isEmpty() && !isDelete){

      // The fresh wrap starts at position 0 whatever getKey or getJsonByteBufs did, since Decode
      // is given absolute start and end offsets.
      bbuf = ByteBuffer.wrap(bufBytes);
      prow.Clear();

      RowColDecoderCallback cbs =
        new MapRResultDecoderCallback(prow);
      RowColDecoder dec = new RowColDecoder(cbs);

      int nfamilies = cfIds.length;
      if (nfamilies == 0) 
         throw new IOException("Number of familes for non-empty Result is 0");

      cellsPerFamily = new int[nfamilies];

      int lastNumCols = 0;
      for (int f = 0; f < nfamilies; f++) {
        // Reset per family, so values met before any field in this family are each recorded as a
        // column at offset 0, length 0, holding that one value.
        prow.parseColumnCalled = false;
        if (f != nfamilies - 1)
          dec.Decode(bbuf, familyOffsets[f], familyOffsets[f+1]);
        else
          dec.Decode(bbuf, familyOffsets[f], bbuf.limit());

        // Example: 3 columns after family 0 and 5 after family 1 give cellsPerFamily {3, 2}.
        cellsPerFamily[f] = prow.getNumColumns() - lastNumCols;

        lastNumCols = prow.getNumColumns();
      }
      int numCols = prow.getNumColumns(); 
      int numVals = prow.getNumValues(); 

      columnOffsets = new int[numCols]; 
      columnLengths = new int[numCols]; 
      versions = new int[numCols]; 

      System.arraycopy(prow.coff, 0, columnOffsets, 0, numCols);
      System.arraycopy(prow.clen, 0, columnLengths, 0, numCols);
      System.arraycopy(prow.nval, 0, versions, 0, numCols);

      valueOffsets = new int[numVals]; 
      valueLengths = new int[numVals]; 
      timestamps = new long[numVals]; 
      isColDelete = new int[numVals]; 
      isColDeleteExact = new int[numVals]; 

      System.arraycopy(prow.valoff, 0, valueOffsets, 0, numVals);
      System.arraycopy(prow.vallen, 0, valueLengths, 0, numVals);
      System.arraycopy(prow.ts, 0, timestamps, 0, numVals);
      System.arraycopy(prow.isDelete, 0, isColDelete, 0, numVals);
      System.arraycopy(prow.isDeleteExact, 0, isColDeleteExact, 0, numVals);
    }
   
  }

  /**
   * foundField opens a column and resets its value count; foundValue records each value and closes
   * the column on the value marked last.
   */
  private class MapRResultDecoderCallback
    implements RowColDecoderCallback {

    private ParsedRow prow;

    public MapRResultDecoderCallback(ParsedRow prow) {
      this.prow = prow;
    }

    public void foundField (int fieldOffset, int fieldLen) {
      prow.curCoff = fieldOffset;
      prow.curClen = fieldLen;
      prow.curNVal = 0;
      prow.parseColumnCalled = true;
    }

    public void foundValue (int valueOffset, int valueLength, long version,
                            boolean isLast, int isDelete, int isDeleteExact) {
      prow.addValue(valueOffset, valueLength, version, isDelete, isDeleteExact);
      prow.curNVal += 1;

      // Example: a field at offset 20, length 3, then values with isLast false, false, true adds
      // three values and one column (20, 3, 3).
      if (!prow.parseColumnCalled)
        prow.addColumn(0 , 0, 1);
      else if (isLast) 
        prow.addColumn(prow.curCoff, prow.curClen, prow.curNVal);
    }
  }

  /**
   * The getters return the fields themselves, so callers share these arrays.
   */
  public ByteBuffer getByteBuf() {return bbuf;}
  public int getBufSize() {return bufSize;}
  public int getKeyLength() {return  keyLength;}
  public boolean getIsDelete()  {return  isDelete;}
  public int[] getColumnOffsets()  {return  columnOffsets;}
  public int[] getColumnLengths()  {return  columnLengths;}
  public int[] getValueOffsets()  {return  valueOffsets;}
  public int[] getValueLengths()  {return  valueLengths;}
  public int[] getIsColDelete() {return  isColDelete;}
  public int[] getIsColDeleteExact() {return  isColDeleteExact;}
  public long[] getTimeStamps() {return  timestamps;}
  public int[] getCfids() {return  cfIds;}
  public int[] getCellsPerFamily() {return  cellsPerFamily;}
  public int[] versions() {return versions;}

  public boolean isEmpty() {if (bufSize == 0) return true; else return false; }

}

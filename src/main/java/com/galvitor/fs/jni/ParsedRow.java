/*
 * Keeps two sets of parallel arrays: one slot per column in coff, clen and nval, and one per value
 * in valoff, vallen, ts, isDelete and isDeleteExact. addColumn and addValue each fill the next
 * free index. Arrays are never shrunk or zeroed, so after Clear the entries past the counts are
 * stale.
 */
package com.galvitor.fs.jni;

import java.util.Arrays;

/**
 * Columns and values of one decoded row, as MapRResult's decoder callback adds them. The arrays
 * start small and grow; only the first getNumColumns() and getNumValues() entries count. Clear()
 * readies it for the next row.
 */
public class ParsedRow {
  public int[] coff = new int[2], clen = new int[2], nval = new int[2];
  public int[] valoff = new int[2], vallen = new int[2];
  public long[] ts = new long[2];
  public int[] isDelete = new int[2], isDeleteExact = new int[2];
  /**
   * Public scratch fields for the caller; nothing in this class reads them, and Clear zeroes them
   * along with the counts.
   */
  public int curCoff, curClen, curNVal;
  public boolean parseColumnCalled;
  private int columnCount, valueCount;

  public void Clear() {
    columnCount = valueCount = curCoff = curClen = curNVal = 0;
    parseColumnCalled = false;
  }

  public void addColumn(int offset, int length, int numValues) {
    if (columnCount == coff.length) {
      // Full arrays double in size, 2 to 4 to 8. All three grow together so one column index stays
      // valid in each.
      coff = Arrays.copyOf(coff, 2 * columnCount);
      clen = Arrays.copyOf(clen, 2 * columnCount);
      nval = Arrays.copyOf(nval, 2 * columnCount);
    }
    coff[columnCount] = offset;
    clen[columnCount] = length;
    nval[columnCount++] = numValues;
  }

  public void addValue(int offset, int length, long version, int isDelete, int isDeleteExact) {
    if (valueCount == valoff.length) {
      // The same doubling applies to all five value arrays, keeping them equal in length.
      valoff = Arrays.copyOf(valoff, 2 * valueCount);
      vallen = Arrays.copyOf(vallen, 2 * valueCount);
      ts = Arrays.copyOf(ts, 2 * valueCount);
      this.isDelete = Arrays.copyOf(this.isDelete, 2 * valueCount);
      this.isDeleteExact = Arrays.copyOf(this.isDeleteExact, 2 * valueCount);
    }
    valoff[valueCount] = offset;
    vallen[valueCount] = length;
    ts[valueCount] = version;
    this.isDelete[valueCount] = isDelete;
    this.isDeleteExact[valueCount++] = isDeleteExact;
  }

  public int getNumColumns() {
    return columnCount;
  }

  public int getNumValues() {
    return valueCount;
  }
}

/*
 * Public-field holder with no logic, passed as UpdateAndGetRPC's constraint; nothing checks array
 * lengths against the counts.
 */
package com.galvitor.fs.jni;

public class MapRRowConstraint {
  public int[] families;
  public int[] columnsPerFamily;
  public byte[][] columns;
  public int numFamilies;
  public int numColumns;
  public int maxVersions;
  public long minStamp;
  public long maxStamp;
  public boolean getDeletes;
}

/*
 * main writes a key and two families into a little-endian buffer with field() and value(), sets
 * MapRResult's key length, family ids and family offsets, and lets DecodeByteBuf index the buffer.
 * The decoded arrays are flat across families: columnOffsets, columnLengths and versions hold one
 * entry per cell, while valueOffsets, valueLengths and timestamps hold one per value. text() turns
 * any offset and length back into a string. Admin and Producer each open a native handle, use it
 * and close it.
 */
import com.galvitor.fs.jni.MapRResult;
import com.galvitor.fs.jni.MarlinJniAdmin;
import com.galvitor.fs.jni.MarlinJniProducer;
import com.galvitor.fs.jni.MarlinProducerResult;
import com.galvitor.fs.jni.ParsedRow;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Decodes a row of two column families laid out as RowColDecoder documents, then creates a topic
 * and sends two records to it through the native library. After the build, run:
 * java -cp target/classes -Djava.library.path=target examples/Example.java
 */
public class Example {
  static final String TOPIC = "/example:events";

  static class Admin extends MarlinJniAdmin {
    void create(int partitions) {
      // The handle lives only for this one call, and NativeCallsTest expects the printed
      // CreateTopic return to be 0.
      long h = OpenAdmin();
      System.out.println("CreateTopic " + TOPIC + " with " + partitions + " partitions: "
                         + CreateTopic(h, TOPIC, partitions));
      CloseAdmin(h);
    }
  }

  static class Producer extends MarlinJniProducer {
    void send(String... records) {
      long h = OpenProducer("example", 1, false, false, 0, 1000, 0, "/example");
      System.out.println(TOPIC + " has " + GetTopicInfo(h, TOPIC) + " partitions");
      MarlinProducerResult[] callbacks = new MarlinProducerResult[records.length];
      int[] topicLengths = new int[records.length];
      Arrays.fill(topicLengths, TOPIC.length());
      for (int i = 0; i < records.length; i++) {
        // Copied into a per-iteration local because the anonymous callback cannot capture i, which
        // the loop keeps changing.
        String record = records[i];
        callbacks[i] = new MarlinProducerResult() {
          public void done(int status, long offset, RuntimeException e) {
            System.out.println("sent " + record + ": status " + status + ", offset " + offset);
          }

          public void onCompletion() {
            System.out.println("completed " + record);
          }
        };
      }
      // One byte array holds the topic name followed by every record, here
      // /example:eventshelloworld. Every entry of topicLengths is the topic's 15 characters.
      byte[] value = (TOPIC + String.join("", records)).getBytes();
      Send(h, 0, value, value.length, topicLengths, new int[records.length], callbacks,
           records.length);
      Flush(h);
      CloseProducer(h);
    }
  }

  static void field(ByteBuffer b, String name) {
    b.put((byte) 0).putInt(name.length()).put(name.getBytes());
  }

  static void value(ByteBuffer b, int flags, long version, String value) {
    b.put((byte) 1).put((byte) flags).putLong(version).putInt(value.length()).put(value.getBytes());
  }

  static String text(MapRResult r, int offset, int length) {
    return new String(r.bufBytes, offset, length);
  }

  public static void main(String[] args) throws Exception {
    // Little-endian because RowColDecoder reads lengths and versions that way; 256 bytes leaves
    // room for the 76 this row takes.
    ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
    b.put("row1".getBytes());
    field(b, "name");
    value(b, 1, 2, "Ada");
    // Family 2 starts where family 1 ends: 4 key bytes, a 9-byte name field and a 17-byte Ada
    // value give 30.
    int family2 = b.position();
    field(b, "city");
    value(b, 0, 3, "Rome");
    value(b, 1, 1, "Paris");

    MapRResult r = new MapRResult();
    r.bufBytes = Arrays.copyOf(b.array(), b.position());
    r.bufSize = r.bufBytes.length;
    r.keyLength = 4;
    r.cfIds = new int[] {1, 2};
    r.familyOffsets = new int[] {4, family2};
    r.DecodeByteBuf(new ParsedRow());
    System.out.println("row " + text(r, 0, r.keyLength));
    // c counts cells and v counts values across all families, because the decoded arrays are flat.
    // This row prints family 1 column name with version 2, then family 2 column city with versions
    // 3 and 1.
    for (int f = 0, c = 0, v = 0; f < r.cfIds.length; f++) {
      for (int n = 0; n < r.cellsPerFamily[f]; n++, c++) {
        System.out.println("family " + r.cfIds[f] + " column "
                           + text(r, r.columnOffsets[c], r.columnLengths[c]));
        for (int k = 0; k < r.versions[c]; k++, v++) {
          System.out.println("  version " + r.timestamps[v] + ": "
                             + text(r, r.valueOffsets[v], r.valueLengths[v]));
        }
      }
    }

    new Admin().create(2);
    new Producer().send("hello", "world");
  }
}

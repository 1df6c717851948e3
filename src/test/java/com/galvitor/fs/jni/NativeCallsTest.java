/*
 * Runs against the native library and pins what it returns. Table, listener and admin calls give 0
 * codes, handles are positive and distinct, and metadata calls give empty byte arrays. Missing
 * names give ENOENT, either through ErrorValue or as a negative return. Topic state persists on
 * the native side between objects, so a topic changed through an admin is seen through a
 * listener's GetTopicInfo. Callbacks that must not fire call fail(), and producer() records the
 * order in which its callbacks run.
 */
package com.galvitor.fs.jni;

import static com.galvitor.fs.jni.MapRTableTools.*;
import static org.junit.Assert.*;

import com.galvitor.fs.jni.MarlinJniListener.MarlinCommitCallbackWrapper;
import com.galvitor.fs.jni.MarlinJniListener.MarlinRebalanceCallbackWrapper;
import com.galvitor.fs.jni.MarlinJniListener.MarlinStringArrayWrapper;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Calls every native method once, so that one renamed or retyped in Java fails to bind. */
public class NativeCallsTest {
  /**
   * errno for a missing entry. The native side reports it through ErrorValue.error, or negated as
   * a return value in producer().
   */
  static final int ENOENT = 2;

  @Test
  public void tableTools() {
    MapRUserInfo u = new MapRUserInfo();
    MapRPut[] puts = {new MapRPut()};
    byte[] b = {1};
    ByteBuffer row = ByteBuffer.wrap(b);
    ByteBuffer[] cols = {row};
    int[] ops = {0};
    MapRUpdateAndGet locked = new MapRUpdateAndGet();
    long scanner = GetScanner(1, 2, new MapRScan(), u);
    long loader = GetBulkLoader(1, 2, b, u);
    // The scanner and bulk-loader handles must be positive and distinct; the scanner and loader
    // calls below take them back.
    assertTrue(scanner > 0 && loader > 0 && scanner != loader);
    int[] codes = {FlushPuts(1, 2), PutOrDeleteRPC(1, 2, puts, true, true, false, u),
        GetRPC(1, 2, new MapRGet[] {new MapRGet()}, false, u),
        IncrementRPC(1, 2, new MapRIncrement(), false, u),
        AppendRPC(1, 2, puts[0], false, false, u),
        FreeArena(1, 2, 3), CheckAndPutOrDeleteRPC(1, 2, b, true, 0, b, b, puts[0], false, u),
        UpdateAndGetRPC(1, 2, b, false, true, new MapRRowConstraint(), b, puts, true, u),
        ScanNext(1, 2, scanner, 1, new MapRResult[1], u), ScannerClearOldBuffer(1, 2, scanner),
        ScannerClose(1, 2, scanner), BulkLoaderAppend(1, 2, loader, puts, u),
        BulkLoaderAppendEncoded(1, 2, loader, new MapRJSONPut[] {new MapRJSONPut()}),
        BulkLoaderClose(1, 2, loader),
        CheckAndReplaceOrDeleteRPC(1, 2, row, cols, ops, b, row, false, true, locked),
        CheckAndMutateRPC(1, 2, row, cols, ops, b, row, true, locked),
        UpdateRecordRPC(1, 2, row, cols, ops, b, false, locked)};
    // new int[n] is all zeros, so every call listed must return 0.
    assertArrayEquals(new int[codes.length], codes);
    assertArrayEquals(new byte[0], GetSchema(1, 2, 0));
    MapRConstants.ErrorValue err = new MapRConstants.ErrorValue();
    int id = GetColumnFamilyId(1, 2, "cf", err);
    // Asking twice for the same name must give the same id, and the name must round-trip from that
    // id.
    assertEquals(id, GetColumnFamilyId(1, 2, "cf", err));
    assertEquals("cf", GetColumnFamilyName(1, 2, id, err));
    // err is shared by the three calls above, so 0 here means none of them set an error.
    assertEquals(0, err.error);
    // An id with no family gives null and sets err to ENOENT.
    assertNull(GetColumnFamilyName(1, 2, id + 1, err));
    assertEquals(ENOENT, err.error);
  }

  @Test
  public void admin() {
    MarlinJniAdmin a = new MarlinJniAdmin() {};
    MarlinJniListener l = new MarlinJniListener() {};
    MapRConstants.ErrorValue err = new MapRConstants.ErrorValue();
    long h = a.OpenAdmin();
    assertEquals(0, a.CreateTopic(h, "/s:edited", 2));
    assertEquals(0, a.EditTopic(h, "/s:edited", 3));
    // Listener handle 1 still sees the 3 partitions set by EditTopic, so topic state is held by
    // the native side rather than by the admin handle.
    assertEquals(3, l.GetTopicInfo(1, "/s:edited"));
    assertEquals(0, a.CreateTopicWithDefaultFeeds(h, "/s:default"));
    // A topic created with default feeds reports 1 partition.
    assertEquals(1, l.GetTopicInfo(1, "/s:default"));
    assertArrayEquals(new byte[0], a.GetTopicMetaEntry(h, "/s:edited", err));
    assertArrayEquals(new byte[0], a.StatTopicFeed(h, "/s:edited", 0, true, err));
    assertArrayEquals(new byte[0], a.StatFeedsOnTablet(h, "/s:edited", 0, 8, 1, err));
    assertEquals(0, err.error);
    assertEquals(0, a.DeleteTopic(h, "/s:edited"));
    // After DeleteTopic, a lookup of the topic gives null and ENOENT.
    assertNull(a.GetTopicMetaEntry(h, "/s:edited", err));
    assertEquals(ENOENT, err.error);
    a.CloseAdmin(h);
  }

  @Test
  public void producer() {
    MarlinJniProducer p = new MarlinJniProducer() {};
    List<String> calls = new ArrayList<String>();
    MarlinProducerResult cb = new MarlinProducerResult() {
      public void done(int status, long offset, RuntimeException e) {
        calls.add(status + " " + offset + " " + e);
      }

      public void onCompletion() {
        calls.add("completed");
      }
    };
    long h = p.OpenProducer("client", 1, false, true, 0, 1000, 0, "/s");
    byte[] value = "/s:tv".getBytes();
    // The count is 2 and three callbacks are passed, so only the first two are expected to run;
    // the third never does.
    assertEquals(0, p.Send(h, 0, value, 5, new int[] {4}, new int[] {0},
                           new MarlinProducerResult[] {cb, cb, cb}, 2));
    // Each record gets done with status 0, offsets 0 then 1 and no exception, followed by
    // onCompletion, before the next record starts.
    assertEquals(Arrays.asList("0 0 null", "completed", "0 1 null", "completed"), calls);
    assertEquals("/", p.GetDefaultClusterPath(h));
    assertEquals(0, p.Flush(h));
    // A missing topic gives -ENOENT, that is -2, as the return value.
    assertEquals(-ENOENT, p.GetTopicInfo(h, "/s:none"));
    p.CloseProducer(h);
  }

  @Test
  public void listener() {
    MarlinJniListener l = new MarlinJniListener() {};
    NativeData d = new NativeData();
    String[] topics = {"/s:t"};
    int[] parts = {0};
    long[] offsets = {0};
    // Every callback calls fail(), so the calls below pass only if the native side invokes none of
    // them.
    MarlinStringArrayWrapper names = (s, o, len, n) -> fail();
    MarlinCommitCallbackWrapper committed = (i, o, code) -> fail();
    MarlinRebalanceCallbackWrapper rebalanced = new MarlinRebalanceCallbackWrapper() {
      public void onPartitionsAssigned(NativeData result) {
        fail();
      }

      public void onPartitionsRevoked(NativeData result) {
        fail();
      }
    };
    // The returned handle must be positive, and every call below uses it until CloseListener.
    long h = l.OpenListener("client", "group", 0, true, true, 100, 1000, 0, 0, 0, null, null, 0);
    assertTrue(h > 0);
    int[] codes = {l.SubscribeRegex(h, "/s:.*", rebalanced),
        l.SubscribeTopics(h, topics, rebalanced), l.AssignFeeds(h, topics, parts),
        l.AssignmentList(h, d), l.SubscriptionList(h, names), l.Poll(h, 10, d),
        l.Commit(h, topics, parts, offsets, false, committed), l.CommitAll(h, true, committed),
        l.Seek(h, topics, parts, offsets), l.QueryCursor(h, "/s:t", 0, d),
        l.QueryPosition(h, "/s:t", 0, d), l.Pause(h, topics, parts), l.Resume(h, topics, parts),
        l.GetTopicsFromStream(h, "/s", names), l.Unsubscribe(h)};
    assertArrayEquals(new int[codes.length], codes);
    // Wakeup and CloseListener return nothing, so the test only checks that they complete without
    // throwing.
    l.Wakeup(h);
    l.CloseListener(h);
  }
}

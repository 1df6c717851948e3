/*
 * Declares the consumer-side native calls. OpenListener takes client, group, commit, offset and
 * startup settings and returns the long handle that every other call takes as cConsumer, with
 * CloseListener taking it last. Results pass through NativeData objects, a
 * MarlinStringArrayWrapper, or the callback wrapper interfaces declared at the end.
 */
package com.galvitor.fs.jni;

public abstract class MarlinJniListener extends MarlinJniClient {

   protected final native long OpenListener(String clientId, String groupId,
                                            int options, boolean autoReset,
                                            boolean autoCommit, long timeout,
                                            long autoCommitInterval, int autoOffsetPolicy,
                                            int feedPolicy, int startupMode,
                                            String startupFeedCache,
                                            String startupDbLoc, long receivePacketSize);
   protected final native int AssignmentList(long cConsumer, NativeData result);
   protected final native int SubscriptionList(long cConsumer, MarlinStringArrayWrapper result);
   protected final native int SubscribeRegex(long cConsumer, String streamName,
                                             MarlinRebalanceCallbackWrapper cbw);
   protected final native int SubscribeTopics(long cConsumer, String[] streamTopics, 
                                              MarlinRebalanceCallbackWrapper cbw);
   protected final native int AssignFeeds(long cConsumer, String[] topicNames, int[] partitions);
   protected final native int Unsubscribe(long cConsumer);
   /**
    * Takes a timeout in milliseconds and a NativeData for its result; Wakeup takes only the handle
    * and returns nothing.
    */
   protected final native int Poll(long cConsumer, long timeoutMilli,
                                   NativeData result);
   protected final native void Wakeup(long cConsumer);
   /**
    * Topics, partitions and offsets go as three separate arrays, as in Seek; CommitAll needs no
    * lists, and both commit calls take an async flag and a MarlinCommitCallbackWrapper.
    */
   protected final native int Commit(long cConsumer, String[] topicNames,
                                     int[] partitionIds, long[] offsetList,
                                     boolean async, MarlinCommitCallbackWrapper cbw);
   protected final native int CommitAll(long cConsumer, boolean isAsync,
                                        MarlinCommitCallbackWrapper cbw);
   protected final native int Seek(long cConsumer, String[] topicNames,
                                   int[] partitionIds, long[] offsetList);
   protected final native int QueryCursor(long cConsumer, String streamName, int partitionId,
                                   NativeData result);
   protected final native int QueryPosition(long cConsumer, String streamName, int partitionId,
                                   NativeData result);
   protected final native void CloseListener(long cConsumer);
   protected final native int GetTopicInfo(long cConsumer, String topicName);
   protected final native int GetTopicsFromStream(long cConsumer, String streamName, MarlinStringArrayWrapper result);
   protected final native int Pause(long cConsumer, String[] topicNames,
 		                            int[] partitionIds);
   protected final native int Resume(long cConsumer, String[] topicNames,
                                     int[] partitionIds);

   public static interface MarlinStringArrayWrapper {
      /**
       * All strings arrive packed in one String, with an offset and a length per entry and
       * numStrings entries to read.
       */
      void SetStringArrayElements(String strings, int[] offsets, int[] lengths, int numStrings);
   }

   /**
    * Implementations are handed to SubscribeRegex and SubscribeTopics as cbw; both methods receive
    * a NativeData.
    */
   public static interface MarlinRebalanceCallbackWrapper {
      void onPartitionsAssigned(NativeData result);
      void onPartitionsRevoked(NativeData result);
   }

   public static interface MarlinCommitCallbackWrapper {
      /**
       * Receives the indices as NativeData, the offsets as a long array and an int code.
       */
      void onComplete(NativeData indices, long[] offsetList, int code);
   }
}

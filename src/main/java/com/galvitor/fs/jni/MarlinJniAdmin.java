/*
 * Declares protected native topic administration calls for subclasses of MarlinJniClient.
 * OpenAdmin returns a long that every other call takes as cAdmin, ending with CloseAdmin, which
 * returns nothing.
 */
package com.galvitor.fs.jni;

/**
 * Native topic administration. All methods but the three byte[] ones are final, so subclasses
 * cannot replace those native calls.
 */
public abstract class MarlinJniAdmin extends MarlinJniClient {

   protected final native long OpenAdmin();
   /**
    * Differs from CreateTopic only in taking no partition count.
    */
   protected final native int CreateTopicWithDefaultFeeds(long cAdmin,
                                                          String topicName);
   protected final native int CreateTopic(long cAdmin, String topicName,
                                          int partitions);
   protected final native int EditTopic(long cAdmin, String topicName,
                                        int partitions);
   protected final native int DeleteTopic(long cAdmin, String topicName);
   /**
    * These three take a MapRConstants.ErrorValue, return raw byte arrays, and are the only calls a
    * subclass may override.
    */
   protected native byte[] GetTopicMetaEntry(long cAdmin, String topicName,
                                            MapRConstants.ErrorValue err);
   protected native byte[] StatTopicFeed(long cAdmin, String topicName, int feedId,
                                         boolean filterEmpty, MapRConstants.ErrorValue err);
   protected native byte[] StatFeedsOnTablet(long cAdmin, String topicName,
                                         int tabletId, int maxFeeds,
                                         int reqId, MapRConstants.ErrorValue err);
   protected final native void CloseAdmin(long cAdmin);
}

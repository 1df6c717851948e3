/*
 * Declares producer-side native calls around the long handle from OpenProducer, which Send, Flush,
 * GetDefaultClusterPath, GetTopicInfo and CloseProducer all take as cProducer.
 */
package com.galvitor.fs.jni;

public abstract class MarlinJniProducer extends MarlinJniClient{
  protected final native long OpenProducer(String clientId, int requestBatchSize,
                                           boolean compression,
                                           boolean async, long interval, long timeout,
                                           long receivePacketSize, String streamName);

  protected final native String GetDefaultClusterPath(long cProducer);

  /**
   * Takes one value byte array sized by valueSize, topic spans as separate length and offset
   * arrays, and a cbList of callbacks counted by cbSize.
   */
  protected final native int Send(long cProducer, long deliveryHandle, byte[] value,
                                  int valueSize, int[] topicLengths, int[] topicOffsets,
                                  MarlinProducerResult[] cbList,
                                  int cbSize);
  protected final native int Flush(long cProducer);
  protected final native void CloseProducer(long cProducer);
  protected final native int GetTopicInfo(long cProducer, String topicName);
}

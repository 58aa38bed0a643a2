/*
 * Stand-in for the WMA (JSR 120) type that TextBubble uses, which no registry serves: the members
 * the game calls and nothing more.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
  void setPayloadText(String data);
}

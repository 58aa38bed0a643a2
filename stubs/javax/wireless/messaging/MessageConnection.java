/*
 * Stand-in for the WMA (JSR 120) type that TextBubble uses, which no registry serves: the members
 * the game calls and nothing more.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
  String TEXT_MESSAGE = "text";

  Message newMessage(String type);

  void send(Message message) throws IOException;
}

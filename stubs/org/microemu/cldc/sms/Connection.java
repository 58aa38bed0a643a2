/*
 * Stand-in for the SMS billing service. MicroEmulator opens "sms://<number>" through this class,
 * as it does for its own protocols. Every send is refused (unpaid) unless a test's own call to
 * allow(true) lets it through; what was sent is kept in sent as "<number>:<text>".
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
  public static final Vector sent = new Vector();

  private static boolean allowed = false;

  private String number;

  public static void allow(boolean yes) {
    allowed = yes;
  }

  public javax.microedition.io.Connection open(String name) {
    Connection connection = new Connection();
    connection.number = name.substring(name.indexOf("://") + 3);
    return connection;
  }

  public Message newMessage(String type) {
    return new TextMessage() {
      private String text;

      public void setPayloadText(String data) {
        this.text = data;
      }

      public String toString() {
        return this.text;
      }
    };
  }

  public void send(Message message) throws IOException {
    if (!allowed) {
      throw new IOException("SMS refused: not paid");
    }
    sent.addElement(this.number + ":" + message);
  }

  public void close() {
  }
}

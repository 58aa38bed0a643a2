/*
 * Moves from ASK to SENDING and then to PAID or UNPAID, with PAID going to CLOSED on the next key.
 * keyPressed makes the moves out of ASK and PAID, and run sets the outcome from its own thread.
 * The setters and setItem are all called before the dialog is shown. getText fills the template
 * from those values, and paint adds a status line and soft keys that depend on state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The SMS purchase dialog. PayCodes.buildPayItem fills in where and what to send; MatchCanvas
 * draws it over the game, hands it keys, and credits the item once the state is PAID. 点播 sends
 * sendCount messages on a thread of their own; 返回 leaves unpaid with nothing sent.
 */
public final class TextBubble implements Runnable {
  static final int ASK = 0;
  static final int SENDING = 1;
  static final int PAID = 2;
  static final int CLOSED = 3;
  static final int UNPAID = 4;

  /**
   * Written by run on the sending thread and read by MatchCanvas.update every frame.
   */
  int state = ASK;
  private String destination;
  private String smsCode;
  private int codeType;
  private String description;
  private int sendCount;
  private String freeDestination;
  private String freeCode;
  private String itemText;
  private int price;
  /**
   * Messages sent so far, shown through '^' and '&' while sending.
   */
  private int sent = 0;

  public final void setDestination(String destination) {
    this.destination = destination;
  }

  public final void setSmsCode(String smsCode) {
    this.smsCode = smsCode;
  }

  public final void setCodeType(int codeType) {
    this.codeType = codeType;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final void setSendCount(int sendCount) {
    this.sendCount = sendCount;
  }

  public final void setFreeDestination(String freeDestination) {
    this.freeDestination = freeDestination;
  }

  public final void setFreeCode(String freeCode) {
    this.freeCode = freeCode;
  }

  // 物品名称和价格（元）
  final void setItem(String itemText, int price) {
    this.itemText = itemText;
    this.price = price;
  }

  final void keyPressed(int keyCode) {
    // Only the soft keys act in ASK; during SENDING, and after UNPAID or CLOSED, every key is
    // ignored.
    if (this.state == ASK && keyCode == MatchCanvas.SOFT_LEFT) {
      this.state = SENDING;
      // State leaves ASK before the thread starts, so a second press cannot start another send.
      new Thread(this).start();
    } else if (this.state == ASK && keyCode == MatchCanvas.SOFT_RIGHT) {
      this.state = UNPAID;
    } else if (this.state == PAID) {
      this.state = CLOSED;
    }
  }

  // 免费模式先发免费短信，再逐条发收费短信；任何一条失败都不计费
  public final void run() {
    try {
      if (this.freeCode != null) {
        send(this.freeDestination, this.freeCode);
      }
      // A failure stops the loop, and sent keeps the count reached.
      while (this.sent < this.sendCount) {
        send(this.destination, this.smsCode);
        this.sent++;
      }
      // Reached only when every message has gone; if the second of two fails, the state is UNPAID
      // with sent at 1.
      this.state = PAID;
    } catch (Exception e) {
      System.out.println("TextBubble send : " + e.getMessage());
      this.state = UNPAID;
    }
  }

  private static void send(String number, String text) throws IOException {
    MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
    try {
      TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setPayloadText(text);
      connection.send(message);
    } finally {
      connection.close();
    }
  }

  /**
   * GameText.smsTemplate with @ the item, # the fee of one message, $ the message count, % the
   * total, ^ the messages sent and & those left; '*' breaks the line.
   */
  final String getText() {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < GameText.smsTemplate.length(); i++) {
      char c = GameText.smsTemplate.charAt(i);
      switch (c) {
      case '@': text.append(this.itemText); break;
      // Integer division: a price of 4 over 2 messages shows 2, and 5 over 2 also shows 2.
      case '#': text.append(this.price / this.sendCount); break;
      case '$': text.append(this.sendCount); break;
      case '%': text.append(this.price); break;
      case '^': text.append(this.sent); break;
      case '&': text.append(this.sendCount - this.sent); break;
      case '*': text.append('\n'); break;
      default: text.append(c);
      }
    }
    if (this.freeCode != null) {
      text.append(GameText.freeSmsNote);
    }
    return text.toString();
  }

  final void paint(Graphics g, int width, int height) {
    GraphicsFx.drawShade(g, 170, 0, 0, 0, 0, 0, width, height);
    g.setColor(0xFFFFFF);
    // The returned y places the status line directly under the text.
    int y = MatchCanvas.drawText(g, this.description + "\n" + getText(), 6, 6, width - 12);
    if (this.state == SENDING) {
      MatchCanvas.drawText(g, GameText.sendingTip, 6, y, width - 12);
    } else if (this.state == PAID) {
      MatchCanvas.drawText(g, GameText.buyButtons[1], 6, y, width - 12);
      GameScreen.drawSoftKeys(g, GameText.confirmButtons[0], null, width, height);
    } else if (this.state == ASK) {
      GameScreen.drawSoftKeys(g, GameText.adButtons[0], GameText.adButtons[1], width, height);
    }
  }
}

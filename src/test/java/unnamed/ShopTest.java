/*
 * Tests shop purchases and the revive offer against the SMS stub, whose sends fail until
 * allow(true). Each test starts a game; play enters a match, and '*' opens the shop from there.
 * The stub's allowed flag and sent list are static and outlive a test, so refuseAgain resets both
 * after each one. Dialog text is read from the bubble, and bubble state 2 is waited on as the paid
 * state.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class ShopTest {
  private final Object canvas = Emu.game(Emu.RIGHT_SOFT);
  /**
   * The props start at 3 each, as the refused purchase shows.
   */
  private final int[] props = (int[]) Emu.get(Emu.instance("unnamed.Settings"), "props");

  @After
  public void refuseAgain() {
    Connection.allow(false);
    Connection.sent.clear();
  }

  private void play() {
    Emu.set(this.canvas, "screen", Emu.canvas("MENU"));
    Emu.set(this.canvas, "sel", 1);
    Emu.keys('5');
  }

  private void waitFor(String screen) {
    Emu.until(screen, () -> Emu.num(this.canvas, "screen") == Emu.canvas(screen));
  }

  private String dialogText() {
    return (String) Emu.call(Emu.get(this.canvas, "bubble"), "getText");
  }

  private void waitUntilPaid() {
    Emu.until("paid", () -> Emu.num(Emu.get(this.canvas, "bubble"), "state") == 2);
  }

  @Test
  public void anUnpaidShopPurchaseCreditsNothing() {
    play();
    // '*' opens the shop, DOWN moves to the second item and left soft opens its buy screen.
    Emu.keys('*', Emu.DOWN, Emu.LEFT_SOFT);
    waitFor("BUY");
    String text = dialogText();
    // The dialog shows two messages at 1 each, none sent yet and two still to send.
    for (String part : new String[] {"定时地雷 x3道具", "[1]元/条", "共[2]条", "合计[2]元", "发送了[0]条", "还需要发送[2]条"}) {
      assertTrue(part, text.contains(part));
    }
    Emu.keys(Emu.RIGHT_SOFT); // 返回
    waitFor("SHOP");
    // The send is refused, so the props stay at 3 and nothing is recorded.
    Emu.keys(Emu.LEFT_SOFT, Emu.LEFT_SOFT); // 购买, 点播: refused
    waitFor("SHOP");
    assertArrayEquals(new int[] {3, 3, 3}, this.props);
    assertTrue(Connection.sent.isEmpty());
    Emu.keys(Emu.RIGHT_SOFT);
    waitFor("PLAY");
  }

  @Test
  public void aPaidShopPurchaseSendsTheCodesAndCredits() {
    Connection.allow(true);
    play();
    // The fourth item takes four messages and adds 8 to each prop, from 3 to 11.
    Emu.keys('*', Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.LEFT_SOFT); // 豪华尊享大礼包, 4 元
    waitUntilPaid();
    Emu.keys('5');
    waitFor("SHOP");
    assertArrayEquals(new int[] {11, 11, 11}, this.props);
    // Four identical sends are recorded, each as number:text.
    assertEquals(Collections.nCopies(4, "10669999:HQ301012000001"), Connection.sent);
  }

  @Test
  public void reviveAfterTimeOutIsAPurchase() {
    play();
    Emu.set(this.canvas, "time", 1);
    waitFor("OVER");
    // Left soft on the game-over screen shows the revive text, and a second left soft returns to
    // the menu.
    Emu.keys(Emu.LEFT_SOFT);
    assertTrue(dialogText().contains(GameText.reviveText[0]));
    Emu.keys(Emu.LEFT_SOFT);
    waitFor("MENU");

    Connection.allow(true);
    play();
    Emu.set(this.canvas, "time", 1);
    waitFor("OVER");
    // With sending allowed, a paid revive refills the timer and adds 2 to each prop, from 3 to 5.
    Emu.keys(Emu.FIRE, Emu.LEFT_SOFT);
    waitUntilPaid();
    Emu.keys(Emu.RIGHT_SOFT);
    waitFor("PLAY");
    assertTrue(Emu.num(this.canvas, "time") > Emu.canvas("TIME_FULL") - 50);
    assertArrayEquals(new int[] {5, 5, 5}, this.props);
  }

  @Test
  public void buildPayItemRejectsBadIdsAndAmounts() {
    Class<?> payCodes = Emu.type("unnamed.PayCodes");
    // Each row gives buildPayItem one argument of a wrong format or range; its third argument is
    // always null.
    String[][] bad = {{"12", "345", null, "2"}, {"abc", "345", null, "2"}, {"123", null, null, "2"},
        {"123", "345", "12", "2"}, {"123", "345", "1x2", "2"}, {"123", "345", null, "3"},
        {"123", "345", null, "a2"}, {"123", "345", null, "100"}, {"123", "345", null, null}};
    for (String[] args : bad) {
      try {
        // Emu.call rethrows the method's IllegalArgumentException as it is, so the catch below
        // sees it.
        Emu.call(payCodes, "buildPayItem", args[0], args[1], null, args[2], args[3]);
        fail("accepted " + Arrays.toString(args));
      } catch (IllegalArgumentException expected) {
      }
    }
  }
}

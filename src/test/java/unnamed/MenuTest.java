/*
 * Drives the main menu and the screens it opens through key presses. Each test gets its own
 * MIDlet, because JUnit builds a new instance per test and the field initializer starts the game
 * with the sound prompt answered by the right soft key. State is read from the canvas by field
 * name: screen is compared with MatchCanvas constants, sel is the highlighted item and text is the
 * shown text. choose jumps straight to an item by setting sel, then presses '5' to select it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest {
  private final Object canvas = Emu.game(Emu.RIGHT_SOFT);

  private void assertScreen(String name) {
    // The screen's name is the assertion message, so a failure names the screen that was expected.
    assertEquals(name, Emu.canvas(name), Emu.num(this.canvas, "screen"));
  }

  private void choose(int item) {
    Emu.set(this.canvas, "sel", item);
    Emu.keys('5');
  }

  @Test
  public void mainMenuMovesWrapsAndIgnoresOtherKeys() {
    assertScreen("MENU");
    // UP on item 0 wraps to the last item, 8.
    Emu.keys(Emu.UP);
    assertEquals(8, Emu.num(this.canvas, "sel"));
    // '8' moves down like DOWN: 8 wraps to 0, then 1, then 2.
    Emu.keys('8', '8', Emu.DOWN);
    assertEquals(2, Emu.num(this.canvas, "sel"));
    // '2' moves up to 1; '7', '0' and the right soft key leave both sel and the screen unchanged.
    Emu.keys('2', '7', '0', Emu.RIGHT_SOFT);
    assertEquals(1, Emu.num(this.canvas, "sel"));
    assertScreen("MENU");
  }

  @Test
  public void menuItemsOpenTheirScreensAndBackReturns() {
    choose(2);
    assertScreen("TEXT");
    String help = (String) Emu.get(this.canvas, "text");
    // The help text holds lines from both the control help and the goal help.
    assertTrue(help.contains(GameText.controlHelpLines[0]) && help.contains(GameText.goalHelpText[1]));
    Emu.keys(Emu.RIGHT_SOFT);
    assertScreen("MENU");
    choose(4);
    assertTrue(((String) Emu.get(this.canvas, "text")).endsWith(GameText.creditsText));
    Emu.keys(Emu.RIGHT_SOFT);

    // Settings and the sound player are fetched first, so the sound choice can be checked in both
    // places.
    Object settings = Emu.instance("unnamed.Settings");
    Object player = Emu.call(Emu.instance("unnamed.Engine"), "getSoundPlayer");
    choose(3);
    assertScreen("SOUND");
    Emu.keys(Emu.UP, Emu.LEFT_SOFT); // 开启
    assertEquals(1, Emu.call(settings, "getSoundState"));
    // Turning sound on creates a player; turning it off releases it, and each choice returns to
    // the menu.
    assertNotNull(Emu.get(player, "player"));
    assertScreen("MENU");
    choose(3);
    Emu.keys(Emu.DOWN, '5'); // 关闭
    assertEquals(0, Emu.call(settings, "getSoundState"));
    assertNull(Emu.get(player, "player"));

    // antiques is a bit mask, so 1 << 4 marks antique 4 alone as won.
    Emu.set(settings, "antiques", 1 << 4);
    choose(8);
    assertScreen("SHOWROOM");
    // The canvas is painted into an offscreen 176x220 image so its pixels can be compared with the
    // antique images.
    Image frame = Image.createImage(176, 220);
    Emu.call(this.canvas, "paint", frame.getGraphics());
    Object images = Emu.instance("unnamed.GameImages");
    Image[] antiques = (Image[]) Emu.call(images, "getAntiques");
    // The point for antique 4 lies 52 across and 56 down from (14,20), plus 2; an unwon slot shows
    // its background image, checked for slot 0 at (16,22).
    assertEquals("antique 4 won", Emu.pixel(antiques[4], 0, 0), Emu.pixel(frame, 14 + 52 + 2, 20 + 56 + 2));
    assertEquals("antique 0 not won", Emu.pixel(((Image[]) Emu.call(images, "getAntiqueBgs"))[0], 0, 0), Emu.pixel(frame, 16, 22));
    Emu.keys(Emu.RIGHT_SOFT);
    assertScreen("MENU");
  }

  @Test
  public void pauseHoldsTheTimerAndItsExitSavesTheLevel() throws Exception {
    Object settings = Emu.instance("unnamed.Settings");
    Emu.set(settings, "level", 3);
    choose(1); // 继续游戏
    assertScreen("PLAY");
    assertEquals(3, Emu.num(this.canvas, "level"));
    // pauseApp then startApp imitate a platform pause; keys() with no codes only waits for the
    // event thread.
    Emu.call(Emu.midlet, "pauseApp");
    Emu.call(Emu.midlet, "startApp"); // resumed by the platform
    Emu.keys();
    assertSame("the match shows again", this.canvas, Emu.screen());
    assertScreen("PAUSE");
    int time = Emu.num(this.canvas, "time");
    Thread.sleep(200);
    // While paused, the time field must not change over 200 ms.
    assertEquals(time, Emu.num(this.canvas, "time"));
    Emu.keys(Emu.FIRE);
    assertScreen("PLAY");
    Emu.until("the timer runs", () -> Emu.num(this.canvas, "time") < time);

    // Left soft opens the pause menu; DOWN and FIRE open a text screen, and back from it returns
    // to PAUSE, not to MENU.
    Emu.keys(Emu.LEFT_SOFT, Emu.DOWN, Emu.FIRE);
    assertScreen("TEXT");
    Emu.keys(Emu.RIGHT_SOFT);
    assertScreen("PAUSE");
    Emu.keys(Emu.UP, Emu.UP, Emu.FIRE); // 游戏退出
    assertScreen("MENU");
    // The in-memory level is zeroed before load, so reading 3 proves the level was stored on exit.
    Emu.set(settings, "level", 0);
    Emu.call(settings, "load");
    assertEquals("level saved", 3, Emu.num(settings, "level"));
  }

  @Test
  public void tutorialPromptLinesAndExitPrompt() {
    choose(0); // 开始游戏
    assertScreen("PROMPT");
    assertSame(GameText.enterTutorialPrompt, Emu.get(this.canvas, "text"));
    // After these two presses the tutorial shows page 1.
    Emu.keys(Emu.LEFT_SOFT, Emu.LEFT_SOFT);
    assertScreen("TUTORIAL");
    assertEquals(1, Emu.num(this.canvas, "page"));
    Emu.keys(Emu.RIGHT_SOFT);
    assertSame(GameText.exitTutorialPrompt, Emu.get(this.canvas, "text"));
    Emu.keys(Emu.RIGHT_SOFT); // 否: stay
    assertScreen("TUTORIAL");
    // One '5' for each remaining tutorial line walks to the end, which starts play at level 1.
    for (int i = 1; i < GameText.tutorialLines.length; i++) {
      Emu.keys('5');
    }
    assertScreen("PLAY");
    assertEquals(1, Emu.num(this.canvas, "level"));
    // During play, '#' reopens the tutorial at page 0.
    Emu.keys('#');
    assertScreen("TUTORIAL");
    assertEquals(0, Emu.num(this.canvas, "page"));
    Emu.keys(Emu.RIGHT_SOFT, Emu.LEFT_SOFT); // 是: leave
    assertScreen("PLAY");
    // Leaving through the exit prompt starts play with a running timer.
    assertNotEquals(0, Emu.num(this.canvas, "time"));
  }
}

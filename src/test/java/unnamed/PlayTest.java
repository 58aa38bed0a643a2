/*
 * Plays matches through the canvas, setting exact positions by writing the live board, the
 * canvas's counters and the saved settings. begin puts the canvas on the menu and selects an item,
 * swap sets the cursor by field and picks two cells with '5' and FIRE, and num reads a field under
 * the canvas's lock while the game thread updates it. Cells are numbered y * 8 + x, so cell 36 is
 * row 4, column 4. Each test starts a new MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
  private final Object canvas = Emu.game(Emu.RIGHT_SOFT);
  private final Object engine = Emu.instance("unnamed.Engine");
  private final Object settings = Emu.instance("unnamed.Settings");
  /**
   * These are the arrays the game itself uses, so writes here change the match in play.
   */
  private final int[][] board = (int[][]) Emu.get(this.engine, "board");
  private final int[] props = (int[]) Emu.get(this.settings, "props");

  /** From the main menu: 1 继续游戏 (from the saved level), 6 极限模式, 7 速度模式. */
  private void begin(int item) {
    // Setting the screen directly lets begin work from any screen, not only the menu.
    Emu.set(this.canvas, "screen", Emu.canvas("MENU"));
    Emu.set(this.canvas, "sel", item);
    Emu.keys('5');
  }

  /** Read under the canvas's lock, so a frame that is being updated is seen whole. */
  private int num(String field) {
    synchronized (this.canvas) {
      return Emu.num(this.canvas, field);
    }
  }

  private void assertScreen(String name) {
    assertEquals(name, Emu.canvas(name), num("screen"));
  }

  private void swap(int from, int to) {
    Emu.set(this.canvas, "cursor", from);
    Emu.keys('5');
    Emu.set(this.canvas, "cursor", to);
    Emu.keys(Emu.FIRE);
  }

  private int[][] copy() {
    int[][] copy = new int[8][];
    for (int y = 0; y < 8; y++) {
      copy[y] = this.board[y].clone();
    }
    return copy;
  }

  @Test
  public void playALevelSwapsClearsRefillsAndPasses() {
    begin(1);
    assertScreen("PLAY");
    assertEquals(1, num("level"));
    // Level 1 starts with a task of 12.
    assertEquals(12, num("task"));
    assertNull("a new board has no ready-made line", Emu.call(this.engine, "lines"));
    Emu.keys('2', '4', Emu.RIGHT, Emu.UP);
    assertEquals(11, num("cursor"));
    Emu.set(this.canvas, "cursor", 0);
    // From cell 0, UP and '4' leave the cursor at 0, so it stops at the top and left edges.
    Emu.keys(Emu.UP, '4');
    assertEquals(0, num("cursor"));

    Boards.plain(this.board);
    int[][] before = copy();
    // 36 and 37 are neighbours in row 4 but make no line, so they swap back; 45 is diagonal to 36,
    // so no swap happens.
    swap(36, 37);
    assertArrayEquals("no line: swapped back", before, this.board);
    swap(36, 45);
    assertArrayEquals("not adjacent: nothing moves", before, this.board);
    assertEquals(0, num("score"));

    Boards.rowZeroMove(this.board);
    // Swapping cell 10 into cell 2 puts three kind-6 gems in row 0; the task drops by at least 3.
    swap(10, 2);
    assertTrue(num("score") >= 30);
    assertTrue(num("task") <= 9);
    assertNull("chains cleared", Emu.call(this.engine, "lines"));
    assertEquals("refilled", 0, Boards.count(this.board, -1));

    // A chain: clearing column 0 drops kind 6 into row 6 beside two more.
    Emu.set(this.canvas, "task", 99);
    Boards.plain(this.board);
    // Swapping 48 and 49 gives column 0 kind 1 in rows 4 to 6, a line; clearing it drops the kind
    // 6 from row 3 into row 6 beside the two at columns 1 and 2, a second line. The bound 30 + 60
    // needs both lines.
    this.board[3][0] = this.board[6][0] = this.board[6][2] = 6;
    this.board[4][0] = this.board[5][0] = this.board[6][1] = 1;
    int score = num("score");
    swap(48, 49);
    assertTrue(num("score") >= score + 30 + 60);
    Object images = Emu.instance("unnamed.GameImages");
    Object word = Emu.get(this.canvas, "word");
    assertTrue(word == Emu.call(images, "getGoodWord") || word == Emu.call(images, "getCoolWord"));

    // A task of 3 is met by one three-gem line, so the level passes and level 2 is saved.
    Emu.set(this.canvas, "task", 3);
    Boards.rowZeroMove(this.board);
    swap(10, 2);
    assertScreen("PASS");
    assertEquals(2, Emu.num(this.settings, "level"));
    Emu.keys('0');
    assertScreen("PLAY");
    assertEquals(2, num("level"));
    // Level 2 starts with a task of 14.
    assertEquals(14, num("task"));
  }

  @Test
  public void eachLuckyGemClearedAddsTime() {
    begin(1);
    // Kind 6 is made lucky and row 0 clears three of it; the bound asks for more than two bonuses,
    // which leaves room for the timer's own countdown.
    Emu.set(this.canvas, "lucky", 6);
    Emu.set(this.canvas, "time", 1000);
    Boards.rowZeroMove(this.board);
    swap(10, 2);
    assertTrue(num("time") > 1000 + 2 * Emu.canvas("LUCKY_TIME"));
  }

  @Test
  public void propsWorkAndDoNothingAtZero() {
    begin(1);
    Emu.set(this.canvas, "task", 99);
    Boards.rowZeroMove(this.board);
    // '1' uses the magnifier: props[0] drops from 3 to 2, and hint marks cell 1, the first move.
    Emu.keys('1');
    assertEquals("the magnifier marks the first move", 1, num("hint"));
    assertEquals(2, this.props[0]);
    swap(10, 2);
    assertEquals("until the next move", -1, num("hint"));

    Boards.plain(this.board);
    Emu.set(this.canvas, "cursor", 9);
    // '3' sets a mine at the cursor, cell 9, using one from props[1].
    Emu.keys('3');
    assertEquals(9, num("mineAt"));
    assertEquals(2, this.props[1]);
    int score = num("score");
    // The mine goes off later on the game thread, so this polls until mineAt is reset.
    Emu.until("the mine explodes", () -> num("mineAt") == -1);
    assertTrue("3x3 cleared", num("score") >= score + 90);
    assertSame(Emu.call(Emu.instance("unnamed.GameImages"), "getBoomWord"), Emu.get(this.canvas, "word"));

    Emu.set(this.canvas, "time", 100);
    // '9' uses the hourglass from props[2].
    Emu.keys('9');
    assertTrue("hourglass fills the timer", num("time") > Emu.canvas("TIME_FULL") - 20);
    assertEquals(2, this.props[2]);

    // With every prop at zero the same keys change nothing, and the counts stay at zero.
    this.props[0] = this.props[1] = this.props[2] = 0;
    Emu.set(this.canvas, "time", 100);
    Emu.keys('1', '3', '9');
    assertEquals(-1, num("hint"));
    assertEquals(-1, num("mineAt"));
    assertTrue(num("time") <= 100);
    assertArrayEquals(new int[3], this.props);
  }

  @Test
  public void antiquePiecesFallOutOfTheBottomAndAreWon() {
    // Level 5 places three kind-7 pieces in row 0.
    Emu.set(this.settings, "level", 5);
    begin(1);
    assertEquals(3, num("pieces"));
    int[] top = this.board[0];
    assertEquals(3, Boards.count(new int[][] {top}, 7));

    Boards.plain(this.board);
    // Kind 5 sits at row 7 columns 0, 1 and 3; swapping cells 58 and 59 lines up columns 0 to 2,
    // and clearing it lets the three pieces above fall out of the bottom.
    this.board[6][0] = this.board[6][1] = this.board[6][2] = 7;
    this.board[7][0] = this.board[7][1] = this.board[7][3] = 5;
    assertNull("pieces don't match", Emu.call(this.engine, "lines"));
    swap(58, 59);
    assertEquals(0, num("pieces"));
    assertEquals(0, Boards.count(this.board, 7));
    // antiques becomes 1, bit 0, so antique 0 is won and saved.
    assertEquals("antique 0 won and saved", 1, Emu.num(this.settings, "antiques"));
  }

  /** {frames, time used} over a short while of play. */
  private int[] timerRate() throws InterruptedException {
    int frame;
    int time;
    // frame and time are read together under one lock so both come from the same frame.
    synchronized (this.canvas) {
      frame = num("frame");
      time = num("time");
    }
    Thread.sleep(300);
    synchronized (this.canvas) {
      return new int[] {num("frame") - frame, time - num("time")};
    }
  }

  @Test
  public void modesContinueEndlessAndSpeed() throws InterruptedException {
    Emu.set(this.settings, "level", 7);
    begin(1);
    assertEquals(7, num("level"));
    int[] rate = timerRate();
    // In normal play the timer drops by one per frame.
    assertEquals(rate[0], rate[1]);

    begin(6);
    assertEquals(1, num("level"));
    Emu.set(this.canvas, "task", 1);
    Boards.rowZeroMove(this.board);
    // In mode 6 a task of 1 is met, yet the screen stays on PLAY.
    swap(10, 2);
    assertScreen("PLAY");

    begin(7);
    assertEquals(1, num("level"));
    rate = timerRate();
    // In mode 7 the timer drops by two per frame.
    assertEquals("twice as fast", 2 * rate[0], rate[1]);
  }

  @Test
  public void timeOutEndsTheGameAndTheLastLevelTellsTheStory() {
    begin(1);
    // A time of 1 runs out on the next frames and ends the game.
    Emu.set(this.canvas, "time", 1);
    Emu.until("game over", () -> num("screen") == Emu.canvas("OVER"));
    Emu.keys(Emu.RIGHT_SOFT);
    assertScreen("MENU");

    // Passing level 45 shows a two-page story, then the menu.
    Emu.set(this.settings, "level", 45);
    begin(1);
    Emu.set(this.canvas, "task", 1);
    Boards.rowZeroMove(this.board);
    swap(10, 2);
    assertScreen("STORY");
    Emu.keys('5');
    assertEquals(1, num("page"));
    Emu.keys('5');
    assertScreen("MENU");
  }
}

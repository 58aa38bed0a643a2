/*
 * Runs the game's screens as one state machine held in the screen field. Key presses on the event
 * thread and tick() both go through synchronized methods that read and change the same fields. In
 * play, pick hands a swap to Engine, and resolve clears the marked cells, collapses the board and
 * repeats while Engine.lines finds new lines. update counts down the mine, the explosion, the word
 * image and the timer. A purchase goes through a TextBubble whose state update polls each frame,
 * so it can credit the item and return to the screen buy was called from; Settings is saved after
 * every change to progress, props or antiques.
 */
package unnamed;

import com.dalvanix.hywl.hqxb.HQXBmainMIDP;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game screen: the menus, the text screens, play, the shop and the purchase dialog. The
 * MIDlet's thread calls tick() once a frame; keys come on the event thread, so both change the
 * state under the canvas's lock.
 */
public final class MatchCanvas extends GameCanvas {
  /**
   * paint draws the board under every screen numbered PROMPT or above, so this order matters: a
   * screen drawn over play must sit at or above PROMPT, and a menu-like screen must sit below it.
   */
  static final int MENU = 0, TEXT = 1, SOUND = 2, SHOWROOM = 3, STORY = 4, PROMPT = 5, TUTORIAL = 6,
      PLAY = 7, PAUSE = 8, PASS = 9, OVER = 10, SHOP = 11, BUY = 12;
  /**
   * ENDLESS has no task count and never stores its level as the one to continue from; SPEED takes
   * two units off the timer each frame instead of one.
   */
  static final int NORMAL = 0, ENDLESS = 1, SPEED = 2;
  // 计时条满格的帧数，幸运宝石加的时间，地雷倒计时和爆炸的帧数
  static final int TIME_FULL = 2400, LUCKY_TIME = 60, MINE_TIME = 80, BOOM_TIME = 15;
  /**
   * Key codes at or below SOFT_LEFT reach play and the dialogs unchanged, without going through
   * getGameAction.
   */
  static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
  /**
   * Cell i is drawn at BX + (i % 8) * CELL, BY + (i / 8) * CELL, so cell 9 lands at (22, 58).
   */
  private static final int CELL = 18, BX = 4, BY = 40;
  /**
   * Character i is the key of Settings.props[i], matching the '1', '3' and '9' branches in play.
   */
  private static final String PROP_KEYS = "139";
  // 本游戏的厂商 ID 和游戏 ID
  private static final String CP_ID = "301", GAME_ID = "012";
  // 最后一关：每件古董五关
  private final int lastLevel;

  private HQXBmainMIDP midlet;
  private Random random = new Random();
  private GameImages images = GameImages.getInstance();
  private Settings settings = Settings.getInstance();
  private Engine engine = Engine.getInstance();

  int screen = MENU;
  /**
   * The screen that the right soft key goes back to from TEXT, and that a choice goes back to from
   * SOUND.
   */
  private int returnTo;
  /**
   * The highlighted row of the main menu, pause menu or shop; each screen reuses it, so entering a
   * list resets it.
   */
  int sel;
  /**
   * Row in the on/off list: showSound sets it to 1 - sound state, so 0 means on.
   */
  private int option;
  /**
   * Counts updates; animations take their frame from frame / 4 or frame / 8.
   */
  private int frame;
  String text;
  /**
   * Page of STORY or TUTORIAL.
   */
  int page;
  /**
   * Lines scrolled off the top in drawScrolled.
   */
  private int scroll;
  // 文字超出显示区，还能向下滚
  private boolean moreText;

  /**
   * task counts gems still to clear (0 in ENDLESS), time counts frames down from TIME_FULL, lucky
   * is the gem kind that adds time, and pieces counts antique pieces still on the board.
   */
  int mode, level, score, task, time, lucky, pieces;
  // 格子用 y*8+x 表示：光标、选中的宝石、放大镜提示、地雷和爆炸的位置
  int cursor, picked = -1, hint = -1, mineAt = -1, boomAt;
  /**
   * Frames until the mine goes off, frames left of the explosion animation, and frames the word
   * image stays up.
   */
  int mineTime, boomTime, wordTime;
  private Image word;

  /**
   * The open purchase dialog, read by update and paint while the screen is BUY.
   */
  TextBubble bubble;
  /**
   * Item of the pending purchase, -1 once it is credited; buyFrom holds the screen that buy was
   * called from.
   */
  private int buying = -1;
  private int buyFrom;

  public MatchCanvas(HQXBmainMIDP m) {
    super(false);
    super.setFullScreenMode(true);
    this.midlet = m;
    // Five levels per antique; for example, six antique images give a last level of 30.
    this.lastLevel = this.images.getAntiques().length * 5;
  }

  /**
   * One frame: update, repaint, then sleep so that a frame takes at least 25 ms.
   */
  public final void tick() {
    long start = System.currentTimeMillis();
    update();
    repaint();
    // serviceRepaints waits for paint, so the measured time covers drawing as well.
    serviceRepaints();
    // Only the rest of the 25 ms is slept: 10 ms spent sleeps 15, and 30 ms spent starts the next
    // frame at once.
    long spent = System.currentTimeMillis() - start;
    try {
      if (spent < 25) {
        Thread.sleep(25 - spent);
      }
    } catch (InterruptedException e) {
    }
  }

  // 游戏中暂停，打开暂停菜单
  public final synchronized void openMenu() {
    // Any other screen ignores this.
    if (this.screen == PLAY) {
      this.screen = PAUSE;
      this.sel = 0;
    }
  }

  private synchronized void update() {
    this.frame++;
    if (this.wordTime > 0) {
      this.wordTime--;
    }
    // BUY is handled before the PLAY check, so a dialog that closes back to play resumes the
    // countdown in this same frame.
    if (this.screen == BUY) {
      // 付款成功后马上按键关闭对话框，也要先记上物品
      int state = this.bubble.state;
      if ((state == TextBubble.PAID || state == TextBubble.CLOSED) && this.buying >= 0) {
        credit(this.buying);
        this.buying = -1;
      }
      // After a revive (entered from OVER) the game continues; an unpaid revive goes to the menu,
      // because the level has already ended.
      if (state == TextBubble.CLOSED) {
        this.screen = this.buyFrom == OVER ? PLAY : SHOP;
      } else if (state == TextBubble.UNPAID) {
        this.screen = this.buyFrom == OVER ? MENU : SHOP;
      }
    }
    if (this.screen != PLAY) {
      return;
    }
    if (this.boomTime > 0) {
      this.boomTime--;
    }
    // The decrement sits inside the condition, so mineTime is untouched while no mine is placed.
    if (this.mineAt >= 0 && --this.mineTime == 0) {
      this.boomAt = this.mineAt;
      this.boomTime = BOOM_TIME;
      this.mineAt = -1;
      // The 3x3 blast goes through resolve like a swap, so chains, score and task apply; cell 27
      // is x 3, y 3.
      resolve(this.engine.area(this.boomAt % Engine.SIZE, this.boomAt / Engine.SIZE));
      this.word = this.images.getBoomWord();
      this.wordTime = 40;
    }
    // At 25 ms or more a frame, a full bar lasts at least 60 s in NORMAL and at least 30 s in
    // SPEED.
    this.time -= this.mode == SPEED ? 2 : 1;
    // The screen check keeps a level that resolve just passed from being turned into OVER in the
    // same frame.
    if (this.time <= 0 && this.screen == PLAY) {
      this.time = 0;
      this.screen = OVER;
    }
  }

  // 2/8/4/6 和方向键移动，5 和 FIRE 选择；其他键原样返回
  private int action(int keyCode) {
    switch (keyCode) {
    case '2': return UP;
    case '8': return DOWN;
    case '4': return LEFT;
    case '6': return RIGHT;
    case '5': return FIRE;
    }
    // Soft keys and codes from '#' up, which include '*' and the digits, pass through unchanged so
    // play can test '#', '*', '1', '3' and '9'. getGameAction throws IllegalArgumentException for
    // an invalid code, and 0 then matches no action.
    if (keyCode <= SOFT_LEFT || keyCode >= '#') {
      return keyCode;
    }
    try {
      return getGameAction(keyCode);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * Scrolling down is allowed only while the last paint reported text below the bottom edge, so
   * the limit comes from the previous frame.
   */
  private void scroll(int action) {
    if (action == UP && this.scroll > 0) {
      this.scroll--;
    } else if (action == DOWN && this.moreText) {
      this.scroll++;
    }
  }

  /**
   * Wraps at both ends; adding count - 1 instead of subtracting 1 keeps the result non-negative,
   * so index 0 of 9 goes to 8. Other actions leave index as it is.
   */
  private static int move(int action, int index, int count) {
    if (action == UP || action == LEFT) {
      return (index + count - 1) % count;
    }
    return action == DOWN || action == RIGHT ? (index + 1) % count : index;
  }

  protected final synchronized void keyPressed(int keyCode) {
    int a = action(keyCode);
    // The left soft key confirms like FIRE, and the right soft key goes back.
    boolean yes = a == FIRE || a == SOFT_LEFT;
    boolean no = a == SOFT_RIGHT;
    switch (this.screen) {
    case MENU:
      if (yes) {
        choose(this.sel);
      } else {
        this.sel = move(a, this.sel, GameText.mainMenuItems.length);
      }
      break;
    case TEXT:
      if (no) {
        this.screen = this.returnTo;
      } else {
        scroll(a);
      }
      break;
    case SOUND:
      if (yes) {
        // Row 0 is "on", so sound becomes 1 and track 0 starts; row 1 stores 0 and closes the
        // player.
        this.settings.setSound(1 - this.option);
        if (this.option == 0) {
          this.engine.getSoundPlayer().play(0);
        } else {
          this.engine.getSoundPlayer().release();
        }
      }
      if (yes || no) {
        this.screen = this.returnTo;
      }
      this.option = move(a, this.option, 2);
      break;
    case SHOWROOM:
      if (no) {
        this.screen = MENU;
      }
      break;
    case STORY:
    case PASS:
      // STORY has two pages, the all-passed picture and then the story text, and any key advances.
      // On PASS any key starts the next level.
      if (this.screen == STORY && ++this.page > 1) {
        this.screen = MENU;
      } else if (this.screen == PASS) {
        newLevel(this.level + 1);
      }
      break;
    case PROMPT:
      if (yes || no) {
        // The prompt is told apart by reference to the shared string. yes == entering sends yes on
        // the enter prompt into the tutorial, and yes on the exit prompt back to play; no on the
        // exit prompt stays in the tutorial.
        boolean entering = this.text == GameText.enterTutorialPrompt;
        this.screen = yes == entering ? TUTORIAL : PLAY;
        if (entering) {
          this.page = 0;
          this.scroll = 0;
        }
      }
      break;
    case TUTORIAL:
      if (yes) {
        this.scroll = 0;
        // Going past the last page resumes play.
        this.screen = ++this.page < GameText.tutorialLines.length ? TUTORIAL : PLAY;
      } else if (no) {
        this.text = GameText.exitTutorialPrompt;
        this.screen = PROMPT;
      } else {
        scroll(a);
      }
      break;
    case PLAY:
      play(a);
      break;
    case PAUSE:
      // Pause rows: 0 continue, 1 help, 2 sound, any later row exits.
      if (no || yes && this.sel == 0) {
        this.screen = PLAY;
      } else if (yes && this.sel == 1) {
        showText(help(), PAUSE);
      } else if (yes && this.sel == 2) {
        showSound(PAUSE);
      } else if (yes) {
        // 退出到主菜单，保存进度
        if (this.mode != ENDLESS) {
          // ENDLESS levels are not stored, so Continue keeps the NORMAL progress.
          this.settings.level = this.level;
        }
        this.settings.save();
        this.screen = MENU;
        this.sel = 0;
      } else {
        this.sel = move(a, this.sel, GameText.pauseMenuItems.length);
      }
      break;
    case OVER:
      if (yes) {
        // Item 5 is the revive, which credit handles by refilling the timer.
        buy(5, GameText.reviveText);
      } else if (no) {
        this.screen = MENU;
      }
      break;
    case SHOP:
      if (yes) {
        buy(this.sel, GameText.shopItemPrices[this.sel]);
      } else if (no) {
        this.screen = PLAY;
      } else {
        this.sel = move(a, this.sel, GameText.shopItemNames.length);
      }
      break;
    case BUY:
      // In BUY the raw key code goes to the dialog, which tests for the soft keys itself.
      this.bubble.keyPressed(keyCode);
      break;
    }
  }

  // 主菜单的选择
  private void choose(int item) {
    // Cases follow the order of GameText.mainMenuItems; case 1 continues from the saved level.
    switch (item) {
    case 0:
      newGame(NORMAL, 1);
      // newGame has already filled the board and set PLAY; the prompt replaces it, and the board
      // shows shaded behind the prompt.
      this.text = GameText.enterTutorialPrompt;
      this.screen = PROMPT;
      break;
    case 1:
      newGame(NORMAL, this.settings.level);
      break;
    case 2:
      showText(help(), MENU);
      break;
    case 3:
      showSound(MENU);
      break;
    case 4:
      showText(join(GameText.aboutLines) + GameText.creditsText, MENU);
      break;
    case 5:
      this.midlet.destroyApp(true);
      break;
    case 6:
      newGame(ENDLESS, 1);
      break;
    case 7:
      newGame(SPEED, 1);
      break;
    case 8:
      this.screen = SHOWROOM;
      break;
    }
  }

  /**
   * Every line, the last included, ends in '\n', so drawText starts a new line after each one.
   */
  private static String join(String[] lines) {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < lines.length; i++) {
      text.append(lines[i]).append('\n');
    }
    return text.toString();
  }

  private static String help() {
    return join(GameText.controlHelpLines) + join(GameText.goalHelpText);
  }

  private void showText(String text, int from) {
    this.text = text;
    this.scroll = 0;
    this.returnTo = from;
    this.screen = TEXT;
  }

  private void showSound(int from) {
    this.option = 1 - this.settings.getSoundState();
    this.returnTo = from;
    this.screen = SOUND;
  }

  private void newGame(int mode, int level) {
    this.mode = mode;
    this.score = 0;
    newLevel(level);
  }

  /**
   * task is 10 + 2 * level, so level 3 needs 16 gems cleared. Every fifth level holds three
   * pieces.
   */
  private void newLevel(int level) {
    this.level = level;
    this.task = this.mode == ENDLESS ? 0 : 10 + 2 * level;
    this.time = TIME_FULL;
    this.lucky = this.random.nextInt(Engine.KINDS);
    // 每五关出现三块古董碎片
    this.pieces = level % 5 == 0 ? 3 : 0;
    this.engine.fill(this.pieces);
    // Cell 27 is row 3, column 3, near the centre.
    this.cursor = 27;
    // Clears any pick, hint or pending mine left from the previous level.
    this.picked = this.hint = this.mineAt = -1;
    this.boomTime = this.wordTime = 0;
    this.screen = PLAY;
  }

  private void play(int a) {
    int[] props = this.settings.props;
    if (a == SOFT_LEFT || a == SOFT_RIGHT) {
      openMenu();
    } else if (a == '#') {
      this.page = 0;
      this.scroll = 0;
      this.screen = TUTORIAL;
    } else if (a == '*') {
      this.sel = 0;
      this.screen = SHOP;
    } else if (a == '1' && props[0] > 0 && (this.hint = this.engine.findMove()) >= 0) {
      useProp(0);
    } else if (a == '3' && props[1] > 0 && this.mineAt < 0) {
      this.mineAt = this.cursor;
      this.mineTime = MINE_TIME;
      useProp(1);
    } else if (a == '9' && props[2] > 0) {
      this.time = TIME_FULL;
      useProp(2);
    } else if (a == FIRE) {
      pick();
    } else if (a == UP && this.cursor >= Engine.SIZE) {
      this.cursor -= Engine.SIZE;
    } else if (a == DOWN && this.cursor < Engine.SIZE * (Engine.SIZE - 1)) {
      this.cursor += Engine.SIZE;
    } else if (a == LEFT && this.cursor % Engine.SIZE > 0) {
      this.cursor--;
    } else if (a == RIGHT && this.cursor % Engine.SIZE < Engine.SIZE - 1) {
      this.cursor++;
    }
  }

  private void useProp(int i) {
    // Saved at once, so a spent prop stays spent if the game is closed.
    this.settings.props[i]--;
    this.settings.save();
  }

  // 先选一颗宝石，再选相邻的一颗交换；连不成线就换回去
  private void pick() {
    int d = Math.abs(this.picked - this.cursor);
    // A cell counts as a neighbour when it is 8 apart (same column) or 1 apart in the same row; 7
    // and 8 are 1 apart but sit in rows 0 and 1. A cell that is not a neighbour becomes the new
    // pick, and picking the same cell again drops the pick.
    if (this.picked < 0 || d != Engine.SIZE && (d != 1 || this.picked / Engine.SIZE != this.cursor / Engine.SIZE)) {
      this.picked = this.picked == this.cursor ? -1 : this.cursor;
      return;
    }
    // Any swap attempt clears the magnifier hint.
    this.hint = -1;
    boolean[][] marks = this.engine.swap(this.picked % Engine.SIZE, this.picked / Engine.SIZE,
        this.cursor % Engine.SIZE, this.cursor / Engine.SIZE);
    // A failed swap has already been undone by Engine.swap and costs nothing.
    this.picked = -1;
    if (marks != null) {
      resolve(marks);
    }
  }

  // 消除标记的宝石，上面的落下补齐，新连成的线接着消（连击）
  private void resolve(boolean[][] marks) {
    int[][] board = this.engine.board;
    int chain = 0;
    // The first pass uses the given marks, and each later pass asks Engine.lines after the
    // collapse; chain counts the passes.
    for (; marks != null; marks = this.engine.lines()) {
      chain++;
      for (int i = 0; i < Engine.SIZE * Engine.SIZE; i++) {
        if (marks[i / Engine.SIZE][i % Engine.SIZE]) {
          // Kind is read before the cell is emptied; each lucky gem adds 60 frames, capped at a
          // full bar.
          if (board[i / Engine.SIZE][i % Engine.SIZE] == this.lucky) {
            this.time = Math.min(TIME_FULL, this.time + LUCKY_TIME);
          }
          board[i / Engine.SIZE][i % Engine.SIZE] = Engine.EMPTY;
          // A gem scores 10 × chain: three gems give 30 on the first pass and 60 on the second.
          this.score += 10 * chain;
          if (this.task > 0) {
            this.task--;
          }
        }
      }
      // Each piece that falls out of the bottom row scores 100.
      int out = this.engine.collapse();
      this.score += 100 * out;
      this.pieces -= out;
      // out > 0 keeps a level that never had pieces from winning an antique. Level 10 sets bit 1,
      // which SHOWROOM reads as antique 1.
      if (out > 0 && this.pieces == 0) {
        // 三块碎片都掉出宝石盘，获得这一关的古董
        this.settings.antiques |= 1 << (this.level / 5 - 1);
        this.settings.save();
      }
    }
    // Two passes show the "good" word, three or more show "cool".
    if (chain > 1) {
      this.word = chain == 2 ? this.images.getGoodWord() : this.images.getCoolWord();
      this.wordTime = 40;
    }
    // Checked once every chain has settled. The saved level is capped at lastLevel, so finishing
    // the last level keeps Continue on it.
    if (this.task == 0 && this.mode != ENDLESS) {
      this.screen = this.level == this.lastLevel ? STORY : PASS;
      this.page = 0;
      this.settings.level = Math.min(this.level + 1, this.lastLevel);
      this.settings.save();
    }
  }

  /**
   * goods[0] is the item name and goods[1] its price. A price that does not parse throws
   * NumberFormatException, an IllegalArgumentException, before buying or the screen changes.
   */
  private void buy(int item, String[] goods) {
    try {
      this.bubble = PayCodes.buildPayItem(CP_ID, GAME_ID, null, null, goods[1]);
      this.bubble.setItem(goods[0], Integer.parseInt(goods[1]));
      this.buying = item;
      this.buyFrom = this.screen;
      this.screen = BUY;
    } catch (IllegalArgumentException e) {
      System.out.println("MatchCanvas buy : " + e.getMessage());
      // With no revive to offer, a failed one from OVER leaves to the menu.
      if (this.screen == OVER) {
        this.screen = MENU;
      }
    }
  }

  // 商店物品 0-2 各加 3 个，3 全部加 8 个，4 全部加 20 个；5 是复活：时间加满，道具各加 2 个
  private void credit(int item) {
    int[] props = this.settings.props;
    for (int i = 0; i < props.length; i++) {
      // Item 1 adds {0, 3, 0}, item 3 adds 8 to each, and the revive adds 2 to each.
      props[i] += item == 5 ? 2 : item == 4 ? 20 : item == 3 ? 8 : item == i ? 3 : 0;
    }
    if (item == 5) {
      this.time = TIME_FULL;
    }
    this.settings.save();
  }

  // 按宽度折行画字，'\n' 另起一行；返回下一行的 y
  static int drawText(Graphics g, String text, int x, int y, int width) {
    Font font = g.getFont();
    int start = 0;
    // i runs to text.length() inclusive so the last line is drawn too.
    for (int i = 0; i <= text.length(); i++) {
      boolean end = i == text.length() || text.charAt(i) == '\n';
      // When the text through character i is too wide, the line ends before i and the next one
      // starts at i; a '\n' ends a line and is skipped.
      if (end || font.substringWidth(text, start, i - start + 1) > width) {
        g.drawString(text.substring(start, i), x, y, Graphics.TOP | Graphics.LEFT);
        y += font.getHeight();
        start = end ? i + 1 : i;
      }
    }
    return y;
  }

  // 用 0-9 十格的数字条画数
  private static void drawNumber(Graphics g, Image strip, int value, int x, int y) {
    String digits = String.valueOf(value);
    // The strip holds ten equal cells, and digit d is cut from x = d * w.
    int w = strip.getWidth() / 10;
    for (int i = 0; i < digits.length(); i++) {
      g.drawRegion(strip, (digits.charAt(i) - '0') * w, 0, w, strip.getHeight(), Sprite.TRANS_NONE, x + i * w, y, Graphics.TOP | Graphics.LEFT);
    }
  }

  private void drawList(Graphics g, String[] items, int selected, int y) {
    // Rows are 16 px apart, starting at y.
    for (int i = 0; i < items.length; i++, y += 16) {
      if (i == selected) {
        g.drawImage(this.images.getMenuSelectedBg(), getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
      }
      g.setColor(i == selected ? 0xFFFF00 : 0xFFFFFF);
      g.drawString(items[i], getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
    }
  }

  // 可上下滚动的文字区
  private void drawScrolled(Graphics g, String text, int x, int y, int bottom) {
    // The clip keeps scrolled lines from drawing outside the text area.
    g.setClip(0, y, getWidth(), bottom - y);
    g.setColor(0xFFFFFF);
    // The text starts scroll lines above y; moreText is set when its end falls below bottom.
    this.moreText = drawText(g, text, x, y - this.scroll * g.getFont().getHeight(), getWidth() - x - 6) > bottom;
    g.setClip(0, 0, getWidth(), getHeight());
  }

  private void drawPlay(Graphics g) {
    int w = getWidth();
    Image[] gems = this.images.getGems();
    g.drawImage(this.images.getGameBgs()[0], 0, 0, 0);
    // 计时条按剩余时间截取
    g.drawImage(this.images.getScheduleBg(), 6, 2, 0);
    // Full bar is 160 px wide, so a time of 1200 shows 80 px.
    g.setClip(8, 4, 160 * this.time / TIME_FULL, 8);
    g.drawImage(this.images.getSchedule(), 8, 4, 0);
    g.setClip(0, 0, w, getHeight());
    // 任务栏：剩余任务、关卡、得分
    Image[] nums = this.images.getNums();
    if (this.mode != ENDLESS) {
      drawNumber(g, nums[2], this.task, 8, 22);
    }
    drawNumber(g, nums[1], this.level, 64, 22);
    drawNumber(g, nums[0], this.score, 104, 22);
    g.drawImage(this.images.getBsBg(), BX - 1, BY - 1, 0);
    for (int i = 0; i < Engine.SIZE * Engine.SIZE; i++) {
      int k = this.engine.board[i / Engine.SIZE][i % Engine.SIZE];
      int x = BX + i % Engine.SIZE * CELL;
      int y = BY + i / Engine.SIZE * CELL;
      if (i == this.picked) {
        g.drawImage(this.images.getHalos()[this.frame / 4 % 3], x, y, 0);
      }
      if (i == this.cursor) {
        g.drawImage(this.images.getCurSizes()[this.frame / 4 % 4], x - 2, y - 2, 0);
      }
      // EMPTY (-1) draws nothing; a piece uses antique background 1.
      if (k >= 0) {
        g.drawImage(k == Engine.PIECE ? this.images.getAntiqueBgs()[1] : gems[k], x + 2, y + 1, 0);
      }
      if (i == this.hint) {
        g.drawImage(this.images.getLookTips()[this.frame / 4 % 4], x, y, 0);
      }
      if (i == this.mineAt) {
        g.drawImage(this.images.getBoomImage(), x + 2, y + 1, 0);
        // Countdown frame runs 0 to 3: mineTime 80 gives 0, mineTime 1 gives 79 * 4 / 80 = 3.
        g.drawImage(this.images.getBoomTips()[(MINE_TIME - this.mineTime) * 4 / MINE_TIME], x, y, 0);
      }
    }
    if (this.boomTime > 0) {
      // Explosion frame runs 0 to 4 as boomTime falls from 15 to 1.
      g.drawImage(this.images.getBooms()[(BOOM_TIME - this.boomTime) * 5 / BOOM_TIME], BX + this.boomAt % Engine.SIZE * CELL + CELL / 2,
          BY + this.boomAt / Engine.SIZE * CELL + CELL / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
    if (this.wordTime > 0) {
      g.drawImage(this.word, BX + Engine.SIZE / 2 * CELL, BY + Engine.SIZE / 2 * CELL, Graphics.HCENTER | Graphics.VCENTER);
    }
    // 右边的道具键和数量，右下角的幸运宝石
    g.setColor(0xFFFFFF);
    for (int i = 0; i < PROP_KEYS.length(); i++) {
      g.drawString(PROP_KEYS.charAt(i) + "x" + this.settings.props[i], w - 2, BY + i * 30, Graphics.TOP | Graphics.RIGHT);
    }
    g.drawImage(gems[this.lucky], w - 20, getHeight() - 24, 0);
  }

  public final void paint(Graphics g) {
    int w = getWidth();
    int h = getHeight();
    g.setClip(0, 0, w, h);
    g.setColor(0);
    g.fillRect(0, 0, w, h);
    // Screens from PROMPT up show the board, shaded unless playing.
    if (this.screen >= PROMPT) {
      drawPlay(g);
      if (this.screen != PLAY) {
        GraphicsFx.drawShade(g, 150, 0, 0, 0, 0, 0, w, h);
      }
    }
    // Soft keys default to the confirm pair; each case replaces them or sets them to null.
    String left = GameText.confirmButtons[0];
    String right = GameText.confirmButtons[1];
    g.setColor(0xFFFFFF);
    switch (this.screen) {
    case MENU:
      g.drawImage(this.images.getMenuBgs()[0], 0, 0, 0);
      g.drawImage(this.images.getGameLogos()[this.frame / 8 % 3], w / 2, 4, Graphics.HCENTER | Graphics.TOP);
      g.drawImage(this.images.getMenuBgs()[1], w / 2, 44, Graphics.HCENTER | Graphics.TOP);
      drawList(g, GameText.mainMenuItems, this.sel, 46);
      right = null;
      break;
    case TEXT:
      drawScrolled(g, this.text, 6, 6, h - 24);
      left = null;
      break;
    case SOUND:
      g.drawString(GameText.soundLabel, w / 2, h / 2 - 30, Graphics.HCENTER | Graphics.TOP);
      drawList(g, GameText.onOffOptions, this.option, h / 2);
      break;
    case SHOWROOM:
      g.drawImage(this.images.getAntiqueBgs()[0], 0, 0, 0);
      for (int i = 0; i < this.images.getAntiques().length; i++) {
        if ((this.settings.antiques & 1 << i) != 0) {
          g.drawImage(this.images.getAntiques()[i], 14 + i % 3 * 52, 20 + i / 3 * 56, 0);
        }
      }
      left = null;
      break;
    case STORY:
      if (this.page == 0) {
        g.drawImage(this.images.getPassAllLayer(), w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
      } else {
        drawText(g, join(GameText.storyLines), 20, 20, w - 40);
      }
      left = right = null;
      break;
    case PROMPT:
      g.drawImage(this.images.getTeacherSide(), 4, h / 2 - 30, 0);
      drawText(g, this.text, 50, h / 2 - 20, w - 56);
      left = GameText.yesLabel;
      right = GameText.noLabel;
      break;
    case TUTORIAL:
      // 老师在下面，文字在上面的框里，可上下滚动
      g.drawImage(this.images.getTeacher(), 0, h - 120, 0);
      g.setColor(0x303060);
      g.fillRect(2, 2, w - 4, h - 124);
      drawScrolled(g, GameText.tutorialLines[this.page], 6, 4, h - 122);
      break;
    case PLAY:
      left = right = null;
      break;
    case PAUSE:
      drawList(g, GameText.pauseMenuItems, this.sel, 50);
      g.setColor(0xFFFFFF);
      drawText(g, GameText.shopHint, 6, h - 60, w - 12);
      break;
    case PASS:
      g.drawImage(this.images.getPassLayer(), w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
      drawNumber(g, this.images.getPassLayerNum(), this.level, w / 2 - 10, h / 2 + 32);
      left = right = null;
      break;
    case OVER:
      g.drawString(GameText.gameOverText, w / 2, h / 2 - 30, Graphics.HCENTER | Graphics.TOP);
      drawNumber(g, this.images.getNums()[0], this.score, w / 2 - 20, h / 2);
      break;
    case SHOP:
      g.drawString(GameText.shopTitle, w / 2, 8, Graphics.HCENTER | Graphics.TOP);
      drawList(g, GameText.shopItemNames, this.sel, 40);
      g.setColor(0xFFFFFF);
      drawText(g, GameText.shopItemDescriptions[this.sel], 6, 130, w - 12);
      left = GameText.buyButtons[0];
      break;
    case BUY:
      // The dialog draws its own soft keys, so the canvas passes none.
      this.bubble.paint(g, w, h);
      left = right = null;
      break;
    }
    GameScreen.drawSoftKeys(g, left, right, w, h);
  }
}

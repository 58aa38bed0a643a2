package unnamed;

import java.util.Random;

/**
 * The one Engine, made by start() on the loading thread: it holds the sound player and the 8x8 gem
 * board with its rules. board[y][x] is a gem kind 0-6, PIECE for an antique piece or EMPTY.
 */
public final class Engine {
  static final int SIZE = 8;
  static final int KINDS = 7;
  static final int PIECE = 7;
  static final int EMPTY = -1;

  private static Engine instance = null;

  private SoundPlayer soundPlayer = new SoundPlayer();
  private Random random = new Random();
  final int[][] board = new int[SIZE][SIZE];

  public static void start() {
    instance = new Engine();
  }

  public static Engine getInstance() {
    return instance;
  }

  public final SoundPlayer getSoundPlayer() {
    return this.soundPlayer;
  }

  // 随机填满宝石盘，不留现成的三连；古董碎片放在最上面一行
  final void fill(int pieces) {
    for (int y = 0; y < SIZE; y++) {
      for (int x = 0; x < SIZE; x++) {
        int k;
        do {
          k = this.random.nextInt(KINDS);
        } while (x > 1 && this.board[y][x - 1] == k && this.board[y][x - 2] == k
            || y > 1 && this.board[y - 1][x] == k && this.board[y - 2][x] == k);
        this.board[y][x] = k;
      }
    }
    for (int i = 0; i < pieces;) {
      int x = this.random.nextInt(SIZE);
      if (this.board[0][x] != PIECE) {
        this.board[0][x] = PIECE;
        i++;
      }
    }
  }

  /**
   * Marks every gem in a row or column of three or more alike; null when there is none.
   */
  final boolean[][] lines() {
    boolean[][] marks = new boolean[SIZE][SIZE];
    boolean any = false;
    for (int y = 0; y < SIZE; y++) {
      for (int x = 0; x < SIZE; x++) {
        int k = this.board[y][x];
        if (k < 0 || k >= KINDS) {
          continue;
        }
        if (x + 2 < SIZE && this.board[y][x + 1] == k && this.board[y][x + 2] == k) {
          marks[y][x] = marks[y][x + 1] = marks[y][x + 2] = any = true;
        }
        if (y + 2 < SIZE && this.board[y + 1][x] == k && this.board[y + 2][x] == k) {
          marks[y][x] = marks[y + 1][x] = marks[y + 2][x] = any = true;
        }
      }
    }
    return any ? marks : null;
  }

  private void exchange(int x1, int y1, int x2, int y2) {
    int k = this.board[y1][x1];
    this.board[y1][x1] = this.board[y2][x2];
    this.board[y2][x2] = k;
  }

  /**
   * Swaps two cells; when no line forms they swap back and null is returned, else the lines.
   */
  final boolean[][] swap(int x1, int y1, int x2, int y2) {
    exchange(x1, y1, x2, y2);
    boolean[][] marks = lines();
    if (marks == null) {
      exchange(x1, y1, x2, y2);
    }
    return marks;
  }

  // 放大镜：找一个与右边或下边交换后能连成一线的格子，返回 y*8+x，没有则 -1
  final int findMove() {
    for (int i = 0; i < SIZE * SIZE; i++) {
      int x = i % SIZE;
      int y = i / SIZE;
      if (x + 1 < SIZE && swap(x, y, x + 1, y) != null) {
        exchange(x, y, x + 1, y);
        return i;
      }
      if (y + 1 < SIZE && swap(x, y, x, y + 1) != null) {
        exchange(x, y, x, y + 1);
        return i;
      }
    }
    return -1;
  }

  // 定时地雷：标出 (cx, cy) 周围 3x3 的宝石，古董碎片不受影响
  final boolean[][] area(int cx, int cy) {
    boolean[][] marks = new boolean[SIZE][SIZE];
    for (int y = Math.max(cy - 1, 0); y <= Math.min(cy + 1, SIZE - 1); y++) {
      for (int x = Math.max(cx - 1, 0); x <= Math.min(cx + 1, SIZE - 1); x++) {
        marks[y][x] = this.board[y][x] != PIECE;
      }
    }
    return marks;
  }

  /**
   * Gems above EMPTY cells fall, new random gems drop in at the top, and an antique piece that
   * reaches the bottom row drops out. Returns how many pieces dropped out.
   */
  final int collapse() {
    int out = 0;
    int found;
    do {
      for (int x = 0; x < SIZE; x++) {
        int to = SIZE - 1;
        for (int y = SIZE - 1; y >= 0; y--) {
          if (this.board[y][x] != EMPTY) {
            this.board[to--][x] = this.board[y][x];
          }
        }
        while (to >= 0) {
          this.board[to--][x] = this.random.nextInt(KINDS);
        }
      }
      found = 0;
      for (int x = 0; x < SIZE; x++) {
        if (this.board[SIZE - 1][x] == PIECE) {
          this.board[SIZE - 1][x] = EMPTY;
          found++;
        }
      }
      out += found;
    } while (found > 0);
    return out;
  }
}

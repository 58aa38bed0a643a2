/*
 * Checks the Engine's board rules directly on the board array of the running game: line marking,
 * filling, collapsing, the mine area and move search. Emu starts the MIDlet once for the whole
 * class, and every test shares that one engine and board. A test writes a known layout into the
 * board, usually through Boards.plain, calls an Engine method by reflection, then reads the marks,
 * return value or changed cells.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The board rules of the running game's Engine. */
public class BoardRulesTest {
  private static Object engine;
  private static int[][] board;

  @BeforeClass
  public static void start() {
    Emu.start();
    engine = Emu.instance("unnamed.Engine");
    // Read once: the tests count on the Engine keeping this same array, since they write layouts
    // into it and read its results back from it.
    board = (int[][]) Emu.get(engine, "board");
  }

  private static boolean[][] lines() {
    return (boolean[][]) Emu.call(engine, "lines");
  }

  /**
   * lines() gives null when nothing lines up, so pass this only a result already known to be
   * non-null.
   */
  private static int marked(boolean[][] marks) {
    int n = 0;
    for (boolean[] row : marks) {
      for (boolean mark : row) {
        n += mark ? 1 : 0;
      }
    }
    return n;
  }

  @Test
  public void linesAreThreeOrMoreAlikeInARowOrColumn() {
    Boards.plain(board);
    assertNull(lines());
    // Four kind-0 cells in row 2, columns 1 to 4, give one line of four, so exactly 4 marks, both
    // ends included.
    board[2][1] = board[2][2] = board[2][3] = board[2][4] = 0;
    boolean[][] marks = lines();
    assertEquals(4, marked(marks));
    assertTrue(marks[2][1] && marks[2][4]);

    Boards.plain(board);
    // Column 6, rows 3 to 5, all kind 2: a vertical line of three, so 3 marks.
    board[3][6] = board[4][6] = board[5][6] = 2;
    marks = lines();
    assertEquals(3, marked(marks));
    assertTrue(marks[3][6] && marks[5][6]);
  }

  @Test
  public void fillLeavesNoLineAndPutsThePiecesOnTop() {
    // Repeated 20 times so that one lucky fill can't pass alone.
    for (int i = 0; i < 20; i++) {
      Emu.call(engine, "fill", 3);
      assertNull(lines());
      // Row 0 is wrapped as a one-row board so count sees only the top row; equal counts there and
      // on the whole board mean all three kind-7 pieces are on top.
      assertEquals(3, Boards.count(new int[][] {board[0]}, 7));
      assertEquals(3, Boards.count(board, 7));
    }
  }

  @Test
  public void collapseDropsGemsRefillsTheTopAndPiecesFallOut() {
    Boards.plain(board);
    int[] column = new int[8];
    for (int y = 0; y < 8; y++) {
      column[y] = board[y][0];
    }
    // Cells 5 and 7 of column 0 are emptied (-1). Rows 6 and 4 then drop one and two places, rows
    // 0 to 3 drop two to rows 2 to 5, and rows 0 and 1 are refilled with kinds 0 to 6.
    board[5][0] = board[7][0] = -1;
    // collapse returns the number of kind-7 pieces that leave the board, 0 here.
    assertEquals(0, Emu.call(engine, "collapse"));
    assertEquals(column[6], board[7][0]);
    assertEquals(column[4], board[6][0]);
    assertEquals(column[0], board[2][0]);
    assertTrue(board[0][0] >= 0 && board[0][0] < 7 && board[1][0] >= 0 && board[1][0] < 7);

    Boards.plain(board);
    // Two pieces stacked over an empty bottom cell: both pieces drop through row 7 and leave the
    // board, so collapse returns 2 and no kind 7 or empty cell is left.
    board[5][3] = 7;
    board[6][3] = 7;
    board[7][3] = -1;
    assertEquals("both pieces reach the bottom row in turn", 2, Emu.call(engine, "collapse"));
    assertEquals(0, Boards.count(board, 7));
    assertEquals(0, Boards.count(board, -1));
  }

  @Test
  public void theMineAreaIsThreeByThreeClippedAndSparesPieces() {
    Boards.plain(board);
    // An inner cell has all eight neighbours, so the area marks 9 cells.
    assertEquals(9, marked((boolean[][]) Emu.call(engine, "area", 4, 4)));
    // At corner (0,0) only the 2x2 block is inside the board, and the piece at [1][1] is spared,
    // which leaves 3 marks.
    board[1][1] = 7;
    boolean[][] corner = (boolean[][]) Emu.call(engine, "area", 0, 0);
    assertEquals(3, marked(corner));
    assertTrue(corner[0][0] && corner[0][1] && corner[1][0]);
  }

  @Test
  public void findMoveFindsASwapThatLinesUpOrNone() {
    Boards.plain(board);
    // -1 means no swap anywhere makes a line.
    assertEquals(-1, Emu.call(engine, "findMove"));
    Boards.rowZeroMove(board);
    int[][] before = new int[8][];
    for (int y = 0; y < 8; y++) {
      before[y] = board[y].clone();
    }
    // The result is cell 1, the first cell in reading order that has a move.
    assertEquals(1, Emu.call(engine, "findMove"));
    // findMove must undo every trial swap it makes on the live board.
    assertArrayEquals("the board is left as it was", before, board);
  }
}

package unnamed;

/** Known boards for the play and rule tests. */
final class Boards {
  /** No line and no move: neighbours differ by 1 along a row and by 2 down a column (mod 7). */
  static void plain(int[][] board) {
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        board[y][x] = (x + 2 * y) % 7;
      }
    }
  }

  /**
   * The plain board with kind 6 at cells 0, 1 and 10: swapping cell 10 (2,1) with cell 2 (2,0) lines
   * up row 0. The first move in reading order is cell 1 with cell 2, which lines up column 2.
   */
  static void rowZeroMove(int[][] board) {
    plain(board);
    board[0][0] = board[0][1] = board[1][2] = 6;
  }

  static int count(int[][] board, int kind) {
    int n = 0;
    for (int[] row : board) {
      for (int k : row) {
        n += k == kind ? 1 : 0;
      }
    }
    return n;
  }
}

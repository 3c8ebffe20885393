/*
 * Picks a move for a five-in-a-row board game by scoring every empty cell from both sides' point
 * of view. cells holds 0 for empty and 1 or 2 for the two sides. computeScores fills scores for
 * the side in player by summing the weights of every five-cell window in four directions.
 * chooseMove runs it for side 1, copies the result into tempScores, runs it again for side 2, then
 * sets bestRow and bestCol from the two peaks according to level. hasWinner separately checks for
 * five equal stones in a line, and cells, scores and tempScores must be rows by cols before use.
 */
import java.util.Date;
import java.util.Random;

public class GomokuAi {
    int[][] cells;
    int[][] scores;
    int[][] tempScores;
    int rows;
    int cols;
    int player;
    int bestRow;
    int bestCol;
    /**
     * 1 compares the two peaks only; 2 may sum both sides' scores, and any other level counts side
     * 2's score double.
     */
    int level = 1;
    /**
     * Seeded with the current time, so tie-breaks differ between runs.
     */
    Random random;

    public GomokuAi() {
        Date date = new Date();
        random = new Random(date.getTime());
    }

    // Scores a five-cell window that holds stones of only one side and adds the weight to each of its cells.
    void addWindowScore(int row, int col, int dr, int dc) {
        int r = row;
        int cl = col;
        int ones = 0;
        int twos = 0;
        for (int k = 0; k <= 4; k++) {
            if (cells[r][cl] == 1) {
                ones++;
            }
            if (cells[r][cl] == 2) {
                twos++;
            }
            r += dr;
            cl += dc;
        }
        // A window holding both colours can never become five for either side, so it adds nothing.
        if (ones > 0 && twos > 0) {
            return;
        }
        // Only the count for the side in player matters; a window with just the other side's
        // stones stops at the next check.
        if (player == 2) {
            ones = twos;
        }
        if (ones == 0) {
            return;
        }
        // The weight is ten to the power of stones minus one: 1, 10, 100 or 1000 for one to four
        // stones, and 10000 for a full window.
        int weight = 1;
        for (int p = 2; p <= ones; p++) {
            weight *= 10;
        }
        // Double the weight when neither cell just outside the window holds the player's own stone.
        int open = 1;
        // After the loop, r and cl sit one cell past the window's end; an end off the board leaves
        // that side counted as open.
        if (r >= 0 && r < rows && cl >= 0 && cl < cols) {
            open = cells[r][cl] != player ? 1 : 0;
        }
        // Six steps back from there is the cell just before the window's start.
        int prevRow = r - 6 * dr;
        int prevCol = cl - 6 * dc;
        if (prevRow >= 0 && prevRow < rows && prevCol >= 0 && prevCol < cols) {
            open = open != 0 && cells[prevRow][prevCol] != player ? 1 : 0;
        }
        if (open != 0) {
            weight *= 2;
        }
        int rr = row;
        int cc = col;
        // Every cell of the window gets the weight, occupied ones too, since chooseMove reads only
        // empty cells; three stones with both outside cells free add 200 to each of the five
        // cells.
        for (int k = 0; k <= 4; k++) {
            scores[rr][cc] += weight;
            rr += dr;
            cc += dc;
        }
    }

    public void computeScores() {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                scores[r][c] = 0;
            }
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Each start cell launches up to four windows, going right, down-right, down and
                // down-left, and only when all five cells fit on the board.
                if (c + 4 < cols) {
                    addWindowScore(r, c, 0, 1);
                }
                if (r + 4 < rows && c + 4 < cols) {
                    addWindowScore(r, c, 1, 1);
                }
                if (r + 4 < rows) {
                    addWindowScore(r, c, 1, 0);
                }
                if (r + 4 < rows && c >= 4) {
                    addWindowScore(r, c, 1, -1);
                }
            }
        }
    }

    public boolean hasFiveInLine(int row, int col, int dr, int dc) {
        int r = row;
        int c = col;
        int count = 1;
        for (int k = 1; k <= 4; k++) {
            r += dr;
            c += dc;
            // Cells off the board or of another colour are not counted, so count reaches 5 only
            // when the four following cells all match the starting one.
            if (r >= 0 && r < rows && c >= 0 && c < cols && cells[row][col] == cells[r][c]) {
                count++;
            }
        }
        if (count == 5) {
            return true;
        }
        return false;
    }

    public boolean hasWinner() {
        // Checking only four forward directions from every stone covers every line, because each
        // line of five has a first cell from which one of them runs.
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (cells[r][c] != 0) {
                    if (hasFiveInLine(r, c, 0, 1)) {
                        return true;
                    }
                    if (hasFiveInLine(r, c, 1, 0)) {
                        return true;
                    }
                    if (hasFiveInLine(r, c, 1, 1)) {
                        return true;
                    }
                    if (hasFiveInLine(r, c, 1, -1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    boolean sameLeadingDigits(int x, int y) {
        // Compares the quotients by 1000, then 100, then 10, skipping places where both are zero
        // or less, and the first place where either is positive decides: 2100 and 2500 give 2 and
        // 2, so true; 250 and 180 give 2 and 1 at 100, so false; two values under 10 fall through
        // to true.
        int divisor = 1000;
        int digitIndex = 1;
        while (digitIndex <= 3) {
            int digitA = x / divisor;
            int digitB = y / divisor;
            if (digitA <= 0 && digitB <= 0) {
                divisor /= 10;
                digitIndex++;
                continue;
            }
            if (digitA == digitB) {
                return true;
            }
            return false;
        }
        return true;
    }

    public void chooseMove() {
        int comboRow = 1;
        int comboCol = 1;
        int rowA = 1;
        int colA = 1;
        int rowB = 1;
        int colB = 1;
        // Starting at -1 lets the first empty cell, even one scoring 0, become the best; with no
        // empty cell the picks stay at 1,1.
        int bestA = -1;
        player = 1;
        computeScores();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Side 1's scores are copied for every cell before the side 2 pass overwrites
                // scores.
                tempScores[r][c] = scores[r][c];
                if (cells[r][c] == 0) {
                    if (bestA < scores[r][c]) {
                        bestA = scores[r][c];
                        rowA = r;
                        colA = c;
                    } else if (bestA == scores[r][c] && random.nextInt() % 2 == 1) {
                        rowA = r;
                        colA = c;
                    }
                }
            }
        }
        int bestB = -1;
        player = 2;
        computeScores();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (cells[r][c] == 0) {
                    if (bestB < scores[r][c]) {
                        bestB = scores[r][c];
                        rowB = r;
                        colB = c;
                    } else if (bestB == scores[r][c] && random.nextInt() % 2 == 1) {
                        rowB = r;
                        colB = c;
                    }
                }
            }
        }
        // Level 1 takes the higher of the two peaks and keeps player 1's cell on a tie.
        if (level == 1) {
            if (bestA < bestB) {
                bestRow = rowB;
                bestCol = colB;
            } else {
                bestRow = rowA;
                bestCol = colA;
            }
        } else if (sameLeadingDigits(bestA, bestB)) {
            int comboBest = -1;
            if (bestB >= 1000) {
                bestRow = rowB;
                bestCol = colB;
            } else if (level == 2) {
                for (int r = 0; r < rows; r++) {
                    for (int c = 0; c < cols; c++) {
                        if (cells[r][c] == 0 && comboBest < scores[r][c] + tempScores[r][c]) {
                            comboBest = scores[r][c] + tempScores[r][c];
                            comboRow = r;
                            comboCol = c;
                        }
                    }
                }
                bestRow = comboRow;
                bestCol = comboCol;
            } else {
                for (int r = 0; r < rows; r++) {
                    for (int c = 0; c < cols; c++) {
                        if (cells[r][c] == 0 && comboBest < scores[r][c] * 2 + tempScores[r][c]) {
                            comboBest = scores[r][c] * 2 + tempScores[r][c];
                            comboRow = r;
                            comboCol = c;
                        }
                    }
                }
                bestRow = comboRow;
                bestCol = comboCol;
            }
        } else if (bestA < bestB) {
            bestRow = rowB;
            bestCol = colB;
        } else {
            bestRow = rowA;
            bestCol = colA;
        }
    }
}

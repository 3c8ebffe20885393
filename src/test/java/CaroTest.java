/*
 * Tests the Gomoku AI and its win check on grids filled by hand, then plays the Caro canvas
 * through key presses on the emulated phone. The ai helper builds a GomokuAi with fresh
 * rows-by-cols arrays. In these tests a cell holds 0 when empty, 1 for the player and 2 for the
 * computer.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class CaroTest {

    static GomokuAi ai(int rows, int cols) {
        GomokuAi a = new GomokuAi();
        a.cells = new int[rows][cols];
        a.scores = new int[rows][cols];
        a.tempScores = new int[rows][cols];
        a.rows = rows;
        a.cols = cols;
        return a;
    }

    @Test
    public void aiCompletesItsOwnFiveAtEveryLevel() {
        for (int level = 0; level < 3; level++) {
            GomokuAi a = ai(12, 9);
            a.level = level;
            for (int i = 0; i < 4; i++) {
                // Side 2 holds four in column 7 at rows 3 to 6, and side 1 holds three in row 8 (i
                // == 3 writes 0). The AI's winning cell is in column 7, at row 2 or row 7, which
                // is why only bestCol is checked.
                a.cells[3 + i][7] = 2;
                a.cells[8][2 + i] = i < 3 ? 1 : 0;
            }
            a.chooseMove();
            assertEquals(7, a.bestCol);
            a.cells[a.bestRow][a.bestCol] = 2;
            assertTrue("level " + level, a.hasWinner());
        }
    }

    /** Late in a game every empty cell may score zero for both sides: the move is still an empty cell. */
    @Test
    public void aiTakesAnEmptyCellWhenNoneScores() {
        for (int level = 0; level < 3; level++) {
            GomokuAi a = ai(12, 9);
            a.level = level;
            // every five-cell line holds both colours
            for (int r = 0; r < 12; r++) {
                for (int c = 0; c < 9; c++) {
                    // (r + 2c) mod 4 repeats 1,1,2,2 down a column, alternates between the two
                    // colours along a row, and steps by 3 or -1 along a diagonal, so any five
                    // cells in a line see both values.
                    a.cells[r][c] = (r + 2 * c) % 4 < 2 ? 1 : 2;
                }
            }
            // This is the one empty cell, and no line through it can become five of one colour, so
            // every score is zero and the move must still land here.
            a.cells[7][5] = 0;
            a.chooseMove();
            assertEquals("level " + level, 7, a.bestRow);
            assertEquals("level " + level, 5, a.bestCol);
        }
    }

    @Test
    public void hasWinnerOnFiveInRowColumnAndDiagonalsNotOnFour() {
        int[][] steps = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
        for (int k = 0; k < 4; k++) {
            GomokuAi a = ai(5, 5);
            // Fills five cells centred on (2,2) one at a time along the k-th direction; the check
            // before each fill shows that four or fewer never win.
            for (int i = -2; i <= 2; i++) {
                assertFalse(a.hasWinner());
                a.cells[2 + steps[k][0] * i][2 + steps[k][1] * i] = 1;
            }
            assertTrue(a.hasWinner());
        }
    }

    @Test
    public void movesThroughKeysWinPanelRestartAndExit() throws Exception {
        Phone.boot();
        Phone.context().showGames();
        Phone.settle();
        Phone.key(((Canvas) Phone.current()).getKeyCode(Canvas.FIRE));
        CaroGameCanvas c = (CaroGameCanvas) Phone.await(CaroGameCanvas.class);
        c.paint(Image.createImage(c.getWidth(), c.getHeight()).getGraphics());
        int x = c.cursorX, y = c.cursorY, sum = 0;
        Phone.key(c.getKeyCode(Canvas.RIGHT));
        Phone.key(c.getKeyCode(Canvas.FIRE));
        // board.cells is indexed [x][y], cols by rows, so moving right by one adds one to the
        // first index.
        assertEquals(1, c.board.cells[x + 1][y]);
        for (int i = 0; i < c.cols * c.rows; i++) {
            sum += c.board.cells[i / c.rows][i % c.rows];
        }
        assertEquals("the player's 1 and the computer's 2", 3, sum);
        assertEquals(c.STATE_COMPUTER_MOVED, c.state);

        // Builds an empty board with the player's stones at x+2 to x+5 on the cursor's row; the
        // cursor still sits at x+1, so FIRE there makes five.
        c.board.cells = new int[c.cols][c.rows];
        for (int i = 2; i <= 5; i++) {
            c.board.cells[x + i][y] = 1;
        }
        Phone.key(c.getKeyCode(Canvas.FIRE));
        assertTrue(c.playerWon);
        assertEquals(c.STATE_GAME_OVER, c.state);
        // KEY_NUM1 in the game-over state starts a new board.
        Phone.key(Canvas.KEY_NUM1);
        assertEquals(c.STATE_NEW_BOARD, c.state);

        // The state changes after the exit command returns, so the loop polls for up to 2 s (100 ×
        // 20 ms) for the restart state.
        Phone.command("Tho\u00e1t");
        for (int i = 0; i < 100 && c.state != c.STATE_AWAIT_RESTART; i++) {
            Thread.sleep(20);
        }
        assertEquals(c.STATE_AWAIT_RESTART, c.state);
        assertTrue(Phone.current() instanceof ChoiceList2);
    }
}

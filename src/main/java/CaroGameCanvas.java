/*
 * A grid game against the computer: the player moves a cursor with the arrow keys and places a
 * mark with fire, after which GomokuAi chooses and places the computer's reply. keyPressed and
 * commandAction change the board and call setState, which stores the state and requests a repaint.
 * paint then draws only what that state needs, and in STATE_NEW_BOARD it also computes the grid
 * layout and allocates the board arrays. So cols, rows and the arrays exist only after the first
 * paint in STATE_NEW_BOARD.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CaroGameCanvas extends ItemForm implements CommandListener {

    /**
     * State codes read by paint and keyPressed; state starts at 0, which matches none of them,
     * until the constructor sets STATE_NEW_BOARD.
     */
    int STATE_RESET_BOARD = 6;
    int COMPUTER_MARK = 2;
    int EMPTY = 0;
    int STATE_NEW_BOARD = 1;
    int STATE_CURSOR_MOVED = 2;
    int STATE_GAME_OVER = 3;
    int STATE_COMPUTER_MOVED = 4;
    int STATE_AWAIT_RESTART = 5;
    int PLAYER_MARK = 1;
    /**
     * Chooses the win or loss panel in STATE_GAME_OVER and is set just before each switch into
     * that state.
     */
    boolean playerWon = true;
    int state = 0;
    /**
     * The result panel is sized from the full canvas at construction: 10 pixels narrower than the
     * width, 60 high, centred horizontally and starting 15 pixels above the middle. For example, a
     * 240x320 canvas gives a 230x60 panel at (5, 145).
     */
    int panelWidth = getWidth()-10;
    int panelHeight = 60;
    int panelX = (getWidth() - panelWidth) / 2;
    int panelY = (getHeight()) / 2 - 15;
    int level = 1;
    boolean playerFirst = true;
    Command levelCommand;
    Command sideCommand;
    Command backCommand;
    Command newGameCommand;
    int cols;
    int rows;
    /**
     * Cells are square, one twentieth of the canvas width on a side; for example, 12 pixels on a
     * 240-wide screen.
     */
    int cellSize = getWidth() / 20;
    int boardX;
    int boardY;
    /**
     * Cursor cell as column and row indexes into board.cells, which is indexed [column][row].
     */
    int cursorX;
    int cursorY;
    /**
     * Cell of the computer's last move, redrawn without highlight on the following paints.
     */
    int lastComputerX;
    int lastComputerY;
    /**
     * Cursor cell highlighted in the previous frame, so paint can clear it when the cursor moves.
     */
    int prevCursorX;
    int prevCursorY;
    int BACKGROUND_COLOR = 0x00FFFFFF;
    int GRID_COLOR = 0x00969696;
    int HIGHLIGHT_COLOR = 0x00D1E25A;
    GomokuAi board = new GomokuAi();
    /**
     * Right and bottom edges of the content area rather than of the grid, so grid lines span the
     * whole content area.
     */
    int boardRight;
    int boardBottom;
    private javax.microedition.lcdui.Image backgroundImage = null;
    private MidletContext owner;

    /**
     * Registers itself as listener, adds the BACK-type exit command and the menu, then requests
     * the first paint in STATE_NEW_BOARD, which lays out the board.
     */
    public CaroGameCanvas(MidletContext owner) {
        super("caro", CommandTypes.CANVAS_STYLE);
        try {
            this.owner = owner;
            this.setCommandListener(this);
            addCommand(new Command("Thoát", Command.BACK, 1));
            this.buildMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setState(STATE_NEW_BOARD);
    }

    /**
     * Builds the four SCREEN commands with labels for the current level and who moves first;
     * commandAction tells them apart by priority 1 to 4, so each priority must stay unique.
     */
    private void buildMenu() {
        newGameCommand = new Command("Ván mới", Command.SCREEN, 1);
        this.addCommand(newGameCommand);
        if (board.level == 0) {
            levelCommand = new Command("Mức độ: Dễ", Command.SCREEN, 2);
        } else if (board.level == 1) {
            levelCommand = new Command("Mức độ: Vừa", Command.SCREEN, 2);
        } else if (board.level == 2) {
            levelCommand = new Command("Mức độ: Khó", Command.SCREEN, 2);
        }
        this.addCommand(levelCommand);

        if (playerFirst) {
            sideCommand = new Command("Bạn đi trước", Command.SCREEN, 3);
        } else {
            sideCommand = new Command("Máy đi trước", Command.SCREEN, 3);
        }

        this.addCommand(sideCommand);
        backCommand = new Command("Trở về", Command.SCREEN, 4);
        this.addCommand(backCommand);
    }

    /**
     * BACK-type commands exit through the owner. SCREEN commands go by priority: 1 starts a new
     * game, 2 cycles the level, 3 swaps who moves first, and 4 does nothing. Level and side
     * changes also restart the game and replace the four SCREEN commands so their labels match;
     * the exit command is not removed here.
     */
    public void commandAction(Command c, Displayable d) {
        if(c.getCommandType() == Command.BACK) {
            owner.exitGame();
        } else if (c.getCommandType() == Command.SCREEN) {
            if (c.getPriority() == 1) {
                setState(STATE_NEW_BOARD);
                return;
            } else if (c.getPriority() == 2) {
                // Cycles 0, 1, 2 and back to 0; for example, (2 + 1) % 3 = 0.
                board.level = (board.level + 1) % 3;
            } else if (c.getPriority() == 3) {
                // player first
                playerFirst = !playerFirst;
            } else if (c.getPriority() == 4) {
                return;
            } else {
                setState(STATE_NEW_BOARD);
                return;
            }
            setState(STATE_NEW_BOARD);
            this.removeCommand(levelCommand);
            this.removeCommand(sideCommand);
            this.removeCommand(backCommand);
            this.removeCommand(newGameCommand);
            buildMenu();
            return;
        }
    }

    /**
     * Paints one cell: mode 0 fills it dark and mode 1 fills it white as the cursor highlight. The
     * grid outline is then redrawn and, for cells inside the board, the mark stored there.
     */
    public void drawCell(Graphics g, int cellX, int cellY, int mode) {
        if (mode == 0) {
            g.setColor(25, 25, 25);
            g.drawRect(
                    boardX + cellX * cellSize,
                    boardY + cellY * cellSize,
                    cellSize,
                    cellSize);
        } else {
            g.setColor(255, 255, 255);
            g.drawRect(
                    boardX + cellX * cellSize,
                    boardY + cellY * cellSize,
                    cellSize,
                    cellSize);
        }
        g.fillRect(
                boardX + cellX * cellSize,
                boardY + cellY * cellSize,
                cellSize,
                cellSize);
        g.setColor(GRID_COLOR);
        g.drawRect(
                boardX + cellX * cellSize,
                boardY + cellY * cellSize,
                cellSize,
                cellSize);
        // Guards the board lookup; the fill and outline above are drawn even for coordinates
        // outside the grid.
        if (cellX >= 0 && cellY >= 0 && cellX < cols && cellY < rows) {
            // The player's mark is a cross of two doubled diagonals inset 2 pixels from the cell
            // edges.
            if (board.cells[cellX][cellY] == PLAYER_MARK) {
                g.setColor(3, 253, 238);
                g.drawLine(
                        boardX + cellX * cellSize + 2,
                        boardY + cellY * cellSize + 2,
                        boardX + (cellX + 1) * cellSize - 2,
                        boardY + (cellY + 1) * cellSize - 2);
                g.drawLine(
                        boardX + cellX * cellSize + 2,
                        boardY + cellY * cellSize + 3,
                        boardX + (cellX + 1) * cellSize - 2,
                        boardY + (cellY + 1) * cellSize - 3);
                g.drawLine(
                        boardX + (cellX + 1) * cellSize - 2,
                        boardY + cellY * cellSize + 2,
                        boardX + cellX * cellSize + 2,
                        boardY + (cellY + 1) * cellSize - 2);
                g.drawLine(
                        boardX + (cellX + 1) * cellSize - 2,
                        boardY + cellY * cellSize + 3,
                        boardX + cellX * cellSize + 2,
                        boardY + (cellY + 1) * cellSize - 3);
            } else if (board.cells[cellX][cellY] == COMPUTER_MARK) {
                // The computer's mark is two concentric circles inset 1 and 2 pixels.
                g.setColor(255, 0, 0);
                g.drawArc(
                        boardX + cellX * cellSize + 1,
                        boardY + cellY * cellSize + 1,
                        cellSize - 2,
                        cellSize - 2,
                        0,
                        360);
                g.drawArc(
                        boardX + cellX * cellSize + 2,
                        boardY + cellY * cellSize + 2,
                        cellSize - 4,
                        cellSize - 4,
                        0,
                        360);
            }
        }
    }

    /**
     * Full redraw: clears the content area, fills every cell dark, draws the grid, then repaints
     * each marked cell through drawCell in mode 0.
     */
    void drawBoard(Graphics g) {
        int x;
        int y;
        // draw the background
        g.setColor(BACKGROUND_COLOR);
        g.fillRect(contentX, contentY, getContentWidth(), getContentHeight());
        // draw the cells
        for (x = 0; x < cols; x++) {
            for (y = 0; y < rows; y++) {
                g.setColor(25, 25, 25);
                g.fillRect(
                        (boardX + cellSize * x),
                        (boardY + cellSize * y),
                        (cellSize),
                        (cellSize));
            }
        }
        // draw the grid
        g.setColor(GRID_COLOR);
        for (x = 0; x <= cols; x++) {
            g.drawLine(boardX + x * cellSize, contentY, boardX + x * cellSize, boardBottom);
        }
        for (y = 0; y <= rows; y++) {
            g.drawLine(contentX, boardY + y * cellSize, boardRight, boardY + y * cellSize);
        }
        // draw the marks
        for (x = 0; x < board.cells.length; x++) {
            for (y = 0; y < board.cells[x].length; y++) {
                if (board.cells[x][y] == COMPUTER_MARK) {
                    drawCell(g, x, y, 0);
                } else if (board.cells[x][y] == PLAYER_MARK) {
                    drawCell(g, x, y, 0);
                }
            }
        }
    }

    /**
     * Draws no game content while isBusy is true. In every state except STATE_NEW_BOARD the full
     * board is redrawn first, and the matching branch below then adds highlights or the result
     * panel.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if(isBusy()) {
            return;
        }
        if (state != STATE_NEW_BOARD) {
            // draw the board
            drawBoard(g);
        }
        if (state == STATE_NEW_BOARD) {
            // The layout fits the content area. A 230x250 area with 12-pixel cells gives 19
            // columns and 20 rows. The leftover 230 - 228 = 2 and 250 - 240 = 10 pixels are split
            // evenly, so boardX = contentX + 1 and boardY = contentY + 5.
            cols = getContentWidth() / cellSize;
            rows = getContentHeight() / cellSize;
            boardX = (getContentWidth() - (cols * cellSize)) / 2 + contentX;
            boardY = (getContentHeight() - (rows * cellSize)) / 2 + contentY;
            boardRight = getContentWidth() + contentX;
            boardBottom = getContentHeight() + contentY;
            // Fresh arrays replace the old board, so each new game starts empty; the AI's score
            // arrays are sized to match.
            board.cells = new int[cols][rows];
            board.tempScores = new int[cols][rows];
            board.scores = new int[cols][rows];
            board.rows = cols;
            board.cols = rows;
            for (int x = 0; x < cols; x++) {
                for (int y = 0; y < rows; y++) {
                    board.cells[x][y] = EMPTY;
                }
            }
            // draw the background
            g.setColor(BACKGROUND_COLOR);
            g.fillRect(contentX, contentY, getContentWidth(), getContentHeight());
            // draw the cells
            for (int x = 0; x < cols; x++) {
                for (int y = 0; y < rows; y++) {
                    g.setColor(25, 25, 25);
                    g.fillRect(
                            (boardX + cellSize * x),
                            (boardY + cellSize * y),
                            (cellSize),
                            (cellSize));
                }
            }
            // draw the grid
            g.setColor(GRID_COLOR);
            for (int x = 0; x <= cols; x++) {
                g.drawLine(boardX + x * cellSize, contentY, boardX + x * cellSize, boardBottom);
            }
            for (int y = 0; y <= rows; y++) {
                g.drawLine(contentX, boardY + y * cellSize, boardRight, boardY + y * cellSize);
            }
            // The cursor starts in the centre cell; when the computer moves first it takes that
            // cell, and the highlighted cursor is drawn over its mark.
            cursorX = prevCursorX = cols / 2;
            cursorY = prevCursorY = rows / 2;
            if (playerFirst == false) {
                board.cells[cursorX][cursorY] = COMPUTER_MARK;
            }
            drawCell(g, cursorX, cursorY, 1);
        } else if (state == STATE_CURSOR_MOVED) {
            // Unhighlights the previous cursor cell, highlights the new one and remembers it for
            // the next move.
            drawCell(g, prevCursorX, prevCursorY, 0);
            drawCell(g, cursorX, cursorY, 1);
            prevCursorX = cursorX;
            prevCursorY = cursorY;
        } else if (state == STATE_COMPUTER_MOVED) {
            // Draws the computer's new mark unhighlighted and keeps the highlight on the player's
            // cell, where the cursor still is.
            drawCell(g, lastComputerX, lastComputerY, 0);
            drawCell(g, cursorX, cursorY, 1);
            prevCursorX = cursorX;
            prevCursorY = cursorY;
        } else if (state == STATE_RESET_BOARD) {
            // Redraws the current board without clearing it, so a game paused by stop() continues
            // where it was.
            drawBoard(g);
            drawCell(g, cursorX, cursorY, 1);
        } else if (state == STATE_GAME_OVER) {
            // Both last moves lose their highlight before the result panel is drawn over the
            // middle of the screen.
            drawCell(g, cursorX, cursorY, 0);
            drawCell(g, lastComputerX, lastComputerY, 0);

            if (playerWon) {
                g.setColor(0, 255, 0);
                g.fillRect(panelX, panelY, panelWidth, panelHeight);

                g.setColor(GRID_COLOR);
                g.drawRect(panelX, panelY, panelWidth, panelHeight);
                g.drawRect(panelX + 1, panelY + 1, panelWidth - 2, panelHeight - 2);
                g.setColor(0x00000000);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                // Text is placed from the content width and the panel's top; the prompt names key
                // 1, which keyPressed uses to start a new game.
                g.drawString("Bạn đã thắng", getContentWidth() / 3, panelY + 10, 0);
                g.drawString("Mời bạn ấn phím 1", getContentWidth() / 3 - 10, panelY + 28, 0);
            } else {
                g.setColor(255, 0, 0);
                g.fillRect(panelX, panelY, panelWidth, panelHeight);

                g.setColor(GRID_COLOR);
                g.drawRect(panelX, panelY, panelWidth, panelHeight);
                g.drawRect(panelX + 1, panelY + 1, panelWidth - 2, panelHeight - 2);
                g.setColor(BACKGROUND_COLOR);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("Bạn đã thua", getContentWidth() / 3, panelY + 10, 0);
                g.drawString("Mời bạn ấn phím 1", getContentWidth() / 3 - 10, panelY + 28, 0);
            }
        }
    }

    /**
     * Only stores the state and requests a repaint; the drawing, and for STATE_NEW_BOARD the board
     * setup, happen later in paint.
     */
    void setState(int s) {
        state = s;
        this.repaint();
    }

    /**
     * Pauses play: keyPressed then ignores every key except 1, which moves to STATE_RESET_BOARD
     * with the board unchanged.
     */
    public void stop() {
        setState(STATE_AWAIT_RESTART);
    }

    /**
     * Replaces the marks with an empty array of the current size, with no repaint or state change.
     */
    public void reset() {
        board.cells = new int[cols][rows];
    }

    /**
     * In the game-over and stopped states only key 1 is acted on and other keys are dropped.
     * Otherwise keys map to game actions, and movement and fire are ignored while isBusy is true.
     */
    public void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        if (state == STATE_GAME_OVER) {
            if (keyCode == Canvas.KEY_NUM1) {
                setState(STATE_NEW_BOARD);
            }
            return;
        } else if (state == STATE_AWAIT_RESTART) {
            if (keyCode == Canvas.KEY_NUM1) {
                setState(STATE_RESET_BOARD);
            }
            return;
        }
        int gameKeyCode = getGameAction(keyCode);

        switch (gameKeyCode) {
            case Canvas.UP:
                if(isBusy()) {
                    return;
                }
                // move cursor
                if (cursorY > 0) {
                    cursorY--;
                } else {
                    // The cursor wraps: up from row 0 goes to the last row, and the other
                    // directions wrap the same way.
                    cursorY = rows - 1;
                }
                setState(STATE_CURSOR_MOVED);
                break;
            case Canvas.DOWN:
                if(isBusy()) {
                    return;
                }
                // move cursor
                if (cursorY < rows - 1) {
                    cursorY++;
                } else {
                    cursorY = 0;
                }
                setState(STATE_CURSOR_MOVED);
                break;
            case Canvas.LEFT:
                if(isBusy()) {
                    return;
                }
                // move cursor
                if (cursorX > 0) {
                    cursorX--;
                } else {
                    cursorX = cols - 1;
                }
                setState(STATE_CURSOR_MOVED);
                break;
            case Canvas.RIGHT:
                if(isBusy()) {
                    return;
                }
                // move cursor
                if (cursorX < cols - 1) {
                    cursorX++;
                } else {
                    cursorX = 0;
                }
                setState(STATE_CURSOR_MOVED);
                break;
            case Canvas.FIRE:
                if(isBusy()) {
                    return;
                }
                // Fire on an occupied cell changes nothing.
                if (board.cells[cursorX][cursorY] != EMPTY) {
                    return;
                }
                // set the board at the cursor position to the player mark
                board.cells[cursorX][cursorY] = PLAYER_MARK;
                // The win check runs after the player's mark and again after the computer's, so
                // the game ends on whichever move makes hasWinner true, and playerWon records
                // which side made it.
                if (board.hasWinner()) {
                    playerWon = true;
                    setState(STATE_GAME_OVER);
                    return;
                }
                // compute and set the computer move
                // check for the state of the board again
                board.chooseMove();
                // chooseMove leaves its choice in bestRow and bestCol, used here as the column and
                // row index of cells; the same pair is kept as the computer's last move for paint.
                board.cells[board.bestRow][board.bestCol] = COMPUTER_MARK;
                lastComputerX = board.bestRow;
                lastComputerY = board.bestCol;

                if (board.hasWinner()) {
                    playerWon = false;
                    setState(STATE_GAME_OVER);
                    return;
                }
                setState(STATE_COMPUTER_MOVED);
                break;
        }
    }
}

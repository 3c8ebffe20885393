/*
 * Lottery-style prize screen: the user fills a number form, by hand or at random, and confirms it.
 * The form then asks a remote prize server whether this device has already played and, if not,
 * whether the numbers win. A win adds a link item that opens a claim page, keyed by the device id,
 * through the platform browser; the prize command opens the same page. rebuildForm resets the item
 * list to its base layout before each result is shown, so the link stays only until the next
 * rebuild.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class PrizeForm extends BaseForm {

    protected PrizeServer server;
    /**
     * Replaced in the constructor by context.getDeviceId(). It is sent to the server and appended to
     * the claim link.
     */
    protected String deviceId = "imei";
    protected Command backCommand = new Command("Quay l\u1ea1i", Command.BACK, 2);
    protected Command prizeCommand = new Command("Gi\u1ea3i th\u01b0\u1edfng", Command.SCREEN, 1);
    TextItem headerItem = new TextItem(null, null, CommandTypes.headerStyle);
    TextItem footerItem = new TextItem(null, null, CommandTypes.textStyle);
    TextItem spacerItem = new TextItem(null, null, CommandTypes.textStyle);
    LotteryNumberForm answerField = new LotteryNumberForm();
    SubmitItem answerInput = new SubmitItem(null, answerField);
    TextItem messageItem = new TextItem(null, null, CommandTypes.textStyle);
    TextItem randomItem = new TextItem(null, "S\u1ed1 ng\u1eabu nhi\u00ean", CommandTypes.buttonStyle);
    TextItem confirmItem = new TextItem(null, "X\u00e1c nh\u1eadn", CommandTypes.buttonStyle);
    MidletContext controller;
    boolean alreadyPlayed = false;

    LotteryNumberForm numberField = new LotteryNumberForm();
    LotteryNumberForm choiceField = new LotteryNumberForm();
    TextItem resultItem = new TextItem(null, "ket qua", CommandTypes.labelStyle);
    TextItem selectionItem = new TextItem(null, "so ban chon", CommandTypes.labelStyle);
    TextItem resultText = new TextItem(null, null, CommandTypes.resultStyle);
    TextItem newRoundItem = new TextItem(null, "V\u00f2ng ch\u01a1i m\u1edbi", CommandTypes.buttonStyle);
    TextItem linkItem = new TextItem(null, null, CommandTypes.linkStyle);

    public PrizeForm(String title, MidletContext context) {
        super(title, context, CommandTypes.prizeFormStyle);
        this.controller = context;
        deviceId = context.getDeviceId();
        // The server client is created once per form, and every confirm reuses it.
        server = new SlotRemote("http://prize.example:8686/prizeserver/xbox-servlet");
        rebuildForm();
        initCommands();
    }

    /**
     * Cuts the input at each occurrence of toBeReplaced and splices in the replacement, searching
     * only the remaining tail so inserted text is never searched again. For example
     * replace("a%num%b%num%", "%num%", "7") appends "a7", then "b7", then the empty tail, giving
     * "a7b7".
     */
    public static String replace(String string, String toBeReplaced, String replacement) {
        StringBuffer buf = new StringBuffer();
        int index = 0;
        while ((index = string.indexOf(toBeReplaced)) != -1) {
            buf.append(string.substring(0, index) + replacement);
            string = string.substring(index + toBeReplaced.length());
        }
        buf.append(string);
        return buf.toString();
    }

    /**
     * Removes every item and re-adds the input, the separator, the number form, the two buttons,
     * and empty message and result items; linkItem is not re-added, so a claim link from an
     * earlier win disappears.
     */
    public void rebuildForm() {
        clearItems();
        addItem(answerInput);
        addTextItem("---------------------------", CommandTypes.textStyle);
        addItem(answerField);
        randomItem.setItemMode(2);
        confirmItem.setItemMode(2);
        addItem(randomItem);
        addItem(confirmItem);
        messageItem.setText(null);
        addItem(messageItem);
        resultText.setText(null);
        addItem(resultText);
    }

    protected boolean handleKeyAction(int keyCode, int gameAction) {
        // Only the fire action does anything here, and the focused item decides what; every path
        // still passes the key on to the base class.
        if ((getGameAction(keyCode) == Canvas.FIRE)) {
            if (getFocusedItem() == randomItem) {
                answerField.pickRandomNumbers();
            } else if (getFocusedItem() == confirmItem) {
                // Confirming with an incomplete set of numbers is ignored without a message.
                if (answerField.isFull()) {
                    showLoading();
                    try {
                        // A checkPlayed value of exactly 1 counts as already played; any other
                        // value lets the round go on.
                        alreadyPlayed = server.checkPlayed(deviceId) == 1;
                        // The form is rebuilt before the result is written, so the previous
                        // round's link and texts are gone.
                        rebuildForm();
                        if (!alreadyPlayed) {
                            PrizeResult result = server.findPrize(deviceId, answerField.selectedNumbers);
                            // A null result leaves both texts empty after the rebuild.
                            if (result != null) {
                                // Any non-zero status is a win, and the numbers returned by the
                                // server are put into the message.
                                if (result.status != 0) {
                                    messageItem.setText(null);
                                    String message = "Xin ch\u00fac m\u1eebng. B\u1ea1n \u0111\u00e3 tr\u00fang th\u01b0\u1edfng v\u1edbi c\u00e1c s\u1ed1 %num%";
                                    message = replace(message, "%num%", result.numbers);
                                    resultText.setText(message);
                                    linkItem.setItemMode(3);
                                    linkItem.setText("H\u00e3y v\u00e0o \u0111\u00e2y \u0111\u1ec3 l\u0129nh ph\u1ea7n th\u01b0\u1edfng!");
                                    addItem(linkItem);
                                } else {
                                    messageItem.setText(null);
                                    resultText.setText("R\u1ea5t ti\u1ebfc, b\u1ea1n kh\u00f4ng tr\u00fang th\u01b0\u1edfng. Ch\u00fac b\u1ea1n may m\u1eafn h\u01a1n trong l\u1ea7n sau!");
                                }
                            }
                        } else {
                            messageItem.setText("B\u1ea1n \u0111\u00e3 tham gia v\u00f2ng quay ng\u00e0y h\u00f4m nay. Xin m\u1eddi b\u1ea1n quay l\u1ea1i sau!");
                            resultText.setText(null);
                        }
                        // Reached only when the server calls succeed; on an exception showError is
                        // called instead.
                        hideLoading();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showError(ex);
                    }
                }
            } else if (getFocusedItem() == linkItem) {
                // The claim link carries the device id as its query value.
                String link = "http://prize.example/dl3/PRIZE_CONTENT.aspx?i="+deviceId;
                try {
                    CommandTypes.midlet.platformRequest(link);
                } catch (ConnectionNotFoundException ex) {
                    String message = "Ch\u01b0\u01a1ng tr\u00ecnh kh\u00f4ng th\u1ec3 g\u1ecdi \u1ee9ng d\u1ee5ng hi\u1ec3n th\u1ecb \u0111\u01b0\u1eddng link wap. N\u1ebfu th\u1eed l\u1ea1i kh\u00f4ng \u0111\u01b0\u1ee3c, b\u1ea1n h\u00e3y d\u00f9ng wap-browser \u0111\u1ec3 v\u00e0o link %link% v\u00e0 nh\u1eadn ph\u1ea7n th\u01b0\u1edfng.";
                    message = replace(message, "%link%", link);
                    messageItem.setText(message);
                    // Returns here so the failure message stays visible, because rebuildForm would
                    // clear messageItem.
                    return super.handleKeyAction(keyCode, gameAction);
                }
                // Once the browser request is made, the form returns to its base layout without
                // the link.
                rebuildForm();
            }
        }
        return super.handleKeyAction(keyCode, gameAction);
    }

    public void commandAction(Command cmd, Displayable s) {
        if (cmd == prizeCommand) {
            String link = "http://prize.example/dl3/PRIZE_CONTENT.aspx?i="+deviceId;
            try {
                CommandTypes.midlet.platformRequest(link);
            } catch (ConnectionNotFoundException ex) {
                String message = "Ch\u01b0\u01a1ng tr\u00ecnh kh\u00f4ng th\u1ec3 g\u1ecdi \u1ee9ng d\u1ee5ng hi\u1ec3n th\u1ecb \u0111\u01b0\u1eddng link wap. N\u1ebfu th\u1eed l\u1ea1i kh\u00f4ng \u0111\u01b0\u1ee3c, b\u1ea1n h\u00e3y d\u00f9ng wap-browser \u0111\u1ec3 v\u00e0o link %link% v\u00e0 nh\u1eadn ph\u1ea7n th\u01b0\u1edfng.";
                message = replace(message, "%link%", link);
                messageItem.setText(message);
            }
        } else if (cmd == backCommand) {
            // Back always leads to the games screen.
            controller.showGames();
        }
    }

    public void initCommands() {
        addCommand(backCommand);
        addCommand(prizeCommand);
    }
}

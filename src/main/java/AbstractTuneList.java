/*
 * Base list screen for browsing tunes and acting on the selected one. Subclasses supply
 * prepareSelection and getSelectedTune, and each branch that commandAction handles calls
 * prepareSelection before it reads the selection. Buying a waiting tone sends one or two SMS
 * through the context and reports the purchase. Buying a ringtone first checks that a save folder
 * is set, then confirms, sends an SMS, downloads the audio with downloadData and writes it to a
 * file named by fileNameOf. Confirmations use the shared ConfirmDialog, and long steps run between
 * showProgress and hideProgress.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

abstract public class AbstractTuneList extends ListScreen {

    Command backCommand = new Command("Quay lại", Command.BACK, 100);
    Command buyWaitingToneCommand = new Command("Mua nhạc chờ", Command.SCREEN, 3);
    Command buyRingtoneCommand = new Command("Mua nhạc chuông", Command.SCREEN, 4);
    Command shareCommand = new Command("Tặng bạn bè", Command.SCREEN, 5);
    Command giftCommand = new Command("Nhận quà tặng", Command.SCREEN, 6);
    String giftConfirmText = "Bạn có đồng ý nhận Quà tặng ?";

    /**
     * Offers sharing in every mode except 1, which is wider than initCommands (there sharing is
     * added only in modes 3 and 4), so after this call mode 2 also gets the share command.
     */
    public void updateShareCommand() {
        if (context.getUserInfo().getMode() != 1) {
            addCommand(shareCommand);
        } else {
            removeCommand(shareCommand);
        }
    }

    public AbstractTuneList(String title, MidletContext context) {
        super(title, context, CommandTypes.LIST_STYLE);
        initCommands();
    }

    public AbstractTuneList(String title, MidletContext context, ItemStyle style) {
        super(title, context, style);
        initCommands();
    }

    /**
     * Adds back, then share for modes 3 and 4, then both buy commands; the mode is read only here,
     * so a later mode change needs updateShareCommand.
     */
    public void initCommands() {
        addCommand(backCommand);
        if (context.getUserInfo().getMode() == 3 || context.getUserInfo().getMode() == 4) {
            addCommand(shareCommand);
        }
        addCommand(buyRingtoneCommand);
        addCommand(buyWaitingToneCommand);

    }

    public MidletContext getContext() {
        return context;
    }

    public void setPreviousScreen(Displayable previousScreen) {
        this.previousScreen = previousScreen;
    }

    public abstract Track getSelectedTune();
	
	/**
	 * Replaces every occurrence, cutting the consumed prefix off source on each pass. For example,
	 * with "a%x%b%x%" and "%x%" replaced by "1", the first pass appends "a1" and leaves "b%x%",
	 * the second appends "b1" and leaves "", giving "a1b1". original must be non-empty, because
	 * indexOf("") is 0 and source would never shrink.
	 */
	String replaceAll(String source, String original, String replace) {
        StringBuffer result = new StringBuffer();
        int idx = 0;
        while ((idx = source.indexOf(original)) != -1) {
            result.append(source.substring(0, idx) + replace);
            source = source.substring(idx + original.length());
        }
        return result.append(source).toString();
    }
	
	/**
	 * Gives the keyword that starts the waiting-tone SMS; mode 4 and any value outside 1 to 4 give
	 * an empty string, so the message then begins with a space.
	 */
	public String getModeName(int mode) {
        String res = "";
        switch (mode) {
            case 1:
                res = "BH";
                break;
            case 2:
                res = "CHON";
                break;
            case 3:
                res = "tune";
                break;
            case 4:
                res = "";
                break;
        }
        return res;
    }

    public abstract void prepareSelection();

    /**
     * Back returns to previousScreen, and commands not matched here fall through to ListScreen;
     * matching is by reference to the fields above.
     */
    public void commandAction(Command cmd, Displayable curent) {
        if (cmd == backCommand) {
            prepareSelection();
            context.show(previousScreen);
        } else if (cmd == buyWaitingToneCommand) {
            prepareSelection();
            Track track = getSelectedTune();
            if (track == null) {
                return;
            }

            String confirm = "Chương trình sẽ gửi tin nhắn đến tổng đài của %oper%. Phí mua bài hát là %rtune_price% VND. Bạn có muốn tiếp tục không?";
			confirm = replaceAll(confirm, "%oper%", context.getUserInfo().getOperator());
            confirm = replaceAll(confirm, "%rtune_price%", track.getPrice());
			
			// The dialog is a shared instance, so its message and parent are set again before
			// every use.
			ConfirmDialog dialog = ConfirmDialog.getInstance();
            dialog.setMessage(confirm);
            dialog.setParent(this);
            context.show(dialog);
            if (dialog.getResult() == ConfirmDialog.RESULT_YES) {
                try {

                    showProgress();
                    // In mode 3 two messages go out in order, and the second is sent only if the
                    // first returns true; the purchase is reported only when both succeed.
                    if (context.getUserInfo().getMode() == 3) {
                        if (context.sendSms(null, getModeName(context.getUserInfo().getMode()) + " " + track.getCode())) {
                            if (context.sendSms(null, "md " + track.getCode())) {
                                context.reportPurchase(track.getId(),"Mua nhac cho");
                            }
                        }

                    } else {
                        if (context.sendSms(null, getModeName(context.getUserInfo().getMode()) + " " + track.getCode())) {
                            context.show(this);
							context.reportPurchase(track.getId(), "Mua nhac cho");
                        }
                    }
                    // Reached only without an exception; otherwise showError handles the failure
                    // and this call is skipped.
                    hideProgress();
                } catch (Exception e) {
                    showError(e);
                }
            }
        } else if (cmd == shareCommand) {
            prepareSelection();
            Logger.log("info", "xbox.ui.AbstractTuneList", 193, "send rtune = " + getSelectedTune().getTitle(), " to friend");
            context.shareTrack(this, getSelectedTune(), 1);
        } else if (cmd == giftCommand) {
            prepareSelection();
            String ring_id = String.valueOf(getSelectedTune().getId());
            String ring_name = getSelectedTune().getTitle();
            String ring_url ="http://media.example/audio/"+ring_id+".mp3";
            context.downloadTune(this, ring_url, ring_id, ring_name, 1, giftConfirmText, ".mp3", false);
        } else if (cmd == buyRingtoneCommand) {
            prepareSelection();
            Track track = getSelectedTune();
            Logger.log("info", "xbox.ui.AbstractTuneList", 209, "download rtone ", track.getTitle());
			
			 String ring_url ="http://media.example/audio/"+track.getId()+".mp3";
			String smsSyntax = "mplaync "+track.getId();
			String folder = context.getSaveFolder();
			// the default folder text means no save folder has been chosen yet
			if(context.getSaveFolder()=="Chọn thư mục"){
				// Create a dialog to set the folder for save file
				String setFolderMessage ="Bạn chưa sử dụng được chức năng này vì chưa cấu hình đường dẫn đến thư mục lưu bài hát mua về. Bạn có muốn làm điều đó ngay bây giờ không?";
				ConfirmDialog dialog = ConfirmDialog.getInstance();
				dialog.setParent(this);
				dialog.setMessage(setFolderMessage);				
				context.show(dialog);
				if(dialog.getResult() == ConfirmDialog.RESULT_YES){
					context.showFolderSettings();
				}				
			}
			else{
			
			// Only reached when a save folder is set; the price inserted is fixed text, not the
			// track's own price.
			String confirm = "Chương trình sẽ gửi tin nhắn đến tổng đài của mPlay để đang kí mua bài hát. Phí mua bài hát là %rtone_price% VND. Bạn có muốn tiếp tục không?";
			  
            confirm = replaceAll(confirm, "%rtone_price%", "3000 VND");         
            
            ConfirmDialog dialog = ConfirmDialog.getInstance();
            dialog.setParent(this);
            dialog.setMessage(confirm);
            context.show(dialog);	
			
            if (dialog.getResult() == ConfirmDialog.RESULT_YES) {
                try {
                    showProgress();
					
					// The purchase is reported, and the audio downloaded and saved, only if this
					// send returns true.
					if (context.sendSms("8398", smsSyntax)) {
                        context.reportPurchase(track.getId(), "Mua nhac chuong");
						byte[] audioData=null;
						
						audioData=downloadData(ring_url);
						
						System.out.println("length"+audioData.length);
								//Create file
									  String filePath ="file://"+folder+fileNameOf(track.getTitle())+".mp3";
									 FileConnection fc = null;
								try{
									fc = (FileConnection)Connector.open( filePath, Connector.READ_WRITE);
									if (fc != null && !fc.exists()) {
										fc.create(); 
										fc.setWritable(true);
									}
									 
									 //Add data
									DataOutputStream out = fc.openDataOutputStream();
									// The inner finally closes the stream before the outer one
									// closes the connection, so both are released even if the
									// write fails.
									try {
										out.write(audioData,0,audioData.length);
									} finally {
										 //close Steam
										if (out != null) out.close();
									}
									
								} finally {
									fc.close();
								}
								
								        //info there is path after downloading file
								String str = "Bài hát bạn vừa mua đã được lưu tại đường dẫn: %file_path% " ;
								str = replaceAll(str, "%file_path%", filePath);									
								AlertDialog informDialog = new AlertDialog(str);
								context.show(informDialog);
					}
                    hideProgress();
                } catch (Exception e) {
                    showError(e);
                }
            }
        } 
		}
		else {
            super.commandAction(cmd, curent);
        }
    }

    /**
     * Replaces '/', '\\' and '%' with '_' and keeps every other character, so "AC/DC 100%" becomes
     * "AC_DC 100_"; without this, a slash in a title would add directory levels to the save path.
     */
    private String fileNameOf(String name) {
        StringBuffer sb = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '/' || c == '\\' || c == '%') {
                sb.append('_');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reads the whole response into memory for the caller to write out, updating the progress text
     * as it goes; an IOException propagates after the finally block closes the stream, the
     * connection and the buffer.
     */
    private byte[] downloadData(String url) throws IOException {
		ContentConnection httpc = null;
		DataInputStream dis = null;
		ByteArrayOutputStream byteout = null;
		byte[] data = null;
		String message ="Đang tải...";
			
		try {
			httpc = (ContentConnection) Connector.open(url);
			dis = httpc.openDataInputStream();
			// getLength returns -1 when the size is unknown, and -1 / 1024 is 0 in integer
			// division, so the total then shows as 0kb.
			int length = (int)httpc.getLength();

			byteout = new ByteArrayOutputStream();
			int ch;
			int i=0;
			int nowSize =0;
			int temp=0;
			int fileSize =length/1024;
			while ((ch = dis.read()) != -1) {
				byteout.write(ch);
				i++;
				nowSize = i/1024;
				String showSize =message + nowSize+"kb/"+fileSize+"kb";
				// The text is pushed only when the whole-kilobyte count grows. With length 5000,
				// fileSize is 4, and byte 2048 makes nowSize 2, so the text ends in 2kb/4kb; bytes
				// 2049 to 3071 bring no update.
				if(temp<nowSize){
					temp =nowSize;
					
					setProgressText(showSize);
				}
			}
			data = byteout.toByteArray();

			if (data == null) {
				return null;
			}
			return data;
		} finally {
			if (dis != null) {
				dis.close();
			}
			if (httpc != null) {
				httpc.close();
			}
			if (byteout != null) {
				byteout.close();
			}
		}
	}
}

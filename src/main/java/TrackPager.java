/*
 * Paged list of tracks with a background loader thread. setTrackList fills one row per track with
 * title and artist over price, network label and code, in alternating row styles. showPage sets an
 * "n/m" header and rebuilds the rows. LEFT and RIGHT set targetPage and notify the loader when it
 * lies within the page range. The loader, waiting in run, then fetches the zero-based page target
 * - 1 behind the loading screen, or reopens the category for page 1. The listen command previews
 * the selected track.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class TrackPager extends AbstractTuneList implements Runnable {

	private Category category;
	private Playlist trackList;
	private TrackListing currentPage;
	/**
	 * pageCount is updated only from FileListing pages; pageNumber is one-based and 0 while no
	 * page is shown.
	 */
	private int pageCount = 0;
	private int pageNumber = 0;
	/**
	 * Written by key handling and read by the loader thread after it wakes.
	 */
	private int targetPage = 0;
	private Command listenCommand = new Command("Nghe thử", Command.OK, 1);
	private FormItem pageItem;


	/**
	 * Clears the header, counters and rows; currentPage and trackList keep their values.
	 */
	public void resetPaging() {
		ScreenAccess.setHeader(this, (FormItem) null);
		pageCount = 0;
		pageNumber = 0;
		this.deleteAll();
	}

	public TrackPager(String title, MidletContext mn) {
		super(title, mn);
		addCommand(this.listenCommand);
		// The loader thread starts here and blocks in run until a key notifies it.
		new Thread(this).start();
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public void setTrackList(Playlist result) {

		String network = "";
		this.trackList = result;

		// A TrackListing keeps the header and page numbers that showPage set; any other playlist
		// clears them.
		if(!(result instanceof TrackListing)) {
			this.currentPage = null;
			ScreenAccess.setHeader(this, (String) null);
			this.pageItem = null;
			pageCount = 0;
			pageNumber = 0;
		}

				this.deleteAll();

		for (int i = 0; i < result.size(); i++) {
			// The network label depends on the operator id (1, 2 or 3), with a fallback label for
			// any other id, and is recomputed for every row.
			if(getContext().getOperator().getId() == 2) {
				network = "Mobi";
			} else if(getContext().getOperator().getId() == 3) {
				network = "Vina";
			} else if (getContext().getOperator().getId() == 1) {
				network = "Viettel";
			} else {
				network = "Sfone";
			}

			Track track = result.getTrack(i);
			String title = " "
					+ track.getTitle() + " - "
					+ track.getArtist();
			String content = ""
					+ track.getPrice() +  " VND - " + network + " - "
					+ track.getCode();
			TextItem it = new TextItem(title, content);
			it.setAppearanceMode(2);
			// Rows alternate styles by index: 0, 2 and 4 get the even style.
			if(i%2==0) {
				append(it, CommandTypes.evenRowStyle);
			} else {
				append(it, CommandTypes.oddRowStyle);
			}
		}
	}

	public void showPage(TrackListing page) {

		// Only a FileListing updates pageCount; other listings keep the previous count. Page index
		// 2 shows as 3/pageCount.
		if(page instanceof FileListing) {
			this.pageCount = ((FileListing) page).getPageCount();
		}
		pageNumber = page.getPageIndex()+1;


		TextItem item = new TextItem(null,pageNumber+"/"+pageCount,
				CommandTypes.pageStyle);
		this.deleteAll();
		ScreenAccess.setHeader(this, item);
		this.pageItem = item;
		this.currentPage = page;
		setTrackList(page);

	}

	/**
	 * Replaces occurrences from left to right: replaceAll("a-b-c", "-", "+") gives "a+b+c".
	 */
	String replaceAll(String source, String pattern, String replacement) {
		StringBuffer sb = new StringBuffer();
		int idx = -1;

		while ((idx = source.indexOf(pattern)) != -1) {
			sb.append(source.substring(0, idx) + replacement);
			source = source.substring(idx + pattern.length());
		}

		sb.append(source);

		return sb.toString();
	}


	public void commandAction(Command cmd, Displayable arg1)
	{
		int sel = getSelectedIndex();
		if(cmd == listenCommand) {

			// An index beyond the loaded tracks does nothing.
			if(sel < trackList.size()) {
				getContext().previewTrack(this,trackList,sel);	
			}
		} else {
			super.commandAction(cmd, arg1);
		}
	}


	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		
		switch (this.getGameAction(keyCode)) {
		case Canvas.LEFT:			
			if(this.currentPage!=null ) {
				// prepares moving backwards
				this.targetPage = pageNumber -1;
				// On page 3 of 5, LEFT gives target 2 and wakes the loader; on page 1 the target 0
				// is out of range and nothing happens.
				if(targetPage > 0 && targetPage <= pageCount) {
					
					Logger.log("info", "xbox.ui.RTuneList", 178, "move to page: ",pageNumber+"/"+pageCount);
					// notify needs the pager's monitor, which the loader releases while it waits.
					synchronized (this) {
						this.notify();
					}
				}
				
				
			}
			break;
		case Canvas.RIGHT:
			if(this.currentPage != null ) {
				// prepares moving forwards
				targetPage = pageNumber + 1;
				Logger.log("info", "xbox.ui.RTuneList", 164, "move to page: ",pageNumber+"/"+pageCount);
				// On the last page the target exceeds pageCount, so no load starts, though
				// targetPage keeps the new value.
				if(targetPage > 0 && targetPage <= pageCount) {
					synchronized (this) {
						this.notify();
					}
				}
			}
			break;
		}

	}   

	public Track getSelectedTune() {
		int sel = getSelectedIndex();
		// Returns null when the selection lies beyond the loaded tracks.
		if(sel < trackList.size()) {
			return trackList.getTrack(sel);
		}
		return null;
	}
	
	public void prepareSelection() {
		
	}

	public void run() {
		while (true) {
			// waits until a page change is requested
			synchronized (this) {
				try {
						// The thread hears notify only while in wait, so a key press made during a
						// load wakes nobody and is not queued.
						this.wait();
					
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}
			}
			// Keys may set targetPage again while this page loads; the load keeps its own.
			int target = this.targetPage;
			
			// Loads only while a paged listing is shown; otherwise the loop goes back to waiting.
			if(this.pageNumber>0 && this.pageCount > 0) {
				// Moving back to page 1 reopens the category instead of loading a page. The server
				// page index is zero-based, hence target - 1.
				if(target==1) {
					getContext().showCategory(this.category);
				} else {
					TrackListing page = null;
					TextItem item;
					try {
						item = new TextItem(null,target+"/"+pageCount,
							CommandTypes.pageStyle);
						// The header shows the target before loading, and the loading screen
						// covers the call to loadPage.
						ScreenAccess.setHeader(this, item);
						this.showLoading();
						page = getContext().loadPage(this.category, (target-1) );
						this.hideLoading();
						this.showPage(page);
					} catch (ServerException e) {
						e.printStackTrace();
						ScreenAccess.setHeader(this, this.pageItem);
						showError(e);
						// After a server error pageNumber and the header keep the last page that
						// loaded, so the next key press is counted from it.
						continue;
					}
					this.pageItem = item;
					// showPage already set pageNumber from the page index; it is set to the target
					// here as well.
					this.pageNumber = target;
				}
			}
		}		
	}

}

import javax.microedition.lcdui.Displayable;

/**
 * Adds playlist-aware navigation. replaceScreen and previewTrack take the playlist and index along
 * with the screen. loadPage may throw ServerException.
 */
public interface AdvancedNavigator extends Navigator {

	void replaceScreen(final Displayable screen, final Playlist playlist,
			final int index);

    void previewTrack(final Displayable screen, final Playlist playlist,
        		final int index);

    void showCategory(final Category category);

    TrackListing loadPage(final Category category, final int page)
    			throws ServerException;

    void shareTrack(final Displayable screen, final Track track, final int id);
}

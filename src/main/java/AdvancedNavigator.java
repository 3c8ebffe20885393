import javax.microedition.lcdui.Displayable;

/**
 * Adds playlist-aware navigation. replaceScreen and pushScreen take the playlist and index along
 * with the screen. findEntry may throw ServerException.
 */
public interface AdvancedNavigator extends Navigator {

	void replaceScreen(final Displayable screen, final Playlist playlist,
			final int index);

    void pushScreen(final Displayable screen, final Playlist playlist,
        		final int index);

    void setFilter(final Category category);

    TrackListing findEntry(final Category base, final int id)
    			throws ServerException;

    void pushAlert(final Displayable screen, final Track track, final int id);
}

/**
 * The requests the content server answers.
 */
public interface ServerApi {

	/**
	 * Each request here declares ServerException, so every caller must catch it or pass it on.
	 */
	boolean checkTransaction(String code, int productClass, int productId, String paymentMethod)
			throws ServerException;

	String fetchChu(String code) throws ServerException;

	/**
	 * Mp3Chunk.getLength gives the chunk's byte count, and its class treats an empty chunk as one
	 * past the file's end.
	 */
	Mp3Chunk fetchMp3Chunk(int trackId, int chunkIndex) throws ServerException;

	AppInfo fetchAppInfo() throws ServerException;

	Category fetchCategory(int categoryId) throws ServerException;

	String checkUpdate() throws ServerException;

	FileListing fetchFileList(int catId, int curPage, int pageSize) throws ServerException;

	TrackListing fetchTrackList(int catId, int curPage, int pageSize, int mode) throws ServerException;

	/**
	 * fetchTop and search both return a Playlist, which Playlist.writeTo and readFrom can store as
	 * a count followed by each Track.
	 */
	Playlist fetchTop(int mode) throws ServerException;

	TrainingData fetchTraining(String deviceInfo, int categoryId) throws ServerException;

	String sendLog(String deviceInfo, String result, String action, String score, String role,
			String data) throws ServerException;

	Playlist search(String searchString, int mode, int flag) throws ServerException;
}

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Mp3Provider {

	public int retryCount = 0;
	
	/**
	 * The chunk index sent to the server is position minus 200; position 203 asks for chunk 3.
	 * Returns null when the chunk is empty.
	 */
	public synchronized InputStream getMp3Stream(int trackId, int position) throws ServerException {
		InputStream is = null;
		int chunkIndex = position - 200;
		
		ServerConnection cs = ServerConnection.getInstance();

		// The fetch below connects on its own; this call only opens the socket early.
		cs.connect();
        Mp3Chunk chunk = cs.fetchMp3Chunk(trackId, chunkIndex);

		if (chunk != null && chunk.getLength() > 0)
		{
			is = new ByteArrayInputStream(chunk.getData());
		}
		
		return is;
	}
	
	/**
	 * Throws NumberFormatException if the server's reply, after trimming, is not an integer.
	 */
	public int queryChuAsInt(String chuCode) throws ServerException
	{
		ServerConnection cs = ServerConnection.getInstance();
		cs.connect();
        String chu = cs.fetchChu(chuCode);
		return Integer.parseInt(chu.trim());
	}
}

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Mp3Provider {

	public int retryCount = 0;
	
	/**
	 * The end sent to the server is to minus 200; with to = 5000 the request asks for 4800.
	 * Returns null when the chunk is empty.
	 */
	public synchronized InputStream getMp3Stream(int from, int to) throws ServerException {
		InputStream is = null;
		String url = "";
		int reqSize = to - 200;
        Mp3Chunk chunk = new Mp3Chunk();
		
		url = "http://media.example:8686/mediaserver/xbox-servlet";
		ServerConnection cs = ServerConnection.getInstance();

		// The fetch below connects on its own; this call only opens the socket early.
		cs.connect();
        chunk = cs.fetchMp3Chunk(from, reqSize);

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
		String chu = "";

		ServerConnection cs = ServerConnection.getInstance();
		cs.connect();
        chu = cs.fetchChu(chuCode);
		return Integer.parseInt(chu.trim());
	}
}

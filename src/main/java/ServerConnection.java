import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Single shared socket client; every request method is synchronized so one request-response
 * exchange finishes before the next starts on the same streams.
 */
public class ServerConnection implements Runnable, ServerApi {

    DataInputStream input; //read data from the server
	DataOutputStream output; //send data to the server
    StreamConnection connection = null;
    static String serverUrl = "socket://192.168.1.18:11080";
	private long idleTime = 0; //auto disconnect if we don't use the connection for 1 minute

    private static ServerConnection instance;
    /**
     * Private so getInstance is the only way in; the constructor overwrites the static URL and
     * starts the idle-watch thread, so each instance adds a thread that never ends.
     */
    private ServerConnection()
    {
		serverUrl = "socket://media.example:11080";
		System.out.println(serverUrl);
    	Thread thread = new Thread(this);
		thread.start();
    }
    /**
     * Not synchronized: two threads calling this at once while instance is null can each build an
     * instance and a watcher thread.
     */
    public static ServerConnection getInstance()
    {
    	if (instance == null)
    		instance = new ServerConnection();
    	return instance;
    }
    /**
     * Does nothing while a connection exists; on failure it leaves connection null so callers can
     * detect it.
     */
    public void connect()
    {
    	if (connection == null)
    	{
	    	try {
	    		// The third argument asks for timeout exceptions, so a stalled server ends a read
	    		// with an IOException instead of blocking forever.
	    		connection = (StreamConnection)Connector.open(serverUrl, Connector.READ_WRITE, true);
	            input = connection.openDataInputStream();
	            output = connection.openDataOutputStream();
	        } catch (Exception e) {
	              e.printStackTrace();
	              disconnect();
	              connection = null;
	        }
    	}
    }
    /**
     * Turns a silent connect failure into an IOException so the request methods take their usual
     * disconnect-and-throw path.
     */
    private void ensureConnected() throws IOException {
    	idleTime = 0;
    	connect();
    	if (connection == null)
    		throw new IOException("cannot connect to server!");
    }
    
    /**
     * Closes in stream-then-connection order and nulls each field, so the next connect opens a
     * fresh socket. An exception from one close skips the closes after it and leaves those fields
     * set. Synchronized like the requests, so the idle watcher never closes streams in use.
     */
    public synchronized void disconnect()
    {
    	try {
    		if (input != null)
    		{
    			input.close();
    			input = null;
    		}
    		if (output != null)
    		{
    			output.close();
    			output = null;
    		}
    		if (connection != null) 
    		{
    			connection.close();
    			connection = null;
    		}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    //kiem tra phuong thuc giao dich = doan chu
    public synchronized boolean checkTransaction(String code, int productClass, int productId, 
    		String paymentMethod) throws ServerException
    {
        try {
        	ensureConnected();
			// Requests are a fixed command prefix, pipe-separated fields, then a zero byte; a
			// field containing a pipe would shift the fields the server sees.
			output.write(("TRNA.........." + code + "|" + productClass + 
					"|" + productId + "|" + paymentMethod).getBytes());
			// The zero byte ends the request; without it the server has no end marker.
			output.write(0);
			output.flush();
			// The server must answer with exactly one boolean byte, or the stream falls out of
			// step for the next request.
			return input.readBoolean();
		} catch (IOException e) {
			//disconnected becausr of connection error
			disconnect();
			e.printStackTrace();
			throw new ServerException(e.toString());
		}
    }

	//kiem tra hop le cua ma doan chu
    public synchronized String fetchChu(String code) throws ServerException 
    {
        try {
			ensureConnected();
			output.write(("CHU..........." + code).getBytes());
			output.write(0);
			output.flush();
			return input.readUTF();
		} catch (IOException e) {
			//disconnected becausr of connection error
			disconnect();
			e.printStackTrace();
			throw new ServerException(e.toString());
		}
    }
    //fetch a chunk of MP3 data
    public synchronized Mp3Chunk fetchMp3Chunk(int trackId, int chunkIndex) throws ServerException 
    {
    	Mp3Chunk chunk = new Mp3Chunk();

		try {
			ensureConnected();
			output.write(("MP3..........." + trackId + "|" + chunkIndex).getBytes());
			output.write(0);
			output.flush();
			
			chunk.readFrom(input);
		} catch (IOException e) {
			//disconnected
			disconnect();
			throw new ServerException(e.getMessage());
		}
		return chunk;
    }

    
    public synchronized AppInfo fetchAppInfo() throws ServerException
    {
    	AppInfo pl = new AppInfo();

		try {
			ensureConnected();
			output.write("APP...........".getBytes());
			output.write(0);
			output.flush();
			
			pl.readFrom(input);
		} catch (IOException e) {
			//disconnected
			disconnect();
			throw new ServerException(e.getMessage());
		}
		return pl;
    }

    public synchronized Category fetchCategory(int categoryId) throws ServerException
    {
    	Category category = new Category();
		try {
			ensureConnected();
			output.write(("CTG..........." + categoryId).getBytes());
			output.write(0);
			output.flush();
			
			category.readFrom(input);
		} catch (IOException e) {
			//disconnected becausr of connection error
			disconnect();
			throw new ServerException(e.getMessage());
		}
		return category;
    }

	//check for an update
    public synchronized String checkUpdate() throws ServerException {
        try {
			ensureConnected();
			output.write("UPD...........".getBytes());
			output.write(0);
			output.flush();
			return input.readUTF();
		} catch (IOException e) {
			//disconnected becausr of connection error
			disconnect();
			e.printStackTrace();
			throw new ServerException(e.toString());
		}
    }
    
    //lay danh sach file
    public synchronized FileListing fetchFileList(int catId, int curPage, int pageSize) throws ServerException
    {
    	FileListing cl = new FileListing();
        try {
			ensureConnected();
			output.write(("LSTF.........." + curPage + "|" + catId 
					+ "|" + pageSize).getBytes());
			output.write(0);
			output.flush();
			cl.readFrom(input);
		} catch (IOException e) {
			//disconnected becausr of connection error
			disconnect();
			throw new ServerException(e.getMessage());
		}
		return cl;
    }

    public synchronized TrackListing fetchTrackList(int catId, int curPage, int pageSize, int mode) throws ServerException
    {
    	TrackListing tl = new TrackListing();

		try {
			ensureConnected();
			output.write(("LST..........." + curPage + "|" + catId 
					+ "|" + pageSize + "|" + mode).getBytes());
			output.write(0);
			output.flush();
			
			tl.readFrom(input);
		} catch (IOException e) {
			//disconnected becausr of connection error
			disconnect();
			throw new ServerException(e.getMessage());
		}
		return tl;
    }

	//lay danh sach top
    public synchronized Playlist fetchTop(int mode) throws ServerException {
    	Playlist pl = new Playlist();
        try {
			ensureConnected();
			output.write(("TOP..........." + mode).getBytes());
			output.write(0);
			output.flush();
			
			pl.readFrom(input);
		} catch (IOException e) {
			//disconnected becausr of connection error
			disconnect();
			e.printStackTrace();
			throw new ServerException(e.toString());
		}
		return pl;
    }

	//lay dap an kiem tra
	public synchronized TrainingData fetchTraining(String deviceInfo, int categoryId) throws ServerException {
		TrainingData td = new TrainingData();
        try {
			ensureConnected();
			output.write(("TRNG.........." + deviceInfo + "|" + categoryId).getBytes());
			output.write(0);
			output.flush();
			td.readFrom(input);
		} catch (IOException e) {
			//disconnected becausr of connection error
			disconnect();
			e.printStackTrace();
			throw new ServerException(e.toString());
		}
		return td;
	}
	
	//send a log entry
    public synchronized String sendLog(String deviceInfo, String result, String action, 
    		String score, String role, String data) throws ServerException {
    	String response = "";
        try {
			ensureConnected();
			output.write(("LOG..........." + 
					deviceInfo + "|" + result + "|" + 
					action + "|" + score + "|" +
					role + "|" + data).getBytes());
			output.write(0);
			output.flush();
			response = input.readUTF();
		} catch (IOException e) {
			//disconnected becausr of connection error
			disconnect();
			throw new ServerException(e.getMessage());
		}
		return response;
    }
	
	//tim kiem
    public synchronized Playlist search(String searchString, int mode, int flag) throws ServerException {
    	Playlist pl = new Playlist();

		try {

			ensureConnected();
			output.write(("SCH..........." + flag + "|" + mode + "|" + searchString).getBytes());
			output.write(0);
			output.flush();

			pl.readFrom(input);
		} catch (IOException e) {
			//disconnected becausr of connection error
			disconnect();
			throw new ServerException(e.getMessage());
		}
		return pl;
    }

	/**
	 * Watcher loop: counts 10 ms idle steps and drops the connection after 60000 ms of them with
	 * no unread input; each request starts the count again. Its disconnect waits for a running
	 * request to finish.
	 */
	public void run() 
	{
		while (true)
		{
			if (input != null)
			{
				try {
					//kiem tra idle-time 
					if (input.available() == 0) //no bytes arrive
					{
						// Adds 10 per 10 ms sleep, so 6000 idle checks reach the 60000 limit.
						idleTime += 10;
						if (idleTime >= 60000) //1 minute
						{
							disconnect(); 
							idleTime = 0;
         				}
						else Thread.sleep(10); //wait 10ms, then check again
					}
					else
					{
						// Unread bytes count as activity and reset the idle count.
						idleTime = 0;
						Thread.sleep(1000); //wait 1 second, then check again
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					Thread.sleep(1000); //wait 1 second, then check again
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

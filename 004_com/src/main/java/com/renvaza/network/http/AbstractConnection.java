/*
 * Builds a multipart/form-data HTTP/1.1 POST by hand and writes it straight to a socket from the
 * configured socket factory. The request is assembled in this order: header, content-type and
 * length, form-part dispositions, the raw file bytes, then a tail. The sendData overloads only
 * write the request and close the socket. The write overloads read the whole file or stream into
 * memory. writeInternal then uploads in chunks while a Reader thread parses the response from the
 * same socket.
 */
package com.renvaza.network.http;

import com.renvaza.common.utils.Base64;
import com.renvaza.common.utils.logging14.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Random;
import java.util.logging.Logger;

abstract class AbstractConnection implements IHttpConnection {
	private static final String HTTP_ERRORCODE_REDIRECTED_SEE_OTHER = "HTTP/1.1 303";
	private static final String HTTP_ERRORCODE_REDIRECTED_MOVED_PERMANENTLY = "HTTP/1.1 301";
	private static Logger logger = LogHelper.getLogger(AbstractConnection.class.getPackage().getName());
	
	private String password;
	private String userName;
	
	private static class ResponseIOException extends Exception {	
		public ResponseIOException(Throwable rootcause) {
			super(rootcause);
		}	
	}
	
	/**
	 * Runs on its own thread and reads the response while the caller is still uploading. It
	 * interrupts the thread it was given when it has a message or a failure, so the upload loop
	 * can stop early, for example when the server answers before the body is fully sent. Its two
	 * result fields are read by the caller only after join, which makes the reader's writes
	 * visible.
	 */
	private static class Reader implements Runnable {
		private final Socket socket;
		private final Thread senderThread;
		ResponseIOException throwable;
		HTTPMessage receivedMsg; 
		
		public Reader(Socket socket, Thread senderThread) {
			this.socket = socket;
			this.senderThread = senderThread;
		}
	
		@Override
		public void run() {
			try {
				receivedMsg = new HTTPMessage(this.socket.getInputStream());
			}
			catch (IOException e){
				logger.fine("Reader.run, Caught IOException: <" + e + ">, rethrow as ResponseIOException");
				throwable = new ResponseIOException(e);
			}
			logger.finest("Reader.run, Interrupt sender-Thread");
			// Interrupts on success and on failure alike, so the caller always sees that the
			// reader is finished.
			senderThread.interrupt();				
		}

	};

	private static final String SEP = "\r\n";
	/**
	 * Socket read timeout in milliseconds (30 minutes); it bounds how long the Reader can block
	 * waiting for the response.
	 */
	private static final int TIMEOUT = 1800000;
	

	private ISocketFactory socketFactory;

	AbstractConnection(ISocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}
	
	void setSocketFactory(ISocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}

	public ISocketFactory getSocketFactory() {
		return this.socketFactory;
	}

	private ByteBuffer buildSendData(byte[] data, String filename, URL url, Locale locale, String fileEntityName) throws IOException {
		return buildSendData(getBoundary(data), filename, data, url, locale, fileEntityName);
	}

	/**
	 * Each piece is sized before allocation, so the buffer is exactly full after the puts, with
	 * position equal to capacity; sendDataInternal and writeInternal both depend on that.
	 */
	private ByteBuffer buildSendData(String boundary, String filename, byte[] data, URL url, Locale locale, String fileEntityName) {
		byte[] header = getHeader(url, locale).getBytes();
		// Content-Length covers only the disposition, data and tail, not the header or this
		// content-type block itself.
		byte[] contentType = getContentType(boundary, calculateContentLength(filename, data.length, boundary, fileEntityName)).getBytes();
		byte[] contentDisposition = getContentDisposition(boundary, filename, fileEntityName).getBytes();
		byte[] tail = getTail(boundary).getBytes();

		int capacity = header.length + contentType.length + contentDisposition.length + data.length + tail.length;
		ByteBuffer buffer = ByteBuffer.allocate(capacity);
		buffer.put(header);
		buffer.put(contentType);
		buffer.put(contentDisposition);
		buffer.put(data);
		buffer.put(tail);

		return buffer;
	}

	/**
	 * Builds 27 dashes followed by a random long, for example "---------------------------" plus
	 * "8412...", and draws again while that text occurs in the data read as a platform-charset
	 * string. A negative long adds one more leading dash.
	 */
	private static String getBoundary(byte[] data) {
		while(true) {
			String boundary = "";
			long suffix = new Random().nextLong();
			for (int i = 1; i <= 27; i++) {
				boundary += "-";
			}
			boundary += suffix;
			if (new String(data).indexOf(boundary) < 0) {
				return boundary;
			}
		}
	}
	
	private Socket initSocket(URL url) throws SocketCreationFailedException, SocketException{
		int port = url.getPort();
		// A port of -1 means the URL named none, so the scheme default is used, for example 80 for
		// http and 443 for https.
		if(port == -1) {
			port = url.getDefaultPort();
		}
		Socket socket;
		
		socket = this.getSocketFactory().createSocket(url.getHost(), port);
		socket.setSoTimeout(TIMEOUT);
		
		return socket;
	}

	@Override
	public final void sendData(File data, URL url, Locale locale) throws FileNotFoundException, IOException, SocketCreationFailedException {
		byte[] tmpData = AbstractConnection.readFile(data);
		sendDataInternal(tmpData, data.getName(), url, locale);
	}

	@Override
	public final void sendData(InputStream data, String filename, URL url, Locale locale) throws FileNotFoundException, IOException, SocketCreationFailedException {
		byte[] tmpData = AbstractConnection.readFromInputStream(data);
		sendDataInternal(tmpData, filename, url, locale);
	}

	/**
	 * Fire-and-forget upload: no response is read, and try-with-resources closes the socket once
	 * the bytes are flushed.
	 */
	private void sendDataInternal(byte[] tmpData, String filename, URL url, Locale locale) throws FileNotFoundException, IOException, SocketCreationFailedException {
		try (Socket s = this.initSocket(url)) {
			OutputStream out = s.getOutputStream();
			out.write(this.buildSendData(tmpData, filename, url, locale, null).array());
			out.flush();
		}
	}
	
	@Override
	public final HTTPMessage write(File data, URL url, Locale locale) throws FileNotFoundException, IOException, SocketCreationFailedException {
		byte[] tmpData = AbstractConnection.readFile(data);
		return writeInternal(tmpData, data.getName(), url, locale, null);
	}
	
	@Override
	public final HTTPMessage write(File data, URL url, Locale locale, String fileEntityName) throws FileNotFoundException, IOException, SocketCreationFailedException {
		byte[] tmpData = AbstractConnection.readFile(data);
		return writeInternal(tmpData, data.getName(), url, locale, fileEntityName);
	}

	@Override
	public final HTTPMessage write(InputStream data, String filename, URL url, Locale locale) throws FileNotFoundException, IOException, SocketCreationFailedException{
		byte[] tmpData = AbstractConnection.readFromInputStream(data);
		return writeInternal(tmpData, filename, url, locale, null);
	}

	/**
	 * Starts the reader before sending so that a response arriving mid-upload is consumed at once.
	 * The try/finally closes the socket on every path, which also unblocks a reader still waiting
	 * for input.
	 */
	public final HTTPMessage writeInternal(byte[] tmpdata, String filename, URL url, Locale locale, String fileEntityName) throws FileNotFoundException, IOException, SocketCreationFailedException{
		Socket s = null;
		HTTPMessage returnMsg = null;;
		try {
			s = this.initSocket(url);
			OutputStream out = s.getOutputStream();

			ByteBuffer b = this.buildSendData(tmpdata, filename, url, locale, fileEntityName);

			Reader reader = new Reader(s, Thread.currentThread());
			Thread senderThread = new Thread(reader);
			senderThread.start();
			try {
				// Because the buffer is full, this equals the capacity; rewind lets get copy the
				// whole request from the start.
				int length = b.capacity() - b.remaining();
				b.rewind();
				byte[] sendData = new byte[length];
				b.get(sendData);
				for (int i = 0; i < sendData.length; i += 1000) {
					// Chunks are 1000 bytes, with a shorter last one; for 2500 bytes the writes
					// are (0,1000), (1000,1000) and (2000,500).
					int r = (i + 1000) < sendData.length ? 1000 : sendData.length - i;
					if(i == 0) {
						// Only the first chunk is logged, as one char per byte, so the request
						// headers appear at finest level.
						StringBuilder sb = new StringBuilder();
						for(int c = i; c < r; c++) {
							sb.append(Character.toString((char)sendData[c]));
						}
						logger.finest(sb.toString());					
					}
					out.write(sendData, i, r);
					// Checks and clears the interrupt set by the reader; if the response is
					// already in, the rest of the body is not sent.
					if (Thread.interrupted()) {
						break;
					}
				}
				out.flush();
				try {
					senderThread.join();
					// Clears an interrupt the reader may have sent after the loop ended, so it
					// does not leak to the caller's later blocking calls.
					Thread.interrupted(); //reset interrupted status
				}
				catch (InterruptedException e) {}
				if (reader.throwable != null) {
					//sending was OK, but read failed, so rethrow receivers exception 
					throw reader.throwable;
				}
				returnMsg = reader.receivedMsg;
			}
			catch(ResponseIOException e) {
				logger.fine("Caught ResponseIOException: <" + e + ">, rethrow exception");
				// Unwraps and throws the reader's original IOException, so callers see a plain
				// IOException.
				throw (IOException)reader.throwable.getCause();
			}
			catch(IOException e) {
				//on problems with sending data, return the received message, probably a http redirect
				return reader.receivedMsg;
			}			
		} finally {
			if (s != null) {
				s.close();
			}
		}
		logger.finest("Receiver returns: <" + returnMsg + ">");
		return returnMsg;
	}

	/**
	 * Reads exactly the file's length, cast to int, into one array, looping because a single read
	 * may return fewer bytes.
	 */
	private static byte[] readFile(File data) throws IOException {
		InputStream in = new FileInputStream( data );
		int bytesRead = 0;
		int size = (int) data.length();
		byte[] tmpData = new byte[size];
		while (bytesRead < size) {
			bytesRead += in.read(tmpData, bytesRead, size - bytesRead);
		}
		in.close();
		return tmpData;
	}

	/**
	 * Drains the stream in 1000-byte reads until end of stream; it leaves the stream open for the
	 * caller.
	 */
	private static byte[] readFromInputStream(InputStream data) throws IOException {
		byte[] buf = new byte[1000];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (true) {
			int bytesRead = data.read(buf, 0, buf.length);
			if (bytesRead == -1) {
				break;
			}
			out.write(buf, 0, bytesRead);
		}
		return out.toByteArray();
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	private void setAuthorization(StringBuffer sb) {
		if(userName != null) {
			sb.append(SEP);
			sb.append("Authorization");
			sb.append(": ");
			sb.append("Basic ");
			// Basic credentials are the Base64 of "userName:password" joined with a colon.
			sb.append(Base64.encodeToString((userName + ":" + password).getBytes(),true));			
		}
	}

	private String getHeader(URL url, Locale locale) {
		StringBuffer sb = new StringBuffer();
		sb.append("POST ");
		// getFile gives the path plus any query, so the request line keeps the query string.
		sb.append(url.getFile());
		sb.append(" ").append("HTTP/1.1");
		sb.append(SEP).append("Host: ").append(url.getHost());
		sb.append(SEP).append("User-Agent: ").append("Renvaza-WebApplet");
		if (userName != null) {
			setAuthorization(sb);
		}
		sb.append(SEP).append("Accept: ").append("text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
		sb.append(SEP).append("Accept-Language: ").append("en;q=0.7");
		// For a non-English locale, that language is appended with top weight; Locale.GERMAN gives
		// "en;q=0.7,de;q=1.0".
		if( ! locale.getLanguage().equals(Locale.ENGLISH.getLanguage() ) ) {
			sb.append(",").append( locale.getLanguage() ).append(";q=1.0");
		}
		sb.append(SEP).append("Accept-Encoding: ").append("gzip,deflate");
		sb.append(SEP).append("Accept-Charset: ").append("ISO-8859-1,utf-8;q=0.7,*;q=0.7");
		sb.append(SEP).append("Keep-Alive: 300");
		sb.append(SEP).append("Connection: keep-alive");
		sb.append(SEP).append("Referer: ");
		sb.append(url.toString());
		// Ends the header lines only; the blank line that closes the headers comes from
		// getContentType.
		sb.append(SEP);
		return sb.toString();
	}

	private static String getTail(String boundary) {
		StringBuffer sb = new StringBuffer();
		// The leading SEP ends the file bytes, then an extra "lang" field is added and the final
		// boundary is closed with "--".
		sb.append(SEP).append("--").append(boundary).append(SEP);
		sb.append("Content-Disposition: form-data; name=\"lang\"").append(SEP).append(SEP);
		sb.append(HTTPSUtilities.getLanguage()).append(SEP).append("--").append(boundary).append("--").append(SEP);
		return sb.toString();
	}

	private String getContentType(String boundary, int contentLength) {
		StringBuffer sb = new StringBuffer();
		sb.append("Content-Type: multipart/form-data; boundary=").append(boundary).append(SEP);
		sb.append("Content-Length: ").append(contentLength).append(SEP).append(SEP);
		return sb.toString();
	}

	private static String getContentDisposition(String boundary, String filename, String fileEntityName) {
		StringBuffer sb = new StringBuffer();
		// The file part's field name defaults to ".Filename_handle" when no entity name is given.
		String fileEntry = ".Filename_handle";
		if (fileEntityName != null) {
			fileEntry = fileEntityName;
		}
		sb.append("--").append(boundary).append(SEP);
		// A fixed form field B1 with value "Update" always comes before the file part.
		sb.append("Content-Disposition: form-data; name=\"B1\"").append(SEP).append(SEP).append("Update").append(SEP);
		sb.append("--").append(boundary).append(SEP);
		sb.append("Content-Disposition: form-data; name=\"").append(fileEntry).append("\"; filename=\"").append(filename).append("\"").append(SEP);
		sb.append("Content-Type: application/octet-stream").append(SEP).append(SEP);
		return sb.toString();
	}

	/**
	 * Counts the body only: data bytes plus the encoded bytes of the disposition and tail, in the
	 * same platform charset used when they are sent.
	 */
	private static int calculateContentLength(String filename, int binaryDataSize, String boundary, String fileEntityName) {
		return binaryDataSize + AbstractConnection.getContentDisposition(boundary, filename, fileEntityName).getBytes().length
				+ AbstractConnection.getTail(boundary).getBytes().length;
	}

	protected abstract HttpURLConnection openUrlConnection(String url) throws IOException;

	@Override
	public final boolean isSecure() {
		return this instanceof HttpsConnection ? true : false;
	}

}

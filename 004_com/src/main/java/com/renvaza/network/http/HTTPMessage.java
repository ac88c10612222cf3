/*
 * Parses an HTTP/1.1 request or response from an input stream, or builds one from scratch, and
 * turns it back into bytes. The stream constructor reads up to the blank line, treats the text as
 * a response only when it starts with "HTTP/1.1", stores the header lines in a case-insensitive
 * map, then reads the body as chunked data, by Content-Length, or to end of stream. Built messages
 * get headers through setRequestProperty and a body through setContent. getCompleteMsg writes the
 * start line, the headers, a blank line and the body, gzipping the body only when it was set
 * rather than parsed and Content-Encoding is gzip.
 */
package com.renvaza.network.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A HTTP message (request or response)
 * 
 */
public class HTTPMessage {

    /**
     * Used both to recognise responses and in every start line written. A status line with any
     * other version is parsed as a request line, where Method.valueOf rejects it with
     * IllegalArgumentException.
     */
    private static final String HTTP_VERSION_1_1 = "HTTP/1.1";

    public static final String PARAM_TRANSFERENCODING = "Transfer-Encoding";
	public static final String PARAM_CONTENTLENGTH = "Content-Length";
	public static final String PARAM_AUTHORIZATION = "Authorization";
	public static final String PARAM_CONTENT_ENCODING = "Content-Encoding";
	public static final String PARAM_CONTENT_LANGUAGE = "Content-Language";
	public static final String PARAM_CONTENT_TYPE = "Content-Type";
	public static final String PARAM_ACCEPT_ENCODING = "Accept-Encoding";
	public static final String PARAM_ACCEPT_LANGUAGE = "Accept-Language";
	public static final String PARAM_ACCEPT = "Accept";

    /**
     * CRLF ends each header line, and one more after the header block forms the blank line.
     */
    static final String PARAM_SEP = "\r\n";

    private static final String PARAM_SP = " ";

    /**
     * getHeaderData stops reading once the buffered text ends with this blank-line marker.
     */
    private static final String HEADER_SEP = "\r\n\r\n";

    /**
     * Body bytes as received or as set. The value is null when no body was read (GET and OPTIONS
     * requests) or none was set; getCompleteMsg then writes Content-Length 0.
     */
    private byte[] content;

    private final StatusCode statusCode;

    private final Method method;

    private final String requestURI;

    /**
     * Set only for parsed responses, without the "HTTP/" prefix, e.g. "1.1"; buildHeader writes
     * HTTP_VERSION_1_1 regardless.
     */
    private String httpVersion;

    /**
     * For parsed responses this is the text after the code; for built responses it starts as the
     * enum's phrase. buildHeader writes the enum's phrase, so this value is only seen through
     * getReasonPhrase.
     */
    private String reasonPhrase;

    /**
     * True after parsing, since the body is already in wire form, and false after setContent.
     * getCompleteMsg gzips only when this is false.
     */
    private boolean contentEncoded;

    /**
     * Each constant pairs a numeric code with an optional default reason phrase; the one-argument
     * constructor leaves the phrase null.
     */
    public enum StatusCode {
        ST_SUCCESS_OK(200, "Ok"),
        ST_REDIRECT_SEE_OTHER(303),
        CT_BAD_REQUEST(400, "Bad Request"),
        CT_UNAUTHORIZED(401, "Authorization Required"),
        CT_NOT_FOUND(404, "Not Found"), 
        CT_METHOD_NOT_ALLOWED(405, "Method not allowed"),
        ST_SERV_ERR_INTERNAL_SERVER_ERROR(500),
        ST_SERV_ERR_SERVICE_UNAVAILABLE(503);

        private final int id;

		private final String reasonPhrase;
        /**
         * Compares the number against each constant's id in turn. Any code not listed, e.g. 201 or
         * 302, throws IllegalArgumentException, so parsing such a response fails in the
         * constructor.
         */
        private static StatusCode fromIntValue(int i) {
            if (i == ST_SUCCESS_OK.id)
                return ST_SUCCESS_OK;
            if (i == ST_REDIRECT_SEE_OTHER.id)
                return ST_REDIRECT_SEE_OTHER;
            if (i == CT_BAD_REQUEST.id)
                return CT_BAD_REQUEST;
            if (i == CT_UNAUTHORIZED.id)
                return CT_UNAUTHORIZED;
            if (i == CT_NOT_FOUND.id)
                return CT_NOT_FOUND;
            if (i == CT_METHOD_NOT_ALLOWED.id)
            	return CT_METHOD_NOT_ALLOWED;
            if (i == ST_SERV_ERR_INTERNAL_SERVER_ERROR.id)
                return ST_SERV_ERR_INTERNAL_SERVER_ERROR;
            if (i == ST_SERV_ERR_SERVICE_UNAVAILABLE.id)
                return ST_SERV_ERR_SERVICE_UNAVAILABLE;
            else
                throw new IllegalArgumentException();

        }

        StatusCode(int i) {
            id = i;
			reasonPhrase = null;
        }

        StatusCode(int i, String reasonPhrase) {
            id = i;
            this.reasonPhrase = reasonPhrase;
        }

        public int intValue() {
            return id;
        }

		public String reasonPhrase() {
			return reasonPhrase;
		}
    }

    /**
     * Case-insensitive keys, so "content-length" finds "Content-Length". A later header differing
     * only in case replaces the value but keeps the first spelling of the key, and buildHeader
     * emits headers in case-insensitive alphabetical order.
     */
    private Map<String, String> requestMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Names are matched exactly by Method.valueOf, so a lowercase "get" is rejected.
     */
    public enum Method {
        OPTIONS, GET, HEAD, POST, PUT, DELETE, TRACE, CONNECT
    };

    /**
     * Constructor for HTTPMessage
     * 
     * @param in
     *            - InputStream
     * @throws IOException
     */
    public HTTPMessage(InputStream in) throws IOException {

        // Blocks until the whole header including the blank line has been read, leaving the stream
        // at the first body byte.
        StringBuilder headerData = getHeaderData(in);

        if (headerData.toString().startsWith(HTTP_VERSION_1_1)) {
        	method = null;
        	requestURI = null;
            // Example: "HTTP/1.1 404 Not Found\r\n..." gives "1.1 404 Not Found", split with limit
            // 3 into "1.1", "404", "Not Found"; the limit keeps spaces inside the phrase. A status
            // line with no phrase yields only two parts, and reading index 2 throws.
            String[] headerArray = headerData
                    .substring(headerData.indexOf("HTTP") + "HTTP/".length(),
                            headerData.indexOf(PARAM_SEP))
                    .split(PARAM_SP, 3);
            httpVersion = headerArray[0];
            statusCode = StatusCode.fromIntValue(Integer
                    .parseInt(headerArray[1]));
            reasonPhrase = headerArray[2];
        } else {
            // The limit of 3 splits "POST /a HTTP/1.1\r\nHost: x..." into "POST", "/a" and the
            // rest; only the first two parts are used.
            String[] headerArray = headerData.toString().split(PARAM_SP, 3);
            method = Method.valueOf(headerArray[0].trim());
            requestURI = headerArray[1].trim();
            statusCode = null;
        }
        // The header lines follow the first CRLF; with no headers the remainder is just "\r\n",
        // which readHeaderParameter accepts as empty.
        int firstLineEndIndex = headerData.indexOf(PARAM_SEP);
        readHeaderParameter(headerData.toString().substring(
                firstLineEndIndex + PARAM_SEP.length()));
        // GET and OPTIONS requests are read without a body and keep a null content. All other
        // requests and every response read one, so a POST with neither Content-Length nor chunked
        // encoding reads until the stream ends.
        if (isRequestMsg()) {
            if (!getMethod().equals(Method.GET)
                    && !getMethod().equals(Method.OPTIONS))
                readHTTPContent(in);

        }else
            readHTTPContent(in);
        contentEncoded = true;
    }

    /**
     * Constructor for HTTPMessage
     * 
     * @param method
     * @param string
     */
    private HTTPMessage(Method method, String string) {
        this.method = method;
        this.statusCode = null;
        this.requestURI = string;
    }

    /**
     * Constructor for HTTPMessage
     * 
     * @param statusCode2
     */
    private HTTPMessage(StatusCode statusCode2) {
        this.statusCode = statusCode2;
        this.method = null;
        this.requestURI = null;
        // A built response starts with the enum's default reason phrase, which is null for codes
        // built with one argument.
        reasonPhrase = statusCode2.reasonPhrase();
    }

    public static HTTPMessage buildRequestMessage(Method method, String string) {
        return new HTTPMessage(method, string);
    }

    public static HTTPMessage buildResponseMessage(StatusCode statusCode) {
        return new HTTPMessage(statusCode);
    }
    public static HTTPMessage buildResponseMessage(StatusCode statusCode,String reasonPhrase) {
    	HTTPMessage m = new HTTPMessage(statusCode);
    	m.reasonPhrase = reasonPhrase;
    	return m;
    }

	/**
	 * Returns the body exactly as stored, still compressed if it was received gzipped;
	 * getContentData decompresses.
	 */
	public byte[] getContent() {
		return content;
    }

	/**
	 * Whether to decompress depends only on the current Content-Encoding header, not on
	 * contentEncoded.
	 */
	public byte[] getContentData() throws IOException {
		if (isGzipped())
			return gunzip(content);
		else
			return content;
	}

	private boolean isGzipped() {
		String stringParameterValue = getStringParameterValue("Content-Encoding");
		// Exact, case-sensitive comparison of the trimmed value, so "GZIP" or "gzip, deflate"
		// count as not gzipped.
		return stringParameterValue!=null && stringParameterValue.equals("gzip");
	}

	private byte[] gzip(byte[] inputAsbytes) {
		byte[] returnBytes;
		try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
			// finish must run before toByteArray, because the gzip trailer is only written then;
			// the close from the try block comes too late for the returned bytes.
			try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
				gzipOutputStream.write(inputAsbytes, 0, inputAsbytes.length);
				gzipOutputStream.finish();
				returnBytes = byteArrayOutputStream.toByteArray();
			}
		} catch (IOException e) {
			// Only in-memory streams are involved, so the checked exception is rethrown unchecked
			// without a cause.
			throw new RuntimeException("Program error");
		}
		return returnBytes;
	}

	private byte[] gunzip(byte[] inputAsbytes) throws IOException {
		byte[] returnBytes;
		try (ByteArrayInputStream bis = new ByteArrayInputStream(inputAsbytes)) {
			try (GZIPInputStream gunzipStream = new GZIPInputStream(bis)) {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				int oneByte;
				// Reads one byte at a time until end of data; truncated or corrupt input surfaces
				// as an IOException to the caller.
				while ((oneByte = gunzipStream.read()) != -1) {
					byteArrayOutputStream.write(oneByte);
				}
				returnBytes = byteArrayOutputStream.toByteArray();
			}
		}

		return returnBytes;
	}

	/**
     * Set a parameter for the http request. This line should be sent
     * 
     * @param parameterName
     *            - name of the parameter (header parameter)
     * @param value
     *            - value of the parameter (header parameter)
     */
    public void setRequestProperty(String parameterName, String value) {

        // Also used for response headers. An existing key, compared case-insensitively, gets its
        // value replaced.
        requestMap.put(parameterName, value);
    }

    /**
     * @return the status code of the message
     */
    public StatusCode getStatusCode() {
        return statusCode;
    }

    /**
     * 
     * @return status of content
     */
    private boolean isContentEmpty() {

        return content == null;
    }

    /**
     * @return the complete msg for this http mesage including header and
     *         message
     */
    public byte[] getCompleteMsg() {

        // With no body, Content-Length is forced to 0, overwriting any earlier value, and the
        // output is the header plus the blank line.
        if (isContentEmpty()) {

            StringBuilder builder = new StringBuilder();
            setRequestProperty(PARAM_CONTENTLENGTH,
                    Integer.toString(0));
            return builder.append(buildHeader()).append(PARAM_SEP).toString()
                    .getBytes();
        } else {
        	byte[] c = this.content;
        	// Only content supplied through setContent is compressed; parsed content is passed on
        	// unchanged.
        	if (isGzipped() && !contentEncoded) {
        		c= gzip(c);
			}
        	
			// An existing Content-Length is kept even if it differs from c.length. When missing,
			// it is set from the compressed length and remains in the map for later calls.
			if (!existsParameter(PARAM_CONTENTLENGTH))
				setRequestProperty(PARAM_CONTENTLENGTH, Integer.toString(c.length));

			StringBuilder builder = new StringBuilder(buildHeader());
            builder.append(PARAM_SEP);

			// Header text is encoded with the platform default charset. For example, a 40-byte
			// header and a 10-byte body give a 50-byte array with the body starting at offset 40.
			byte[] data = new byte[builder.toString().getBytes().length + c.length];

			System.arraycopy(builder.toString().getBytes(), 0, data, 0, builder.toString().getBytes().length);
			System.arraycopy(c, 0, data, builder.toString().getBytes().length, c.length);

            return data;

        }
    }

    /**
     * Sets the content of the http message
     * 
     * @param content
     */
    public void setContent(byte[] content) {

        // Stores the given array itself and marks it as not yet encoded, so getCompleteMsg may
        // gzip it.
        this.content = content;
        this.contentEncoded = false;
    }

    /**
     * Read the header parameter and save them in the request map
     * 
     * @param parameterString
     *            - the header lines following the first line
     */
    private void readHeaderParameter(String parameterString)
            throws IOException {

        int semicolumIndex;
        int endOfParameterIndex;

        // Each pass strips one "name: value\r\n" line until only the final "\r\n" remains, e.g.
        // "Host: a\r\nAccept: b\r\n\r\n" becomes "Accept: b\r\n\r\n" and then "\r\n". A line
        // without a colon makes substring throw.
        while (!parameterString.equals(PARAM_SEP)) {
            semicolumIndex = parameterString.indexOf(":");
            endOfParameterIndex = parameterString.indexOf(PARAM_SEP);
            if(endOfParameterIndex == -1)
            	endOfParameterIndex = parameterString.length();
            // Splits at the first colon, so "Host: a:8080" gives the name "Host" and the value
            // "a:8080".
            String name = parameterString.substring(0, semicolumIndex);
            String value = parameterString.substring(semicolumIndex + 1,
                    endOfParameterIndex).trim();
            requestMap.put(name, value);

            parameterString = parameterString.substring(endOfParameterIndex
                    + PARAM_SEP.length());
        }
    }

    /**
     * Read message from in-stream
     * */

    private void readHTTPContent(InputStream in) throws IOException {

        // Only the exact value "chunked" is accepted; any other Transfer-Encoding throws
        // IllegalArgumentException. Transfer-Encoding takes precedence over Content-Length.
        if (existsParameter(PARAM_TRANSFERENCODING)) {
            if (getStringParameterValue(PARAM_TRANSFERENCODING).equals(
                    "chunked")) {
                // The pushback lets readChunkLength return the one byte it reads past the hex
                // digits.
                PushbackInputStream headerDataIn = new PushbackInputStream(in);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int binSize;
                // Example: "5\r\nhello\r\n0\r\n\r\n" reads a 5-byte chunk "hello". The 0 chunk
                // then consumes the final CRLF and ends the loop, so trailer headers are not
                // supported.
                do {

                    binSize = readChunkLength(headerDataIn);
                    byte[] data = readChunkData(binSize, headerDataIn);
                    buffer.write(data);
                } while (binSize != 0);
                this.content = buffer.toByteArray();
            } else
                throw new IllegalArgumentException();
        } else if (!existsParameter(PARAM_CONTENTLENGTH)) {
            // Without either length header, the body is everything up to end of stream.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int data;
            while ((data = in.read()) != -1) {
                buffer.write(data);
            }
            this.content = buffer.toByteArray();

        } else {
            int contentLength = 0;
            try {
                // A missing or non-numeric value surfaces as NumberFormatException and is turned
                // into an IOException.
                contentLength = getIntParameterValue(PARAM_CONTENTLENGTH);
            } catch (NumberFormatException e) {
                throw new IOException(
                        "Cannot get the value of the content length parameter");
            }

            this.content = new byte[contentLength];
            // A single read may return fewer bytes, so the loop below fills the rest one byte at a
            // time. A -1 here means no body bytes at all; with a length of 0 the read returns 0
            // and nothing more is read.
            int nrOfBytesRead = in.read(content);
            if (nrOfBytesRead == -1) {
                throw new IOException("Content is missing, content lenth is: "
                        + contentLength);
            }
            for (int i = nrOfBytesRead; i < content.length; i++) {
                int data = in.read();
                if (data == -1) {
                    throw new IOException("Run out of data for content");
                }
                content[i] = (byte) data;
            }
        }
    }

    /**
     * Fills binSize bytes with one bulk read followed by single-byte reads, then consumes the CRLF
     * that ends every chunk.
     */
    private static byte[] readChunkData(int binSize, PushbackInputStream in)
            throws IOException {
        byte[] data = new byte[binSize];
        int amountread = in.read(data);
        for (int i = amountread; i < data.length; i++) {
            data[i] =  (byte) in.read();
        }
        readSeparator(in);
        return data;
    }

    private static int readChunkLength(PushbackInputStream in)
            throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte data;
        // The byte cast happens before the comparisons. Collection stops at the first non-hex
        // byte, normally the CR. Example: "1A\r\n" collects "1A" and returns 26; no digits at all
        // makes parseInt throw NumberFormatException.
        while ((data = (byte) in.read()) >= '0' && data <= '9' || data >= 'a'
                && data <= 'f' || data >= 'A' && data <= 'F') {
            buffer.write(data);
        }
        //pushback data for reading separator
        in.unread(data);
        readSeparator(in);
        return Integer.parseInt(buffer.toString().toUpperCase(), 16);
    }

    /**
     * Requires exactly CR (0xd) then LF (0xa); anything else, including end of stream, throws
     * IOException.
     */
    private static void readSeparator(InputStream in) throws IOException {
        byte next =  (byte) in.read();
        byte next2 = (byte) in.read();
        if (next == 0xd && next2 == 0xa)
            return;
        else
            throw new IOException("not reading cr lf");

    }

    /**
     * @param parameterName
     *            - name of the parameter (header parameter)
     * @return the int value of the parameter
     */
    private int getIntParameterValue(String parameterName)
            throws NumberFormatException {

        // A missing parameter also throws NumberFormatException, since parseInt rejects null.
        return Integer.parseInt(getStringParameterValue(parameterName));
    }

    /**
     * @param parameterName
     *            - name of the parameter (header parameter)
     * @return the string value of the parameter
     */
    public String getStringParameterValue(String parameterName) {
    	// The lookup ignores case, and the value is returned trimmed, or null when the header is
    	// absent.
    	String value = requestMap.get(parameterName);
		return value == null ? null : value.trim();
    }


    /**
     * true if the parameter exists
     * 
     * @param parameterName
     */
    public boolean existsParameter(String parameterName) {
        return requestMap.get(parameterName) != null;
    }

    /**
     * 
     * @return the message request method: GET, POST , ect.
     */
    @SuppressWarnings("javadoc")
    public final Method getMethod() {
        // Valid only for requests; on a response this throws RuntimeException, so the constructor
        // checks isRequestMsg before calling it.
        if (isRequestMsg())
            return this.method;
        else
            throw new RuntimeException();
    }

	/**
	 *
	 * @return the reason phrase
	 */
	public final String getReasonPhrase() {
		return reasonPhrase;
	}

	private boolean isRequestMsg() {

        // The only test for request versus response is whether method is non-null.
        return (method != null);
    }

    /**
     * 
     * @return the request URI
     */
    public final String getRequestURI() {
        if (isRequestMsg())
            return requestURI;
        else
            throw new RuntimeException("No HTTP request message");
    }

    /**
     * 
     * @return the Header for this HTTPMessage
     */
    private StringBuilder buildHeader() {
        StringBuilder header = new StringBuilder();
        // A response line looks like "HTTP/1.1 404 Not Found\r\n". A request line looks like "GET
        // /x HTTP/1.1\r\n", and a null URI leaves nothing between the two spaces.
        if (statusCode != null)
            header.append(HTTP_VERSION_1_1).append(PARAM_SP)
                    .append(statusCode.intValue()).append(PARAM_SP)
                    .append(statusCode.reasonPhrase).append(PARAM_SEP);
        else
            header.append(method).append(PARAM_SP)
                    .append((requestURI != null) ? requestURI : "")
                    .append(PARAM_SP).append(HTTP_VERSION_1_1)
                    .append(PARAM_SEP);
        // Each header becomes "Name: value\r\n". No blank line is added here; getCompleteMsg
        // appends it.
        for (String key : requestMap.keySet()) {
            header.append(key).append(":").append(PARAM_SP)
                    .append(requestMap.get(key)).append(PARAM_SEP);
        }
        return header;

    }

    /**
     * @param in
     *            - the InputStream
     * @return all data up to and including the first occurrence of "\r\n\r\n"
     * @throws IOException
     */
    private StringBuilder getHeaderData(InputStream in) throws IOException {
        // Reads one byte at a time so that nothing past the blank line is taken from the stream,
        // leaving the body for readHTTPContent.
        ByteArrayOutputStream headerDataIn = new ByteArrayOutputStream(2048);

        int data;
        do {
            data = in.read();
            // An empty stream, or one that ends before the blank line, fails here.
            if (data == -1) {
                throw new IOException("End of stream reached");
            }
            headerDataIn.write(data);
        } while (!headerDataIn.toString().endsWith(HEADER_SEP));


        return new StringBuilder(headerDataIn.toString());
    }

    /**
     * Returns only the start line and headers, without the blank line or the body.
     */
    @Override
    public String toString() {
        return buildHeader().toString();
    }
}

/*
 * Helpers for serving files through a Grizzly Response. They write a plain HTML error page, guess
 * a content type and cacheability from the file name's ending, and format a file's modification
 * time as an HTTP date in GMT with English day and month names.
 */
package com.renvaza.htmlgui.util;

import com.renvaza.common.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Response;

public class HttpUtils {

    private static final Logger LOGGER = LogHelper.getMyLogger();

    public static final String MIME_TEXT_HTML = "text/html";
    public static final String MIME_TEXT_CSS = "text/css";
    public static final String MIME_IMAGE_PNG = "image/png";
    public static final String MIME_JAVA_WEBSTART = "application/java-webstart";
    public static final String MIME_JAVA_ARCHIVE = "application/java-archive";
    public static final DateFormat HTTP_DATE_FORMAT = createHtmlExpiresDateFormat();

    public static void sendError(Response rspns, int rc, String text, File f) throws IOException {
        LOGGER.log(Level.INFO, "Webserver error: {0}, file:{1}", new Object[]{rc, (f == null) ? "" : f.getAbsolutePath()});
        // The body is a heading with the code and text, a rule and the current time, such as
        // "<h1>404 Not Found</h1><hr>" followed by the date. getBytes uses the platform default
        // charset, and the stream is closed after writing.
        text = "<h1>" + rc + " " + text + "</h1><hr>" + new Date();
        OutputStream os = rspns.getOutputStream(); 
        os.write( text.getBytes() );
        os.close();
        
    }

    public static boolean isBinary(File f) {
        return guessContentType(f).equals(HttpUtils.MIME_JAVA_ARCHIVE);
    }

    public static String guessContentType(File f) {
        String filename = f.getAbsolutePath();
        // Matching on the absolute path is case-sensitive, and anything other than .jar or .jnlp
        // falls back to text/html.
        if (filename.endsWith(".jar")) {
            return MIME_JAVA_ARCHIVE;
        } else if (filename.endsWith(".jnlp")) {
            return MIME_JAVA_WEBSTART;
        } else {
            return MIME_TEXT_HTML;
        }
    }

    public static String getFileDate(File f) {
        long d = f.lastModified();
        long now = System.currentTimeMillis();
        // A modification time in the future is clamped to now. File.lastModified returns 0 for a
        // missing file, which formats as the epoch.
        if (d > now) {
            d = now;
        }
        // A new format is built on each call, so concurrent callers never share one
        // SimpleDateFormat instance.
        return createHtmlExpiresDateFormat().format(new Date(d));
    }

    private static DateFormat createHtmlExpiresDateFormat() {
        DateFormat usHttpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        usHttpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return usHttpDateFormat;
    }

    /**
     * Only .jar files count as cacheable, the same test isBinary applies.
     */
    public static boolean isCacheable(File f) {
        String fn = f.getAbsolutePath();
        return fn.endsWith(".jar");
    }
}

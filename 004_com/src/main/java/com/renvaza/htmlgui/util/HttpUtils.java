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

/**
 * Helper methods for serving http requests.
 *
 */
public class HttpUtils {

    private static final Logger LOGGER = LogHelper.getMyLogger();

    /**
     * Mime type for html files.
     */
    public static final String MIME_TEXT_HTML = "text/html";

    /**
     * Mime type for css files.
     */
    public static final String MIME_TEXT_CSS = "text/css";

    /**
     * Mime type for png files.
     **/
    public static final String MIME_IMAGE_PNG = "image/png";

    /**
     * Mime type for java webstart.
     */
    public static final String MIME_JAVA_WEBSTART = "application/java-webstart";

    /**
     * Mime type for java archive.
     **/
    public static final String MIME_JAVA_ARCHIVE = "application/java-archive";

    /**
     * Date format in http header.
     */
    public static final DateFormat HTTP_DATE_FORMAT = createHtmlExpiresDateFormat();

    /**
     * Sends an error page to the client.
     *
     * @param response the response.
     * @param responseCode the http response code.
     * @param title the error title.
     * @param file the request file. Optional.
     *
     * @throws IOException in case we cannot send error.
     */
    public static void sendError(Response response, int responseCode, String title, File file) throws IOException {

        // A missing file is logged as an empty path.
        LOGGER.log(Level.INFO, "Webserver error: {0}, file:{1}"
              , new Object[] { responseCode, file == null ? "" : file.getAbsolutePath() });

        // The page holds the code, the title and the current server time.
        String msg = "<h1>" + responseCode + " " + title + "</h1><hr>" + new Date();

        response.setStatus(responseCode);
        OutputStream out = response.getOutputStream();
        out.write(msg.getBytes());
        // Closing the stream ends the response body, so nothing can be written to the response
        // after this call.
        out.close();
    }

    /**
     * Indicates if the given file is a java archive.
     *
     * @param file the file.
     * @return true if the content type of the file is a java archive.
     */
    public static boolean isBinary(File file) {
        // Only files that guessContentType maps to the java archive type count as binary.
        return guessContentType(file).equals(HttpUtils.MIME_JAVA_ARCHIVE);
    }

    /**
     * Guesses the content type of the given file.
     *
     * @param file the file.
     * @return the content type.
     */
    public static String guessContentType(File file) {
        String out = file.getAbsolutePath();

        // The match is on the path suffix and is case-sensitive, so ".JAR" falls through to html.
        // Every unknown extension is served as html.
        if (out.endsWith(".jar")) {
            return HttpUtils.MIME_JAVA_ARCHIVE;
        } else if (out.endsWith(".jnlp")) {
            return HttpUtils.MIME_JAVA_WEBSTART;
        } else {
            // default html
            return HttpUtils.MIME_TEXT_HTML;
        }
    }

    /**
     * Gets the file date of the given file.
     *
     * @param file the filename.
     * @return the file date.
     */
    public static String getFileDate(File file) {
        // File.lastModified returns 0 for a missing file, which formats as the start of the epoch.
        long modificiation = file.lastModified();
        long now = System.currentTimeMillis();

        // never report a modification date in the future
        if (modificiation > now) {
            modificiation = now;
        }

        return createHtmlExpiresDateFormat().format(new Date(modificiation));
    }

    /**
     * Creates the html date format.
     *
     * @return the html date format.
     */
    private static DateFormat createHtmlExpiresDateFormat() {
        // Locale.US keeps day and month names in English whatever the default locale is. The GMT
        // zone makes the "z" field print "GMT", as http dates expect.
        DateFormat out = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        out.setTimeZone(TimeZone.getTimeZone("GMT"));
        return out;
    }

    /**
     * Indicates if the given file may be sent in a cachable fashion.
     *
     * @param file the file.
     * @return true for cachable.
     */
    public static boolean isCacheable(File file) {
        // Only jar files are cacheable. This matches the ".jar" test in guessContentType.
        return file.getAbsolutePath().endsWith(".jar");
    }
}

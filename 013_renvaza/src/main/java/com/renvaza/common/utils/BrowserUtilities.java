package com.renvaza.common.utils;

import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.common.utils.systemexecutor.SystemExecutor;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * This class allows to display a URL in a browser, either via Runtime.exec() or via the SystemExecutor.
 */
public class BrowserUtilities {

    /** Logger */
    private static final Logger LOGGER = LogHelper.getLogger(BrowserUtilities.class.getName());

    /** Windows identifier */
    private static final String WIN_ID = "Windows";

    /** Windows default path */
    private static final String WIN_PATH = "rundll32";

    /** Windows flag */
    private static final String WIN_FLAG = "url.dll,FileProtocolHandler"; //$NON-NLS-1$

    /** Unix parameter to call a default browser */
    private static final String UNIX_PATH = "xdg-open";

    /** Use SystemExecutor */
    public static boolean useSystemExecutor = false;

    /**
     * The constructor has private visibility because a static class
     * does not need be instantiated. Only the static methods of the
     * class are necessary. 
     */
    private BrowserUtilities() {
        super();
    }

    /**
     * This method displays the URL in a browser.
     * 
     * @param url is the URL to be opened.
     * @exception IOException
     * @exception InterruptedException
     */
    public static void displayURL(URL url) throws IOException, InterruptedException {
        // A null browser selects the platform default (rundll32 on Windows, xdg-open otherwise).
        BrowserUtilities.displayURL(url, null); 
    }

    /**
     * This method displays the URL in a browser.
     * 
     * @param file is the File to be opened.
     * @param ref refers to an anchor in the file, or null.
     * @exception IOException
     * @exception InterruptedException
     */
    public static void displayFileURL(final File file, final String ref) throws IOException, InterruptedException {
        String string = "file://" + file.getAbsolutePath(); //$NON-NLS-1$
        if (ref != null) {
            string += "#" + ref; //$NON-NLS-1$
        }
        BrowserUtilities.displayURL(new URL(string), null);
    }

    /**
     * Prepares an http URL for 'rundll32': if the file name contains a '.', its last character
     * is replaced by '%' followed by the hexadecimal value of that character.
     * 
     * @param url the URL to be processed
     * @return The processed url.
     * @throws MalformedURLException 
     */
    private static URL getURLForWindows(URL url) throws MalformedURLException {
        
        // we only modify urls beginning with "http"
        if(!url.getProtocol().toLowerCase().startsWith("http")){
            return url;
        }
        
        String filename = url.getPath();
        int index = filename.lastIndexOf("/");
        // A path without '/' (for example an empty path) keeps its name unchanged, but the query
        // is still appended below.
        if(index != -1){
            String path = filename.substring(0, index);
            filename = filename.substring(index+1);
            index = filename.indexOf(".");
            if(index != -1){
                StringBuffer buffer = new StringBuffer(filename);
                // Only the last character of the file name is encoded, and any '.' in the name
                // triggers it. For example, "/docs/index.html" becomes "/docs/index.htm%6c".
                char delete = buffer.charAt(buffer.length()-1);
                buffer = new StringBuffer(buffer.substring(0, buffer.length()-1));
                buffer.append("%");
                buffer.append("").append(Integer.toHexString(delete));
                filename = path + "/" + buffer.toString();
            }
        }
        
        final String query = url.getQuery();
        if (query != null)
            filename += "?" + query;

        // The URL is rebuilt from protocol, host, port, path and query only, so a "#ref" part of
        // the input does not appear in the result.
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), filename);
    }

    /**
     * This method displays the URL in a browser.
     * 
     * @param url is the URL to be opened.
     * @param browserExe is the browser to open the file. If this value is null the default system browser is opened.
     * @exception IOException
     * @exception InterruptedException
     */
    public static void displayURL(URL url, CommandLine browserExe) throws IOException, InterruptedException {
        if(LOGGER.isLoggable(Level.FINE)){
            LOGGER.log(Level.FINE, "URL <{0}> BrowserExe <{1}>",
                    new Object[]{url, browserExe == null ? null : browserExe.getCommandLineString()});
        }
        // Check if we have a file:-URL where the File (rawPath) contains "/dir/../abc" or "/./"
        if (url.getProtocol().equals("file") && Pattern.compile("/\\.*/").matcher(url.getPath()).find()) {
            LOGGER.log(java.util.logging.Level.INFO, "need to canonicalize URL: {0}", url);
            // getCanonicalPath resolves "." and ".." through the file system and may throw
            // IOException to the caller.
            String canonicalPath = (new File((url.getAuthority() == null ? "" : url.getAuthority()) + url.getPath())).getCanonicalPath();
            String urlString = "file://" + canonicalPath;
            // The query and reference parts are not part of the canonical path,
            // so they are appended manually.
            if (url.getQuery() != null) {
                urlString += "?" + url.getQuery();
            }
            if (url.getRef() != null) {
                urlString += "#" + url.getRef();
            }
            url = new URL(url, urlString);
            LOGGER.log(java.util.logging.Level.INFO, "canonicalized URL: {0}", url);
        }

        if (BrowserUtilities.isWindowsPlatform()) {
            // A named browser with an empty command falls back to rundll32, the same as null. Both
            // branches pass the URL through getURLForWindows first.
            if (browserExe != null && !browserExe.getCommand().isEmpty()) {
                // display the page in an named browser
                BrowserUtilities.exec(new CommandLine(browserExe, getURLForWindows(url).toString()));
            } else {
                // use the standard win path
                BrowserUtilities.exec(new CommandLine(BrowserUtilities.WIN_PATH, new String[] {
                        BrowserUtilities.WIN_FLAG, getURLForWindows(url).toString()}));
            }
        } else {
            // Outside Windows the URL is passed unmodified, and xdg-open is used when no command
            // is given or the command is empty.
            if (browserExe == null || browserExe.getCommand().isEmpty()) {
                // use the default browser
                browserExe = new CommandLine(BrowserUtilities.UNIX_PATH);
            }
            BrowserUtilities.exec(new CommandLine(browserExe, url.toString()));
        }
    }

    /**
     * Executes the cl, using either systemexecutor or Runtime.exec() based on the value of useSystemExecutor.
     * 
     * @param cl the CommandLine to execute.
     * @return a Process instance if useSystemExecutor is false, null otherwise.
     * @throws IOException in case of an error during the execution.
     */
    private static Process exec(final CommandLine cl) throws IOException {
        // The process is started but never waited for. The returned Process is ignored by
        // displayURL, so the browser runs on independently.
        Process p = null;
        if (useSystemExecutor) {
            LOGGER.log(Level.FINE, "SystemExecutor executing: {0}", cl.getCommandLineString());
            SystemExecutor.execFromGui(cl);
        } else {
            LOGGER.log(Level.FINE, "Runtime.getRuntime() executing: {0}", cl.getCommandLineString());
            p = Runtime.getRuntime().exec(cl.getCommandLineArray());
        }
        LOGGER.log(Level.FINE, "returns {0}", (p == null ? "null" : p.toString()));
        return p;
    }

    /**
     * The windows platform test method
     * 
     * @return true if running on a Windows platform
     */
    public static boolean isWindowsPlatform() {
        final String os = System.getProperty("os.name");
        // If os.name is not set, the platform counts as non-Windows.
        return (os != null) && os.startsWith(WIN_ID);
    }
}

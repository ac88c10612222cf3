package com.renvaza.common.utils;

import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.common.utils.systemexecutor.SystemExecutor;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class to display a URL in an configured browser or
 * system default browser on suported on Windows and Unix platforms.
 * <p>
 * The Following statement makes an application load the default browser and
 * display the 'http://www.example.com/index.html' URL.
 * <code>BrowserUtilities.displayURL(new URL("http://www.example.com/index.html"));</code>
 */
public class BrowserUtilities {

	private static final Logger LOGGER = LogHelper.getLogger(BrowserUtilities.class.getName());

	private BrowserUtilities() {}

	public static void displayURL(final URL u) throws IOException, InterruptedException {
		displayURL(u, (CommandLine) null, true);
	}

	/**
	 * Utility function to display local HTML files. The specified file
	 * will be converted into a file-URL (prefix: "file://").
	 *
	 * @param file the HTML file to be displayed
	 * @param target anchor to append to the URL, may be null
	 */
	public static void displayFileURL(final File file, String target) throws IOException, InterruptedException {
		String filename = "file://" + file.getAbsolutePath();
		if (target != null) {
			// The target is appended as given, with no escaping.
			filename = filename + "#" + target;
		}
		displayURL(new URL(filename), (CommandLine) null, false);
	}

	// encodes the last character of the file name of a http(s) URL as hex escape
	private static URL getURLForWindows(final URL rawurl) throws MalformedURLException {
		// only do this in case of http(s) protocol
		if (!rawurl.getProtocol().toLowerCase().startsWith("http")) {
			return rawurl;
		}

		String fixedPath = rawurl.getPath();
		// Get the last slash of the path
		final int slash = fixedPath.lastIndexOf("/");
		// A path without a slash, or a last segment without a dot such as "/docs/", is left
		// unchanged.
		if (slash != -1) {
			final String dir = fixedPath.substring(0, slash);
			final String file = fixedPath.substring(slash + 1);

			// If the filename has a . in it
			if (file.indexOf(".") != -1) {
				final StringBuffer buf = new StringBuffer(file);
				// Pop off the last character
				final char lastcharacter = buf.charAt(buf.length() - 1);
				buf.setLength(buf.length() - 1);

				final StringBuffer lastfile = new StringBuffer(buf);
				// Append a % to the file with a hex code 
				lastfile.append("%");
				// toHexString gives lowercase hex with no zero padding. For example
				// "/docs/index.html" becomes "/docs/index.htm%6c".
				lastfile.append("" + Integer.toHexString(lastcharacter));
				fixedPath = dir + "/" + lastfile.toString();
			}
		}

		String query = rawurl.getQuery();
		if (query != null) {
			query = "?" + query;
			// The query is put back after the path, because the URL constructor used below takes
			// the path and query together as its file argument.
			fixedPath += query;
		}

		return new URL(rawurl.getProtocol(), rawurl.getHost(), rawurl.getPort(), fixedPath);
	}

	/**
	 * Utility function to display web content in browser.
	 *
	 * @param url the URL of the resource to be displayed
	 * @param browserExe the browser to use, or null for the default browser
	 * @param forceNewBrowser if possible always open a new browser
	 */
	public static void displayURL(final URL url, final CommandLine browserExe, final boolean forceNewBrowser) throws IOException,
			InterruptedException {

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("URL <" + url + "> BrowserExe <"
					+ (browserExe == null ? "null" : browserExe.getCommandLineString()) + "> ForceNewBrowser is "
					+ forceNewBrowser);
		}

		URL geturl = url;
		// This matches a path segment made only of dots, such as "/../", "/./" or "//". Only file
		// URLs with such a segment are canonicalized.
		final Pattern p = Pattern.compile("/\\.*/");
		final Matcher m = p.matcher(url.getPath());
		if (url.getProtocol().equals("file") && m.find()) { // only for file URLs
			LOGGER.log(Level.INFO, "need to canonicalize URL: {0}", url);
			final String cpath = new File((url.getAuthority() == null ? "" : url.getAuthority()) + url.getPath()).getCanonicalPath();
			String path = "file://" + cpath;
			if (url.getQuery() != null) {
				path += "?" + url.getQuery();
			}
			if (url.getRef() != null) {
				path += "#" + url.getRef();
			}
			geturl = new URL(url, path);
			LOGGER.log(Level.INFO, "canonicalized URL: {0}", geturl);
		}

		if (isWindowsPlatform()) {
			// An empty command counts the same as no browser, and the default handler is used.
			if (browserExe != null && !browserExe.getCommand().isEmpty()) { // use a specific browser
				exec(new CommandLine(browserExe, getURLForWindows(geturl).toString()));
			} else { // use the default browser
				exec(new CommandLine(WIN_PATH, new String[] {WIN_FLAG, getURLForWindows(geturl).toString()}));
			}

		} else { // Unix Platform
			String names = geturl.toString();
			boolean testOpen = false;
			CommandLine modifiedCommand;
			if (browserExe != null && !browserExe.getCommand().isEmpty()) { // use a specific browser
				modifiedCommand = browserExe;
			} else {
				modifiedCommand = new CommandLine(UNIX_PATH);
				// Without forceNewBrowser, the default Unix command is first given the
				// UNIX_FLAG_FILE form to reuse an open window.
				if (!forceNewBrowser) {
					names = UNIX_FLAG_FILE + "(" + geturl + ")";
					testOpen = true;
				}
			}
			if (!forceNewBrowser) {
				// With a specific browser, names is still the plain URL and testOpen stays false,
				// so there is one attempt and no retry.
				final Process p1 = exec(new CommandLine(modifiedCommand, names));
				// waitFor blocks the caller until the first attempt exits. A nonzero exit retries
				// with the plain URL. When useSystemExecutor is set, p1 is null and there is no
				// retry.
				if (testOpen && p1 != null && (p1.waitFor() != 0)) {
					exec(new CommandLine(modifiedCommand, geturl.toString()));
				}
			} else {
				exec(new CommandLine(modifiedCommand, geturl.toString()));
			}
		}
	}

	/**
	 * As {@link #displayURL(URL, CommandLine, boolean)}, with the browser given as command line text.
	 */
	public static void displayURL(final URL url, final String browserExe, final boolean forceNewBrowser)
			throws IOException, InterruptedException {
		displayURL(url, browserExe == null ? null : new CommandLine(browserExe), forceNewBrowser);
	}

	private static final String WIN_ID = "Windows";
	private static final String WIN_PATH = "rundll32";
	private static final String WIN_FLAG = "url.dll,FileProtocolHandler";

	private static final String UNIX_PATH = "mozilla";
	private static final String UNIX_FLAG_FILE = "-remote openFile"; // try to open in this window that already opened

	/**
	 * This is read on every exec call, so changing it affects all later calls.
	 */
	public static boolean useSystemExecutor = false;

	/**
	 * Returns null when useSystemExecutor is set, because that path gives no Process.
	 */
	private static Process exec(final CommandLine cmdline) throws IOException {
		Process p = null;
		if (useSystemExecutor) {
			LOGGER.log(Level.INFO, "SystemExecutor executing: {0}", cmdline.getCommandLineString());
			SystemExecutor.execFromGui(cmdline);
		} else {
			LOGGER.log(Level.INFO, "Runtime.getRuntime() executing: {0}", cmdline.getCommandLineString());
			p = Runtime.getRuntime().exec(cmdline.getCommandLineArray());
		}
		LOGGER.fine("returns " + (p == null ? "null" : p.toString()));
		return p;
	}

	/**
	 * Used to identify the windows platform.
	 *
	 * @return true, iff windows os is used
	 */
	public static boolean isWindowsPlatform() {
		final String os = System.getProperty("os.name");
		// A missing os.name property counts as not Windows.
		return (os != null && os.startsWith(WIN_ID));
	}

	/**
	 * a simple test
	 */
	public static void main(final String[] args) throws Exception {
		displayURL(new URL("http://203.0.113.14/base/system/event_log.html"));
		displayURL(new URL("http://203.0.113.14/base/system"));
		displayURL(new URL("http://203.0.113.14/"));
		displayURL(new URL("http://203.0.113.14"));
	}
}

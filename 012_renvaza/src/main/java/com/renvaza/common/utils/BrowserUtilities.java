package com.renvaza.common.utils;

import com.renvaza.common.utils.systemexecutor.SystemExecutor;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

public class BrowserUtilities
{
	private static final Logger	LOGGER		= com.renvaza.common.utils.logging14.LogHelper.getLogger(BrowserUtilities.class.getName());
	private static final String	WIN_ID		= "Windows";
	private static final String	WIN_PATH	= "rundll32";
	private static final String	WIN_FLAG	= "url.dll,FileProtocolHandler";
	private static final String	UNIX_PATH	= "xdg-open";

	/** flag to control whether the SystemExecutor is used instead of Runtime.exec */
	public static boolean useSystemExecutor = false;

	private BrowserUtilities()
	{
	}

	/**
	 * Display a file in the system browser.
	 *
	 * @param url to file
	 * @throws java.io.IOException
	 * @throws java.lang.InterruptedException if an error occurs
	 */
	public static void displayURL(final URL url) throws java.io.IOException, java.lang.InterruptedException
	{
		displayURL(url, null);
	}

	/**
	 * Display a file in the system browser.
	 *
	 * @param file to display
	 * @param ref
	 * @throws java.io.IOException
	 * @throws java.lang.InterruptedException if an error occurs
	 */
	public static void displayFileURL(File file, String ref) throws java.io.IOException, java.lang.InterruptedException
	{
		String spec = "file://" + file.getAbsolutePath();
		if (ref != null)
		{
			spec += "#" + ref;
		}
		displayURL(new URL(spec), null);
	}

	/**
	 * Modify the URL string so it works under windows. For http URLs whose file name contains a dot,
	 * the last character of the file name is replaced with its hexadecimal encoding.
	 */

	private static URL getURLForWindows(URL url) throws MalformedURLException
	{
		String protocol = url.getProtocol();
		if (!protocol.toLowerCase().startsWith("http"))
			return url;

		String path = url.getPath();
		int index = path.lastIndexOf("/");
		if (index != -1)
		{
			StringBuffer sb;
			String directory = path.substring(0, index);
			String filename = path.substring(index + 1);
			index = filename.indexOf(".");

			if (index != -1)
			{
				sb = new StringBuffer(filename);
				char lastChar = sb.charAt(sb.length() - 1);
				sb = new StringBuffer(sb.substring(0, sb.length() - 1));

				sb.append("%"); //$NON-NLS-1$
				sb.append("").append(Integer.toHexString(lastChar)); //$NON-NLS-1$

				path = directory + "/" + sb.toString(); //$NON-NLS-1$
			}
		}

		String query = url.getQuery();

		if (query != null)
			path += "?" + query; //$NON-NLS-1$

		return new URL(protocol, url.getHost(), url.getPort(), path);
	}

	public static void displayURL(URL url, CommandLine browserExe) throws java.io.IOException, java.lang.InterruptedException
	{
		if (LOGGER.isLoggable(java.util.logging.Level.FINE))
		{
			LOGGER.log(java.util.logging.Level.FINE, "URL <{0}> BrowserExe <{1}>", new Object[] //$NON-NLS-1$
			{ url, browserExe == null ? null : browserExe.getCommandLineString() });
		}

		if (url.getProtocol().equals("file") && java.util.regex.Pattern.compile("/\\.*/").matcher(url.getPath()).find())
		{
			LOGGER.log(java.util.logging.Level.INFO, "need to canonicalize URL: {0}", url);

			String canonicalPath = new java.io.File(url.getAuthority() + url.getPath()).getCanonicalPath();

			String spec = "file://" + canonicalPath; //$NON-NLS-1$
			if (url.getQuery() != null)
				spec += "?" + url.getQuery();

			if (url.getRef() != null)
				spec += "#" + url.getRef();

			url = new URL(url, spec);

			LOGGER.log(java.util.logging.Level.INFO, "canonicalized URL: {0}", url);
		}

		if (BrowserUtilities.isWindowsPlatform())
		{
			// use old commandline
			if (browserExe != null && !browserExe.getCommand().isEmpty())
				exec(new CommandLine(browserExe, BrowserUtilities.getURLForWindows(url).toString()));
			else
				exec(new CommandLine(WIN_PATH, new String[]
				{ WIN_FLAG, BrowserUtilities.getURLForWindows(url).toString() }));
		}
		else
		{
			if (browserExe == null || browserExe.getCommand().isEmpty())
				browserExe = new CommandLine(UNIX_PATH);
			exec(new CommandLine(browserExe, url.toString()));
		}
	}

	private static Process exec(CommandLine cl) throws IOException
	{
		java.lang.Process p = null;

		if (useSystemExecutor)
		{
			LOGGER.log(java.util.logging.Level.INFO, "SystemExecutor executing: {0}", cl.getCommandLineString());
			SystemExecutor.execFromGui(cl);

		}
		else
		{
			LOGGER.log(java.util.logging.Level.INFO, "Runtime.getRuntime() executing: {0}", cl.getCommandLineString());
			p = java.lang.Runtime.getRuntime().exec(cl.getCommandLineArray());
		}

		LOGGER.log(java.util.logging.Level.FINE, "returns {0}", (p == null ? "null" : p.toString()));

		return p;
	}

	/**
	 * Returns true if the operating system on which the current JVM
	 * is running is Windows platform.
	 *
	 * @return true iff the os is Windows.
	 */
	public static boolean isWindowsPlatform()
	{
		final String os = System.getProperty("os.name");//$NON-NLS-1$

		if (os != null && os.startsWith(WIN_ID))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}

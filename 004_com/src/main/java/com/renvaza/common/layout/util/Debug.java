package com.renvaza.common.layout.util;

import java.io.FileOutputStream;
import java.io.PrintStream;

/** Class to  print various statements for debugging purposes.
 *  Each output channel is configured by a system property naming System.out, System.err or a file.
 */

public class Debug implements DebugConstants {

	/**
	 * Indexed by channel id: 0 error, 1 fatal, 2 debug, 3 trace, 4 performance.
	 */
	public static String[] s_channelNames = new String[5];
	public static String[] s_channelValues = new String[5];
	public static PrintStream[] s_streams = new PrintStream[5];

	public static boolean USE_TIMESTAMP = false;

	/**
	 * Must run before logging produces output. Until then every stream is null and messages are
	 * dropped.
	 */
	public static void initChannels() {
		s_channelNames[0] = "ErrorChannel";
		s_channelNames[1] = "FatalChannel";
		s_channelNames[2] = "DebugChannel";
		s_channelNames[3] = "TraceChannel";
		s_channelNames[4] = "PerformanceChannel";
		for (int i=0; i<5; i++) {
			if (s_channelNames[i] != null) {
                s_channelValues[i] = System.getProperty(s_channelNames[i]);
				if (s_channelValues[i] != null) {
					if (s_channelValues[i].trim().equalsIgnoreCase("System.out"))
						s_streams[i] = System.out;
					else if (s_channelValues[i].trim().equalsIgnoreCase("System.err"))
						s_streams[i] = System.err;
					else {
						try {
							// maybe we can reuse the stream we've already opened
							for (int j=0; j<i; j++) {
								if (s_channelValues[i].equals(s_channelValues[j]))
									s_streams[i] = s_streams[j];
							};
							if (s_streams[i] == null)
			                    s_streams[i] = new PrintStream(new FileOutputStream(s_channelValues[i]), true);
						} catch (Exception e) {
							// On failure the channel stays null and its messages are dropped.
							System.err.println("Couldn't open file for channel "+i+".");
						}
					}
				}
			}
		};
	}

	/**
	 * Channel must be 0 to 4; other values throw ArrayIndexOutOfBoundsException.
	 */
	public static PrintStream getPrintStream(int channel) {
        return s_streams[channel];
    }

	protected String ownerId = null;
    protected boolean initialized = false;
	protected boolean enabled = false;

    /** a Debug instance for the same (source) class should in turn have the same ID
     *  NOT NULL!!!
	 *  most likely the classname of the caller
	 */
	public Debug(String id) {
		ownerId = id;
	}

	/**
	 * DEBUG_<ownerId> is read once and cached, so later changes to the property are ignored. Only
	 * "true", in any case, enables output.
	 */
	public boolean getEnabled() {
		if (!initialized) {
			String value = System.getProperty("DEBUG_"+ownerId);
			if (value != null)
			    enabled = (new Boolean(value)).booleanValue();
			initialized = true;
		}
		return enabled;
	}

	public void log(int channelId, Object msg) {
	    // msg must not be null.
	    log(channelId, msg.toString());
	}

	public void log(int channelId, String method) {
	    log(channelId, method, null);
	}

	public void log(int channelId, String method, Object msg) {
	    log(channelId, method, msg.toString());
	}


	/** Output message to the output channel corresponding to channelId. */
	public void log(int channelId, String method, String msg) {
		String onlyOut = ownerId+"."+method + (msg == null?"":"\t"+msg);
		if (getEnabled()) {
			if (s_streams[channelId] != null) {
				String out = null;
				if (USE_TIMESTAMP)
					out = System.currentTimeMillis()+": "+onlyOut;
				else
					out = onlyOut;
				s_streams[channelId].println(out);
				// If the stream reports a write error, the line is also echoed to System.err.
				if (s_streams[channelId].checkError())
					System.err.println(out);
			}
		}
	}

	/**
	 * Stack traces ignore the enabled flag; only a configured channel is needed.
	 */
	public void log(int channelId, Throwable t) {
		if (s_streams[channelId] != null)
			t.printStackTrace(s_streams[channelId]);
	}

}

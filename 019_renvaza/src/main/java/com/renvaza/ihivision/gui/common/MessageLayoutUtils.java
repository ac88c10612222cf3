package com.renvaza.ihivision.gui.common;

import java.util.ArrayList;
import java.util.List;

public class MessageLayoutUtils {
	/**
	 * Appends a list of entries (for example IP addresses) to a message, separated by ", ", breaking the line after
	 * <code>entriesNoOnFirstLine</code> entries and then after every <code>entriesNoOnOtherLines</code> entries. The last
	 * separator is replaced by ".".
	 * <p/>
	 * Example:
	 * <p/>
	 * <code>
	 * inputMessage="Message from begging";
	 * ips=[10.20.20.1,10.20.20.2,10.20.20.3 ,10.20.20.4 ,10.20.20.5,10.20.20.6,10.20.20.7,10.20.20.8,10.20.20.9,10.20.20.10,10.20.20.13]
	 * </code>
	 * <p>With 5 entries on the first line and 5 on the other lines the output message is</p>
	 * <p/>
	 * <code>
	 * Message from begging10.20.20.1, 10.20.20.2, 10.20.20.3, 10.20.20.4, 10.20.20.5,
	 * 10.20.20.6, 10.20.20.7, 10.20.20.8, 10.20.20.9, 10.20.20.10,
	 * 10.20.20.13.
	 * </code>
	 *
	 * @param inputMessage         message part that gets concatenated with the list of items
	 * @param entries              entries or the list of device names (IP addresses)
	 * @param entriesNoOnFirstLine max number of host names in the first line of the message
	 * @param entriesNoOnOtherLines max number of host names who each line of the message could include except the first
	 * @return String user friendly
	 */
	public static String concatenateListToAMessage(String inputMessage, List<String> entries, final int entriesNoOnFirstLine,
			final int entriesNoOnOtherLines) {
		StringBuilder sb = new StringBuilder(inputMessage);
		int j = 0;
		for (int i = 0; i < entries.size(); i++) {
			// j counts entries on the current later line. It is reset to 0 at the last first-line
			// entry, so the next line starts counting at 1.
			if (i >= entriesNoOnFirstLine)
				j++;
			if (i == entriesNoOnFirstLine - 1)
				j = 0;
			sb.append(entries.get(i)).append(", ");
			// The line breaks after the entriesNoOnFirstLine-th entry, then after every
			// entriesNoOnOtherLines entries. With 32 entries, 5 and 7 give lines of 5, 7, 7, 7 and
			// 6. If entriesNoOnOtherLines is 0, j % 0 throws an ArithmeticException.
			if (i == entriesNoOnFirstLine - 1 || (j != 0 && j % entriesNoOnOtherLines == 0)) {
				sb.append(System.getProperty("line.separator"));
			}
		}
		// only a separator appended above may be replaced
		if (!entries.isEmpty()) {
			// The last comma always belongs to the ", " added after the final entry. Replacing
			// from there to the end also drops a trailing line break.
			int last = sb.lastIndexOf(",");
			sb.replace(last, sb.length(), ".");
		}
		return sb.toString();
	}

	/**
	 * Demo: 32 entries, 5 on the first line and 7 on each later line.
	 */
	public static void main(String[] args) {
		String message = "Message from begging";
		List<String> ips = new ArrayList<>();
		ips.add("10.20.20.1");
		ips.add("10.20.20.2");
		ips.add("10.20.20.3");
		ips.add("10.20.20.4");
		ips.add("10.20.20.5");
		ips.add("10.20.20.6");
		ips.add("10.20.20.7");
		ips.add("10.20.20.8");
		ips.add("10.20.20.9");
		ips.add("10.20.20.10");
		ips.add("10.20.20.13");
		ips.add("10.20.20.14");
		ips.add("10.20.20.15");
		ips.add("10.20.20.16");
		ips.add("10.20.20.17");
		ips.add("10.20.20.18");
		ips.add("10.20.20.100");
		ips.add("10.20.20.20");
		ips.add("10.20.20.30");
		ips.add("10.20.20.40");
		ips.add("10.20.20.50");
		ips.add("10.20.20.60");
		ips.add("10.20.20.70");
		ips.add("10.20.20.80");
		ips.add("10.20.20.90");
		ips.add("10.20.20.100");
		ips.add("10.20.20.130");
		ips.add("10.20.20.140");
		ips.add("10.20.20.150");
		ips.add("10.20.20.160");
		ips.add("10.20.20.170");
		ips.add("10.20.20.180");
		String res = concatenateListToAMessage(message, ips, 5, 7);
		System.out.println(">" + res);
	}
}

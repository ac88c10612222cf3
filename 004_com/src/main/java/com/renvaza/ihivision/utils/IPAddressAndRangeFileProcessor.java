package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.ihivision.model.ScanRange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads a text file with one IPv4 entry per line, either an address or "first,last"; blank lines
 * and lines starting with a comment flag are skipped. Static helpers merge and filter addresses
 * and ranges.
 */
public class IPAddressAndRangeFileProcessor {
	private static final Pattern ipV4Pat =
		Pattern.compile ("^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})"
			+ "(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$");

	/**
	 * Rejected even though they match the pattern.
	 */
	public static final String[] IPV4_EXCEPTED_VALUES =
		new String[] { "0.0.0.0", "127.0.0.0", "255.255.255.255" };

	public static final String[] COMMENTED_LINE_FLAG =
		new String[] { "//", "#", "%", "'", "\"", "!", "*", ";", "--", ":" };
	
	public static final String DEFAULT_RANGE_NETMASK = "255.255.255.0";

	private final List<InetAddress> addresses = new ArrayList<InetAddress> ();
	private final List<InetAddress[]> ranges = new ArrayList<InetAddress[]> ();
	private int lineNo;

	/**
	 * @param fileName
	 * @throws IOException
	 */
	public void parseFile (String fileName) throws IOException {
		final BufferedReader reader =
			new BufferedReader (new FileReader (fileName));
		try {
			String line = "";
			// The counter restarts per file, but the lists are never cleared, so repeated calls
			// add to the earlier results.
			lineNo = 0;
			while ((line = reader.readLine ()) != null) {
				lineNo++;
				processLine (line);
			}
		} finally {
			reader.close ();
		}
	}

	private void processLine (String checkLine) {
		checkLine = checkLine.trim ();

		if (checkLine.isEmpty () || isCommentedLine (checkLine)) {
			return ;
		}
		final String[] oneLine = checkLine.split (",");
		switch (oneLine.length) {
		case 1:
			processIPAddresEntry (oneLine[0]);
			break;
		case 2:
			processIPRangeEntry (oneLine[0], oneLine[1]);
			break;
		default:
			// The exception stops parsing; entries from earlier lines stay in the lists.
			throw new IllegalArgumentException ("Invalid line format; line number "
				+ lineNo
				+ "; content: "
				+ checkLine);
		}

	}

	static boolean isCommentedLine (String checkLine) {
		for (final String commentFlag : IPAddressAndRangeFileProcessor.COMMENTED_LINE_FLAG) {
			if (checkLine.startsWith (commentFlag)) {
				return true;
			}
		}
		return false;
	}

	private void processIPAddresEntry (String entryString) {
		checkValidIPAddress (entryString);
		addresses.add (getInetAddr (entryString));
	}

	private void processIPRangeEntry (String firstAddressString,
		String lastAddressString) {
		checkValidIPAddress (firstAddressString);
		checkValidIPAddress (lastAddressString);
		// Equal ends are allowed and give a one-address range.
		if (!InetAddressUtility.lessOrEqual (getInetAddr (firstAddressString),
			getInetAddr (lastAddressString))) {
			throw new IllegalArgumentException (
				" Invalid range; first IP address must not be higher than the last address; line number "
					+ lineNo);
		}
		ranges.add (new InetAddress[] {
			getInetAddr (firstAddressString),
			getInetAddr (lastAddressString) });
	}

	void checkValidIPAddress (String addressString) {
		if (!ipV4Pat.matcher (addressString).matches ()) {
			throw new IllegalArgumentException ("\""
				+ addressString
				+ "\""
				+ " doesn't match IPv4 pattern; line number "
				+ lineNo);
		}

		for (final String expectedValue : IPAddressAndRangeFileProcessor.IPV4_EXCEPTED_VALUES) {
			if (expectedValue.equals (addressString)) {
				throw new IllegalArgumentException ("\""
					+ addressString
					+ "\""
					+ " is not a valid value; line number "
					+ lineNo);
			}
		}

		if (getInetAddr (addressString) == null) {
			throw new IllegalArgumentException ("\""
				+ addressString
				+ "\""
				+ " is not a valid value; line number "
				+ lineNo);
		}
	}

	/**
	 * Returns the address only when its text form equals the input, so host names and
	 * non-canonical spellings yield null; unresolvable input also yields null.
	 */
	public static InetAddress getInetAddr (String addressString) {
		try {
			final InetAddress addr = InetAddress.getByName (addressString);
			if (addressString.equals (addr.getHostAddress ())) {
				return addr;
			}
		} catch (final UnknownHostException e) {
			// no action
		}
		return null;
	}

	/**
	 * Creates a list with all IP addresses in the range, including the specified
	 * start and stop address.
	 * 
	 * For example: if first = 10.2.0.10 and last = 10.2.0.20, the response will
	 * contain 11 InetAddress elements: 10.2.0.10, 10.2.0.11...10.2.0.20
	 * 
	 * @param f
	 *          First address of the IPv4 range
	 * @param l
	 *          Last address of the IPv4 range
	 * @return
	 */
	public static List<InetAddress> getIPv4RangeAddresses (final InetAddress f, final InetAddress l) {
		final List<InetAddress> listResponse = new ArrayList<InetAddress> ();
		long currentStart = InetAddressUtility.getLong (f);
		long end = InetAddressUtility.getLong (l);

		// The first address is always added, so if f is above l the list holds f alone.
		listResponse.add (f);

		while (currentStart < end) {
			currentStart++;

			listResponse.add (InetAddressUtility.getAddressFromLong (currentStart));
		}

		return listResponse;
	}
	
	
	/**
	 * Returns the part of the path after the last file separator.
	 * 
	 * @param filePath
	 * @return The file name
	 */
	public static String getFileNameFromPath (String filePath) {
		// Uses the platform separator; on Windows a path containing only "/" is returned whole.
		final int lastSeparator = filePath.lastIndexOf (File.separator);
		if (lastSeparator == -1) {
			return filePath;
		} else {
			return filePath.substring (lastSeparator + 1);
		}
	}

	/**
	 * Aggregates addresses and ranges, removing duplicates, and grouping them as
	 * much as possible.
	 * 
	 * @param addresses
	 * @param ranges
	 */
	public static List<InetAddress[]> aggregateRanges (List<InetAddress> addresses,
		List<InetAddress[]> ranges) {

		// Mutates both arguments: singles is the addresses list itself, sorted and de-duplicated,
		// then cleared and reused for leftovers. Afterwards the caller's addresses hold only
		// addresses that joined no range, and ranges, which is also returned, holds the merged
		// result.
		final List<InetAddress> singles = removeDuplicatesAndOrder (addresses);
		final List<List<InetAddress>> ip2Ranges = aggregateUniqueIPsInRanges (singles);
		final List<InetAddress[]> rangesAgg = new ArrayList<InetAddress[]> ();

		singles.clear ();

		for (final List<InetAddress> grouped : ip2Ranges) {
			if (grouped.size () == 1) {
				singles.add (grouped.get (0));
				continue;
			}
			rangesAgg.add (new InetAddress[] { grouped.get (0),
				grouped.get (grouped.size () - 1) });
		}

		// Singles are glued before the new ranges are merged, and only new ranges that merged with
		// nothing are appended.
		glueSingleIPsToFirstOrderRanges (singles, ranges);
		glueSecondOrderRangesToFirstOrderRanges (rangesAgg, ranges);

		if (!rangesAgg.isEmpty ()) {
			ranges.addAll (rangesAgg);
		}

		return ranges;
	}

	/**
	 * Compare calculates ranges with existing ranges and retain only non
	 * conflicting ranges.
	 * 
	 * For each range, the following cases should be checked: no overlapping, same
	 * network, conflict (overlapping). fully contained, not fully contained and
	 * different add a new field to the result: mask
	 * 
	 * At the end of the comparison, if there is no same - network-range with a
	 * not-null mask, add a 255.255.255.0 mask notation
	 * 
	 * If a dup is found, remove it from the list of new IP ranges.
	 * 
	 * @param hostIPList
	 * @param existingList
	 * @return the new list of: non existing, use default or use specified
	 *         netmask, along with the calculated netmask mask value
	 * 
	 */
	public static List<ScanRange> filterAndUpdateNewRanges (
		List<ScanRange> hostIPList, List<ScanRange> existingList) {

		// Edits hostIPList in place: contained ranges are removed and the others get a netmask;
		// the same list is returned.
		for (final Iterator <ScanRange> hostIP = hostIPList.iterator (); hostIP.hasNext ();) {
			final ScanRange hostRange = hostIP.next ();
			boolean dupFound = false;
			final long hostMapId = hostRange.getDefaultMapId ();
			final long hostFirst =
				InetAddressUtility.getLong (
					IPAddressAndRangeFileProcessor.getInetAddr (hostRange
						.getFirstIpAddr ()));
			final long hostLast =
				InetAddressUtility.getLong (
					IPAddressAndRangeFileProcessor.getInetAddr (hostRange
						.getLastIpAddr ()));

			// Copy because orderSameMapIdRangesFirst removes entries from the list it gets;
			// existingList stays untouched.
			final List<ScanRange> copyExistingList = new ArrayList<ScanRange> ();

			copyExistingList.addAll (existingList);

			// Same-map ranges come first, so a range contained in its own map is dropped before
			// ranges of other maps supply a mask.
			for (final Iterator<ScanRange> rangeExist = orderSameMapIdRangesFirst (
				hostMapId, copyExistingList).iterator (); rangeExist.hasNext ();) {
				final ScanRange rExistent = rangeExist.next ();

				final long existingMapId = rExistent.getDefaultMapId ();
				final long existingFirst =
					InetAddressUtility
						.getLong (IPAddressAndRangeFileProcessor
							.getInetAddr (rExistent.getFirstIpAddr ()));

				final long existingLast =
					InetAddressUtility
						.getLong (IPAddressAndRangeFileProcessor
							.getInetAddr (rExistent.getLastIpAddr ()));

				/**
				 * Different map
				 */
				if (hostMapId != existingMapId) {
					/**
					 *  No network mask
					 */
					if (hostRange.getNetMask ().isEmpty () && hostLast >= existingFirst
						&& hostFirst <= existingLast) {
						/**
						 *  Then use existing range netmask
						 */
						hostRange.setNetMask (rExistent.getNetMask ());
						// A mask set here can be replaced by a later overlapping range; there is
						// no break, so the last match decides.
						continue;
					}

					/**
					 *  Calculate the new range netmask if there is overlap with exiting ranges
					 */
					if (hostFirst < existingFirst && hostLast >= existingFirst
						&& hostLast <= existingLast) {
						hostRange.setNetMask (rExistent.getNetMask ());
						continue;
					}

					if (hostFirst >= existingFirst && hostFirst <= existingLast
						&& hostLast > existingLast) {
						hostRange.setNetMask (rExistent.getNetMask ());
						continue;
					}

					if (hostFirst < existingFirst && hostLast > existingLast) {
						hostRange.setNetMask (rExistent.getNetMask ());
						continue;
					}

					continue;
				}

				/**
				 * Same map
				 */

				/**
				 * Fully contained
				 */
				if (hostFirst >= existingFirst && hostLast <= existingLast) {
					/**
					 * remove and break
					 */
					hostIP.remove ();
					// Equal bounds count as contained, so an exact duplicate is dropped.
					dupFound = true;
					break;
				}

				/**
				 * No network mask
				 */
				if (hostRange.getNetMask ().isEmpty ()) {

					/**
					 * Conflict (overlapping) then use existing range netmask
					 */
					if (hostFirst < existingFirst && hostLast >= existingFirst
						&& hostLast <= existingLast) {
						hostRange.setNetMask (rExistent.getNetMask ());
						continue;
					}

					if (hostFirst >= existingFirst && hostFirst <= existingLast
						&& hostLast > existingLast) {
						hostRange.setNetMask (rExistent.getNetMask ());
						continue;
					}

					if (hostFirst < existingFirst && hostLast > existingLast) {
						hostRange.setNetMask (rExistent.getNetMask ());
					}

				}

			}

			// Removed ranges get no default.
			if (hostRange.getNetMask ().isEmpty () && !dupFound) {
				hostRange.setNetMask (DEFAULT_RANGE_NETMASK);
			}

		}

		return hostIPList;
	}

	/**
	 * Finds the map Id in the range list (if exists) and orders by front the list
	 * 
	 * @param hostMapId
	 * @param ranges
	 * @return
	 */
	static List<ScanRange> orderSameMapIdRangesFirst (
		long hostMapId, List<ScanRange> ranges) {

		// Moves matching entries out of ranges, which is modified, and returns a new list with
		// them first; relative order is kept in both parts.
		final List<ScanRange> listSameMap = new ArrayList<ScanRange> ();

		for (final Iterator <ScanRange> rangeExist = ranges.iterator (); rangeExist.hasNext ();) {
			final ScanRange rSingle = rangeExist.next ();
			if (rSingle.getDefaultMapId () == hostMapId) {
				listSameMap.add (rSingle);
				rangeExist.remove ();
			}
		}

		listSameMap.addAll (ranges);
		return listSameMap;
	}

	/**
	 * Removes duplicates, orders them and returns the cleared collection.
	 * 
	 * @param addresses
	 * @return
	 */
	static List<InetAddress> removeDuplicatesAndOrder (
		List<InetAddress> addresses) {
		// Duplicates are detected by numeric value; HashSet loses order, so the sort restores
		// ascending order. The same list instance is refilled and returned.
		final List<Long> longs = new ArrayList<Long> ();
		for (final InetAddress singleAddr : addresses) {
			longs.add (Long.valueOf (InetAddressUtility.getLong (singleAddr)));
		}
		final List<Long> setLongs = new ArrayList<Long> (new HashSet<Long> (longs));
		Collections.sort (setLongs);

		addresses.clear ();
		for (final Long singleLong : setLongs) {
			addresses.add (InetAddressUtility.getAddressFromLong (singleLong
				.longValue ()));
		}
		return addresses;
	}

	/**
	 * Traverses the incoming addresses, checks if a the individual addresses can
	 * be aggregated into ranges, and groups them accordingly.
	 * 
	 * @param addresses
	 * @return
	 */
	static List<List<InetAddress>> aggregateUniqueIPsInRanges (
		List<InetAddress> addresses) {
		/** Traverse incoming addresses, and store them into buffer **/
		final List<Long> longs = new ArrayList<Long> ();
		for (final InetAddress singleAddr : addresses) {
			longs.add (Long.valueOf (InetAddressUtility.getLong (singleAddr)));
		}

		final List<List<InetAddress>> outsideRanges = new ArrayList<List<InetAddress>> ();
		/** First ever is always lower than a real value **/
		long previousLong = 0;
		List<InetAddress> ranges = new ArrayList<InetAddress> ();

		for (final long currentLong : longs) {

			if (currentLong - previousLong <= 1) {
				ranges.add (InetAddressUtility.getAddressFromLong (currentLong));
				previousLong = currentLong;
				continue;
			}

			/** Start a new range **/
			ranges = new ArrayList<InetAddress> ();
			outsideRanges.add (ranges);

			ranges.add (InetAddressUtility.getAddressFromLong (currentLong));

			previousLong = currentLong;
		}

		return outsideRanges;
	}

	/**
	 * Adds the single IP to the ranges. The single address must not be a
	 * duplicate!
	 * 
	 * @param singles
	 * @param existingAppRanges
	 */
	static void glueSingleIPsToFirstOrderRanges (List<InetAddress> singles,
		List<InetAddress[]> existingAppRanges) {

		for (final Iterator<InetAddress> iter = singles.iterator (); iter.hasNext ();) {
			final InetAddress currentSingle = iter.next ();
			for (final InetAddress[] range : existingAppRanges) {
				final long rangeXlong = InetAddressUtility.getLong (range[0]);
				final long rangeYlong = InetAddressUtility.getLong (range[1]);
				final long currentSingleLong = InetAddressUtility.getLong (currentSingle);

				if (rangeXlong - currentSingleLong == 1) {
					range[0] = currentSingle;
					iter.remove ();
					break;
				}

				if (currentSingleLong - rangeYlong == 1) {
					range[1] = currentSingle;
					iter.remove ();
					break;
				}
			}
		}
	}

	/**
	 * Glues second order ranges to the existing first order ranges
	 * 
	 * @param existingList
	 * @param existingAppRanges
	 */
	static void glueSecondOrderRangesToFirstOrderRanges (
		List<InetAddress[]> existingList, List<InetAddress[]> existingAppRanges) {

		for (final Iterator<InetAddress[]> iter = existingList.iterator (); iter
			.hasNext ();) {
			final InetAddress[] secondOrderRange = iter.next ();
			/**
			 * search existing 1st order ranges if there are possible matches
			 */
			for (final InetAddress[] firstOrderRange : existingAppRanges) {
				final long firstOrderRangeXlong = InetAddressUtility
					.getLong (firstOrderRange[0]);
				final long firstOrderRangeYlong = InetAddressUtility
					.getLong (firstOrderRange[1]);
				final long secondOrderRangeXlong = InetAddressUtility
					.getLong (secondOrderRange[0]);
				final long secondOrderRangeYlong = InetAddressUtility
					.getLong (secondOrderRange[1]);

				if (firstOrderRangeXlong - secondOrderRangeYlong > 1
					|| secondOrderRangeXlong - firstOrderRangeYlong > 1) {
					continue;
				}

				if (firstOrderRangeXlong - secondOrderRangeYlong == 1) {
					firstOrderRange[0] = secondOrderRange[0];
					iter.remove ();
					break;
				}

				if (secondOrderRangeXlong - firstOrderRangeYlong == 1) {
					firstOrderRange[1] = secondOrderRange[1];
					iter.remove ();
					break;
				}

				firstOrderRange[0] =
					InetAddressUtility.getAddressFromLong (Math.min (
						secondOrderRangeXlong, firstOrderRangeXlong));
				firstOrderRange[1] =
					InetAddressUtility.getAddressFromLong (Math.max (
						secondOrderRangeYlong, firstOrderRangeYlong));

				iter.remove ();
				break;
			}
		}
	}

	public List<InetAddress> getAddresses () {
		return addresses;
	}

	public List<InetAddress[]> getRanges () {
		return ranges;
	}

	public static void displayAddresses (List<InetAddress> addresses) {
		System.out.println ("-----Addresses----");
		for (final InetAddress singleAddr : addresses) {
			System.out.println (singleAddr.getHostAddress ());
		}
		System.out.println ("------------------");
	}

	public static void displayRanges (List<InetAddress[]> ranges) {
		System.out.println ("-----Ranges----");
		for (final InetAddress[] singleRange : ranges) {
			System.out.println (""
				+ singleRange[0].getHostAddress ()
				+ " - "
				+ singleRange[1].getHostAddress ());
		}
		System.out.println ("------------------");
	}

}

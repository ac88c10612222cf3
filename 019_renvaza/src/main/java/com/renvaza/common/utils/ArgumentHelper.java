package com.renvaza.common.utils;

/**
 * contains helper function to extract data from
 * String[] args parameter
 *
 */
public class ArgumentHelper {

	/**
	 * returns if parameter is available in "args".
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 *
	 * @return true if string is available in args
	 */
	public static boolean find(final String[] args, final String parameter) {
		return find(args, parameter, true);
	}

	/**
	 * returns if parameter is available in "args".
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @param caseSensitive If true the case must match
	 *
	 * @return true if string is available in args
	 */
	public static boolean find(final String[] args, final String parameter, final boolean caseSensitive) {
		// Presence alone counts; a value following the parameter is not checked.
		return isValidIndex(indexOf(args, parameter, caseSensitive));
	}

	/**
	 * returns the index of paramter in args<br/>
	 * parameter is case sensetive
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 *
	 * @return the index of paramter in args or -1 if not found
	 */
	public static int indexOf(final String[] args, final String parameter) {
		return indexOf(args, parameter, true);
	}

	/**
	 * returns the index of paramter in args
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @param caseSensitive If true the case must match
	 *
	 * @return the index of paramter in args or -1 if not found
	 */
	public static int indexOf(final String[] args, final String parameter, final boolean caseSensitive) {
		// The first match wins; later duplicates of the same parameter are never looked at. A null
		// args array or a null element throws NullPointerException, and a null parameter never
		// matches.
		for (int i = 0; i < args.length; i++) {
			if (areEqual(args[i], parameter, caseSensitive)) {
				return i;
			}
		}
		return -1;
	}

	/** * returns string determined after paramter
	 * * or null if no string argument available
	 * * parameter is case sensetive
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 *
	 * @return string determined after paramter or null
	 */
	public static String getStringArg(final String[] args, final String parameter) {
		return getStringArg(args, parameter, true);
	}

	/**
	 * returns string determined after paramter<br/>
	 * * or null if no string argument available
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @param caseSensitive If true the case must match
	 *
	 * @return string determined after paramter or null
	 */
	public static String getStringArg(final String[] args, final String parameter, final boolean caseSensitive) {
		final int ix = indexOf(args, parameter, caseSensitive);
		// The value is simply the next element, even if it is another option: for ["-a","-b"],
		// asking for "-a" returns "-b". A parameter in last position gives null.
		if (isValidIndex(ix) && (args.length > ix + 1)) {
			return args[ix + 1];
		}
		return null;
	}

	/**
	 * returns boolean determined after paramter
	 *
	 * <ul>
	 * <li>if parameter with bool given, this bool is returned. If it is not
	 * "true" (ignoring case), false is returned</li>
	 * <li>if no bool given but parameter exists, true is returned</li>
	 * <li>if paramter does not exist, null is returned</li>
	 * <li>parameter is case sensetive</li>
	 * </ul>
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @return boolean determined after paramter or null
	 */
	public static Boolean getBoolArg(final String[] args, final String parameter) {
		return getBoolArg(args, parameter, true);
	}

	/**
	 * returns boolean determined after paramter
	 *
	 * <ul>
	 * <li>if parameter with bool given, this bool is returned. If it is not
	 * "true" (ignoring case), false is returned</li>
	 * <li>if no bool given but parameter exists, true is returned</li>
	 * <li>if paramter does not exist, null is returned</li>
	 * </ul>
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @param caseSensitive If true the case must match
	 *
	 * @return boolean determined after paramter or null
	 */
	public static Boolean getBoolArg(final String[] args, final String parameter, final boolean caseSensitive) {
		final int ix = indexOf(args, parameter, caseSensitive);
		if (isValidIndex(ix)) {
			// A following element that starts with "-" or "/" counts as the next option, so the
			// flag alone means true. For example ["-v","-x"] gives true, ["-v","TRUE"] gives true,
			// and ["-v","no"] gives false.
			if ((args.length > ix + 1) && !args[ix + 1].startsWith("-") && !args[ix + 1].startsWith("/")) {
				// Boolean.valueOf is true only for "true" in any case; an empty string or any
				// other word gives false, not null.
				return Boolean.valueOf(args[ix + 1]);
			} else {
				// if parameter exists, but no boolarg is given, use true
				return true;
			}
		} else {
			// if parameter not exists, return null
			return null;
		}
	}

	/**
	 * returns byte determined after paramter or null if not available
	 * or invalid
	 * parameter is case sensetive
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 *
	 * @return byte determined after paramter or null
	 */

	public static Byte getByteArg(final String[] args, final String parameter) {
		return getByteArg(args, parameter, true);
	}

	/**
	 * returns byte determined after paramter or null if not available
	 * or invalid
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @param caseSensitive If true the case must match
	 *
	 * @return byte determined after paramter or null
	 */
	public static Byte getByteArg(final String[] args, final String parameter, final boolean caseSensitive) {
		final int ix = indexOf(args, parameter, caseSensitive);
		if (isValidIndex(ix) && (args.length > ix + 1)) {
			try {
				// Byte.valueOf accepts only decimal -128..127, so "200" or "0x10" throws and gives
				// null.
				return Byte.valueOf(args[ix + 1]);
			} catch (final NumberFormatException nfe) {
				return null;
			}
		}
		return null;
	}

	/**
	 * returns character determined after paramter or null if not available
	 * or invalid
	 * parameter is case sensetive
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 *
	 * @return character determined after paramter or null
	 */

	public static Character getCharArg(final String[] args, final String parameter) {
		return getCharArg(args, parameter, true);
	}

	/**
	 * returns character determined after paramter or null if not available
	 * or invalid
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @param caseSensitive If true the case must match
	 *
	 * @return character determined after paramter or null
	 */
	public static Character getCharArg(final String[] args, final String parameter, final boolean caseSensitive) {
		final int ix = indexOf(args, parameter, caseSensitive);
		// Only the first character is kept, so "abc" gives 'a'. An empty next element gives null.
		if (isValidIndex(ix) && (args.length > ix + 1) && (args[ix + 1].length() > 0)) {
			return new Character(args[ix + 1].charAt(0));
		}
		return null;
	}

	/**
	 * returns double determined after paramter or null if not available
	 * or invalid
	 * parameter is case sensetive
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 *
	 * @return double determined after paramter or null
	 */
	public static Double getDoubleArg(final String[] args, final String parameter) {
		return getDoubleArg(args, parameter, true);
	}

	/**
	 * returns double determined after paramter or null if not available
	 * or invalid
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @param caseSensitive If true the case must match
	 *
	 * @return double determined after paramter or null
	 */
	public static Double getDoubleArg(final String[] args, final String parameter, final boolean caseSensitive) {
		final int ix = indexOf(args, parameter, caseSensitive);
		if (isValidIndex(ix) && (args.length > ix + 1)) {
			try {
				// Double.valueOf also accepts exponent forms and surrounding whitespace, so "1e3"
				// gives 1000.0. Anything unparsable gives null.
				return Double.valueOf(args[ix + 1]);
			} catch (final NumberFormatException nfe) {
				return null;
			}
		}
		return null;
	}

	/**
	 * returns float determined after paramter or null if not available
	 * or invalid
	 * parameter is case sensetive
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 *
	 * @return float determined after paramter or null
	 */

	public static Float getFloatArg(final String[] args, final String parameter) {
		return getFloatArg(args, parameter, true);
	}

	/**
	 * returns float determined after paramter or null if not available
	 * or invalid
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @param caseSensitive If true the case must match
	 *
	 * @return float determined after paramter or null
	 */
	public static Float getFloatArg(final String[] args, final String parameter, final boolean caseSensitive) {
		final int ix = indexOf(args, parameter, caseSensitive);
		if (isValidIndex(ix) && (args.length > ix + 1)) {
			try {
				// Unparsable text gives null, in the same way as the other numeric getters.
				return Float.valueOf(args[ix + 1]);
			} catch (final NumberFormatException nfe) {
				return null;
			}
		}
		return null;
	}

	/**
	 * returns integer determined after paramter or null if not available
	 * or invalid
	 * parameter is case sensetive
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 *
	 * @return integer determined after paramter or null
	 */
	public static Integer getIntArg(final String[] args, final String parameter) {
		return getIntArg(args, parameter, true);
	}

	/**
	 * returns integer determined after paramter or null if not available
	 * or invalid
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @param caseSensitive If true the case must match
	 *
	 * @return integer determined after paramter or null
	 */
	public static Integer getIntArg(final String[] args, final String parameter, final boolean caseSensitive) {
		final int ix = indexOf(args, parameter, caseSensitive);
		if (isValidIndex(ix) && (args.length > ix + 1)) {
			try {
				// Values outside the int range, such as "2147483648", throw and give null instead
				// of wrapping.
				return Integer.valueOf(args[ix + 1]);
			} catch (final NumberFormatException nfe) {
				return null;
			}
		}
		return null;
	}

	/**
	 * returns long determined after paramter or null if not available
	 * or invalid
	 * parameter is case sensetive
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 *
	 * @return long determined after paramter or null
	 */

	public static Long getLongArg(final String[] args, final String parameter) {
		return getLongArg(args, parameter, true);
	}

	/**
	 * returns long determined after paramter or null if not available
	 * or invalid
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @param caseSensitive If true the case must match
	 *
	 * @return long determined after paramter or null
	 */
	public static Long getLongArg(final String[] args, final String parameter, final boolean caseSensitive) {
		final int ix = indexOf(args, parameter, caseSensitive);
		if (isValidIndex(ix) && (args.length > ix + 1)) {
			try {
				// Values outside the long range throw and give null.
				return Long.valueOf(args[ix + 1]);
			} catch (final NumberFormatException nfe) {
				return null;
			}
		}
		return null;
	}

	/**
	 * returns short determined after paramter or null if not available
	 * or invalid
	 * parameter is case sensetive
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 *
	 * @return short determined after paramter or null
	 */

	public static Short getShortArg(final String[] args, final String parameter) {
		return getShortArg(args, parameter, true);
	}

	/**
	 * returns short determined after paramter or null if not available
	 * or invalid
	 *
	 * @param args parameter of main method
	 * @param parameter paramter to look for
	 * @param caseSensitive If true the case must match
	 *
	 * @return short determined after paramter or null
	 */
	public static Short getShortArg(final String[] args, final String parameter, final boolean caseSensitive) {
		final int ix = indexOf(args, parameter, caseSensitive);
		if (isValidIndex(ix) && (args.length > ix + 1)) {
			try {
				// Short.valueOf accepts only -32768..32767; "40000" gives null.
				return Short.valueOf(args[ix + 1]);
			} catch (final NumberFormatException nfe) {
				return null;
			}
		}
		return null;
	}

	private static boolean areEqual(final String fst, final String snd, final boolean caseSensitive) {
		// With caseSensitive false, "-V" matches "-v".
		return caseSensitive ? fst.equals(snd) : fst.equalsIgnoreCase(snd);
	}

	private static boolean isValidIndex(final int i) {
		// indexOf signals "not found" only with -1, so every negative index counts as absent.
		return i >= 0;
	}
}

package com.renvaza.common.utils;

/**
 * accessor for Operating System and Architecture specific information
 */
public class OSHelper
{
	/**
	 * enum item for Operating System families
	 */
	public enum OsFamily
	{
		linux, mac_os, windows, freebsd;

		public String getOsFamily()
		{
			switch (this)
			{
			case mac_os:
				return "mac os";
			default:
				return this.name();
			}
		}

		public String getExecutableSuffix()
		{
			switch (this)
			{
			case windows:
				return ".exe";
			default:
				break;
			}
			return "";
		}
	}

	/** enum item for Operating System architecture */
	public enum OsArch
	{
		/** 32 bit and 64 bit architecture */
		arch32, arch64;

		public String getOsArch()
		{
			final OsFamily osFamily = getOsFamily();
			return getOsArch(osFamily);
		}

		/**
		 * @param osFamily
		 * @return osArchitecture's matching string value for the given osFamily
		 */
		public String getOsArch(final OsFamily osFamily)
		{
			switch (this)
			{
			case arch32:
				switch (osFamily)
				{
				case linux:
				case mac_os:
					return "i386";
				case windows:
					return "x86";
				}
				// other families fall through to the 64 bit name
			case arch64:
				switch (osFamily)
				{
				case windows:
				case linux:
				case mac_os:
				case freebsd:
					return "amd64";
				}
				break;
			}
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * @return true if OS-Familiy is Windows
	 */
	public static boolean isWindows()
	{
		return getOsFamily().equals(OsFamily.windows);
	}

	/**
	 * @return true if OS-Familiy is Mac-OS
	 */
	public static boolean isMacOs()
	{
		return getOsFamily().equals(OsFamily.mac_os);
	}

	/**
	 * @return true if OS-Familiy is Linux
	 */
	public static boolean isLinux()
	{
		return getOsFamily().equals(OsFamily.linux);
	}

	/**
	 * @return true if OS-Familiy is FreeBSD
	 */
	public static boolean isFreeBSD()
	{
		return getOsFamily().equals(OsFamily.freebsd);
	}

	/**
	 * @return true if architecture is 32 bit
	 */
	public static boolean isArch32()
	{
		return getOsArch().equals(OsArch.arch32);
	}

	/**
	 * @return true if architecture is 64 bit
	 */
	public static boolean isArch64()
	{
		return getOsArch().equals(OsArch.arch64);
	}

	/**
	 * @return OsArch based on built-in osArch
	 * @throws java.lang.UnsupportedOperationException in case no osArchitecture could be determined from built-in osArch
	 */
	public static OsArch getOsArch() throws java.lang.UnsupportedOperationException
	{
		return getOsArch(System.getProperty("os.arch"));
	}

	/**
	 * @return OsFamily based on built-in osName
	 * @throws java.lang.UnsupportedOperationException if no OsFamily is known for the built-in osName
	 */
	public static OsFamily getOsFamily() throws java.lang.UnsupportedOperationException
	{
		return getOsFamily(System.getProperty("os.name"));
	}

	/**
	 * @return Executable's Suffix like "" for Linux and ".exe" for Windows
	 */
	public static String getExecutableSuffix() throws java.lang.UnsupportedOperationException
	{
		return getExecutableSuffix(System.getProperty("os.name"));
	}

	/**
	 * @param osName
	 * @return true if OS-Familiy is Linux
	 */
	public static boolean isLinux(final String osName)
	{
		return getOsFamily(osName).equals(OsFamily.linux);
	}

	/**
	 * @param osName
	 * @return true if OS-Familiy is Mac-OS
	 */
	public static boolean isMacOs(final String osName)
	{
		return getOsFamily(osName).equals(OsFamily.mac_os);
	}

	/**
	 * @param osName
	 * @return true if OS-Familiy is Windows
	 */
	public static boolean isWindows(final String osName)
	{
		return getOsFamily(osName).equals(OsFamily.windows);
	}

	/**
	 * @param osName
	 * @return true if OS-Familiy is FreeBSD
	 */
	public static boolean isFreeBSD(String osName)
	{
		return getOsFamily(osName).equals(OsFamily.freebsd);
	}

	/**
	 * @param osArch
	 * @return true if architecture is 32 bit
	 */
	public static boolean isArch32(final String osArch)
	{
		return getOsArch(osArch).equals(OsArch.arch32);
	}

	/**
	 * @param osArch
	 * @return true if architecture is 64 bit
	 */
	public static boolean isArch64(final String osArch)
	{
		return getOsArch(osArch).equals(OsArch.arch64);
	}

	/**
	 * @param osArch string like System.getProperty("os.arch") has
	 * @return osArchitecture matching the given name
	 * @throws java.lang.UnsupportedOperationException
	 */
	public static OsArch getOsArch(final String osArch) throws java.lang.UnsupportedOperationException
	{
		if (osArch.equals("x86") || osArch.equals("i386"))
		{
			return OsArch.arch32;
		}
		else if (osArch.equals("amd64"))
		{
			return OsArch.arch64;
		}
		throw new UnsupportedOperationException("Unknown OS architecture: " + osArch);
	}

	/**
	 * @param osName string like System.getProperty("os.name") has
	 * @return osFamily fitting best to the given name
	 * @throws java.lang.UnsupportedOperationException
	 */
	public static OsFamily getOsFamily(final String osName) throws java.lang.UnsupportedOperationException
	{
		String osNameLower = osName.toLowerCase();
		if (osNameLower.indexOf("linux") >= 0)
		{
			return OsFamily.linux;
		}
		else if (osNameLower.indexOf("mac os") >= 0)
		{
			return OsFamily.mac_os;
		}
		else if (osNameLower.indexOf("freebsd") >= 0)
		{
			return OsFamily.freebsd;
		}
		else if (osNameLower.indexOf("windows") >= 0)
		{
			return OsFamily.windows;
		}
		throw new UnsupportedOperationException("Unknown OS name: " + osName);
	}

	/**
	 * @param osFamilyName
	 * @return Executable's Suffix like "" for Linux and ".exe" for Windows
	 * @throws java.lang.UnsupportedOperationException
	 */
	public static String getExecutableSuffix(String osFamilyName) throws java.lang.UnsupportedOperationException
	{
		String osNameLower = osFamilyName.toLowerCase();
		if (osNameLower.indexOf("linux") >= 0)
		{
			return "";
		}
		else if (osNameLower.indexOf("mac os") >= 0)
		{
			return "";
		}
		else if (osNameLower.indexOf("freebsd") >= 0)
		{
			return "";
		}
		else if (osNameLower.indexOf("windows") >= 0)
		{
			return ".exe";
		}
		throw new UnsupportedOperationException("Unknown OS name: " + osFamilyName);
	}
}

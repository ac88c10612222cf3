package com.renvaza.common.utils;

/**
 * Maps the os.name and os.arch system properties to enums; unrecognized values throw
 * UnsupportedOperationException instead of falling back, and so do isWindows(), isMacOs() and the
 * other checks built on them.
 */
public class OSHelper {

    /**
     * OS kernels family.
     */
    public static enum OsFamily {
        linux, mac_os, windows;

        /**
         * @return OS name for current OS kernel and OsArch without architecture information 
         */
        public String getOsFamily() {
            switch ( this ) {
                // Returns the same substring that getOsFamily(String) searches for, so
                // getOsFamily(f.getOsFamily()) gives f back for every family.
                case mac_os: return "mac os";
                default: return name();
            }
        }
        
        /**
         * Returns the likely executable files suffixes.
         * @return Possible executable file suffix (e.g. Windows executables have '.exe')
         */
        public String getExecutableSuffix() {
            switch ( this ) {
                case windows: return ".exe"; 
                default: return "";
            }
        }
    }

    /**
     * Hardware architectures.
     */
    public static enum OsArch {
        arch32, arch64;
        
        /**
         * @return OS arch for current OS and lib architecture 
         */
        public String getOsArch() {
            // Combines this architecture with the current os.name, so it throws on an unknown OS
            // as well.
            return getOsArch( getOsFamily() );
        }

        /**
         * Gets the hardware architecture, depending on the kernel and the given arch64/32.
         * @param osFamily The {@link OsFamily} for which the architecture should be given.
         * @return The matching architecture information for either i386, x86 or amd64. 
         */
        public String getOsArch( OsFamily osFamily ) {
            switch ( this ) {
                case arch32:
                    switch ( osFamily ) {
                        // 32-bit is named "x86" on Windows and "i386" elsewhere; 64-bit is "amd64"
                        // everywhere. These are the names getOsArch(String) accepts.
                        case windows: return "x86";
                        case linux:
                        case mac_os: return "i386";
                    }
                    break;
                case arch64:
                    switch ( osFamily ) {
                        case windows:
                        case linux:
                        case mac_os: return "amd64";
                    }
                    break;
            }
            // Reached only for a family not listed in the inner switches.
            throw new UnsupportedOperationException(); 
        }
    }
    
    /**
     * The system property is read again on every call; nothing is cached.
     */
    public static boolean isWindows() {
        return getOsFamily().equals(OsFamily.windows);
    }

    public static boolean isMacOs() {
        return getOsFamily().equals(OsFamily.mac_os);
    }

    public static boolean isLinux() {
        return getOsFamily().equals(OsFamily.linux);
    }

    public static boolean isArch32() {
        return getOsArch().equals( OsArch.arch32 );
    }

    public static boolean isArch64() {
        return getOsArch().equals( OsArch.arch64 );
    }

    /**
     * Gets the current JVM's architecture.
     * <br><code>amd64</code> = arch64, <code>x86,i386</code> = arch32
     * @return Either arch32 or arch64.
     * @throws UnsupportedOperationException Is thrown for unknown hardware architectures.
     */
    public static OsArch getOsArch() throws UnsupportedOperationException {
        // Only "x86", "i386" and "amd64" are known; other os.arch values such as "x86_64" or
        // "aarch64" throw.
        return getOsArch( System.getProperty( "os.arch" ));
    }

    /**
     * Gets the JVM's kernel system (one of windows, macos, linux) for the property <code>os.name</code>
     * @return The current OS. 
     * @throws UnsupportedOperationException Is thrown for unknown OS names.
     */
    public static OsFamily getOsFamily() throws UnsupportedOperationException {
        return getOsFamily( System.getProperty( "os.name" ));
    }
    
    /**
     * Returns the likely executable files suffixes on the current OS.
     * @return Possible executable file suffix (e.g. Windows executables have '.exe')
     */
    public static String getExecutableSuffix() throws UnsupportedOperationException {
        return getExecutableSuffix( System.getProperty( "os.name" ));
    }
    
    /**
     * @return True if the OS name is for Linux OS(!)
     * @throws UnsupportedOperationException Is thrown for unknown OS names.
     */
    public static boolean isLinux( String osName ) {
        // Throws for an unknown name rather than returning false.
        return getOsFamily( osName ).equals( OsFamily.linux );
    }

    /**
     * @return True if the OS name is for MacOS(!)
     * @throws UnsupportedOperationException Is thrown for unknown OS names.
     */
    public static boolean isMacOs( String osName ) {
        return getOsFamily( osName ).equals( OsFamily.mac_os );
    }

    /**
     * @return True if the OS name is for Windows OS(ses) (!)
     * @throws UnsupportedOperationException Is thrown for unknown OS names.
     */
    public static boolean isWindows( String osName ) {
        return getOsFamily( osName ).equals( OsFamily.windows );
    }

    /**
     * @return True if architecture is for 32bit hardware (!)
     * @throws UnsupportedOperationException Is thrown for unknown hardware architectures.
     */
    public static boolean isArch32( String arch ) {
        return getOsArch( arch ).equals( OsArch.arch32 );
    }

    /**
     * @return True if architecture is for 64bit hardware (!)
     * @throws UnsupportedOperationException Is thrown for unknown hardware architectures.
     */
    public static boolean isArch64( String arch ) {
        return getOsArch( arch ).equals( OsArch.arch64 );
    }

    /**
     * Gets the hardware architecture's name as a more usable {@link OsArch} object for the
     * hardware architecture's name.
     * <br><code>amd64</code> = arch64, <code>x86,i386</code> = arch32
     * @param arch The lib's os architecture: Name (e.g. 'x86', 'i386' or 'amd64').
     * @return Either arch32 or arch64.
     * @throws UnsupportedOperationException Is thrown for unknown hardware architectures.
     */
    public static OsArch getOsArch( String arch ) throws UnsupportedOperationException {
        // Exact, case-sensitive comparison.
        if ( arch.equals( "x86" ) || arch.equals( "i386" ))
            return OsArch.arch32;
        if ( arch.equals( "amd64" ))
            return OsArch.arch64;
        throw new UnsupportedOperationException( "Unknown OS architecture: " + arch );
    }
    

    /**
     * Gets the {@link OsFamily} for the given OS name.
     * @param osName The lib's operating system name (e.g. 'Linux').
     * @return Distinct kernel system.
     * @throws UnsupportedOperationException Is thrown for unknown OS names.
     */
    public static OsFamily getOsFamily( String osName ) throws UnsupportedOperationException {
        // Case-insensitive substring test, checked in the order linux, mac os, windows: "Mac OS X"
        // gives mac_os, "Windows 10" gives windows.
        String lowerName = osName.toLowerCase();
        if ( lowerName.indexOf( "linux" ) >= 0 )
            return OsFamily.linux;
        if ( lowerName.indexOf( "mac os" ) >= 0 )
            return OsFamily.mac_os;
        if ( lowerName.indexOf( "windows" ) >= 0 )
            return OsFamily.windows;
        throw new UnsupportedOperationException( "Unknown OS name: " + osName );
    }
    
    /**
     * Returns the likely executable files suffixes on the OS with the given name.
     * @param osName The lib's operating system name (e.g. 'Linux').
     * @return Possible executable file suffix (e.g. Windows executables have '.exe')
     * @throws UnsupportedOperationException If the given name can't be mapped to a desired value.
     */
    public static String getExecutableSuffix( String osName ) throws UnsupportedOperationException {
        // Must give the same result as getOsFamily(osName).getExecutableSuffix(); change both
        // together.
        String lowerName = osName.toLowerCase();
        if ( lowerName.indexOf( "linux" ) >= 0 )
            return "";
        if ( lowerName.indexOf( "mac os" ) >= 0 )
            return "";
        if ( lowerName.indexOf( "windows" ) >= 0 )
            return ".exe";
        throw new UnsupportedOperationException( "Unknown OS name: " + osName );
    }
    
}

package com.renvaza.common.utils;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A helper class to unpack native libraries from the classpath to the file system.
 *
 * <p>
 * The keys are like <em>/resources_&lt;thisOs&gt;/&lt;resourceName&gt;</em>, <em>/resources/&lt;resourceName&gt;</em>
 * or <em>/&lt;resourceName&gt;</em>. The class helps to get the correct resource for the current system.
 * </p>
 */
public final class LibraryHelper {

    /**
     * Maps a base name to the platform file name, e.g. foo to libfoo.so on Linux or foo.dll on
     * Windows.
     */
    private static ResourceNameMapper libraryMapper = new ResourceNameMapper() {
        /**
         * @param name
         * @return a mapped name.
         */
        @Override
		public String map(String name) {
            return System.mapLibraryName(name);
        }
    };
    private static final Logger LOGGER = Logger.getLogger(LibraryHelper.class.getName());
    /**
     * This class should only used by its static methods
     */
    private LibraryHelper() {
    }

    /**
     * @return the OS specific suffix of the resource name like _linux_amd64
     */
    public static String getOsLibraryExtension() {
        // Example: os.name "Windows 10" and os.arch "amd64" give "_windows_amd64".
        String osName = System.getProperty("os.name").toLowerCase();
        String osArch = System.getProperty("os.arch").toLowerCase();

        // Only the first word of the OS name is kept.
        osName = new StringTokenizer(osName, " ").nextToken();

        /* shortened version */
        String extension = "_" + osName;
        extension = extension + "_" + osArch;
        extension = extension.replace(' ', '_').replace('.', '_').replace('-', '_');
        // some variants for arm
        if (extension.equals("_linux_arm")) {
            try {
                // read the outputfile from magic bash commandline
                InputStream in = Runtime.getRuntime().exec(new String[]{"bash", "-c", "fparch=`readelf -A /proc/self/exe | grep Tag_ABI_VFP_args`;if [ \"$fparch\" != \"\" ];then echo \"hf\";else echo \"el\";fi"}).getInputStream();
                StringBuilder ret = new StringBuilder();
                int c;
                // read a until the valid characters are read in
                while ((c = in.read()) > 0) {
                    // concate only valid characters
                    if (!Character.isWhitespace((char) c)) {
                        ret.append((char) c);
                    }
                }
                extension += ret.toString();
            } catch (Exception e) {
                /* do nothing */
            }

        }
        return extension;
    }

    /**
     * Appends the operation system specific extension to the resource name. This is done,
     * by splitting the resource name at its first dot and inserting the extension there.
     * libname.extension --> libname_ostype.extension
     *
     * @param <i>resourceName</i> name of the resource to map
     * @return the operating system specific name of the resource
     */
    public static String getOsResourceName(String resourceName) {
        // The extension is recomputed on every call, which on ARM Linux starts a process.
        return getOsResourceName(resourceName, getOsLibraryExtension());
    }

    /**
     * Appends the provided extension to the resource name. This is done,
     * by splitting the resource name at its first dot and inserting the extension there.
     * libname.extension --> libname_ostype.extension
     *
     * @param <i>resourceName</i> name of the resource to map
     * @param <i>appendedText</i> the text which is appended after the resource name without extension
     * @return the operating system specific name of the resource
     */
    public static String getOsResourceName(String resourceName, String appendedText) {
        // Splits at every dot and inserts the text after the first part, e.g. "foo.dll" with
        // "_windows_amd64" gives "foo_windows_amd64.dll", and "a.b.c" keeps ".b.c" after the
        // inserted text.
        String items[] = resourceName.split("\\.");
        if (items.length < 2) {
            /* no dots in filename */
            return resourceName + getOsLibraryExtension();
        }
        String r = items[0] + appendedText;
        for (int i = 1; i < items.length; i++) {
            r += "." + items[i];
        }
        return r;
    }

    /**
     * tries to load a library resources
     *
     * @param <i>resourceName</i> name of the resource to load
     * @throws IOException if the library cannot be loaded in any way.
     */
    public static void loadLibrary(String resourceName) throws IOException {
        System.out.println();
        // The OS-specific name is tried first; any Throwable falls back to the plain name, whose
        // failure propagates to the caller.
        String osResourceName = getOsResourceName(resourceName);
        try {
            /* try first os-specific */
            loadLibraryImpl(osResourceName);
        } catch (Throwable ex) {
            LOGGER.fine(ExceptionUtilities.getStackTraceBranchString(ex));
            loadLibraryImpl(resourceName);
        }
        System.out.println();
    }

    /**
     *
     * @param <i>resourceName</i> name of the resource to load
     * @throws IOException if the library cannot be loaded in any way.
     */
    private static void loadLibraryImpl(String resourceName) throws IOException {
        // System library paths first; on UnsatisfiedLinkError the name is mapped with
        // System.mapLibraryName, unpacked into a fresh temp directory and loaded by absolute path.
        try {
            /* try system specific library paths */
            System.loadLibrary(resourceName);
            LOGGER.log(Level.INFO, "Successfully loaded library: {0}", resourceName);
        } catch (UnsatisfiedLinkError ex) {
            /* try to unpack lib from resources */
            File library = unpackResource(getUniqueTmpDir(), resourceName, libraryMapper);

            System.load(library.getAbsolutePath());
            LOGGER.log(Level.INFO, "Successfully loaded: {0}", library.getAbsolutePath());
        }
    }

    /**
     * @return a new, hopefully unique tmpdir
     */
    private static File getUniqueTmpDir() {
        // A random UUID per call, so each unpack gets a new directory and never finds an earlier
        // copy.
        return new File(System.getProperty("java.io.tmpdir") + File.separator + "LibraryHelper_" + UUID.randomUUID());
    }

    /**
     * tries to find the provided resource, unpacks it to the given directory and
     * returns the resulting file
     *
     * @param <i>tmpDir</i> the tmp directory to use
     * @param <i>resourceName</i> name of the resource to unpack
     * @param <i>mapper</i> if a mapper is provided, this one is used to map the resource name
     * @throws IOException if the resource cannot be unpacked.
     */
    private static File unpackResource(File tmpDir, String resourceName, ResourceNameMapper mapper) throws IOException {
        return unpackResource(tmpDir, resourceName, mapper, false);
    }


    /**
     * tries to unpack the specified resource to the specified directory and
     * returns the resulting file
     *
     * @param <i>tmpDir</i> the tmp directory to use
     * @param <i>resourceName</i> name of the resource to unpack
     * @param <i>mapper</i> if a mapper is provided, this one is used to map the resource name
     * @param <i>reloadIfExist</i> if <code>target.exits() && reloadIfExist</code> is true
     * @return target file
     * @throws IOException if the resource cannot be unpacked.
     */
    private static File unpackResource(File tmpDir, String resourceName, ResourceNameMapper mapper, boolean reloadIfExist) throws IOException {
        String mappedName = resourceName;
        if (mapper != null) {
            mappedName = mapper.map(resourceName);
            LOGGER.log(Level.INFO, "{0} mapped to {1}", new Object[]{resourceName, mappedName});
        }
        LOGGER.log(Level.INFO, "Searching for resource: {0}", mappedName);
        /* search in resources_<os>, resources, top level */
        final String[] prefices = new String[]{"/resources" + getOsLibraryExtension() + "/", "/resources/", "/"};
        String resourcePath = null;
        InputStream inputStream = null;
        for (String prefix : prefices) {
            resourcePath = prefix + mappedName;
            inputStream = LibraryHelper.class.getResourceAsStream(resourcePath);
            if (inputStream != null) {
                break;
            }
        }
        // The reported path is the last one tried, the top-level one.
        if (inputStream == null) {
            throw new FileNotFoundException("Resource not found: " + resourcePath);
        }
        // Looked up again only for logging and for the same-file check below.
        URL url = LibraryHelper.class.getResource(resourcePath);
        LOGGER.log(Level.INFO, "Found {0} in {1}", new Object[]{mappedName, url});

        if (tmpDir.exists() && !tmpDir.isDirectory()) {
            String msg = "Not a directory: " + tmpDir.getAbsolutePath();
            LOGGER.severe(msg);
            throw new IOException(msg);
        }
        if (!tmpDir.exists()) {
            if (!tmpDir.mkdir()) {
                String msg = "Could not create directory: " + tmpDir.getAbsolutePath();
                LOGGER.severe(msg);
                throw new IOException(msg);
            }
        }
        File target = new File(tmpDir, mappedName);
        // Reloading only matters when the target already exists.
        reloadIfExist = target.exists() && reloadIfExist;
        // When the classpath resource is the target file itself, deleting it would destroy the
        // source before the copy, so reloading is suppressed.
        if (url.sameFile(target.toURL())) {
            // source and target are same file
            if (reloadIfExist) {
                reloadIfExist = false;
            }
            LOGGER.warning("source and target are same file -> will be ignored");
        }
        if (reloadIfExist) {
            LOGGER.log(Level.INFO, "Deleting existing resource: {0}", target.getAbsolutePath());
            target.delete();
        }
        // An existing target is kept as it is unless it was deleted above.
        if (!target.exists()) {
            FileOutputStream outputStream = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed even when copying fails.
                outputStream.close();
                inputStream.close();
            }
            LOGGER.log(Level.INFO, "Successfully unpacked: {0}", target.getAbsolutePath());
        } else {
            LOGGER.log(Level.INFO, "Resource already exists: {0}", target.getAbsolutePath());
        }
        return target;
    }

    /**
     * tries to unpack the specified resource to the specified directory and
     * returns the resulting file
     *
     * @param <i>targetDir</i> the directory to unpack to.
     * @param <i>resourceName</i> name of the resource to unpack
     * @param <i>reloadIfExist</i> if <code>target.exits() && reloadIfExist</code> is true
     * @return target file
     * @throws IOException if the resource cannot be unpacked.
     */
    public static File unpackResource(File targetDir, String resourceName, boolean reloadIfExist) throws IOException {
        // Without a mapper the resource name is used unchanged.
        return unpackResource(targetDir, resourceName, null, reloadIfExist);
    }

    /**
     * tries to unpack the specified resource to the specified directory and
     * returns the resulting file
     *
     * @param <i>targetDir</i> the directory to unpack to.
     * @param <i>resourceName</i> name of the resource to unpack
     * @return target file
     * @throws IOException if the resource cannot be unpacked.
     */
    public static File unpackResource(File targetDir, String resourceName) throws IOException {
        // Always overwrites an existing target.
        return unpackResource(targetDir, resourceName, null, true);
    }

    /**
     * tries to unpack the specified resource
     *
     * @param <i>resourceName</i> name of the resource to unpack
     * @throws IOException if the resource cannot be unpacked.
     * @return target file
     */
    public static File unpackResource(String resourceName) throws IOException {
        // A fresh temp directory, so no existing copy is found.
        return unpackResource(getUniqueTmpDir(), resourceName, null, true);
    }

    /**
     * tries to unpack the specified libraries
     *
     * @param <i>libnames</i> list of library names to unpack
     */
    public static void prepareLibraries(String[] libnames) {
        _prepareResources(libnames, libraryMapper);
    }

    /**
     * tries to unpack the specified resources
     *
     * @param <i>resourceNames</i> list of resource names to unpack
     */
    public static void prepareResources(String[] resourceNames) {
        _prepareResources(resourceNames, null);
    }

    /**
     * Implementation of library unpacking...
     */
    private static void _prepareResources(String[] resourceNames, ResourceNameMapper mapper) {
        // Each resource goes into the working directory. The OS-specific name is tried without
        // overwriting; only if it is missing is the generic name used, overwriting only when the
        // system property is "true", case-insensitive. Any other failure is logged and the loop
        // continues.
        for (int i = 0; i < resourceNames.length; i++) {
            System.out.println();
            try {
                try {
                    /* try find OS-Specific resources */
                    unpackResource(new File(System.getProperty("user.dir")), getOsResourceName(resourceNames[i]), mapper);
                } catch (FileNotFoundException e) {
                    // ressource not found, try to retrieve a generic one
                    boolean reloadIfExist = false;
                    String rie = System.getProperty("LibraryHelper.prepareLibraries.overwrite");
                    if (rie != null) {
                        reloadIfExist = rie.equalsIgnoreCase("true");
                    }
                    unpackResource(new File(System.getProperty("user.dir")), resourceNames[i], mapper, reloadIfExist);
                    if(!reloadIfExist) {
                        LOGGER.info(
                                "Providing a resource without operating system extension can cause errors if the \n" +
                                "    application is startet from a shared medium (memory sticks, net drives ...) under different systems and \n" +
                                "    the resource is needed from either system.\n" + 
                                "    You may specify -DLibraryHelper.prepareLibraries.overwrite=true on the command line to avoid this problem");
                    }
                }
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Could not prepare {0}\n{1}", new Object[]{resourceNames[i], ExceptionUtilities.getStackTraceBranchString(ex)});
            }
        }
        System.out.println();
    }

    /** maps a resource name to the name to search for */
    private static interface ResourceNameMapper {

        /**
         * Returns the name to search for.
         */
        String map(String in);
    }

    /** modifies the java.library.path at runtime
     *
     * @param path the path the set
     * @throws NoSuchFieldException if 'sys_paths' is not available
     * @throws IllegalAccessException if 'sys_paths' is not accessable
     */
    private static void setLibraryPath(String path) throws NoSuchFieldException, IllegalAccessException {
        // Clearing the class loader's cached sys_paths makes the next library load read
        // java.library.path again; without it the new property has no effect. Relies on that
        // private field and throws NoSuchFieldException if it is absent.
        Class _clazz = ClassLoader.class;
        Field field = _clazz.getDeclaredField("sys_paths");
        boolean accessible = field.isAccessible();
        if (!accessible) {
            field.setAccessible(true);
        }
        /* clear the cached library paths */
        field.set(_clazz, null);
        try {
            System.setProperty("java.library.path", path);
            System.err.println("java.library.path = " + path);
        } finally {
            // Restores the previous accessibility flag.
            field.setAccessible(accessible);
        }
    }

    /**
     * without arguments prints the OS extension for library files without the leading underscore,
     * with one argument prints the mapped OS specific library name of it
     * @param args given command line arguments
     */
    public static void main(String[] args) {
        // No arguments prints e.g. "linux_amd64"; one argument prints the mapped OS-specific name;
        // more arguments print nothing.
        if (args.length == 0) {
            System.out.println(LibraryHelper.getOsLibraryExtension().substring(1));
        } else {
            if (args.length == 1) {
                System.out.println(System.mapLibraryName(LibraryHelper.getOsResourceName(args[0])));
            }
        }
    }
}

/*
 * Indexes module packages by name so that "cmf:" URIs can be turned into loaded modules. populate
 * walks the configured pool entries: it expands directories recursively through the option
 * predicate and takes plain files as they are. It then asks the modular layer for each file's name
 * and maps that name to the file. resolve looks up the URI's scheme-specific part in that map,
 * loads the file through the given status's module registry and returns the file's spec.xml URI.
 * Only populate rebuilds the map, so resolve sees whatever the last populate found.
 */
package cmf.core.pool;

import cmf.base.CmfException;
import cmf.base.modular.IModularLayer;
import cmf.base.pool.IPackagePool;
import cmf.core.registry.ModuleRegistry;
import cmf.core.registry.ModuleStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.collections.Predicate;

public class PackagePool implements IPackagePool {

    private final IModularLayer modularLayer;

    private final Collection<File> poolEntries;

    /**
     * Keyed by the name the modular layer reads from each file; when two files share a name, only
     * the one put last is kept.
     */
    private HashMap<String, File> packages = new HashMap<String, File>();

    public PackagePool(final IModularLayer modularLayer,
            final Collection<File> poolEntries) {
        this.modularLayer = modularLayer;
        this.poolEntries = poolEntries;
    }

    public void clear() {
        packages.clear();
    }

    /**
     * Null entries are skipped, and files named directly in the pool are kept without the
     * predicate test; a missing directory entry surfaces as a CmfException.
     */
    public void populate(final PoolOptions options) {
        try {
            // Cleared first so that packages gone since the last run do not linger.
            this.clear();

            List<File> files = new ArrayList<File>();
            Iterator<File> poolIterator = poolEntries.iterator();

            while (poolIterator.hasNext()) {
                File currentEntry = poolIterator.next();

                if (currentEntry != null) {
                    if (currentEntry.isDirectory()) {
                        validateDirectory(currentEntry);

                        List<File> newFiles = buildFileListingNoSort(currentEntry, options.toPredicate());
                        files.addAll(newFiles);
                    }
                    else {
                        files.add(currentEntry);
                    }
                }
            }

            Iterator<File> filesIterator = files.iterator();

            while (filesIterator.hasNext()) {
                File currentFile = filesIterator.next();
                String name = modularLayer.readName(currentFile);
                packages.put(name, currentFile);

                Logger.getLogger(PackagePool.class.getName()).log(
                        Level.FINE, "populating with: {0} on {1}", new Object[]{name, currentFile});
            }
        } catch (FileNotFoundException fileNotFoundException) {
            throw CmfException.buildCmfException(fileNotFoundException);
        }
    }

    /**
     * Depth-first listing: each child that passes the predicate is added, and any child that is
     * not a plain file is descended into whether or not it passed. A matching module directory
     * therefore appears followed by its own matching contents. The order follows listFiles, which
     * is unspecified.
     */
    private static List<File> buildFileListingNoSort(File aStartingDir, Predicate predicate)
    throws FileNotFoundException {
        List<File> result = new ArrayList<File>();

        File[] filesAndDirs = aStartingDir.listFiles();
        // listFiles returns null for a path it cannot list; that case is treated as an empty
        // directory.
        if (filesAndDirs == null) {
            return result;
        }
        List<File> filesDirs = Arrays.asList(filesAndDirs);

        Iterator<File> filesIterator = filesDirs.iterator();

        while (filesIterator.hasNext()) {
            File file = filesIterator.next();

            if (predicate.evaluate(file)) {
                result.add(file);
            }

            if (!file.isFile()) {
                //must be a directory
                //recursive call!
                List<File> deeperList = buildFileListingNoSort(file, predicate);

                result.addAll(deeperList);
            }
        }

        return result;
    }

    private static void validateDirectory(File directory)
    throws FileNotFoundException {
        if (directory == null) {
            throw new IllegalArgumentException("Directory should not be null.");
        }
        if (!directory.exists()) {
            throw new FileNotFoundException("Directory does not exist: " + directory);
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("Is not a directory: " + directory);
        }
        if (!directory.canRead()) {
            throw new IllegalArgumentException("Directory cannot be read: " + directory);
        }
    }

    /**
     * Example: "cmf:foo" has the scheme-specific part "foo", which selects the file stored under
     * that name. Any failure in lookup, loading or URI building is rethrown as a CmfException.
     */
    public URI resolve(final ModuleStatus moduleStatus, final URI uri) {
        if ((uri == null) || !"cmf".equals(uri.getScheme())) {
            throw new IllegalArgumentException();
        }

        try {
            File packageFile = packages.get(uri.getSchemeSpecificPart());

            // Passes moduleStatus as the super module, so the newly loaded module records it as a
            // dependency.
            moduleStatus.getModuleRegistry().load(packageFile, moduleStatus);

            return ModuleRegistry.buildSpecUri(packageFile);
        } catch (Exception exception) {
            throw CmfException.buildCmfException(exception);
        }
    }

    /**
     * Both methods return live views of the map, so later clear or populate calls change what
     * callers hold.
     */
    public Collection<String> toNames() {
        return packages.keySet();
    }

    public Collection<File> toFiles() {
        return packages.values();
    }
}

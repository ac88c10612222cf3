/*
 * Wraps an fsm jar. setJarFile checks the manifest for a Bundle-SymbolicName, records the file and
 * module identifier, then reads the archive again to cache in memory the bytes of every non-empty
 * entry under resources/. getResourceAsStream serves those cached bytes by name, adding the
 * resources/ prefix. It therefore returns null until setJarFile has succeeded, and it never
 * touches the file afterwards.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <p>A class to represent a single fsm jar file.</p>
 *
 */
public class Fsm extends Psm {

    /**
     * Keyed by the full entry name, including the resources/ prefix, and refilled on each
     * successful setJarFile.
     */
    private Map<String, byte[]> cachedContents = new HashMap<String, byte[]>();

    /*
     * @see com.renvaza.ihivision.model.Psm#setJarFile(java.io.File)
     */
    @Override
    public void setJarFile(File jarFile)
                    throws IOException {
        JarInputStream jis = null;

        try {
            jis = new JarInputStream(new FileInputStream(jarFile));
            Manifest manifest = null;
            String moduleIdentifier = null;

            manifest = jis.getManifest();
            if (manifest != null) {
                moduleIdentifier =
                                manifest.getMainAttributes().getValue("Bundle-SymbolicName");
            }

             // A missing manifest and a manifest without the symbolic name are both rejected here,
             // before any field changes, so the previously loaded jar and its cache stay in place.
             if ((manifest == null) || (moduleIdentifier == null)) {
                throw new IllegalArgumentException("Invalid FSM: " + jarFile.getName());
            }
             this.jarFile = jarFile;
             setModuleIdentifier(moduleIdentifier);
             // Cleared before caching so that entries from a previously loaded jar cannot survive
             // a switch to a new file.
             cachedContents.clear();

             cacheContents(jarFile);
        } finally {
            if (jis != null) {
                try {
                    jis.close();
                }
                catch (IOException ioe) {
                    System.err.println(ExceptionUtilities.getStackTraceBranchString(ioe));
                }
            }
        }
    }

    /*
     * @see com.renvaza.ihivision.model.Psm#getResourceAsStream(java.lang.String)
     */
    @Override
    public InputStream getResourceAsStream(String resourceName) {
        // A name such as icons/a.png is looked up as resources/icons/a.png, and each call wraps
        // the same cached array in a new stream.
        byte[] resourceBytes = cachedContents.get("resources/" + resourceName);

        if (resourceBytes == null) {
            return null;
        }
        else {
            return new ByteArrayInputStream(resourceBytes);
        }
    }

    private void cacheContents(File jarFile)
                    throws IOException {
        ZipInputStream zInputStream = null;

        try {
            // A second, plain zip stream is opened because the jar stream in setJarFile was used
            // only to read the manifest.
            zInputStream = new ZipInputStream(new FileInputStream(jarFile));
            ZipEntry zipEntry = null;

            while ((zipEntry = zInputStream.getNextEntry()) != null) {
                if (zipEntry.getName().startsWith("resources/")) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] data = new byte[10000];
                    int count;

                    // read returns -1 at the end of the current entry, so this loop copies one
                    // entry in chunks of up to 10000 bytes.
                    while ((count = zInputStream.read(data)) >= 0) {
                        baos.write(data, 0, count);
                    }
                    // Entries with no bytes, such as directory entries, are not cached, so
                    // getResourceAsStream returns null for them just as for absent names.
                    if (baos.size() > 0) {
                        cachedContents.put(zipEntry.getName(), baos.toByteArray());
                    }
                }
            }
        } finally {
            if (zInputStream != null) {
                try {
                    zInputStream.close();
                }
                catch (IOException ioe) {
                    System.err.println(ExceptionUtilities.getStackTraceBranchString(ioe));
                }
            }
        }
    }
}

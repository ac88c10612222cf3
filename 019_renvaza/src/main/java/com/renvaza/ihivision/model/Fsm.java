/*
 * Loads an FSM module from a jar file. setJarFile reads the manifest's Bundle-SymbolicName as the
 * module identifier, then reopens the file as a zip and copies each non-empty entry under
 * resources/ into an in-memory map. getResourceAsStream answers later lookups from that map by
 * prefixing resources/ to the requested path, so it returns data only after setJarFile has run.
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
 * Represents a FSM.
 *
 */

public class Fsm extends Psm {
	/**
	 * Holds the non-empty "resources/" entries of the fsm jar module,
	 * keyed by their entry name.
	 */
	private Map<String, byte[]> cachedContents = new HashMap<String, byte[]>();

	@Override
	public void setJarFile(File jarFile) throws IOException {
		JarInputStream jis = null;
		String idf = null;

		try {
			jis = new JarInputStream(new FileInputStream(jarFile));
			Manifest m = null;
			m = jis.getManifest();
			if (m != null) {
				idf = m.getMainAttributes().getValue("Bundle-SymbolicName");
			}
			// A jar without a manifest, or whose manifest lacks Bundle-SymbolicName, is rejected
			// before jarFile or the identifier are changed.
			if (m == null || idf == null) {
				throw new IllegalArgumentException("Invalid FSM: " + jarFile.getName());
			}
			this.jarFile = jarFile;
			setModuleIdentifier(idf);
			cacheContents(jarFile);
		} finally {
			if (jis != null) {
				try {
					jis.close();
				} catch (IOException iOEx) {
					System.err.println(ExceptionUtilities.getStackTraceBranchString(iOEx));
				}
			}
		}
	}

	@Override
	public InputStream getResourceAsStream(String pathName) {
		// Returns null both for unknown paths and for entries that were empty in the jar, because
		// empty entries are never cached.
		byte bb[] = cachedContents.get("resources/" + pathName); //$NON-NLS-1$
		if (bb == null) {
			return null;
		}
		return new ByteArrayInputStream(bb);
	}

	private void cacheContents(File jarFile) throws IOException {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(jarFile));
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				if (ze.getName().startsWith("resources/")) { //$NON-NLS-1$
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[10000];
					int read;
					// ZipInputStream.read returns -1 at the end of the current entry, so this loop
					// copies only that entry's bytes.
					while ((read = zis.read(buffer)) >= 0) {
						bos.write(buffer, 0, read);
					}
					if (bos.size() > 0) {
						cachedContents.put(ze.getName(), bos.toByteArray());
					}
				}
			}
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException iOEx) {
					System.err.println(ExceptionUtilities.getStackTraceBranchString(iOEx));
				}
			}
		}
	}
}

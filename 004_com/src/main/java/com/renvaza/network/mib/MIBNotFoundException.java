package com.renvaza.network.mib;

import java.util.Iterator;
import java.util.Vector;

/**
 * MIBs that others import from are not loaded. For each missing MIB it keeps, at the same index,
 * the MIB that needs it and the name imported from it.
 */
public class MIBNotFoundException extends MibException {

	private static final long serialVersionUID = 1L;

	private final Vector missingMIBs = new Vector();
	private final Vector fromMIB = new Vector();
	private final Vector importedName = new Vector();

	/**
	 * @param mibName the MIB that imports from the missing one
	 * @param missingMIB the MIB that is not loaded
	 * @param importName the name imported from it
	 */
	public MIBNotFoundException(String mibName, String missingMIB, String importName) {
		super(MibException.Type.IMPORT_NOT_FOUND, mibName + ": Required MIB <" + missingMIB
				+ "> not found (import <" + importName + ">)");
		add(mibName, missingMIB, importName);
	}

	/**
	 * Adds the missing MIBs of another exception to this one's.
	 */
	void add(MIBNotFoundException other) {
		for (int i = 0; i < other.missingMIBs.size(); i++) {
			add((String) other.fromMIB.get(i), (String) other.missingMIBs.get(i), (String) other.importedName.get(i));
		}
	}

	private void add(String mibName, String missingMIB, String importName) {
		missingMIBs.add(missingMIB);
		fromMIB.add(mibName);
		importedName.add(importName);
	}

	/**
	 * The names of the missing MIBs.
	 */
	public Iterator getMIBIterator() {
		return missingMIBs.iterator();
	}

	public Vector getFromMIB() {
		return fromMIB;
	}

	public Vector getImportedName() {
		return importedName;
	}

	public String getMessage() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < missingMIBs.size(); i++) {
			sb.append(i == 0 ? "" : "\n").append(fromMIB.get(i)).append(": Required MIB <")
					.append(missingMIBs.get(i)).append("> not found (import <").append(importedName.get(i)).append(">)");
		}
		return sb.toString();
	}
}

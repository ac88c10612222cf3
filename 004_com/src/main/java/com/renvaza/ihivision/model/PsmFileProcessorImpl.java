/*
 * Maintains a plain-text list of PSM names, one per line, in the file given by PsmLoader. Each
 * public method opens that file for reading and writing, applies addPsm or removePsm for each
 * name, and then closes it. The raf field is shared between the public methods and the two
 * helpers, so the helpers only work while a public call has the file open. Names are matched
 * case-insensitively; adding appends a name only if it is absent, and removing deletes the first
 * matching line.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.psm.PsmLoader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

class PsmFileProcessorImpl implements PsmProcessor {

	private File psmListFile;
	private RandomAccessFile raf;

	PsmFileProcessorImpl() {
	}

	@Override
	public void addPsms(List<String> psmNames) throws IOException {

		psmListFile = PsmLoader.getPsmListFile();

		raf = new RandomAccessFile(psmListFile, "rw");

		for (String psmName : psmNames) {

			addPsm(psmName);

		}

		raf.close();
	}

	@Override
	public void updatePsms(Map<String, String> psmRenames) throws IOException {

		psmListFile = PsmLoader.getPsmListFile();

		raf = new RandomAccessFile(psmListFile, "rw");

		for (Map.Entry<String, String> entry : psmRenames.entrySet()) {

			String oldName = entry.getKey();
			String newName = entry.getValue();

			// Null or identical pairs are skipped; since equals is case-sensitive, renaming "A" to
			// "a" still removes the old line and appends the new one.
			if (oldName != null && newName != null && !oldName.equals(newName)) {

				removePsm(oldName);
				addPsm(newName);
			}
		}

		raf.close();
	}

	@Override
	public void removePsms(List<String> psmNames) throws IOException {

		psmListFile = PsmLoader.getPsmListFile();

		raf = new RandomAccessFile(psmListFile, "rw");

		for (String psmName : psmNames) {

			removePsm(psmName);

		}

		raf.close();
	}

	/**
	 * Scans from the start for a case-insensitive match and appends the name plus the platform
	 * line separator only when none is found.
	 */
	private void addPsm(String psmName) throws IOException {
		String line;
		boolean found = false;

		raf.seek(0);
		while ((line = raf.readLine()) != null) {
			if (line.equalsIgnoreCase(psmName)) {
				found = true;
				break;
			}
		}
		if (!found) {
			long length = raf.length();
			raf.seek(length);
			raf.writeBytes(psmName + System.getProperty("line.separator"));
		}
	}

	private void removePsm(String psmName) throws IOException {
		String line;
		long pointer;

		raf.seek(0);
		while ((line = raf.readLine()) != null) {

			// readLine maps each byte to one char, so line.length() equals the line's byte count;
			// the arithmetic assumes the line ended with the platform separator.
			if (line.equalsIgnoreCase(psmName)) {
				// start of the matching line; the rest of the file is shifted onto it
				pointer = raf.getFilePointer()
						- line.length()
						- System.getProperty("line.separator").length();

				// Reads everything after the matched line, writes it back starting at that line's
				// start, then truncates the file by the removed line's length, so only the first
				// match is deleted.
				byte[] buff = new byte[(int) (raf.length() - raf.getFilePointer())];
				raf.read(buff);
				raf.seek(pointer);
				raf.write(buff);
				raf.setLength(raf.length() - line.length()
						- System.getProperty("line.separator").length());
				break;
			}
		}
	}
}

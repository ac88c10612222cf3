/*
 * Writes byte arrays to disk in one of three ways: under a name made unique by a formatted
 * timestamp and a counter suffix, at an exact path that must not exist yet, or by overwriting a
 * named file in a folder that is checked first. On the unique-name path, saveByteArrayAsUniqueFile
 * asks getUniqueFile for a free name, which creates the empty file, and then writes the content
 * into it. The four-argument save method delegates to a synchronized overload, and every other
 * public method is synchronized itself, so finding and reserving a name cannot interleave between
 * threads sharing one instance.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.FileSystemHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UniqueFileSaver {
	public File saveByteArrayAsUniqueFile(String destinationFolder,
			String fileName, String extension, long creationTimestamp,
			byte[] content) throws FileNotFoundException, IOException {
		// The default pattern has minute resolution, so saves of the same name within one minute
		// differ only by the counter suffix, for example "scan-<time>.png" and then
		// "scan-<time>_1.png".
		return saveByteArrayAsUniqueFile(destinationFolder, fileName,
				extension, "yyyy-MM-dd_HH-mm", creationTimestamp, content);
	}

	public synchronized File saveByteArrayAsUniqueFile(
			String destinationFolder, String fileName, String extension,
			String timeFormat, long creationTimestamp, byte[] content)
			throws FileNotFoundException, IOException {
		// The returned file already exists and is empty, and the output stream below writes into
		// it.
		File resultFile = getUniqueFile(destinationFolder, fileName, extension,
				timeFormat, creationTimestamp);
		BufferedOutputStream bufferedOutput = new BufferedOutputStream(
				new FileOutputStream(resultFile));
		bufferedOutput.write(content);
		bufferedOutput.close();
		return resultFile;
	}

	public synchronized File getUniqueFile(String destinationFolder,
			String name, String extension, String time_format,
			long creationTimestamp) throws IOException {
		// SimpleDateFormat uses the JVM's default time zone and locale, so the same timestamp can
		// yield different names on differently configured machines.
		SimpleDateFormat dateFormat = new SimpleDateFormat(time_format);
		// The extension is appended verbatim, so callers must include the dot, e.g. ".png".
		String resultFileName = name + "-"
				+ dateFormat.format(new Date(creationTimestamp)) + extension;
		File resultFile = new File(destinationFolder, resultFileName);
		// The counter starts at 1 on the first collision and increases until a free name is found;
		// the suffix goes between the timestamp and the extension.
		int i = 0;
		while (resultFile.exists()) {
			++i;
			resultFile = new File(destinationFolder, name + "-"
					+ dateFormat.format(new Date(creationTimestamp)) + "_" + i
					+ extension);
		}
		// Creating the empty file reserves the name, so a later call finds it taken and moves on
		// to the next suffix.
		resultFile.createNewFile();
		return resultFile;
	}

	public synchronized File getUniqueFile(String destinationFolder,
			String name, String extension, long creationTimestamp)
			throws IOException {
		return getUniqueFile(destinationFolder, name, extension,
				"yyyy-MM-dd_HH-mm", creationTimestamp);
	}

	/**
	 * The parent folder is not created here, and an existing file makes the method fail instead of
	 * being overwritten.
	 */
	public synchronized File saveByteArrayAsFile(String destination,
			byte[] content) throws IOException {
		File resultFile = new File(destination);
		if (resultFile.exists()) {
			throw new IOException("file already exists");
		}
		BufferedOutputStream bufferedOutput = new BufferedOutputStream(
				new FileOutputStream(resultFile));
		bufferedOutput.write(content);
		bufferedOutput.close();
		return resultFile;
	}

	public synchronized File saveOrOverwriteFile(String destinationFolder,
			String fileName, byte[] content) throws IOException {
		// Writes only when the helper reports the folder as usable; otherwise an IOException
		// naming the folder is thrown.
		if (FileSystemHelper.checkFolderExistsOrCreateIt(new File(
				destinationFolder), false)) {
			File resultFile = new File(destinationFolder, fileName);
			BufferedOutputStream bufferedOutput = new BufferedOutputStream(
					new FileOutputStream(resultFile, false));
			bufferedOutput.write(content);
			bufferedOutput.close();
			return resultFile;
		} else {
			throw new IOException("Destination folder " + destinationFolder
					+ " does not exists.");
		}
	}
}

package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class is used to store files in the service file folder.
 */
public class ServiceFileHandler extends UniqueFileSaver {
	/**
	 * Resolves to rootFolderPath/projectId. Files are read and deleted only inside this folder.
	 */
	private final File serviceRootFolder;
	/**
	 * "kk" counts hours 1 to 24, so a time just after midnight prints hour 24, not 00.
	 */
	public static final String REPORTS_TIME_FORMAT = "yyyy-MM-dd-kk.mm";
	public static final String PDF_EXTENSION = ".pdf";
	public static final String XLS_EXTENSION = ".xls";

	public ServiceFileHandler(String rootFolderPath, String projectId) {
		this.serviceRootFolder = new File(rootFolderPath,projectId);
	}

	public File getServiceRootFolder() {
		return this.serviceRootFolder;
	}

	/**
	 * Returns the name and last modification time of every PDF or XLS report
	 * file in the service folder.
	 * 
	 * @return the available report files.
	 * @throws OperationFailedException
	 *             if something goes wrong.
	 */
	public synchronized ReportFile[] getAvailableReports() throws OperationFailedException {
		FileFilter reportFilesOnly = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// The extension check is case-insensitive, so "A.PDF" counts as a report.
				String name = pathname.getName().toLowerCase();
				// is directory ?
				if (pathname.isDirectory()) {
					return false;
				}
				// is report file ?
				if (!name.endsWith(PDF_EXTENSION) && !name.endsWith(XLS_EXTENSION)) {
					return false;
				}
				return true;
			}
		};

		File[] reports = this.serviceRootFolder.listFiles(reportFilesOnly);
		// A missing or unreadable folder lists no reports.
		if (reports == null) {
			return new ReportFile[0];
		}
		// Order follows listFiles, which gives no particular order.
		ReportFile reportFile[] = new ReportFile[reports.length];
		for (int i = 0; i < reports.length; i++) {
			reportFile[i] = new ReportFile(reports[i].getName(), reports[i].lastModified());
		}
		return reportFile;
	}

	/**
	 * Removes the file specified by {@code path} from the file system.
	 * 
	 * @param path
	 *            the target of the operation.
	 * @return {@code true} if the file was removed.
	 * @see File#delete
	 */
	public synchronized boolean removeFile(String path) throws OperationFailedException {

		// A null or empty name returns false rather than throwing.
		if (path == null || path.isEmpty()) {
			// not logging here we expect nothing has been removed;
			return false;
		}

		File reportFile;
		try {
			// A resolution failure, or a name outside the folder, counts as nothing removed.
			reportFile = resolveInServiceRootFolder(path);
		} catch (IOException ex) {
			return false;
		}
		if (reportFile == null) {
			return false;
		}
		// Also false when the file does not exist or is a non-empty directory.
		final boolean op = reportFile.delete();
		if (!op) {
			// not logging here since file was not removed due to some
			// circumstances not due to an exception
			return false;
		}
		return true;
	}

	/**
	 * Reads the content of the specified file {@code fileName} by its name and
	 * returns the byte array representing the file content.
	 * 
	 * @param fileName
	 *            the name of the file to be read.
	 * @return an array of byte representing the file content.
	 * @throws OperationFailedException
	 *             if the file cannot be read.
	 */
	public synchronized byte[] getFileContent(String fileName) throws OperationFailedException {
		try {
			ByteArrayOutputStream arrayOutput = new ByteArrayOutputStream();
			// Names that resolve to the folder itself or outside it are rejected.
			File reportFile = resolveInServiceRootFolder(fileName);
			if (reportFile == null) {
				throw new OperationFailedException("Invalid file name: " + fileName);
			}
			try (BufferedInputStream bufferedInput =
				new BufferedInputStream(new FileInputStream(reportFile))) {
				// The whole file is held in memory before returning.
				byte[] buffer = new byte[4096];
				int bytesRead = 0;
				while ((bytesRead = bufferedInput.read(buffer)) != -1) {
					arrayOutput.write(buffer, 0, bytesRead);
				}
			}
			return arrayOutput.toByteArray();
		} catch (FileNotFoundException ex) {
			throw new OperationFailedException(ex.getLocalizedMessage());
		} catch (IOException ex) {
			throw new OperationFailedException(ex.getLocalizedMessage());
		}
	}

	public synchronized void saveReportFile(String name, boolean pdfReport, long creationTimestamp,
	byte[] content) throws FileNotFoundException, IOException {
		// Anything that is not a PDF report is stored with the .xls extension.
		final String extension = (pdfReport) ? PDF_EXTENSION : XLS_EXTENSION;
		saveByteArrayAsUniqueFile(this.serviceRootFolder.getPath(), name, extension,
			REPORTS_TIME_FORMAT, creationTimestamp, content);
	}

	public synchronized File getUniqueFile(String name, String extension, long creationTimestamp)
	throws IOException
	{
		return super.getUniqueFile(this.serviceRootFolder.getPath(), name, extension,
			REPORTS_TIME_FORMAT, creationTimestamp);
	}

	public String createScriptFile(String name, String extension, byte content[])
	throws FileNotFoundException, IOException
	{
		final File scriptFile = saveByteArrayAsUniqueFile(serviceRootFolder.getPath(), name,
			extension, REPORTS_TIME_FORMAT, System.currentTimeMillis(), content);
		return scriptFile.getAbsolutePath();
	}

	public boolean isServiceRootFolderFullyAccessible() {
		// May create the folder as a side effect.
		return FileSystemHelper.checkFolderExistsOrCreateIt(this.serviceRootFolder, true);
	}

	/**
	 * Removes all files inside service file folder. Does not remove sub folders
	 * and its content, too.
	 * 
	 * @return boolean indicates if operation succeeded or not (in case of the
	 *         result is false, there is no guarantee that none files were not
	 *         delete inside of this method).
	 */
	public boolean clearFilesFromServiceRootFolder() {
		// Stops at the first failed delete, and files already deleted stay deleted. A missing
		// folder counts as success, and subfolders are skipped.
		boolean op;
		if (serviceRootFolder.exists()) {
			final File[] files = serviceRootFolder.listFiles();
			if (files == null) {
				return false;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					op = files[i].delete();
					if (!op) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so "../other" or a link pointing out of the
	 * folder yields null. Path.startsWith compares whole name elements, so "/a/bc" is not inside
	 * "/a/b".
	 */
	private File resolveInServiceRootFolder(String name) throws IOException {
		if (name == null) {
			return null;
		}
		File base = this.serviceRootFolder.getCanonicalFile();
		File file = new File(base, name).getCanonicalFile();
		if (file.equals(base) || !file.toPath().startsWith(base.toPath())) {
			return null;
		}
		return file;
	}

	/**
	 * The install directory is the parent of the var directory. It fails when that directory is
	 * missing or is not a directory.
	 */
	public static File getApplicationInstallDir() throws IOException {
		String varPath = IndHiVisionConstants.VAR_DIR();
		File varDir = new File(varPath);
		if(varDir.exists() && varDir.isDirectory()) {
			return varDir.getParentFile();
		} else {
			throw new IOException("Application install dir cannot be determined");
		}
	}
}

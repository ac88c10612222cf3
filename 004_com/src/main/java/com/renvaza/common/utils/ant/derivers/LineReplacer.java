package com.renvaza.common.utils.ant.derivers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.LinkedList;
import java.util.ListIterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Abstract base class which defines basic functionality for file/line-based operations.
 */
public abstract class LineReplacer
	extends Task
{
	/**
	 * Defines whether the pattern matching is case sensitive
	 */
	private String casesensitive;
	/**
	 * Defines the file pattern of files to be excluded for parsing
	 */
	private String excludes;
	/**
	 * Defines the file pattern of files to be included for parsing
	 */
	private String includes;
	/**
	 * Defines the file to be parsed
	 */
	private String file;
	/**
	 * Defines the directory to be parsed
	 */
	private String dir;
	/**
	 * Enable detailed summary report
	 */
	protected String summary;
	/**
	 * Enable debugging messages
	 */
	protected String verbose;
	
	/**
	 * Running total over all files and runs of this task instance. Each processFile adds its own
	 * count at the end.
	 */
	private int numberOfModifications = 0;

	/**
	 * Only one of file or dir may be set; with neither set nothing is processed. The error for
	 * both being set, and any other failure except a per-file IOException in dir mode, is printed
	 * and rethrown as BuildException.
	 */
	@Override
	public void execute()
	{
		try
		{
			privateInit();

			if(isDirSet() && isFileSet())
			{
				throw new BuildException("Either dir or file attribute allowed in this task");
			}
			if(isFileSet())
			{
				File fileObj = new File(file);
				processFile(fileObj);
			}
			else if (isDirSet())
			{
				File dirObj = new File(dir);
				if (Boolean.parseBoolean(verbose))
				{
					System.out.println("Processing directory " + dirObj.getCanonicalPath());
				}

				// Keeps regular files whose names do not start with ".#". includes and excludes
				// are comma-separated regexes that must match the whole name, and entries are not
				// trimmed. A file is kept if it matches at least one include (when includes are
				// given) and no exclude. Example: include "a.*\.xml" keeps "ab.xml" but not
				// "x_ab.xml".
				File[] files = dirObj.listFiles(new FilenameFilter()
				{
					@Override
					public boolean accept(File dir, String name)
					{
						boolean result = new File(dir, name).isFile()
										 && !name.startsWith(".#");
						if(isIncludesSet())
						{
							boolean annotherResult = false;
							for(String include: includes.split(","))
							{
								annotherResult = annotherResult
												 || name.matches(include);
							}
							result = result && annotherResult;
						}
						if(isExcludesSet())
						{
							boolean annotherResult = false;
							for(String exclude: excludes.split(","))
							{
								annotherResult = annotherResult
												 || name.matches(exclude);
							}
							result = result && !annotherResult;
						}
						return result;
					}
				});

				for(File nextFile:files)
				{
					// Reset before trying to process next file
					resetLineReplacer();
					// An IOException on one file is printed, and the remaining files are still
					// processed.
					try
					{
						processFile(nextFile);
					}
					catch (IOException e)
					{
						String msg = "Error processing: " + nextFile.getCanonicalPath();
						System.err.println(msg);
						System.err.println(e);
					}
				}
			}
		}
		catch (Exception e)
		{
			String msg = "Error processing: " + (isFileSet() ? file : dir);
			System.err.println(msg);
			System.err.println(e);
			throw new org.apache.tools.ant.BuildException(msg,e);
		}
	}

	/**
	 * Reads the whole file into memory and lets processLine decide on each line. The file is
	 * rewritten only if something changed, so untouched files keep their exact bytes. Reading and
	 * writing use the platform default charset.
	 */
	private void processFile(File nextFile) throws FileNotFoundException, IOException
	{
		if (Boolean.parseBoolean(verbose))
		{
			System.out.println("Processing file " + nextFile.getCanonicalPath());
		}

		String eolString;

		// The first line break alone sets the separator for the whole output. A '\r' gives "\r\n"
		// and a '\n' gives "\n". A file with no break, or a missing file, gets the platform
		// separator. Mixed endings are therefore made uniform on rewrite.
		String platformEolString = System.getProperty("line.separator");
		// Determine eol type of file
		try
		(FileInputStream inputStream = new FileInputStream(nextFile))
		{
			int nextChar;
			eolString = platformEolString;
			while ((nextChar = inputStream.read()) != -1)
			{
				if(nextChar == '\r')
				{
					eolString = "\r\n";
					break;
				}

				if(nextChar == '\n')
				{
					eolString = "\n";
					break;
				}
			}
		}
		catch(
			FileNotFoundException ex)
		{
			eolString = platformEolString;
		}

		// Every line appended below is followed by eolString, so a rewritten file always ends with
		// a line break, even if the original did not.
		StringBuilder fileOutput = new StringBuilder();

		// Number of modifications (lines added + lines deleted + lines replaced)
		int numberOfModifications = 0;
		int numberOfAddedLines = 0;
		int numberOfDeletedLines = 0;
		int numberOfReplacedLines = 0;

		LinkedList<String> lines = new LinkedList<>();
		// A missing file is read as empty. If processLine then returns add, the file is created
		// with the new line.
		try
		(LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream(nextFile))))
		{
			String line;
			while(null != (line = reader.readLine()))
			{
				lines.add(line);
			}
		}
		catch(FileNotFoundException ex)
		{
			// File does not exist: process it as empty
		}

		ListIterator<String> i = lines.listIterator();

		do
		{
			// A separate iterator starting at the current line lets processLine read ahead without
			// moving the main cursor i. Example: for lines a, b, c it is called at index 0, 1 and
			// 2.
			ProcessLineInfo processLineInfo = processLine(lines.listIterator(lines.isEmpty() ? 0 : i.nextIndex()));

			// The loop body runs at least once, so processLine is also
			// called for an empty file; line is null in that case
			String line = i.hasNext() ? i.next() : null;

			// add keeps the current line and writes newLine after it. For an empty file only
			// newLine is written.
			if(processLineInfo.result == ProcessLineResult.add)
			{
				if (line != null)
				{
					fileOutput.append(line)
						  .append(eolString);
				}
				fileOutput
					  .append(processLineInfo.newLine)
					  .append(eolString);
				numberOfModifications++;
				numberOfAddedLines++;
				if (Boolean.parseBoolean(verbose))
				{
					if(line != null)
					{
						System.out.println("preceeding line:");
						System.out.println(line);
					}
					System.out.println("adding line:");
					System.out.println(processLineInfo.newLine);
				}
			}
			else if(line == null)
			{
				// Nothing to do in such a case...
			}
			else
			{
				switch (processLineInfo.result)
				{
					// Nothing is appended, so the line is dropped.
					case delete:
						numberOfModifications++;
						numberOfDeletedLines++;
						if (Boolean.parseBoolean(verbose))
						{
							System.out.println("Deleting line: "
											   + line);
						}
						break;
					case modify:
						fileOutput
							  .append(processLineInfo.newLine)
							  .append(eolString);
						numberOfModifications++;
						numberOfReplacedLines++;
						if (Boolean.parseBoolean(verbose))
						{
							System.out.println(">>>>>>>>>> Replacing line:");
							System.out.println(line);
							System.out.println("========== with line:");
							System.out.println(processLineInfo.newLine);
						}
						break;
					// nop keeps the line unchanged.
					default:
						fileOutput.append(line)
							  .append(eolString);
				}
			}
		}
		while(i.hasNext());

		if (numberOfModifications > 0)
		{
			try (FileWriter fileWriter = new FileWriter(nextFile))
			{
				fileWriter.write(fileOutput.toString());
				fileWriter.flush();
			}
			if (Boolean.parseBoolean(verbose))
			{
				if(numberOfAddedLines > 0)
				{
					System.out.println(nextFile.getName() + ": "
									   + "Added "
									   + numberOfAddedLines
									   + " lines");
				}
				if(numberOfReplacedLines > 0)
				{
					System.out.println(nextFile.getName() + ": "
									   + "Modified "
									   + numberOfReplacedLines
									   + " lines");
				}
				if(numberOfDeletedLines > 0)
				{
					System.out.println(nextFile.getName() + ": "
									   + "Deleted "
									   + numberOfDeletedLines
									   + " lines");
				}
			}
			if (Boolean.parseBoolean(summary)
				|| Boolean.parseBoolean(verbose))
			{
				System.out.println(nextFile.getName() + ": "
								   + "Number of modifications: "
								   + numberOfModifications);
			}
		}
		else
		{
			if (Boolean.parseBoolean(verbose))
			{
				System.out.println(nextFile.getName() + ": "
								   + "Nothing to replace -> file not modified");
			}
		}
		// The local count shadows the field. Here it is added to the task-wide total.
		this.numberOfModifications += numberOfModifications;
	}

	private void privateInit()
	{
		initLineReplacer();
	}

	protected void initLineReplacer()
	{
		// Implemented by subclasses if required
	}

	protected void resetLineReplacer()
	{
		// Implemented by subclasses if required
	}

	/**
	 * Called once per line with an iterator positioned on that line. For an empty file it is
	 * called once with an iterator that has no next element.
	 */
	protected abstract ProcessLineInfo processLine(ListIterator<String> i);

	private boolean isDirSet()
	{
		return dir != null && !dir.isEmpty();
	}

	private boolean isExcludesSet()
	{
		return excludes != null && !excludes.isEmpty();
	}

	private boolean isFileSet()
	{
		return file != null && !file.isEmpty();
	}

	private boolean isIncludesSet()
	{
		return includes != null && !includes.isEmpty();
	}

	/**
	 * Unset means case sensitive. A set value counts as true only if it is "true" in any letter
	 * case.
	 */
	protected boolean isCasesensitive()
	{
		return casesensitive == null || Boolean.parseBoolean(casesensitive);
	}

	protected enum ProcessLineResult
	{
		/**
		 * No operation; leaves the line as it is
		 */
		nop,
		/**
		 * Delete the line
		 */
		delete,
		/**
		 * Replace the line
		 */
		modify,
		/**
		 * Add a line after the given line; the given line is preserved
		 */
		add
	};

	/**
	 * newLine is used only for add and modify.
	 */
	protected class ProcessLineInfo
	{

		ProcessLineResult result;
		String newLine;

		public ProcessLineInfo(ProcessLineResult result, String newLine)
		{
			this.result = result;
			this.newLine = newLine;
		}
	}

	public int getNumberOfModifications()
	{
		return numberOfModifications;
	}

	/**
	 * Define the directory where the files shall be processed
	 * @param dir directory to use
	 */
	public void setDir(String dir)
	{
		this.dir = dir;
	}

	/**
	 * Define the files which shall be ignored by the LineReplacer
	 * @param excludes files to exclude
	 */
	public void setExcludes(String excludes)
	{
		this.excludes = excludes;
	}

	/**
	 * Define the file to be processed
	 * @param file file to use
	 */
	public void setFile(String file)
	{
		this.file = file;
	}

	/**
	 * Define the files which shall by processed by the LineReplacer
	 * @param includes files to include
	 */
	public void setIncludes(String includes)
	{
		this.includes = includes;
	}

	/**
	 * Define whether the pattern matching is case sensitive
	 * @param casesensitive turn case sensitivity on/off
	 */
	public void setCasesensitive(String casesensitive)
	{
		this.casesensitive = casesensitive;
	}

	/**
	 * Ant-task parameter: Prints number of modifications
	 * @param summary turn summary report on/off
	 */
	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	/**
	 * Enable debugging output
	 * @param verbose turn output debugging message on/off
	 */
	public void setVerbose(String verbose)
	{
		this.verbose = verbose;
	}
}

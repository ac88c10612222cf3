package com.renvaza.common.utils.ant.derivers;

import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;

/**
 * Abstract base class which defines basic functionality resp. attributes for
 * matching String lines by use of a regular expression.
 */
public abstract class LinePatternReplacer  extends LineReplacer
{

	private String patternString;
	/**
	 * Null until initLineReplacer has run.
	 */
	protected Pattern pattern;
	/**
	 * This value can be used in oder to replace the String matching
	 * the pattern, also .e.g. for insert a new line before or after
	 * the matched String.
	 * Note that if you are going to use a String start
	 * or end markers like "^" or "$" this is denoted in the "regular"
	 * pattern string notation (e.g. "^start" or "end$").
	 */
	protected String value;

	/**
	 * Runs once per execute, before any file is read. An unset or empty pattern aborts the build.
	 * Matching is case sensitive unless casesensitive is set to something other than "true".
	 */
	@Override
	protected void initLineReplacer()
	{
		if(isPatternStringSet())
		{
			int flags = 0 | (isCasesensitive() ? 0 : Pattern.CASE_INSENSITIVE);
			pattern = Pattern.compile(patternString, flags);
			if (Boolean.parseBoolean(verbose))
			{
				System.out.println("Replacing lines matching pattern " + pattern);
			}
			initLinePatternReplacer();
		}
		else
		{
			throw new BuildException("No pattern set");
		}
	}

	/**
	 * Can be implemented by subclasses in order to execute subclass specific 
	 * initialization (optional).
	 */
	protected void initLinePatternReplacer()
	{
		// Implemented by subclasses if required
	}

	private boolean isPatternStringSet()
	{
		return patternString != null && !patternString.isEmpty();
	}

	protected boolean isValueSet()
	{
		return value != null && !value.isEmpty();
	}
	
	/**
	 * Define the pattern to use
	 * @param patternString pattern to use
	 */
	public void setPattern(String patternString)
	{
		this.patternString = patternString;
	}

	/**
	 * Define the value to use
	 * @param value value to use
	 */
	public void setValue(String value)
	{
		this.value = value;
	}
}

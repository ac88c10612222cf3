package com.renvaza.common.utils.ant;

import com.renvaza.common.utils.ant.derivers.LinePatternReplacer;

import java.util.ListIterator;

/**
 * Inserts a new line after the end of an XML start or end tag matching the given pattern
 * unless the line after this end is already the inserted text.
 */
public class LinePatternInserterAfterXmlEndTag
	extends LinePatternReplacer
{
	/**
	 * Kept across calls, so a tag whose pattern match and closing '>' are on different lines is
	 * still found. Cleared once the insert point is reached.
	 */
	private boolean matchFound = false;

	@Override
	protected ProcessLineInfo processLine(ListIterator<String> i)
	{
		if(i.hasNext())
		{
			String line = i.next();
			String nextLine = null;
			if(i.hasNext())
				nextLine = i.next();

			if(!matchFound && pattern.matcher(line).find())
				matchFound = true;
			if(matchFound && line.trim().endsWith(">"))
			{
				matchFound = false;
				// The comparison is trimmed, so an already inserted line with other indentation
				// counts as present and a second run adds nothing.
				if(nextLine == null || !value.trim().equals(nextLine.trim()))
				{
					return new ProcessLineInfo(ProcessLineResult.add, value);
				}
			}
		}
		return new ProcessLineInfo(ProcessLineResult.nop, null);
	}
}

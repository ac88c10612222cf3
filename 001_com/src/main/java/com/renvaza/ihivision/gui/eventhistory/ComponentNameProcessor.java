/*
 * Rewrites a component name containing ${...} variables into a slash-separated path. The name is
 * split at each ${, each piece is trimmed according to whether it is the first, a middle or the
 * last piece, and the pieces are rejoined with /. Pieces that themselves contain / are passed to
 * EventPathResolver for escaping, so each stays one path element. Names without ${ come back as
 * given, and null or empty names yield an empty string.
 */
package com.renvaza.ihivision.gui.eventhistory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComponentNameProcessor
{
	private static final String ENCLOSING_START_PATTERN = "\\$\\{";
	/**
	 * The namespace must start with a letter and may hold letters, digits, _, . and -; the key
	 * after the optional colon is upper-case letters, digits and _ and may be empty.
	 */
	private static final Pattern PSM_NAMESPACE_COMPONENT_PATTERN = Pattern
			.compile("\\$\\{([A-Za-z][A-Za-z0-9_\\.\\-]*):?([A-Z0-9_]*)\\}(.*)");
	private static final String ENCLOSING_START = "${";
	private static final String ENCLOSING_END = "}";

	private enum TokenPosition
	{
		FIRST,
		MIDDLE,
		LAST,
	};

	public static String processComponentName(String componentName)
	{
		if ((componentName == null) || (componentName.isEmpty()))
		{
			return "";
		}

		if (!componentName.contains(ComponentNameProcessor.ENCLOSING_START))
		{
			return componentName;
		}

		String[] pathTokens = performSplit(componentName);

		StringBuilder result = new StringBuilder();

		// Example: "a/${X}/b${Y}" splits into "a/", "X}/b" and "Y}". These become "a", "${X}/b"
		// (escaped, since it holds a slash) and "${Y}", joined as a/<escaped>/${Y}.
		for (int i = 0; i < pathTokens.length; i++)
		{
			String processedToken;

			if (i == 0)
			{
				processedToken = processPathToken(pathTokens[i],
						TokenPosition.FIRST);
			}
			else if (i == pathTokens.length - 1)
			{
				processedToken = processPathToken(pathTokens[i],
						TokenPosition.LAST);
			}
			else
			{
				processedToken = processPathToken(pathTokens[i],
						TokenPosition.MIDDLE);
			}

			// Empty pieces, such as the first one when the name starts with ${, are dropped so no
			// doubled slash appears.
			if (!processedToken.isEmpty())
			{
				if (processedToken.contains("/"))
				{
					processedToken = EventPathResolver
							.encloseInPathDelimiterEscapes(processedToken);
				}

				result.append(processedToken).append("/");
			}
		}

		// remove the last /
		result.deleteCharAt(result.length() - 1);

		return result.toString();
	}

	static String[] performSplit(String componentName)
	{
		return componentName.split(ENCLOSING_START_PATTERN);
	}

	static String processPathToken(String pathToken, TokenPosition position)
	{
		switch (position)
		{
			case FIRST:
				if (pathToken.isEmpty())
				{
					return pathToken;
				}

				return removeTerminalSlashIfAny(pathToken);
			case MIDDLE:
				// A middle piece without a closing brace is returned as split, without its ${
				// prefix.
				if (pathToken.contains(ComponentNameProcessor.ENCLOSING_END))
				{
					// return the variable back to its original form
					return ComponentNameProcessor.ENCLOSING_START
							+ removeTerminalSlashIfAny(pathToken);
				}

				return pathToken;
			case LAST:
				// The last piece always gets ${ back and keeps any trailing slash.
				return ComponentNameProcessor.ENCLOSING_START + pathToken;
			default:
				return pathToken;
		}
	}

	static String removeTerminalSlashIfAny(String str)
	{
		if ((str != null) && (str.length() > 0)
				&& (str.charAt(str.length() - 1) == '/'))
		{
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * Turns a component name of the form ${namespace:KEY}rest into
	 * ${KEY}rest; without a key the namespace is kept as ${namespace}rest.
	 * Names that do not match are returned unchanged.
	 */
	static String removeNameSpaceFromComponentName(String componentName)
	{
		Matcher m = PSM_NAMESPACE_COMPONENT_PATTERN.matcher(componentName);
		if (m.matches())
		{
			StringBuilder sb = new StringBuilder();
			sb.append("${");

			if (m.group(2).isEmpty())
				sb.append(m.group(1));
			else
				sb.append(m.group(2));

			sb.append("}");

			if (!m.group(3).isEmpty())
			{
				sb.append(m.group(3));
			}

			return sb.toString();
		}

		return componentName;
	}
}

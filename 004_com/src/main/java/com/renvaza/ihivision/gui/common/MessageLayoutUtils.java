package com.renvaza.ihivision.gui.common;

import java.util.ArrayList;
import java.util.List;

public class MessageLayoutUtils {
	/**
	 * This method creates a string representation of the input list of strings
	 * @param beginning the string that will be added in the beginning of the generated message
	 * @param list the list of input string messages
 	 * @param breakLine break line after this number of items
	 * @param maxItems the maximum number of items per line after the first break
	 * @return the new message
	 */
	public static String concatenateListToAMessage(final String beginning, final List<String> list, final int breakLine, int maxItems) {
		final StringBuilder stringBuilder = new StringBuilder(beginning);
		int itemCount = 0;
		for (int i = 0; i < list.size(); i++) {
			itemCount++;
			// The count restarts at the first break so later lines hold maxItems each. Before that
			// point a maxItems below breakLine also breaks early.
			if (i == breakLine - 1) {
				itemCount = 0;
			}
			final String item = list.get(i);
			stringBuilder
					.append(item)
					.append(", ");
			if (i == breakLine - 1 || (itemCount != 0 && itemCount % maxItems == 0)) {
				stringBuilder.append(System.getProperty("line.separator"));
			}
		}
		if (!list.isEmpty()) {
			// Replaces the final ", " and any trailing separator with "."; an empty list returns
			// beginning unchanged.
			stringBuilder.replace(stringBuilder.lastIndexOf(","), stringBuilder.length(), ".");
		}

		return stringBuilder.toString();
	}

	public static void main(String[] args) {
		final String message = "Message from begging";
		final List<String> list = new ArrayList<String>();
		list.add("10.20.20.1");
		list.add("10.20.20.2");
		list.add("10.20.20.3");
		list.add("10.20.20.4");
		list.add("10.20.20.5");
		list.add("10.20.20.6");
		list.add("10.20.20.7");
		list.add("10.20.20.8");
		list.add("10.20.20.9");
		list.add("10.20.20.10");
		list.add("10.20.20.13");
		list.add("10.20.20.14");
		list.add("10.20.20.15");
		list.add("10.20.20.16");
		list.add("10.20.20.17");
		list.add("10.20.20.18");
		list.add("10.20.20.100");
		list.add("10.20.20.20");
		list.add("10.20.20.30");
		list.add("10.20.20.40");
		list.add("10.20.20.50");
		list.add("10.20.20.60");
		list.add("10.20.20.70");
		list.add("10.20.20.80");
		list.add("10.20.20.90");
		list.add("10.20.20.100");
		list.add("10.20.20.130");
		list.add("10.20.20.140");
		list.add("10.20.20.150");
		list.add("10.20.20.160");
		list.add("10.20.20.170");
		list.add("10.20.20.180");
		final String newMessage = MessageLayoutUtils.concatenateListToAMessage(message, list, 5, 7);
		System.out.println(">" + newMessage);
	}
}

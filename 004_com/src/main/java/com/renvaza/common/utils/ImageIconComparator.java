package com.renvaza.common.utils;

import java.io.Serializable;
import java.util.Comparator;

import javax.swing.ImageIcon;

/**
 * Orders ImageIcons by their description, so icons of the same kind sort together. Icons without
 * a description and nulls sort first.
 */
public class ImageIconComparator implements Serializable, Comparator
{
	private final StringComparator stringComparator = new StringComparator();

	@Override
	public int compare(Object o1, Object o2)
	{
		String d1 = o1 == null ? null : ((ImageIcon) o1).getDescription();
		String d2 = o2 == null ? null : ((ImageIcon) o2).getDescription();
		return stringComparator.compare(d1, d2);
	}
}

/*
 * Appends objects to an ArrayList only when contains() finds no equal element already present,
 * keeping first-seen order.
 */
package com.renvaza.common.layout.util;

import java.util.ArrayList;

public class ArrayListHelper {
	
	public static void addUnique(ArrayList list, Object[] objectArray) {
		for (int i=0; i<objectArray.length; i++) {
			if (list.contains(objectArray[i]) == false)
				list.add(objectArray[i]);
		}
	}

	public static void addUnique(ArrayList list, Object object) {
		if (list.contains(object) == false)
			list.add(object);
	}

}

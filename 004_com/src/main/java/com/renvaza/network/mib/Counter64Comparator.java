/*
 * Orders Counter64 values by their own compareTo. A null sorts before any non-null value, and two
 * nulls are equal. The comparator is raw, so any argument that is not a Counter64 fails with
 * ClassCastException at the casts.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Counter64;

import java.util.Comparator;

class Counter64Comparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		if ((o1 == null) && (o2 == null)) {
			return 0;
		}
		else if ((o1 == null) && (o2 != null)) {
			return -1;
		}
		else if ((o1 != null) && (o2 == null)) {
			return 1;
		}

		Counter64 c1 = (Counter64) o1;
		Counter64 c2 = (Counter64) o2;
		return c1.compareTo(c2);
	}
}

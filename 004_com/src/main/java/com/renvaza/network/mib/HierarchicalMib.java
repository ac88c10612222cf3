/*
 * Layers a Mib over an ordered list of parent Mibs. Lookups by module name, by attribute name and
 * for loaded modules try this Mib first, then each parent in list order, and return the first hit.
 * OID lookup instead compares the matches from all levels, keeps the longest prefix and then
 * descends from it. getMibList merges the module names of all levels without duplicates.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HierarchicalMib extends Mib {

	private List<Mib> parents = new ArrayList<Mib>();

	/**
	 * init runs before the parents are added. The parents are copied out of the given collection,
	 * so later changes to that collection do not reach this list.
	 */
	public HierarchicalMib(Collection<Mib> parentMibs) {
		init();
		parents.addAll(parentMibs);
	}

	boolean containsMIB(String id) {
		if (super.containsMIB(id)) {
			return true;
		}

		for (Mib mib : parents) {
			if (mib.containsMIB(id)) {
				return true;
			}
		}
		return false;
	}

	public MIBDefinition getMIBDefinition(String name) {
		MIBDefinition def = super.getMIBDefinition(name);
		if (def != null) {
			return def;
		}

		for (Mib mib : parents) {
			def = mib.getMIBDefinition(name);
			if (def != null) {
				return def;
			}
		}
		return null;
	}

	/**
	 * This Mib's own definitions are searched first, then the parents. The match with the longest OID
	 * wins, and on equal length the earlier one is kept. That match is then descended along the rest
	 * of the OID.
	 */
	public MibAttribute getMibAttribute(Oid oid, boolean isFilled) {
		MibAttribute attr = super.getMibAttribute(oid, false);
		for (Mib mib : parents) {
			MibAttribute a1 = mib.getMibAttribute(oid, false);
			if (a1 != null) {
				// A parent's match replaces the current one only when its OID is strictly longer.
				// For example, a parent match of length 9 beats this Mib's match of length 7.
				if (attr != null && a1.getObjectId().getSize() <= attr.getObjectId().getSize()) {
					continue;
				}
				attr = a1;
			}
		}
		if (attr != null) {
			// The match's OID length is passed so that the descent starts below the matched
			// attribute and follows the rest of the requested OID.
			Oid relOid = oid.subOid(attr.getObjectId().getSize());
			List<MibAttribute> list = attr.getDeepestPath(relOid);
			if (list.isEmpty()) {
				return null;
			}
			MibAttribute res = list.get(list.size() - 1);
			if (isFilled) {
				// With isFilled, only a descent that reaches the full requested length counts. A
				// shorter deepest match gives null instead of an ancestor.
				return res.getObjectId().getSize() == oid.getSize() ? res : null;
			}
			return res;
		}
		return null;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		for (Mib mib : parents) {
			sb.append(mib.toString());
		}
		return sb.toString();
	}

	public Attribute getAttribute(ObjectName name) {
		Attribute attr = super.getAttribute(name);
		if (attr != null) {
			return attr;
		}
		for (Mib e : parents) {
			attr = e.getAttribute(name);
			if (attr != null) {
				return attr;
			}
		}
		return null;
	}

	public boolean isMibLoaded(String mibName) {
		// Does the same check as containsMIB but is public; this Mib's own modules are checked
		// first.
		if (super.containsMIB(mibName)) {
			return true;
		}
		for (Mib mib : parents) {
			if (mib.containsMIB(mibName)) {
				return true;
			}
		}
		return false;
	}

	public List<String> getMibList() {
		Set<String> set = new HashSet<String>();
		set.addAll(super.getMibList());
		for (Mib mib : parents) {
			set.addAll(mib.getMibList());
		}
		// The set removes a module name that is loaded at more than one level, and the order of
		// the returned list is not defined.
		return new ArrayList<String>(set);
	}
}

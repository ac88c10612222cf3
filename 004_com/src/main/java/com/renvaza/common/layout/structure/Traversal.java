/*
 * Describes a named walk over elements from an entry point, optionally ending at an exit point,
 * and hands out iterators that follow it; each element supplies its own next step for the
 * traversal. Filtered iterators keep only the elements a Selector accepts, such as instances of a
 * given class.
 */
package com.renvaza.common.layout.structure;

import java.util.Iterator;

public abstract class Traversal {
	private String name;
	protected Element entryPoint; // primary entry point
	protected Element exitPoint;
	/**
	 * pure and pureType are only stored and returned here, and setPure cannot clear the flag.
	 */
	private boolean pure;
	private Element pureType;

	public Traversal() {

	}

	public Traversal(String name) {
		this.name = name;
	}

	public Traversal(String name, Element entryPoint) {
		this.name = name;
		this.entryPoint = entryPoint;
	}

	public Traversal(String name, Element entryPoint, Element exitPoint) {
		this.name = name;
		this.entryPoint = entryPoint;
		this.exitPoint = exitPoint;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public Element getEntryPoint() {
		return entryPoint;
	}

	public Element getExitPoint() {
		return exitPoint;
	}

	public void setPure() {
		this.pure = true;
	}

	public boolean isPure() {
		return pure;
	}

	public void setPureType(Element e) {
		this.pureType = e;
	}

	public Element getPureType() {
		return this.pureType;
	}

	public Iterator iterator(Selector s) {
		return new FilteredIterator(this, entryPoint, s);
	}

	/**
	 * Starts from e only if e has a next element in this traversal or is the exit point; otherwise
	 * it returns null rather than an empty iterator.
	 */
	public Iterator iterator(Element e) {
		// Is the entry point part of this traversal?
		if (e.getNextInTraversal(this) == null) {
			if (e != exitPoint) {
				return null; // is it the final element then?
			}
		}
		return new ElementIterator(this, e);
	}

	// The default iterator, starting at the default entry point
	public Iterator iterator() {
		return new ElementIterator(this, entryPoint);
	}

	/**
	 * Matches instances of the class or of any subclass because it uses isInstance; a null object
	 * never matches.
	 */
	protected class ClassSelector implements Selector {
		private Class theClass;

		public ClassSelector(Class clazz) {
			theClass = clazz;
		}

		public boolean meetsCriteria(Object o) {
			if (theClass.isInstance(o)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * All three typed iterators start at the default entry point.
	 */
	public FilteredIterator nodeIterator() {
		Selector s = new ClassSelector(Node.class);
		return new FilteredIterator(this, entryPoint, s);
	}

	public FilteredIterator edgeIterator() {
		Selector s = new ClassSelector(Edge.class);
		return new FilteredIterator(this, entryPoint, s);
	}

	public FilteredIterator graphIterator() {
		Selector s = new ClassSelector(Graph.class);
		return new FilteredIterator(this, entryPoint, s);
	}
}

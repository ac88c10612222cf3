/*
 * Adapts a Vector's element enumeration to FigureEnumeration, so callers can walk the figures
 * through a typed nextFigure.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;

import java.util.Enumeration;
import java.util.Vector;

public final class FigureEnumerator implements FigureEnumeration {

	@SuppressWarnings("rawtypes")
	Enumeration fEnumeration;

	@SuppressWarnings("rawtypes")
	public FigureEnumerator(Vector v) {
		fEnumeration = v.elements();
	}

	@Override
	public boolean hasMoreElements() {
		return fEnumeration.hasMoreElements();
	}

	@Override
	public Object nextElement() {
		return fEnumeration.nextElement();
	}

	@Override
	public Figure nextFigure() {
		// The element is cast without a check, so a non-Figure element in the vector throws
		// ClassCastException here.
		return (Figure)fEnumeration.nextElement();
	}
}

/*
 * Places the handle at the point its locator finds on the owner, worked out again on every call so
 * that it follows the figure.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Locator;

import java.awt.Point;

/**
 * A handle placed by a locator.
 */
public class LocatorHandle extends AbstractHandle {

	private final Locator fLocator;

	public LocatorHandle(Figure owner, Locator l) {
		super(owner);
		fLocator = l;
	}

	@Override
	public Point locate() {
		return fLocator.locate(owner());
	}
}

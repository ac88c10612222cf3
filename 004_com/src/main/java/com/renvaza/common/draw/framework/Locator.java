package com.renvaza.common.draw.framework;

import java.awt.Point;
import java.io.Serializable;

/**
 * Finds a point on a figure, e.g. for a handle or a connector.
 */
public interface Locator extends Serializable {

	Point locate(Figure owner);
}

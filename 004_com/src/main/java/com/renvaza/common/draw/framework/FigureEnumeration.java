/*
 * An enumeration whose nextFigure method hands back each element typed as a Figure.
 */
package com.renvaza.common.draw.framework;

import java.util.Enumeration;

/**
 * An enumeration of figures.
 */
@SuppressWarnings("rawtypes")
public interface FigureEnumeration extends Enumeration {

	Figure nextFigure();
}

package com.renvaza.common.layout.util;

import com.renvaza.common.layout.structure.Element;

import java.awt.Color;
import java.awt.Image;
import java.io.Serializable;

/**
 * For graphs, nodes or edges, visual characteristics can be set in order to influence intermediate
 * steps of layout or the way a graph is rendered. A field holding <code>null</code> is not set.
 * Interim visuals, stored with an element under the property "interim visuals", can be used to
 * record changes without touching the permanent visuals stored under the property "visuals".
 */

public class Visuals implements Serializable {
	
	/** This constant is used to instruct a tool to resize an image to the new node dimensions. */
	public static int RESIZE = 0;

	/** This constant is used to instruct a tool to duplicate an image to the new node dimensions. */
	public static int DUPLICATE = 1;

	/** This constant is used to instruct a tool to neither resize nor duplicate an image. */
	public static int NONE = 2;

	/** Filling with a constant colour. */
	
	public static int SOLID = 3;
 
	/** Filling with a colour from the existing background (i.e. no filling). */
	
	public static int BACKGROUND = 4;

	/** The RGB(A) colour values of the line to be drawn. */
	
	public float[][] lineColours = null;

	/** The line width. */
	
	public Float linewidth = new Float(1.0f);

	/** The line stye (contains a 16bit wise pattern). */
	
	public Short linestyle = null;

	/** The RGB(A) colour values of the fill colour. */
	
	public float[] fillColour = null;

	/** The filling style: either NONE, SOLID or BACKGROUND. */
	
	public Integer fillStyle = null;

	/** The image to be rendered into this node. */
	
	public Image image = null;

	/** An image scaling factor. */
	
	public Float scalingFactor = null;

	/** Defines what should be done, if an image renderer fill rectangle does have a different width
	 * then the image width. */
	
	public Integer imageFill = null;

	/** An element to be skipped. */
	
	public Boolean skipOver = null;

	/** The level of emphasis (e.g. for traceback). */
	
	public Float emphasis = null;

	/** Emphasis level for an edge's source node. */
	
	public Float emphasis_source = null;

	/** Emphasis level for an edge's target node. */
	
	public Float emphasis_target = null;

	/** A boolean value saying, for example, whether a meta node is opened (TRUE) or closed (FALSE). */
	
	public Boolean opened = null;

	/** Highlighted as type 1. */
	
	public Boolean highlight1 = null;

	/** Highlighted as type 2. */
	
	public Boolean highlight2 = null;

	/**
	 * Constructor.
	 */
	
	public Visuals() {
	}

	/**
	 * Clone constructor.
	 */
	
	public Visuals(Visuals other) {
		// A null argument leaves the field defaults, including linewidth 1.0.
		copy(other);
	}

	/**
	 * Clears all settings except the opened state.
	 */
	
	public void clear() {
		// opened is kept, and linewidth becomes null rather than its 1.0 default.
		lineColours = (float[][]) null;
		linewidth = null;
		linestyle = null;
		fillColour = null;
		fillStyle = null;
		image = null;
		imageFill = null;
		scalingFactor = null;
		skipOver = null;
		emphasis = null;
		emphasis_source = null;
		emphasis_target = null;
		highlight1 = null;
		highlight2 = null;
	}

	/**
	 * Copies all visual information from another Visuals object into this one, overwriting currently
	 * existing settings.
	 * @param other An object to copy from.
	 */
	
	public void copy(Visuals other) {
		if (other == null) {
			return;
		}

		// These are reference copies: lineColours, fillColour and image are shared with other, not
		// duplicated.
		lineColours = other.lineColours;
		linewidth = other.linewidth;
		linestyle = other.linestyle;
		fillColour = other.fillColour;
		fillStyle = other.fillStyle;
		image = other.image;
		imageFill = other.imageFill;
		scalingFactor = other.scalingFactor;
		skipOver = other.skipOver;
		emphasis = other.emphasis;
		emphasis_source = other.emphasis_source;
		emphasis_target = other.emphasis_target;
		// Unlike clear(), copy does overwrite opened.
		opened = other.opened;
		highlight1 = other.highlight1;
		highlight2 = other.highlight2;
	}

	/**
	 * Merges all visual information from another Visuals object into this one (the current settings
	 * survive).
	 * @param other An object to merge with.
	 */
	
	public void merge(Visuals other) {
		if (other == null) {
			return;
		}

		// Only fields that are still null are taken from other. A new Visuals has linewidth 1.0,
		// so merging into one never takes over other's line width.
		if (lineColours == null) {
			lineColours = other.lineColours;
		}

		if (linewidth == null) {
			linewidth = other.linewidth;
		}

		if (linestyle == null) {
			linestyle = other.linestyle;
		}

		if (fillColour == null) {
			fillColour = other.fillColour;
		}

		if (fillStyle == null) {
			fillStyle = other.fillStyle;
		}

		if (image == null) {
			image = other.image;
		}

		if (imageFill == null) {
			imageFill = other.imageFill;
		}

		if (scalingFactor == null) {
			scalingFactor = other.scalingFactor;
		}

		if (skipOver == null) {
			skipOver = other.skipOver;
		}

		if (emphasis == null) {
			emphasis = other.emphasis;
		}

		if (emphasis_source == null) {
			emphasis_source = other.emphasis_source;
		}

		if (emphasis_target == null) {
			emphasis_target = other.emphasis_target;
		}

		if (opened == null) {
			opened = other.opened;
		}

		if (highlight1 == null) {
			highlight1 = other.highlight1;
		}
		if (highlight2 == null) {
			highlight2 = other.highlight2;
		}
	}

	/**
	 * Returns whether all values are empty.
	 * @return Whether this has empty values. 
	 */
	
	public boolean isEmpty() {
		// A freshly constructed Visuals is not empty, because linewidth starts at 1.0. After
		// clear() it is empty only if opened is null.
		return (lineColours == null && linewidth == null && linestyle == null && fillColour == null &&
				  fillStyle == null && image == null && imageFill == null && scalingFactor == null &&
				  skipOver == null && emphasis == null && emphasis_source == null && emphasis_target == null &&
				  opened == null && highlight1 == null && highlight2 == null);
	}
 
	/**
	 * Returns the interim visuals of an element. If there are none yet, they are created as a copy of
	 * the element's permanent visuals and stored with the element.
	 * @param node The node to get all the interim visuals from.
	 * @return The interim visuals.
	 */
	
	public static Visuals getInterimVisuals(Element node) {
		Visuals res;

		res = (Visuals) node.getProperty("interim visuals");

		if (res != null) {
			return res;
		}

		res = new Visuals();

		// Missing permanent visuals reach copy as null and leave the defaults. A property of
		// another type throws ClassCastException, which is caught, with the same result.
		try {
			res.copy((Visuals) node.getProperty("visuals"));
		} catch (Exception exc) {
		}

		// It is stored so that later calls return this same object. Arrays and the image are
		// shared with the permanent visuals, so changing their contents in place also changes
		// "visuals".
		node.setProperty("interim visuals", res);

		return res;
	}

	/**
	 * Helps printing a colour.
	 * @param col The colour to be printed.
	 * @return A strings containing the colour's definition.
	 */
	
	public String colStr(float[] col) {
		Color c;

		// Any length other than 4 uses the first three entries. Each entry must lie in 0 to 1, or
		// the Color constructor throws IllegalArgumentException.
		if (col.length == 4) {
			c = new Color(col[0], col[1], col[2], col[3]);
		} else {
			c = new Color(col[0], col[1], col[2]);
		}

		// Alpha is not part of the HSB output.
		float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);

		return "Hue: " + hsb[0] + ", " + "Saturation: " + hsb[1] + ", " + "Brightness: " + hsb[2];
	}

	/**
	 * Helps printing a visuals element.
	 * @return A string containing all current visuals settings.
	 */
	
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();

		if (lineColours != null) {
			// An empty array throws here. With more than two colours, only the first two are
			// printed.
			if (lineColours.length == 1) {
				str.append("\n   Line colour: " + colStr(lineColours[0]));
			} else {
				str.append("\n   Line colours: " + colStr(lineColours[0]));
				str.append("; " + colStr(lineColours[1]));
			}
		}

		if (linewidth != null) {
			str.append("\n   Line width: " + linewidth.floatValue());
		}

		if (linestyle != null) {
			// A negative short is sign-extended. For example, (short) 0xF0F0 prints as #fffff0f0.
			str.append("\n   Line style: #" + Integer.toHexString(linestyle.intValue()));
		}

		if (fillColour != null) {
			str.append("\n   Fill colour: " + fillColour.toString());
		}

		if (fillStyle != null) {
			int s = fillStyle.intValue();
			// Any value other than NONE or SOLID is printed as "background".
			str.append("\n   Fill style: " + ((s == NONE) ? "none" : ((s == SOLID) ? "solid" : "background")));
		}

		if (image != null) {
			str.append("\n   Image: " + image.toString());
		}

		if (imageFill != null) {
			int i = imageFill.intValue();
			// Any value other than RESIZE or DUPLICATE is printed as "none".
			str.append("\n   Image fill control: " + ((i == RESIZE) ? "resize" : ((i == DUPLICATE) ? "duplicate" : "none")));
		}

		if (scalingFactor != null) {
			str.append("\n Scaling factor: " + scalingFactor.floatValue());
		}

		// Only true is printed; false and null print nothing.
		if (skipOver != null && skipOver.booleanValue()) {
			str.append("\n   Element should not be drawn.");
		}

		if (emphasis != null) {
			str.append("\n   Emphasis value set to: " + emphasis.floatValue());
		}

		if (emphasis_source != null) {
			str.append("\n   Emphasis value at source node set to: " + emphasis_source.floatValue());
		}

		if (emphasis_target != null) {
			str.append("\n   Emphasis value at target node set to: " + emphasis_target.floatValue());
		}

		if (opened != null && opened) {
			str.append("\n   Element is an opened metanode");
		}

		if (highlight1 != null && highlight1) {
			str.append("\n   Element is highlighted as type 1");
		}

		if (highlight2 != null && highlight2) {
			str.append("\n   Element is highlighted as type 2");
		}

		str.append("\n");

		return str.toString();
	}
}

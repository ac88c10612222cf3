/*
 * Builds java.awt.GridBagConstraints objects in one call instead of setting fields one by one.
 * Each constructor first takes the superclass defaults, then sets the grid position from a Point.
 * Depending on the overload, it also sets the cell span from a Dimension, the weights from a
 * Weight, the insets, and the anchor and fill ints read from the Fill and Anchor enums. Any
 * setting that is not passed keeps its GridBagConstraints default. The two static create methods
 * wrap a constructor and add STANDARD_INSETS.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;

/**
 * An extension of the standard GridBagConstraints, providing an easier way to accessing
 * the parameters of a GridBagConstraints object.
 * New static methods provide the most needed settings of this object.
 * <br>
 * The extension mainly consists of altered constructors.
 */
public class GridBagConstraintsExt extends GridBagConstraints {

	/**
	 * Contains the used fill settings.
	 */
	public enum Fill {
		/**
		 * Each constant stores the matching GridBagConstraints fill int, which the constructors
		 * read through getConstant, so callers pass a typed value instead of a raw int.
		 */
		none( 	NONE),
		both( 	BOTH),
		horizontal( HORIZONTAL),
		vertical( VERTICAL);

		/**
		 * The int that is copied into the fill field of the constraints.
		 */
		private int v;
		Fill( int _v ) {
			this.v = _v;
		}
		/**
		 * Package-private, so only code in this package reads the raw constant.
		 */
		int getConstant() {
			return v;
		}
	}

	/**
	 * Follows the same pattern as Fill, but for the anchor field. It covers the absolute,
	 * orientation-relative and baseline-relative positions that GridBagConstraints defines.
	 */
	public enum Anchor {
		center( 			CENTER),
		north( 				NORTH),
		northeast( 			NORTHEAST),
		east( 				EAST),
		southeast( 			SOUTHEAST),
		south( 				SOUTH),
		southwest( 			SOUTHWEST),
		west( 				WEST),
		northwest( 			NORTHWEST),
		page_start( 		PAGE_START),
		page_end( 			PAGE_END),
		line_start( 		LINE_START),
		line_end( 			LINE_END),
		first_line_start( 	FIRST_LINE_START),
		first_line_end( 	FIRST_LINE_END),
		last_line_start( 	LAST_LINE_START),
		last_line_end( 		LAST_LINE_END),
		baseline( 			BASELINE),
		baseline_leading( 	BASELINE_LEADING),
		baseline_trailing( 	BASELINE_TRAILING),
		above_baseline( 	ABOVE_BASELINE),
		above_baseline_leading( ABOVE_BASELINE_LEADING),
		above_baseline_trailing( ABOVE_BASELINE_TRAILING),
		below_baseline( 	BELOW_BASELINE),
		below_baseline_leading( BELOW_BASELINE_LEADING),
		below_baseline_trailing( BELOW_BASELINE_TRAILING);

		private int v;
		Anchor( int _v ) {
			this.v = _v;
		}
		int getConstant() {
			return v;
		}
	}

	/**
	 * Shared presets. WEIGHTX_ALL gives a cell all extra horizontal space (weightx 1, weighty 0),
	 * WEIGHTY_ALL does the same vertically, WEIGHT_ALL does both and WEIGHT_NONE neither. Weight's
	 * fields are public and not final, so changing a preset's field affects every later constraint
	 * built from it.
	 */
	public static final Weight WEIGHTX_ALL = new Weight(1,0);
	public static final Weight WEIGHTY_ALL = new Weight(0,1);
	public static final Weight WEIGHT_ALL = new Weight(1,1);
	public static final Weight WEIGHT_NONE = new Weight(0,0);

	/**
	 * Carries the two values that the constructors copy into weightx and weighty.
	 */
	public static class Weight {
		public double weightx;
		public double weighty;
		public Weight(double _x, double _y) {
			weightx = _x;
			weighty = _y;
		}
	}

	/**
	 * Gives a 3-pixel margin on every side. The create methods assign this one object by
	 * reference, so all constraints made by create share the same Insets instance.
	 */
	public static final Insets STANDARD_INSETS = new Insets(3, 3, 3, 3);

	// own index
	public int index;

	//------------------------------------------

	public GridBagConstraintsExt(Point _p, Anchor _anchor) {
		// The defaults are gridx/gridy RELATIVE, span 1x1, weights 0, anchor CENTER, fill NONE and
		// zero insets. This constructor overrides only the position and the anchor.
		super();
		// The Point's x becomes the column and its y becomes the row. A null Point throws
		// NullPointerException here, as in every constructor.
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.anchor = _anchor.getConstant();
	}

	public GridBagConstraintsExt(Point _p, Weight _weight) {
		super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.weightx = _weight.weightx;
		this.weighty = _weight.weighty;
	}

	public GridBagConstraintsExt(Point _p, Weight _weight, Anchor _anchor) {
		super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.weightx = _weight.weightx;
		this.weighty = _weight.weighty;
		this.anchor = _anchor.getConstant();
	}

	public GridBagConstraintsExt(Point _p, Weight _weight, Anchor _anchor, Fill _fill) {
		super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.weightx = _weight.weightx;
		this.weighty = _weight.weighty;
		this.anchor = _anchor.getConstant();
		this.fill = _fill.getConstant();
	}

	/**
	 * The Dimension gives the span in cells: width becomes gridwidth and height becomes
	 * gridheight. For example, Dimension(2, 1) makes the component cover two columns of one row.
	 */
	public GridBagConstraintsExt(Point _p, Dimension _d, Weight _weight, Anchor _anchor, Fill _fill) {
		super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
		this.weightx = _weight.weightx;
		this.weighty = _weight.weighty;
		this.anchor = _anchor.getConstant();
		this.fill = _fill.getConstant();
	}

	//------------------------------------------

	public static GridBagConstraintsExt create(Point _p, Weight _weight, Anchor _anchor, Fill _fill) {
		// Builds the constraints with the four-argument constructor, then sets STANDARD_INSETS.
		// The constructor alone would leave the insets at zero.
		GridBagConstraintsExt _gbcExt = new GridBagConstraintsExt(_p, _weight, _anchor, _fill);
		_gbcExt.insets = STANDARD_INSETS;
		return _gbcExt;
	}

	//------------------------------------------

    public GridBagConstraintsExt(Point _p, Insets _insets) {
        // The Insets passed in is stored by reference. Reusing one Insets object across several
        // constraints therefore shares it.
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
        this.insets = _insets;
    }

    public GridBagConstraintsExt(Point _p, Insets _insets, Anchor _anchor) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
        this.insets = _insets;
		this.anchor = _anchor.getConstant();
    }

    public GridBagConstraintsExt(Point _p, Insets _insets, Anchor _anchor, Fill _fill) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
        this.insets = _insets;
        this.anchor = _anchor.getConstant();
        this.fill = _fill.getConstant();
    }

    public GridBagConstraintsExt(Point _p, Dimension _d, Insets _insets, Anchor _anchor, Fill _fill) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
        this.insets = _insets;
        this.anchor = _anchor.getConstant();
        this.fill = _fill.getConstant();
    }

    /**
     * Weight is set here but fill stays NONE. The cell grows into extra space while the component
     * keeps its preferred size inside it, placed by the anchor.
     */
    public GridBagConstraintsExt(Point _p, Dimension _d, Weight _weight, Anchor _anchor) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
        this.anchor = _anchor.getConstant();
		this.weightx = _weight.weightx;
		this.weighty = _weight.weighty;
    }

    public GridBagConstraintsExt(Point _p, Dimension _d, Insets _insets) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
        this.insets = _insets;
    }

    public GridBagConstraintsExt(Point _p, Dimension _d, Insets _insets, Anchor _anchor) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
        this.insets = _insets;
		this.anchor = _anchor.getConstant();
    }

    public GridBagConstraintsExt(Point _p, Insets _insets, Weight _weight, Anchor _anchor, Fill _fill) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
        this.insets = _insets;
		this.anchor = _anchor.getConstant();
        this.fill = _fill.getConstant();
		this.weightx = _weight.weightx;
		this.weighty = _weight.weighty;
    }

    public GridBagConstraintsExt(Point _p, Dimension _d, Insets _insets, Weight _weight, Anchor _anchor, Fill _fill) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
        this.insets = _insets;
		this.anchor = _anchor.getConstant();
        this.fill = _fill.getConstant();
		this.weightx = _weight.weightx;
		this.weighty = _weight.weighty;
    }

    public GridBagConstraintsExt(Point _p, Insets _insets, Fill _fill) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
        this.insets = _insets;
        this.fill = _fill.getConstant();
    }

    /**
     * Here the Insets comes before the Dimension, unlike the other overloads. Java picks the
     * overload from the argument types, so the order of the arguments must match exactly.
     */
    public GridBagConstraintsExt(Point _p, Insets _insets, Dimension _d, Fill _fill) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
        this.insets = _insets;
        this.fill = _fill.getConstant();
    }

	public GridBagConstraintsExt(Point _p, Dimension _d, Weight _weight) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
		this.weightx = _weight.weightx;
		this.weighty = _weight.weighty;
    }

	public GridBagConstraintsExt(Point _p, Dimension _d, Weight _weight, Fill _fill) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
		this.weightx = _weight.weightx;
		this.weighty = _weight.weighty;
		this.fill = _fill.getConstant();
    }

	public GridBagConstraintsExt(Point _p, Weight _weight, Fill _fill) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.weightx = _weight.weightx;
		this.weighty = _weight.weighty;
		this.fill = _fill.getConstant();
    }

	public GridBagConstraintsExt(Point _p, Dimension _d) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
    }

    public GridBagConstraintsExt(Point _p, Dimension _d, Anchor _anchor) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
        this.anchor = _anchor.getConstant();
    }

    public GridBagConstraintsExt(Point _p, Dimension _d, Fill _fill) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
		this.gridwidth = _d.width;
		this.gridheight = _d.height;
        this.fill = _fill.getConstant();
    }

	/**
	 * Sets only the grid position; every other field keeps its GridBagConstraints default.
	 */
	public GridBagConstraintsExt(Point _p) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
    }

    public GridBagConstraintsExt(Point _p, Fill _fill) {
        super();
		this.gridx = _p.x;
		this.gridy = _p.y;
        this.fill = _fill.getConstant();
    }

	//------------------------------------------

	public static GridBagConstraintsExt create(Point _p, Anchor _anchor) {
		// Works like the four-argument create, but the weights stay 0 and fill stays NONE. Only
		// the position, the anchor and the 3-pixel insets are set.
		GridBagConstraintsExt _gbcExt = new GridBagConstraintsExt(_p, _anchor);
		_gbcExt.insets = STANDARD_INSETS;
		return _gbcExt;
	}
}

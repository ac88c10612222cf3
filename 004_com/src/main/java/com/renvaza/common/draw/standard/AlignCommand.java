/*
 * Aligns the selected figures to the first one in selection order. Each later figure is moved by
 * moveBy so that its left, centre, right, top, middle or bottom line matches that line of the
 * first figure's display box. The op given at construction picks the line, and an unknown op moves
 * nothing. execute wraps the moves in the executionStarting and executionFinished hooks and then
 * asks the view to repaint the damage.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.draw.util.Command;

import java.awt.Rectangle;

/**
 * Aligns the selected figures to the first selected one.
 */
public class AlignCommand extends Command {

	public static final int LEFTS = 0;
	public static final int CENTERS = 1;
	public static final int RIGHTS = 2;
	public static final int TOPS = 3;
	public static final int MIDDLES = 4;
	public static final int BOTTOMS = 5;

	private final DrawingView fView;
	private final int fOp;

	/**
	 * @param op one of LEFTS, CENTERS, RIGHTS, TOPS, MIDDLES and BOTTOMS
	 */
	public AlignCommand(String name, DrawingView view, int op) {
		super(name);
		fView = view;
		fOp = op;
	}

	@Override
	public boolean isExecutable() {
		// Needs a second figure, because the first one is only the reference and never moves.
		return fView.selectionCount() > 1;
	}

	@Override
	public void execute() {
		executionStarting(fView.selectionElements());
		// A fresh enumeration is taken because the one handed to executionStarting may already
		// have been used up.
		FigureEnumeration selection = fView.selectionElements();
		if (selection.hasMoreElements()) {
			Rectangle r = selection.nextFigure().displayBox();
			while (selection.hasMoreElements()) {
				Figure f = selection.nextFigure();
				Rectangle rr = f.displayBox();
				switch (fOp) {
				case LEFTS:
					f.moveBy(r.x - rr.x, 0);
					break;
				case CENTERS:
					// Centres use integer division: a reference at x 10 with width 40 gives 30, a
					// figure at x 50 with width 20 gives 60, so the figure moves by -30.
					f.moveBy((r.x + r.width / 2) - (rr.x + rr.width / 2), 0);
					break;
				case RIGHTS:
					f.moveBy((r.x + r.width) - (rr.x + rr.width), 0);
					break;
				case TOPS:
					f.moveBy(0, r.y - rr.y);
					break;
				case MIDDLES:
					f.moveBy(0, (r.y + r.height / 2) - (rr.y + rr.height / 2));
					break;
				case BOTTOMS:
					f.moveBy(0, (r.y + r.height) - (rr.y + rr.height));
					break;
				default:
					break;
				}
			}
		}
		fView.checkDamage();
		executionFinished();
	}

	/**
	 * Called before the figures move.
	 *
	 * @param selection the selected figures
	 */
	protected void executionStarting(FigureEnumeration selection) {
	}

	/**
	 * Called after the figures moved.
	 */
	protected void executionFinished() {
	}
}

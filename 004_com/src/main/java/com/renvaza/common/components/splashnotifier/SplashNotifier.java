/*
 * Briefly shows an undecorated modal dialog holding a centered label over a cached vertical
 * gradient, then hides and disposes it after a given number of milliseconds. showSplashNotifier
 * builds the dialog for a component's window and sets the text, which resizes the dialog. It then
 * calls show, which centers the dialog, makes it visible through the event queue and starts a
 * thread that later hides and disposes it. Empty text disposes the dialog at once.
 */
package com.renvaza.common.components.splashnotifier;

import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.grad.GradientPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class SplashNotifier extends JDialog {
	private static final int BORDER_WIDTH = 50;
	private static final int BORDER_HEIGHT = 50;

	private GradientLabel label = new GradientLabel();

	protected SplashNotifier(Window owner) {
		super(owner, DEFAULT_MODALITY_TYPE);
		setUndecorated(true);
		init();
	}

	/**
	 * Every text change resizes the dialog to fit.
	 */
	protected void setText(String text) {
		label.setText(text);
		adjustSize();
	}

	private void init() {
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setOpaque(false);
		add(label);

		Border emptyBorder = BorderFactory.createEmptyBorder(BORDER_HEIGHT, BORDER_WIDTH, BORDER_HEIGHT, BORDER_WIDTH);
		CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 3), emptyBorder);

		label.setBorder(compoundBorder);

		adjustSize();
	}

	private void adjustSize() {
		pack();

		Dimension size = getPreferredSize();
		// pack has already sized the dialog to the label and its border. This adds another 50 px
		// on each side, so a preferred size of 300x150 becomes 400x250.
		size.width += BORDER_WIDTH * 2;
		size.height += BORDER_HEIGHT * 2;
		setSize(size);
	}

	public static void showSplashNotifier(Component c, String text, long millis) {
		SplashNotifier dlg;
		if (c instanceof Window)
			dlg = new SplashNotifier((Window) c);
		else
			dlg = new SplashNotifier(WindowHelper.getWindowAncestor(c));
		dlg.setText(text);
		dlg.show(millis);
	}

	public static void showSplashNotifier(SplashNotifier dlg, long millis) {
		dlg.show(millis);
	}

	public void show(final long millis) {
		// Null or empty text skips showing and disposes the dialog right away.
		if (label.getText() != null && !label.getText().isEmpty()) {
			WindowHelper.centerToOwner(this);
			asyncShow(true);

			// Closing runs on its own thread because setVisible(true) on a modal dialog blocks its
			// caller until the dialog is hidden. An interrupt only ends the sleep early.
			new Thread("SplashNotifier.closeThread") {
				@Override
				public void run() {
					try {
						Thread.sleep(millis);
					} catch (Exception e) {
					}
					asyncShow(false);
				}
			}.start();

		} else {
			System.out.println("SplashNotifier closed because text is not set");
			dispose();
		}
	}

	private void asyncShow(final boolean visible) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(visible);
				if (!visible)
					dispose();
			}
		});
	}

	class GradientLabel extends JLabel {
		BufferedImage backgroundImage;

		@Override
		public void paint(Graphics g) {
			// The gradient image is built once, at first paint, with the label's size at that
			// moment, and reused after that. Later size changes keep the old image.
			if (backgroundImage == null) {
				Dimension size = getSize();
				backgroundImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);

				GradientPainter gp = new GradientPainter(getBackground().brighter(), getBackground().darker());
				gp.setDefaultAngle(90);

				Graphics imgG = backgroundImage.getGraphics();
				gp.paint(imgG, new Rectangle(size), 2);
				imgG.dispose();
			}
			if (backgroundImage != null)
				g.drawImage(backgroundImage, 0, 0, null);

			// The text is drawn after the image because the label is not opaque.
			super.paint(g);
		}
	}

	public static void main(String[] args) {
		showSplashNotifier(null, "<html><h1>Dies ist eine Nachricht</h1><center>mit kleinem Text</center></html>", 5000);
	}
}

/*
 * Shows a borderless, application-modal dialog with HTML text and clickable links, centred on its
 * owner, and closes it after a given number of milliseconds. showSplashNotifier builds the dialog
 * for the owner's window, and setText loads the HTML and resizes the dialog. show makes the dialog
 * visible on the Swing event thread, then starts a thread that sleeps for the duration and hides
 * and disposes it, again on the event thread. The inner pane paints a cached gradient behind its
 * transparent HTML content.
 */
package com.renvaza.common.components.splashnotifier;

import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.grad.GradientPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class SplashNotifier extends JDialog
{
	private static final int BORDER_WIDTH = 50;
	private static final int BORDER_HEIGHT = 50;
	
	/**
	 * Initialized before the constructor body runs, so init can configure it.
	 */
	private GradientPane label = new GradientPane();
	
	protected SplashNotifier(Window owner)
	{
		super(owner, Dialog.DEFAULT_MODALITY_TYPE);
	
		setUndecorated(true);
		init();
	}
	
	/**
	 * Call before show, which disposes the dialog at once if no text is set.
	 */
	protected void setText(String message)
	{
		label.setText(message);
		adjustSize();
	}
	
	private void init()
	{
		label.setContentType("text/html");
		label.setEditable(false);
		label.setOpaque(false);
		// Only ACTIVATED events, which are clicks, open a link; hover events are ignored, and a
		// link that fails to open is dropped silently.
		label.addHyperlinkListener((HyperlinkEvent e) -> 
		{
			if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType()))
			{
				try
				{
					if (OSHelper.isWindows())
					{
						// On Windows, mailto links go to the mail client and all other links go to
						// the browser.
						boolean isMailLink = e.getURL().toString().startsWith("mailto:");
						if (isMailLink)
						{
							Desktop.getDesktop().mail(e.getURL().toURI());
						}
						else
						{
							Desktop.getDesktop().browse(e.getURL().toURI());
						}
					}
					else
					{
						BrowserUtilities.displayURL(e.getURL());
					}
				}
				catch (Exception e1)
				{
					// a link that cannot be opened is ignored
				}
			}
		});
		
		add(label);
		
		/*
		 * Creating non-transparent border around transparent component 
		 */
		Border emptyBorder = BorderFactory.createEmptyBorder(BORDER_WIDTH, BORDER_HEIGHT, BORDER_WIDTH, BORDER_HEIGHT);
		Border frameBorder = BorderFactory.createLineBorder(Color.BLACK, 3);
		Border border = BorderFactory.createCompoundBorder(frameBorder, emptyBorder);
		label.setBorder(border);	

		adjustSize();
	}
	
	private void adjustSize()
	{
		pack();
		// pack lays out the dialog first, then each dimension grows by 100; for example, a 300x200
		// preferred size becomes 400x300.
		Dimension d = getPreferredSize();
		d.width += BORDER_WIDTH * 2;
		d.height += BORDER_HEIGHT * 2;
		
		setSize(d);	
	}

	public static void showSplashNotifier(Component owner, String message, long duration)
	{
		// A non-window owner is replaced by its window ancestor.
		SplashNotifier sn =  (owner instanceof Window) ?
								new SplashNotifier((Window) owner) : 
								new SplashNotifier(WindowHelper.getWindowAncestor(owner));
		sn.setText(message);
		sn.show(duration);
	}
	
	public static void showSplashNotifier(SplashNotifier sn, long duration)
	{
		sn.show(duration);
	}
	
	public void show(final long duration)
	{
		if (label.getText() == null || label.getText().isEmpty())
		{
			System.out.println("SplashNotifier closed because text is not set");
			dispose();
			return;
		}
		
		// Centring happens before the dialog is shown, so it first appears already in place.
		WindowHelper.centerToOwner(this);
		asyncShow(true);
		
		// This thread only sleeps; the close itself goes back through asyncShow, and an interrupt
		// just closes the dialog early.
		new Thread("SplashNotifier.closeThread")
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(duration);
				}
				catch (Exception e)
				{
					// close anyway
				}
				
				asyncShow(false);
			}
		}.start();
	}	
	
	private void asyncShow(final boolean show)
	{
		// invokeLater keeps setVisible and dispose on the Swing event thread, whichever thread
		// calls this method.
		SwingUtilities.invokeLater(new Runnable()
		{
			
			@Override
			public void run()
			{
				setVisible(show);
				if (!show)
					dispose();
			}
		});
	}	
	
	/**
	 * Demo showing a heading, a web link and a mail link for five seconds.
	 */
	public static void main(String[] args)
	{
		showSplashNotifier(new JFrame(), "<html><h1>Dies ist eine Nachricht</h1><center>mit kleinem Text,</center><p> einem <a href=\"http://www.google.de\">Web-Link</a><p>und einem <a href=\"mailto:someone@mail.example\">Mail-Link</a></html>", 5000L);
	}	
	
	class GradientPane extends JEditorPane
	{
		BufferedImage backgroundImage;

		public GradientPane()
		{
			HTMLEditorKit kit = new HTMLEditorKit();
			setEditorKit(kit);

			StyleSheet styleSheet = kit.getStyleSheet();
			styleSheet.addRule("body {font-family:Arial, Helvetica, sans-serif;}");
		}
		
		@Override
		public void paint(Graphics g)
		{
			// The gradient is drawn once, on the first paint, and the image keeps the size the
			// pane had at that moment.
			if (backgroundImage == null)
			{
				Dimension size = getSize();
				backgroundImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
				// The gradient runs from a brighter to a darker shade of the background, at an
				// angle of 90.
				GradientPainter gp = new GradientPainter(getBackground().brighter(), getBackground().darker());
				gp.setDefaultAngle( 90 );
				Graphics ig = backgroundImage.getGraphics();
				gp.paint(ig, new Rectangle(size), 2);
				ig.dispose();
			}
			if (backgroundImage != null)
			{
				g.drawImage(backgroundImage, 0, 0, null);
			}
			// Drawn last, so the non-opaque HTML text sits on top of the image.
			super.paint(g);
		}
	}
}

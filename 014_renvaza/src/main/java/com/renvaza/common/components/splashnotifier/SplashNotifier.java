/*
 * Shows a borderless modal dialog with HTML content over an owner window for a set time, then
 * hides and disposes it. The static factory or a caller with its own instance reaches show. show
 * checks the text, centers the dialog on its owner and posts the setVisible call to the event
 * thread. It then starts a thread that sleeps for the given milliseconds before posting the hide.
 * The inner pane paints a gradient behind the HTML, and activated links go to the desktop mail or
 * browser handler.
 */
package com.renvaza.common.components.splashnotifier;

import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.grad.GradientPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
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
import javax.swing.border.CompoundBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Diese Komponente kann verwendet werden um für ein wenige Sekunden über anderen Fenstern eine kleine Information
 * anzuzeigen. Im Gegensatz zu einem normalen Dialog, erfordert dieses Fenster keine Interaktion seitens des Nutzers. Es
 * kann nur ohne besondere Borderrendering-Elemente und ohne Close-Button dargestellt werden. Der Inhalt kann HTML sein
 * und Links enthalten.
 *
 */
public class SplashNotifier extends JDialog
{
	
	/**
	 * Padding in pixels on each side, used both for the empty border in init and for the extra
	 * size added in adjustSize.
	 */
	private static final int	BORDER_WIDTH	= 50;
	private static final int	BORDER_HEIGHT	= 50;

	private GradientPane		label			= new GradientPane();

	/**
	 * JDialog's default modality type is application-modal, which is why show posts setVisible to
	 * the event thread instead of calling it directly.
	 */
	protected SplashNotifier(Window owner)
	{
		super(owner, DEFAULT_MODALITY_TYPE);
		setUndecorated(true);
		init();
	}
	
	/**
	 * Setzt den Inhalt und passt die Fenstergröße an
	 */
	protected void setText(String contentText)
	{
		// Text must be set before show, since show disposes a dialog whose pane text is null or
		// empty.
		label.setText(contentText);
		adjustSize();
}

	/**
	 * Initiale Einstellungen werden hier gemacht
	 */
	private void init()
	{
		label.setContentType("text/html");
		label.setEditable(false);
		// Non-opaque so the pane does not fill its background over the gradient image drawn in
		// GradientPane.paint.
		label.setOpaque(false);
		// Only ACTIVATED events open a link: on Windows mailto links go to the desktop mail client
		// and all others to the browser, elsewhere BrowserUtilities opens the URL; any exception
		// is dropped and the dialog stays open.
		label.addHyperlinkListener(e -> {		
			if(HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType()))
			{
				try
				{
					if(OSHelper.isWindows())
					{
						if(e.getURL().toString().startsWith("mailto:"))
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
				catch(Exception exc)
				{
				}
			}
		});
		
		add(label);
		
		Border empty = BorderFactory.createEmptyBorder(BORDER_HEIGHT, BORDER_WIDTH, BORDER_HEIGHT, BORDER_WIDTH);
		Border line = BorderFactory.createLineBorder(Color.BLACK, 3);
		CompoundBorder compound = BorderFactory.createCompoundBorder(line, empty);
		label.setBorder(compound);		
		
		adjustSize();
	}
		
	private void adjustSize()
	{
		// pack sizes the dialog to its preferred size, then each dimension grows by twice the
		// padding, e.g. a preferred 300 by 120 becomes 400 by 220.
		pack();

		Dimension d = getPreferredSize();
		d.width += BORDER_WIDTH * 2; 
		d.height += BORDER_HEIGHT * 2;
		setSize(d);
	}
	
	public static void showSplashNotifier(Component src, String content, long time)
	{
		SplashNotifier splashNotifier = src instanceof Window ? new SplashNotifier((Window)src) : new SplashNotifier(WindowHelper.getWindowAncestor(src));
		splashNotifier.setText(content);
		splashNotifier.show(time);
	}
	
	public static void showSplashNotifier(SplashNotifier splashNotifier, long time)
	{
		splashNotifier.show(time);
	}

	/**
	 * Zeigt das Fenster an und schließt es automatisch nach der angegebenen Zeit
	 */
	public void show(final long time)
	{
		if(label.getText() == null || label.getText().isEmpty())
		{
			System.out.println("SplashNotifier closed because text is not set");
			dispose();
			return;
		}
		
		WindowHelper.centerToOwner(this);

		// Posted instead of calling setVisible here, so the caller is not held while the modal
		// dialog is open; the close thread hides it later.
		asyncShow(true);
		
		new Thread("SplashNotifier.closeThread")
		{
			@Override
			public void run()
			{
				try
				{
					// If the sleep is interrupted, the dialog is closed at once instead of after
					// the full time.
					Thread.sleep(time);
				}
				catch(Exception e)
				{
				}
				
				asyncShow(false);
			}
		}.start();
	}

	private void asyncShow(final boolean visibility)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				setVisible(visibility);
				if (!visibility)
				{
					dispose();	
				}
			}
		});	
	}
	
	public static void main(String[] args)
	{
		showSplashNotifier(new JFrame(), "<html><h1>Dies ist eine Nachricht</h1><center>mit kleinem Text,</center><p> einem <a href=\"http://www.google.de\">Web-Link</a><p>und einem <a href=\"mailto:user@mail.example\">Mail-Link</a></html>", 5000);
	}
	
	class GradientPane extends JEditorPane
	{
		BufferedImage backgroundImage;
		
		public GradientPane()
		{
			super();
			HTMLEditorKit kit = new HTMLEditorKit();
			setEditorKit(kit);
			StyleSheet styleSheet = kit.getStyleSheet();
			styleSheet.addRule("body {font-family:Arial, Helvetica, sans-serif;}");
		}

		@Override
		public void paint(Graphics g)
		{
			// The image is built once from the size at the first paint, as a gradient at angle 90
			// from a brighter to a darker shade of the background, and is reused afterwards, so
			// later size changes do not rebuild it.
			if (backgroundImage == null)
			{
				Dimension d = getSize();
				backgroundImage = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
				GradientPainter gradient = new GradientPainter(getBackground().brighter(), getBackground().darker());
				gradient.setDefaultAngle(90);
				Graphics imageGraphics = backgroundImage.getGraphics();
				gradient.paint(imageGraphics, new Rectangle(d), 2);
				imageGraphics.dispose();
			}

			if (backgroundImage != null)
			{
				g.drawImage(backgroundImage, 0, 0, null);
			}
			// Drawing the image before super.paint lets the HTML text paint over the gradient.
			super.paint(g);
		}

	}

}

package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HDialog;
import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.eventhistory.EventHistoryBridge;
import com.renvaza.ihivision.gui.eventhistory.EventHistoryCallbackReceiver;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This is main event history dialog window responsible for creating/ closing it
 * and setting it properly with event history content (up by adding
 * {@link DialogEventHistory} panel).
 * 
 * The dialog is released normally.
 * 
 */
public class DialogEventHistoryWindow extends IhvOkCancelDialog implements Releasable
{
	/**
	 * Static single-window state: at most one event history frame exists at a time. openDialog and
	 * closeDialog change it under the class lock.
	 */
	private static JFrame FrameEventHistoryInstance = null;
	private static DialogEventHistoryWindow DialogEventHistoryWindowInstance = null;
	private static EventHistoryCallbackReceiver ihvCbReceiver;
	private static ReleaseSupport relSup;

	

	/**
	 * The panel is built first, so missing data is reported even while a window is open. An open
	 * window is only brought to front, and the new panel is discarded.
	 */
	public static synchronized
				void openDialog(Window dialogOwner, IhvDialogContext context, EventHistoryBridge inBridge)
	{
		DialogEventHistory dialogHistory = new DialogEventHistory(context, inBridge);

		// Display dialog only if have the needed information!
		if (!dialogHistory.isInitialised()) {
			IHVOptionPane.showMessageDialog(dialogOwner, Translator.instance().getTranslation("EVENT_HISTORY_DIALOG_ERROR_NO_DATA"),
	                                                 Translator.instance().getTranslation("ERROR"),
	                                                 JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (DialogEventHistoryWindowInstance != null && FrameEventHistoryInstance != null)
		{
			FrameEventHistoryInstance.toFront();
			return;
		}

		// Must be assigned before the constructor below, which copies the icon and title into this
		// frame.
		FrameEventHistoryInstance = new JFrame();  // hosts the dialog's content
		FrameEventHistoryInstance.setName("FRAME_EVENT_HISTORY");

        // A JFrame owner is replaced by null, so in that case the dialog is created without an
        // owner.
        dialogOwner = dialogOwner instanceof JFrame ? null : dialogOwner;
        DialogEventHistoryWindow dialogEventHistoryWindow
        	= new DialogEventHistoryWindow(dialogOwner, context, dialogHistory);
        dialogEventHistoryWindow.setMinimumSize(new Dimension(900, 675));
         // size and center the dialog
		setWindowToDefaultPosition(dialogEventHistoryWindow);
		// Fixing the preferred size to the default size lets the frame's pack below keep that
		// size.
		dialogEventHistoryWindow.setPreferredSize(dialogEventHistoryWindow.getSize());

		FrameEventHistoryInstance.addWindowListener(new WindowAdapter()
		{
			/**
			 * Invoked when a window is in the process of being closed.
			 */
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeDialog();
			}
		});
        FrameEventHistoryInstance.setMinimumSize(dialogEventHistoryWindow.getMinimumSize());
        FrameEventHistoryInstance.setPreferredSize(dialogEventHistoryWindow.getSize());
		FrameEventHistoryInstance.setBounds(dialogEventHistoryWindow.getBounds());
		// The dialog itself is never made visible. Its root pane, holding the panel and buttons,
		// is moved into the frame.
		FrameEventHistoryInstance.add(dialogEventHistoryWindow.rootPane);
        FrameEventHistoryInstance.pack();	// the most important bit to fill up with the content
        FrameEventHistoryInstance.setVisible(true);

		// Set only once the frame is up. closeDialog treats a null instance as already closed.
		DialogEventHistoryWindowInstance = dialogEventHistoryWindow;

		// Set up the callback receiver and release support..
		ihvCbReceiver = inBridge.getCallbackReceiver();
		ihvCbReceiver.eventHistoryDialogOpened();

		relSup = inBridge.getReleaseSupport();
		// Registered so that releasing the bridge's support closes the window through release().
		relSup.addReleasable(dialogEventHistoryWindow);
	}

	public static synchronized void closeDialog()
	{
		// Reached from the frame's close button, the dialog's close and release. After the first
		// call the instance is null and later calls do nothing, so eventHistoryDialogClosed fires
		// once per window.
		if (DialogEventHistoryWindowInstance != null)
		{
			DialogEventHistoryWindowInstance.setVisible(false);
			FrameEventHistoryInstance.setVisible(false);
			setWindowToDefaultPosition(DialogEventHistoryWindowInstance);

	    	// Grab position and size to next invocation.
			Rectangle r = DialogEventHistoryWindowInstance.getBounds();
			DialogEventHistoryWindowInstance.dispose();
			DialogEventHistoryWindowInstance = null;

    		// Restore x, y, w, h
			FrameEventHistoryInstance.setBounds(r);

			FrameEventHistoryInstance.dispose();
			FrameEventHistoryInstance = null;

			// Notifies parent the dialog is closed.
			ihvCbReceiver.eventHistoryDialogClosed();
		}
	}

	private static void setWindowToDefaultPosition(HDialog dialog)
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Height is two thirds of the screen but at least 750, and width is 1.5 times that; both
		// are clipped to the screen. A 1920x1080 screen gives 1125x750, and a 1024x700 screen
		// gives 1024x700.
		int height = Math.max(screenSize.height * 2 / 3, 750);
		int width = Math.min(height * 3 / 2, screenSize.width);
		int finalHeight = Math.min(height, screenSize.height);

	    dialog.setSize(width, finalHeight);
		dialog.centerToOwner();
	}

	public static DialogEventHistoryWindow getEventHistoryDialogWindow()
	{
		return DialogEventHistoryWindowInstance;
	}

	public static JFrame getEventHistoryDialogFrame()
	{
		return FrameEventHistoryInstance;
	}

	/**
	 * Creates the dialog around the given panel and copies its icon and title
	 * to the hosting frame.
	 */
    public DialogEventHistoryWindow(Window dialogOwner, IhvDialogContext context, HPanel panel)
	{
		super(dialogOwner, panel, new IhvDialogContext(context,true), false);

        setTitle("EVENT_HISTORY");
        setCancelButtonText("CLOSE");

        setHideOKButton(true);
        setHideCancelButton(false);
		setHideHelpButton(false);

		Translator.instance().localizeComponent(this);
        pack();

		// getIconImages must hold at least one image, and the frame must already exist.
		FrameEventHistoryInstance.setIconImage(getIconImages().get(0));
		FrameEventHistoryInstance.setTitle(getTitle());
	}

	@Override
	public void release(ReleaseContext context)
	{
		closeDialog();
		super.release(context);
	}

	@Override
	public void dialogClosing(boolean inBySystem)
	{
		super.dialogClosing(inBySystem);

		closeDialog();
	}

}

/*
 * Manages a single event history window shown inside a JFrame, with all state in static fields and
 * the open and close methods synchronized. openDialog first builds the DialogEventHistory content
 * and shows an error if it has no data. If a window is already open it brings that frame to front
 * and drops the new panel. Otherwise it creates the frame, builds this dialog, sizes both, moves
 * the dialog's root pane into the frame, shows it, notifies the bridge's callback receiver and
 * registers the dialog for release. closeDialog hides and disposes both windows, clears the static
 * references and notifies the receiver; release and dialogClosing both route to it.
 */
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
 * Dialog that contains the tree event history.
 * Its root pane is shown inside a separate frame.
 */
public class DialogEventHistoryWindow extends IhvOkCancelDialog implements Releasable {

    private static JFrame FrameEventHistoryInstance = null;
    private static DialogEventHistoryWindow DialogEventHistoryWindowInstance = null;
    private static EventHistoryCallbackReceiver ihvCbReceiver;
    private static ReleaseSupport relSup;

    /**
     * Opens new Event History dialog, or brings the open one to front.
     */
    public static synchronized void openDialog(Window parentWin, IhvDialogContext context, EventHistoryBridge br) {

        // Return if the dialog has not been initialised, i.e. there is no data to show.
        DialogEventHistory deh = new DialogEventHistory(context, br);
        // Content is built and checked before looking for an open window, so missing data is
        // reported even while a window is already shown.
        if (!deh.isInitialised()) {
            IHVOptionPane.showMessageDialog(
                    parentWin,
                    Translator.instance().getTranslation("EVENT_HISTORY_DIALOG_ERROR_NO_DATA"),
                    Translator.instance().getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Both references are set together on open and cleared together on close, so either one
        // marks an open window.
        if (DialogEventHistoryWindowInstance != null && FrameEventHistoryInstance != null) {
            FrameEventHistoryInstance.toFront();
            return;
        }

        // Must exist before the dialog is constructed, because the constructor copies its icon and
        // title onto this frame.
        FrameEventHistoryInstance = new JFrame();
        FrameEventHistoryInstance.setName("FRAME_EVENT_HISTORY");
        // A JFrame parent is replaced by null; only other window types become the dialog's owner.
        final DialogEventHistoryWindow dialog = new DialogEventHistoryWindow(parentWin instanceof JFrame ? null : parentWin, context, deh);
        dialog.setMinimumSize(new Dimension(900, 675));

        // The default size computed there becomes the preferred size, and the frame copies the
        // dialog's bounds below.
        setWindowToDefaultPosition(dialog);
        dialog.setPreferredSize(dialog.getSize());
        // The frame's own close button goes through the same shutdown path as the dialog's Close
        // button.
        FrameEventHistoryInstance.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });
        FrameEventHistoryInstance.setMinimumSize(dialog.getMinimumSize());
        FrameEventHistoryInstance.setPreferredSize(dialog.getSize());
        FrameEventHistoryInstance.setBounds(dialog.getBounds());
        // Only the dialog's root pane is moved into the frame; the dialog itself is not made
        // visible here.
        FrameEventHistoryInstance.add(dialog.rootPane);
        FrameEventHistoryInstance.pack();
        FrameEventHistoryInstance.setVisible(true);
        DialogEventHistoryWindowInstance = dialog;
        // tell listeners that the dialog has been opened
        ihvCbReceiver = br.getCallbackReceiver();
        ihvCbReceiver.eventHistoryDialogOpened();
        // register the dialog as releasable
        relSup = br.getReleaseSupport();
        // Registering with the bridge's release support lets a later release close the window
        // through release.
        relSup.addReleasable(dialog);
    }

    public static synchronized void closeDialog() {
        // The null check makes repeated calls do nothing, e.g. a release arriving after the user
        // has already closed the window.
        if (DialogEventHistoryWindowInstance != null) {
            DialogEventHistoryWindowInstance.setVisible(false);
            FrameEventHistoryInstance.setVisible(false);

            // The dialog is reset to its default size and position and those bounds are given to
            // the frame just before both are disposed.
            setWindowToDefaultPosition(DialogEventHistoryWindowInstance);

            final Rectangle db = DialogEventHistoryWindowInstance.getBounds();
            DialogEventHistoryWindowInstance.dispose();
            DialogEventHistoryWindowInstance = null;

            FrameEventHistoryInstance.setBounds(db);
            FrameEventHistoryInstance.dispose();
            FrameEventHistoryInstance = null;

            // tell the interested party that the dialog has been closed
            ihvCbReceiver.eventHistoryDialogClosed();

        }
    }

    /**
     * Sets the dialog to a relatively large size and centers it to its owner.
     * @param dialog the dialog to resize and reposition
     */
    private static void setWindowToDefaultPosition(final HDialog dialog) {

        final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        //Dimensions: a 3:2 ratio, limited by the screen size
        int dialogHeight = screen.height * 2 / 3;
        //set lower threshold for the height
        dialogHeight = Math.max(dialogHeight, 750);
        // Example: a 1920x1080 screen gives 720, raised to 750, so the size is 1125x750; the min
        // calls cap it at the screen size, and at least one dimension is cut whenever the screen
        // is smaller than 1125x750.
        dialog.setSize(
                Math.min(dialogHeight * 3 / 2, screen.width),
                Math.min(dialogHeight, screen.height));
        // Position is set after sizing so centering uses the new size.
        dialog.centerToOwner();
    }

    public static DialogEventHistoryWindow getEventHistoryDialogWindow() {
        return DialogEventHistoryWindowInstance;
    }

    public static JFrame getEventHistoryDialogFrame() {
        return FrameEventHistoryInstance;
    }

    public DialogEventHistoryWindow(Window parentWin, IhvDialogContext context, HPanel panel) {
        // Wraps the given context in a new IhvDialogContext for this dialog.
        super(parentWin, panel, new IhvDialogContext(context, true), false);
        setTitle("EVENT_HISTORY");
        setCancelButtonText("CLOSE");
        // Only Close (the cancel button) and Help are visible.
        setHideOKButton(true);
        setHideCancelButton(false);
        setHideHelpButton(false);
        Translator.instance().localizeComponent(this);

        pack();
        // Relies on openDialog having created the frame first, and on the dialog having at least
        // one icon image.
        FrameEventHistoryInstance.setIconImage(this.getIconImages().get(0));
        FrameEventHistoryInstance.setTitle(this.getTitle());
    }

    /**
     * Releases the content.
     */
    @Override
    public void release(ReleaseContext context) {
        // Closes the window and clears the static state before the base release runs.
        closeDialog();
        super.release(context);
    }

    @Override
    public void dialogClosing(boolean cancelled) {
        // Pressing Close also tears down the frame and the static references.
        super.dialogClosing(cancelled);
        closeDialog();
    }

}

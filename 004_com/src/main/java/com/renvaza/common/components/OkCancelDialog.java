/*
 * Dialog that shows one HPanel in a scroll pane above a row of exit buttons and turns each button
 * press into a message call on that panel. Construction registers the panel for release and, if it
 * is an EditModeInfoListener, with the inherited edit-mode sender. The panel's answers to those
 * calls decide whether the dialog closes, and processCBData switches the modify buttons when the
 * edit mode changes. dialogClosing notifies the panel, unregisters it and clears the reference, so
 * getHPanel returns null from then on.
 */
package com.renvaza.common.components;

import com.renvaza.common.components.beans.BeanExitButtons;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.ComponentOrientation;
import java.awt.Window;
import java.util.Locale;

import javax.swing.JScrollPane;

/**
 * beinhaltet ein HPanel sowie die Buttons OK, Cancel und Help.
 * 
 */
public class OkCancelDialog extends HDialog {

    /**
     * Created in initComponents. Every button setter below delegates to it, so none of them may
     * run before construction finishes.
     */
    private BeanExitButtons exitButtons;
    private JScrollPane scrollPane;

    /**
     * Das angezeigte HPanel.
     */
    private HPanel hpanel = null;

    /**
     * If true, close after pressing the write button.
     */
    boolean closeAfterWrite = true;

    /**
     * Creates new form OkCancelDialog
     */
    public OkCancelDialog(Window parent, HPanel panel, DialogContext context, boolean modal) {
        // init depends on the inherited releaseSupport and editModeSender fields.
        super(parent, context, modal);
        init(panel);
    }

    /**
     * init
     */
    private void init(HPanel panel) {
        hpanel = panel;
        // Ties the panel's release to the dialog's release support.
        releaseSupport.addReleasable(hpanel);
        if (editModeSender != null) {
            if (hpanel != null) {
                // Only panels implementing EditModeInfoListener receive edit mode updates;
                // dialogClosing() or release() unregisters them again.
                if (EditModeInfoListener.class.isInstance(hpanel)) {
                    editModeSender.addCBDataListener(EditModeInfoListener.class.cast(hpanel));
                }
            }
        }
        initComponents();
        // The scroll pane exists only after initComponents, so the panel is placed here and not
        // earlier.
        scrollPane.setViewportView(hpanel);
        applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));

        // if no help information are provided then hide the help button
        DialogContext context = panel.getDialogContext();
        // With a null context the help button stays visible. It is hidden only when a context
        // exists but has no help provider.
        if ((context != null) && (context.getHelpProvider() == null)) {
            exitButtons.setHideHelpButton(true);
        }

        // Second pack, now with the panel in the viewport, so the dialog takes the panel's
        // preferred size.
        pack();
        // The panel gets its back-reference to this dialog before its title is read.
        this.hpanel.setDialog(this);
        setTitle(this.hpanel.getTitle());
        setDefaultButton();
        if (editModeSender != null) {
            // Sets the initial state of the modify buttons from the current edit mode. Later
            // changes arrive through processCBData.
            EditModeInfo ei = editModeSender.getCurrentCBData();
            exitButtons.setEnableModifyButtons(ei.editMode);
        }
    }

    /**
     * Gets notified on edit mode changes and toggles OK-button state if necessary.
     * 
     * @see com.renvaza.common.utils.editmodeinfo.EditModeInfoListener#processCBData(com.renvaza.common.utils.editmodeinfo.EditModeInfo)
     * @param data
     *            EditModeInfo
     */
    @Override
    public void processCBData(EditModeInfo data) {
        // Updates whose editModeChanged flag is false leave the buttons as they are.
        if (data.editModeChanged) {
            exitButtons.setEnableModifyButtons(data.editMode);
        }
    }

    /**
     * setzte den defaultButton
     */
    public void setDefaultButton() {
        // Pressing Enter triggers whichever button the exit-button bean reports as its default.
        getRootPane().setDefaultButton(exitButtons.getDefaultButton());
    }

    /**
     * entferne den Scrollpane aus dem Dialog
     */
    public void removeScrollPane() {
        // Moves the panel out of the scroll pane into the center slot, so it no longer scrolls.
        getContentPane().remove(scrollPane);
        getContentPane().add(scrollPane.getViewport().getView(), java.awt.BorderLayout.CENTER);
    }

    public void setHideCancelButton(boolean newline) {
        exitButtons.setHideCancelButton(newline);
    }

    public void setHideOKButton(boolean newline) {
        exitButtons.setHideOKButton(newline);
    }

    public void setHideHelpButton(boolean newline) {
        exitButtons.setHideHelpButton(newline);
    }

    public void setShowApplyButton(boolean show) {
        exitButtons.setShowApplyButton(show);
    }

    public void setShowCloseButton(boolean show) {
        exitButtons.setShowCloseButton(show);
    }

    public void setShowWriteButton(boolean show, boolean closeAfterWrite) {
        exitButtons.setShowWriteButton(show);
        // Read only in the OK branch. When it is false, OK still saves but the dialog stays open.
        this.closeAfterWrite = closeAfterWrite;
    }

    public void setShowReloadButton(boolean show) {
        exitButtons.setShowReloadButton(show);
    }

    public void setOkButtonText(String buttonText) {
        exitButtons.setOkButtonText(buttonText);
    }

    public void setCancelButtonText(String buttonText) {
        exitButtons.setCancelButtonText(buttonText);
    }

    public void setEnabledModifyButtons(boolean enabled) {
        exitButtons.setEnableModifyButtons(enabled);
    }
    
    public void setEnabledCloseButton(boolean enabled) {
        exitButtons.setEnableCloseButton(enabled);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        exitButtons = new BeanExitButtons();

        // Closing from the window frame goes through the frame handler below, not through the
        // buttons.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        scrollPane.setBorder(null);
        scrollPane.setPreferredSize(null);
        getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

        exitButtons.setPreferredSize(null);
        exitButtons.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitButtonsActionPerformed(evt);
            }
        });

        getContentPane().add(exitButtons, java.awt.BorderLayout.SOUTH);

        // This first pack happens before the panel is added, and init packs again afterwards.
        pack();
    }

    /**
     * Handle actions of the exit buttons.
     */
    private void exitButtonsActionPerformed(java.awt.event.ActionEvent evt) {
        String cmd = evt.getActionCommand();
        boolean close = false; // message close window
        boolean cancel = false; // button was cancel

        // Commands that match none of these strings leave close false, so the dialog stays open.
        // HELP does the same.
        if (cmd.equals("OK")) {
            // Message_OK (saves) (Returns true if everything was save to close)
            close = hpanel.messageOK(false);
            // or FORCE Message_OK
            if (close == false) {
                // If the normal save refuses to close, a forced messageOK(true) is tried, and its
                // result decides whether to close.
                close = hpanel.messageOK(true);
            }
            // Example: OK with closeAfterWrite false saves the panel, close is forced to false,
            // and the dialog stays open.
            if (closeAfterWrite == false) {
                close = false;
            }
        } else if (cmd.equals("APPLY")) {
            // Message_OK (saves)
            close = hpanel.messageOK(false);
            // or FORCE Message_OK
            if (close == false) {
                close = hpanel.messageOK(true);
            }
            // Apply saves the same way OK does but never closes. The panel is then asked to
            // redisplay its data.
            close = false;
            // the hpanel can use this to redisplay the infomation
            hpanel.messageRedisplay();
        } else if (cmd.equals("RELOAD")) {
            hpanel.messageReload();
            close = false;
        } else if (cmd.equals("CANCEL")) {
            close = hpanel.messageCancel();
            // Cancel closes only if messageCancel agrees, and the flag marks the close as
            // cancelled.
            cancel = true;
        } else if (cmd.equals("HELP")) {
            hpanel.messageHelp();
        }

        if (close) {
            closeDialog(cancel);
        }
    }

    private void closeDialog(java.awt.event.WindowEvent evt) {
        // Once dialogClosing has cleared hpanel, a frame close does nothing.
        if (hpanel != null) {
            // The result of messageCancel is ignored here: a frame close always closes, marked as
            // cancelled.
            hpanel.messageCancel();
            closeDialog(true);
        }
    }

    /**
     * get the used HPanel
     * 
     * @return hpanel
     */
    public HPanel getHPanel() {
        return hpanel;
    }

    /**
     * Gets called when the dialog is closing
     * 
     * @param cancel
     *            close by cancel
     */
    @Override
    public void dialogClosing(boolean cancel) {
        // Order matters: the panel is notified first, then removed from edit-mode updates, and
        // only then dropped.
        this.hpanel.messageClosing();
        if (editModeSender != null && EditModeInfoListener.class.isInstance(hpanel)) {
            editModeSender.removeCBDataListener(EditModeInfoListener.class.cast(hpanel));
        }
        this.hpanel = null;
    }

    @Override
    public void release(ReleaseContext context) {
        if (editModeSender != null) {
            // After dialogClosing, hpanel is null, so this removal is skipped because
            // dialogClosing already did it.
            if (hpanel != null) {
                if (EditModeInfoListener.class.isInstance(hpanel)) {
                    editModeSender.removeCBDataListener(EditModeInfoListener.class.cast(hpanel));
                }
            }
        }

        // The inherited release runs last, after the listener has been removed.
        super.release(context);

    }

    @Override
    public void setWarningInfo(String info) {
        // The exit-button bean displays the warning text.
        exitButtons.setWarningInfo(info);
    }
}

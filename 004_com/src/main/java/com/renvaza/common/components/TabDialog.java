/*
 * Shows a set of HPanel pages in a tab book above a row of exit buttons, and passes each button
 * press on to those pages. OK and Apply ask every page to accept its input, Cancel asks every page
 * to agree, and Help goes only to the page on screen. The dialog closes only when no page refuses.
 * Closing the window counts as a cancel. Edit-mode updates from processCBData enable or disable
 * the buttons that modify data.
 */
package com.renvaza.common.components;

import com.renvaza.common.components.beans.BeanExitButtons;
import com.renvaza.common.components.tabbook.JTabBook;
import com.renvaza.common.components.tabbook.TabBookModel;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.releasablestuff.Releasable;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Image;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JComponent;

public class TabDialog extends HDialog {


    private BeanExitButtons exitButtons;
    private JTabBook tabbook;

    /**
     * Creates new form TabDialog
     */
    public TabDialog(java.awt.Window parent, DialogContext dialogContext, boolean modal) {
        super(parent, dialogContext, modal);
        initComponents();
        applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
        pack();
        // Pressing Enter triggers whichever button the exit buttons report as the default.
        // editModeSender comes from HDialog and may be null, in which case the modify buttons keep
        // their initial state.
        getRootPane().setDefaultButton(exitButtons.getDefaultButton());
        if (editModeSender != null) {
            exitButtons.setEnableModifyButtons(editModeSender.getCurrentCBData().editMode);
        }
    }

    public void setHideCancelButton(boolean hide) {
        exitButtons.setHideCancelButton(hide);
    }

    public void setHideHelpButton(boolean hide) {
        exitButtons.setHideHelpButton(hide);
    }

    public void setShowApplyButton(boolean visible) {
        exitButtons.setShowApplyButton(visible);
    }

    /**
     * Sets the model.
     */
    public void setModel(TabBookModel model) {
        // A model that is also Releasable is added to the dialog's releaseSupport before it is
        // set; any other model is only set.
        if (Releasable.class.isInstance(model)) {
            releaseSupport.addReleasable(Releasable.class.cast(model));
        }
        tabbook.setModel(model);
    }


    private void initComponents() {
        exitButtons = new com.renvaza.common.components.beans.BeanExitButtons();
        tabbook = new com.renvaza.common.components.tabbook.JTabBook();

        // The window close box goes through closeDialog(WindowEvent), which closes as a cancel
        // without giving the pages a chance to refuse.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        exitButtons.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitButtonsActionPerformed(evt);
            }
        });

        getContentPane().add(exitButtons, java.awt.BorderLayout.SOUTH);

        getContentPane().add(tabbook, java.awt.BorderLayout.CENTER);

        pack();
    }


    /**
     * HELP never closes and APPLY runs the checks but never closes. OK closes only if every HPanel
     * page accepts, and CANCEL closes only if every page agrees. Any other command closes with the
     * cancel flag unset, because the loop acts only on OK, APPLY and CANCEL.
     */
    private void exitButtonsActionPerformed(java.awt.event.ActionEvent evt) {
        String cmd = evt.getActionCommand();

        Component c = tabbook.getCurrentPage();

        boolean ist_canceled = false;
        boolean close = false;
        if (cmd.equals("HELP")) {
            if (c instanceof HPanel) {
                ((HPanel) c).messageHelp();
                close = false;
            }
        } else {
            if (!cmd.equals("APPLY")) {
                close = true;
            }

            // Page keys are also used as tab indexes when a page is selected, so a model's keys
            // must match its tab positions. Pages that are not HPanel are skipped.
            Iterator i = tabbook.getTabBookModel().getPageKeys();
            while (i.hasNext()) {
                Integer key = (Integer) i.next();
                JComponent component = tabbook.getTabBookModel().getComponent(key);
                if (!(component instanceof HPanel)) {
                    continue;
                }
                HPanel p = (HPanel) component;

                if (cmd.equals("OK") || cmd.equals("APPLY")) {
                    // Each page is checked with false first; only if that fails is its tab shown
                    // and the page checked again with true. Example: page 0 passes, page 1 fails
                    // and then passes once shown, so close stays true. If page 1 fails both times,
                    // the loop stops and the later pages are never checked.
                    if (!p.messageOK(false)) {
                        tabbook.setSelectedIndex(key.intValue());
                        if (!p.messageOK(true)) {
                            close = false;
                            break;
                        }
                    }
                } else if (cmd.equals("CANCEL")) {
                    // Cancel stops at the first page whose messageCancel returns false and shows
                    // that page.
                    ist_canceled = true;
                    if (!p.messageCancel()) {
                        close = false;
                        tabbook.setSelectedIndex(key.intValue());
                        break;
                    }
                }
            }
        }

        if (close) {
            closeDialog(ist_canceled);
        }
    }


    public void setActiveDialog(int dialog) {
        tabbook.showTab(dialog);
    }


    public void setActiveDialog(String tabName) {
        tabbook.showTab(tabName);
    }


    /**
     * Closing on Windows-Close (like cancel)
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        closeDialog(true);
    }


    /**
     * Every HPanel page gets messageCancel first when ist_abbruch is set, then messageClosing.
     * Their results are ignored, so no page can stop the close at this point.
     */
    @Override
	public void dialogClosing(boolean ist_abbruch) {
        Iterator i = tabbook.getTabBookModel().getPageKeys();
        while (i.hasNext()) {
            Integer key = (Integer) i.next();
            JComponent component = tabbook.getTabBookModel().getComponent(key);
            if (component instanceof HPanel) {
                HPanel p = (HPanel) component;
                if (ist_abbruch) {
                    p.messageCancel();
                }
                p.messageClosing();
            }
        }
    }


    @Override
	public void processCBData(EditModeInfo editModeInfo) {
        // Only a change of edit mode touches the buttons; other updates leave them as they are.
        if (editModeInfo.editModeChanged) {
            exitButtons.setEnableModifyButtons(editModeInfo.editMode);
        }
    }


    @Override
	public void setWarningInfo(String text) {
        exitButtons.setWarningInfo(text);
    }


    @Override
	public void setImage(Image image) {
        exitButtons.setImage(image);
    }


    /**
     * Adapt display to edit mode.
     * Enable or disable Ok and Apply buttons.
     */
    protected void setEnableModifyButtons(boolean enable) {
        exitButtons.setEnableModifyButtons(enable);
    }
}

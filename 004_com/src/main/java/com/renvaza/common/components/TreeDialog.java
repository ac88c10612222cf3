/*
 * Shows a tree book, a tree whose nodes each map to a page component, above a row of exit buttons,
 * and passes each button's command on to the HPanel pages. exitButtonsActionPerformed walks the
 * model's page keys in order: OK, APPLY and EXPORT write each page and stop at the first one that
 * still refuses after being shown; RELOAD reloads every page; CANCEL stops at the first page that
 * refuses to cancel. Closing the window counts as a cancel, and dialogClosing then notifies every
 * page and destroys the tree book. The edit mode from editModeSender and processCBData decides
 * whether the modify buttons are enabled.
 */
package com.renvaza.common.components;

import com.renvaza.common.components.beans.BeanExitButtons;
import com.renvaza.common.components.treebook.DefaultTreeBookCellRenderer;
import com.renvaza.common.components.treebook.DefaultTreeBookNode;
import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.common.components.treebook.JTreeBookSearchTrigger;
import com.renvaza.common.components.treebook.TreeBookModel;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.releasablestuff.Releasable;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * TreeDialog, a dialog with a tree and automatic title, loading and saving for the panels associated with the tree nodes.
 */
public class TreeDialog extends HDialog {
    /**
     * Smallest height, in pixels, used when setTreeBookModel computes the tree row height.
     */
    public static final int ICON_SIZE = 16;
    private BeanExitButtons exitButtons;
    protected JTreeBook treeBook;
    /**
     * When false, a successful OK or EXPORT leaves the dialog open. It is set by
     * setShowWriteButton.
     */
    private boolean closeAfterWrite = true;
    /**
     * When true, button commands reach only the HPanel that is the current page instead of every
     * page.
     */
    private boolean sendMessageOnlyToVisibleDialog = false;
    /**
     * Must be assigned before initComponents, because the JTreeBook is built with it and cannot be
     * changed afterwards.
     */
    private final boolean showSearchField;

    public TreeDialog(Window parent, DialogContext context, boolean modal) {
        this(parent, context, modal, false);
    }

    /**
     * The order matters: the flag first, then the components, then the orientation and pack once
     * the components exist. The default button can only be read after exitButtons has been
     * created.
     */
    public TreeDialog(Window parent, DialogContext context, boolean modal, boolean showSearchField) {
        super(parent, context, modal);

        this.showSearchField = showSearchField;
        initComponents();
        treeBook.setName("DIALOG_TREE");
        applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));

        pack();

        getRootPane().setDefaultButton(exitButtons.getDefaultButton());
        // editModeSender comes from HDialog. Without it, the modify buttons keep their default
        // state.
        if (editModeSender != null) {
            exitButtons.setEnableModifyButtons(editModeSender.getCurrentCBData().editMode);
        }
    }

    /**
     * Posts nodeChanged to the event thread, so this can be called from any thread. The cast
     * requires the tree's model to be a DefaultTreeModel.
     */
    public void nodeUpdated(DefaultTreeBookNode node) {
        final DefaultTreeModel tm = (DefaultTreeModel) treeBook.getTree().getModel();

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tm.nodeChanged(node);
            }
        });
    }

    public void refreshTree() {
        treeBook.refreshTree();
    }

    public void setErrorString(String errString) {
        treeBook.setErrorString(errString);
    }

    public void setHideCancelButton(boolean hideButton) {
        exitButtons.setHideCancelButton(hideButton);
    }

    public void setShowApplyButton(boolean show) {
        exitButtons.setShowApplyButton(show);
    }

    /**
     * Show buttons
     * @param write with the caption Write
     * @param closeAfterWrite true: close the dialog after all pages have been written successfully
     */
    public void setShowWriteButton(boolean write, boolean closeAfterWrite) {
        // closeAfterWrite is stored here but only read when OK or EXPORT is handled.
        exitButtons.setShowWriteButton(write);
        this.closeAfterWrite = closeAfterWrite;
    }

    /**
     * Show the reload button; pressing it sends messageReload to the pages.
     * @param reload show the button
     */
    public void setShowReloadButton(boolean reload) {
        exitButtons.setShowReloadButton(reload);
    }

    public void setShowExportButton(boolean show) {
        exitButtons.setShowExportButton(show);
    }

    public void setShowImportButton(boolean show) {
        exitButtons.setShowImportButton(show);
    }

    public void setCancelButtonText(String text) {
        exitButtons.setCancelButtonText(text);
    }

    /**
     * When searching, react immediately after the entry or at the {\em enter} key pressed
     * @param onEnterPressed if true, after pressing the enter key or leaving the search field
     */
    public void setSearchOnEnterPressed(boolean onEnterPressed) {
        treeBook.setSearchOnEnterPressed(onEnterPressed);
    }

    /**
     * Sets the text that is shown in the search field when it does not have the focus.
     */
    public void setSearchTextUnfocused(String text) {
        treeBook.setSearchTextUnfocused(text);
    }

    /**
     * Sets the icon that is shown in the search field.
     */
    public void setSearchIcon(Image icon) {
        treeBook.setSearchIcon(icon);
    }

    public void setExternalSearchTrigger(JTreeBookSearchTrigger trigger) {
        treeBook.setExternalSearchTrigger(trigger);
    }

    public void setTreeBookModel(TreeBookModel treeModel) {
        // Releasable models are registered with releaseSupport so they are released together with
        // the dialog.
        if (Releasable.class.isInstance(treeModel)) {
            releaseSupport.addReleasable(Releasable.class.cast(treeModel));
        }
        treeBook.setModel(treeModel);

        // Each new model gets a fresh renderer and is fully expanded.
        treeBook.getTree().setCellRenderer(new DefaultTreeBookCellRenderer());
        treeBook.expandAll();

        // The row height is max(tree font size, ICON_SIZE) + 6. A 12 pt font gives 16 + 6 = 22; an
        // 18 pt font gives 24.
        int fontSize = UIManager.getFont("Tree.font").getSize();
        if (ICON_SIZE > fontSize) {
            fontSize = ICON_SIZE;
        }
        treeBook.getTree().setRowHeight(fontSize + 6);
    }

    /**
     * Set whether the tree root should be visible.
     * @param showRootNode true when the root node of the tree should be displayed
     */
    public void setShowRootNode(boolean showRootNode) {
        treeBook.setShowRootNode(showRootNode);
    }

    public TreeBookModel getTreeBookModel() {
        return treeBook.getModel();
    }

    public void enableAutoTitle() {
        treeBook.enableAutoTitle();
    }

    /**
     * Differs from enableActionButtons only in calling setEnableActionButtonsReloadEnabled. With a
     * sender, the modify buttons follow the current edit mode and reload is enabled on its own.
     */
    public void enableActionButtonsReloadTrue(boolean enable) {
        if (enable) {
            if (editModeSender != null) {
                exitButtons.setEnableModifyButtons(editModeSender.getCurrentCBData().editMode);
                exitButtons.setEnableReloadButton(enable);
            } else {
                exitButtons.setEnableActionButtonsReloadEnabled(enable);
            }
        } else {
            exitButtons.setEnableActionButtonsReloadEnabled(enable);
        }
    }

    /**
     * Like enableActionButtonsReloadTrue, with an edit-mode sender the modify buttons follow the
     * current edit mode. Otherwise all action buttons are enabled.
     */
    public void enableActionButtons(boolean enable) {
        if (enable) {
            if (editModeSender != null) {
                exitButtons.setEnableModifyButtons(editModeSender.getCurrentCBData().editMode);
                exitButtons.setEnableReloadButton(enable);
            } else {
                exitButtons.setEnableActionButtons(enable);
            }
        } else {
            exitButtons.setEnableActionButtons(enable);
        }
    }

    public void enableModifyButtons(boolean enable) {
        exitButtons.setEnableModifyButtons(enable);
    }

    public void setOkButtonIcon(Icon icon) {
        exitButtons.setOkButtonIcon(icon);
    }

    /**
     * Creates the buttons and the tree book and lays them out. The constructor runs it before any
     * method that uses treeBook or exitButtons.
     */
    private void initComponents() {
        exitButtons = new BeanExitButtons();

        treeBook = new JTreeBook(showSearchField, false);

        // Closing the window is routed to closeDialog(WindowEvent), which treats it as a cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                closeDialog(event);
            }
        });

        exitButtons.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                exitButtonsActionPerformed(event);
            }
        });
        getContentPane().add(exitButtons, BorderLayout.SOUTH);

        getContentPane().add(treeBook, BorderLayout.CENTER);
        pack();
    }

    private void exitButtonsActionPerformed(ActionEvent event) { //NOSONAR this method can probably be separated
        boolean shouldClose = false;
        // Set only on the CANCEL path and passed to closeDialog, so that a cancel is told apart
        // from a normal close.
        boolean cancel = false;
        String command = event.getActionCommand();
        /*
         * For each entry in order: ok, write and reload.
         * Finishing is done only if _all_ statements return true.
         */
        if (command.equals("HELP")) {
            // Help goes only to the current page, and only if that page is an HPanel. HELP never
            // closes the dialog.
            if (treeBook.getCurrentPage() != null) {
                try {
                    ((HPanel) treeBook.getCurrentPage()).messageHelp();
                } catch (ClassCastException e) {
                    // Shouldn't happen and if it does, I can't do anything.
                    shouldClose = false;
                }
            }
            shouldClose = false;
        } else if (command.equals("IMPORT")) {
            shouldClose = false;
            importDialog();
        } else {
            boolean proceed = true;
            // Every command other than APPLY starts out as closing. A command that matches none of
            // the branches below closes the dialog without messaging any page.
            if (!command.equals("APPLY")) {
                shouldClose = true;
            }
            // For EXPORT, pages are written only if confirmApplyBeforeExport agrees. As it returns
            // false here, the loop breaks at the first HPanel.
            if (command.equals("EXPORT")) {
                proceed = confirmApplyBeforeExport();
            }

            Iterator addressIter;

            TreeBookModel treeModel = treeBook.getModel();
            if (sendMessageOnlyToVisibleDialog) {
                // collect visible HPanels first to avoid a ConcurrentModificationException
                // if a page is shown while iterating
                List<TreeNode> list = new ArrayList<TreeNode>();
                // Keeps only the keys whose component is an HPanel and is the page shown at this
                // moment.
                for (Iterator iter = treeModel.getPageKeys(); iter.hasNext(); ) {
                    TreeNode address = (TreeNode) iter.next();
                    JComponent component = treeModel.getComponent(address);
                    if (component instanceof HPanel && component == treeBook.getCurrentPage()) {
                        list.add(address);
                    }
                }
                addressIter = list.iterator();
            } else {
                addressIter = treeModel.getPageKeys();
            }

            for (; addressIter.hasNext(); ) {
                TreeNode address = (TreeNode) addressIter.next();
                JComponent component = treeModel.getComponent(address);

                // Pages that are not HPanels are skipped for every command.
                if (!(component instanceof HPanel)) {
                    continue;
                }

                HPanel panel = (HPanel) component;
                if (command.equals("OK") || command.equals("APPLY") || command.equals("EXPORT")) {
                    if (proceed) {
                        // First tries messageOK(false). If that fails, the page is shown and asked
                        // again with true. A second failure keeps the dialog open and stops the
                        // loop, so later pages are not written, while pages already written stay
                        // written.
                        proceed = panel.messageOK(false);
                        if (!proceed) {
                            treeBook.showPage(address);
                            proceed = panel.messageOK(true);
                            if (!proceed) {
                                shouldClose = false;
                                break;
                            }
                        }
                        // Checked after each page, so closeAfterWrite false keeps the dialog open
                        // even when every page succeeded.
                        if (!closeAfterWrite) {
                            shouldClose = false;
                        }
                    } else {
                        // proceed was false before this page, from an unconfirmed EXPORT, so no
                        // page is written.
                        break;
                    }
                } else if (command.equals("RELOAD")) {
                    // Every HPanel is reloaded, and the dialog stays open.
                    panel.messageReload();

                    shouldClose = false;
                } else if (command.equals("CANCEL")) {
                    cancel = true;
                    // The first page that refuses to cancel is shown, and the loop stops. Later
                    // pages get no messageCancel.
                    if (!panel.messageCancel()) {
                        shouldClose = false;

                        treeBook.showPage(address);
                        break;
                    }
                }
            }

            // EXPORT never closes the dialog. exportDialog runs even when no page was written or a
            // page refused.
            if (command.equals("EXPORT")) {
                shouldClose = false;

                exportDialog();
            }

        }

        // True only if no page refused and the command did not reset the flag.
        if (shouldClose) {
            closeDialog(cancel);
        }
    }

    public void setScrollContents(boolean scrollContents) {
        treeBook.setScrollContents(scrollContents);
    }

    public void setActiveEntry(TreeNode activeEntry) {
        treeBook.showPage(activeEntry);
    }

    /**
     * Same as setActiveEntry, but the page is chosen by its label.
     */
    public void setActiveEntryLabel(String activeEntry) {
        treeBook.showPage(activeEntry);
    }

    public TreeNode getActiveEntry() {
        // Has no null check. If no page is active, getActivePage() returns null and this throws,
        // unlike getActiveEntryLabel.
        return (TreeNode) treeBook.getActivePage().getLastPathComponent();
    }

    public String getActiveEntryLabel() {
        // Returns null when no page is active or the path has no last node. Otherwise returns the
        // node's toString().
        if (treeBook.getActivePage() == null) {
            return null;
        } else {
            TreeNode treeNode = (TreeNode) treeBook.getActivePage().getLastPathComponent();
            if (treeNode == null) {
                return null;
            } else {
                return treeNode.toString();
            }
        }
    }

    /**
     * Closes this dialog as cancelled.
     * @param event the WindowEvent that called closing
     */
    private void closeDialog(WindowEvent event) {
        // The event itself is ignored; a window close is always handled as a cancel.
        closeDialog(true);
    }

    /**
     * Notifies all pages that the dialog is closing and destroys the tree book.
     */
    @Override
    public void dialogClosing(boolean cancel) {

        // Every HPanel gets messageCancel when cancelling, and then messageClosing, whatever they
        // return. Afterwards the tree book is destroyed, so treeBook must not be used once this
        // has run.
        for (Iterator addressIter = treeBook.getModel().getPageKeys(); addressIter.hasNext(); ) {
            JComponent component = treeBook.getModel().getComponent((TreeNode) addressIter.next());
            if (component instanceof HPanel) {
                HPanel panel = (HPanel) component;
                if (cancel) {
                    panel.messageCancel();
                }
                panel.messageClosing();
            }
        }

        treeBook.destroy();
    }

    @Override
    public void processCBData(EditModeInfo editModeInfo) {
        // Only a change of edit mode updates the modify buttons; repeated notices with the same
        // mode do nothing.
        if (editModeInfo.editModeChanged) {
            enableModifyButtons(editModeInfo.editMode);
        }
    }

    /**
     * Empty hook, called after an EXPORT has passed through the pages.
     */
    public void exportDialog() {
    }

    /**
     * Hook that decides whether pages are written before an export. Returning false skips writing.
     */
    public boolean confirmApplyBeforeExport() {
        return false;
    }


    /**
     * Empty hook that IMPORT calls; it does not close the dialog or message the pages.
     */
    public void importDialog() {
    }


    /**
     * Affects only exitButtonsActionPerformed. dialogClosing still notifies every page.
     */
    public void setSendMessageOnlyToVisibleDialog(boolean sendMessageOnlyToVisibleDialog) {
        this.sendMessageOnlyToVisibleDialog = sendMessageOnlyToVisibleDialog;
    }

    @Override
    public void setWarningInfo(String warningInfo) {
        // The warning is shown in the exit button bar.
        exitButtons.setWarningInfo(warningInfo);
    }
}

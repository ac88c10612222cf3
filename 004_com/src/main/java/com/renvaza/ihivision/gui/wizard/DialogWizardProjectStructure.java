/*
 * Lets the user edit a project's folder tree and the project's file name within a wizard step. The
 * constructor builds the Swing layout, and init then binds the shared ProjectTreeModel to a
 * single-selection JTree and fills in the project name. Each selection change runs
 * sensitiveButtons, which enables or disables the folder actions and loads the selected node's
 * image and symbol into the icon selector. The button handlers and iconChanged edit
 * ProjectTreeNode objects in place and notify the model so the tree repaints. The name field gates
 * the wizard's Next button, and messageOK applies the name before it persists the tree model.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.IconSelectionEvent;
import com.renvaza.ihivision.gui.component.IconSelectionListener;
import com.renvaza.ihivision.gui.component.IconSelectorDialog;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**************************************************************
 * This dialog allows to configure custom structure for the current
 * project. First the folder structure is displayed. Then the user
 * can create, rename or delete folders. The default structure can
 * be restored. Additional properties of folder (icon and title)
 * can also be set in this dialog
 **************************************************************/
public class DialogWizardProjectStructure extends IHVPanel implements IconSelectionListener {

    /**
     * Translation keys that sensitiveButtons puts on the delete button, switching between them by
     * whether the selected node is marked deleted.
     */
    private static final String UNDO_DELETE_TEXT = "UNDO_DELETE";
    private static final String DELETE_TEXT = "DELETE_FOLDER";
    /**
     * Created in init rather than initComponents, so it stays null until the constructor's second
     * step; every handler and helper reads it.
     */
    private JTree treeView = null;
    /**
     * The same model the caller passed in and can read back through getTreeModel; edits made here
     * are persisted only in messageOK.
     */
    private ProjectTreeModel treeModel = null;
    private final Locale locale;
    private final WizardGUIBackEnd wizard;
    private final TranslationProvider tl;
    /**
     * Read once at construction from the last-directory preference; changeProjectName builds the
     * new project file name from this value.
     */
    private final String projectPath;

    /**
     * Creates a new DialogWizardProjectStructure
     */
    public DialogWizardProjectStructure(Locale locale, ProjectTreeModel treeModel, WizardGUIBackEnd wizard,
            IhvDialogContext context) {
        super(context);
        this.treeModel = treeModel;
        this.locale = locale;
        this.wizard = wizard;
        // Captured before any UI exists, so the value used later is the preference as it stood
        // when the panel was created.
        this.projectPath = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
        this.tl = context.getTranslator();
        // initComponents must run before init, because init uses treeScroller, iconSelectorDialog1
        // and textProjectName, which are created there.
        initComponents();
        init();
    }

    @Override
    public boolean messageOK(boolean force) {
        changeProjectName();
        treeModel.persistInDatabase();
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {// GEN-BEGIN:initComponents
        bgToolbar = new ButtonGroup();
        labelBlanks = new JLabel();
        beanSeparator1 = new BeanSeparator();
        jLabel4 = new JLabel();
        textProjectName = new JTextField();
        jLabel5 = new JLabel();
        jPanel1 = new JPanel();
        addSubfolderButton = new JButton();
        deleteFolderButton = new JButton();
        fillButtonsPanel = new JLabel();
        renameFolderButton = new JButton();
        resetIconAndLabelButton = new JButton();
        resetStructureButton = new JButton();
        treeScroller = new JScrollPane();
        iconSelectorDialog1 = new IconSelectorDialog();
        jLabel1 = new JLabel();

        setLayout(new GridBagLayout());

        // A four-space label in column 0 acts as a spacer. Row 0 holds the separator across six
        // columns, row 1 the name label and field, row 2 the tree and the button column, and row 3
        // the icon label and selector.
        labelBlanks.setText("    ");
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        add(labelBlanks, gridBagConstraints);

        beanSeparator1.setText("PROJECT_STRUCTURE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        jLabel4.setText("FOLDER_STRUCTURE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(10, 0, 5, 5);
        add(jLabel4, gridBagConstraints);

        textProjectName.setColumns(20);
        // Each insert, removal or attribute change in the name field re-runs the validation, so
        // the wizard's Next button follows the field as the user types.
        textProjectName.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                checkProjectNameText();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkProjectNameText();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                checkProjectNameText();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(textProjectName, gridBagConstraints);

        jLabel5.setText("PROJECT_NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel5, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        addSubfolderButton.setText("ADD_SUBFOLDER");
        addSubfolderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addSubfolderButtonActionPerformed(evt);
            }
        });

        // Buttons stack in column 0 of jPanel1 at rows 0, 1, 2, 4 and 5; row 3 is left empty, and
        // the filler sits at row 6.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(addSubfolderButton, gridBagConstraints);

        deleteFolderButton.setText("DELETE_FOLDER");
        deleteFolderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteFolderButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(deleteFolderButton, gridBagConstraints);

        // The empty filler label at row 6 has weighty 1.0, so it takes all spare height and keeps
        // the buttons packed at the top of jPanel1.
        GridBagConstraints gridBagConstraints8;
        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 6;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.weighty = 1.0;
        jPanel1.add(fillButtonsPanel, gridBagConstraints8);

        renameFolderButton.setText("RENAME_FOLDER");
        renameFolderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                renameFolderButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(renameFolderButton, gridBagConstraints);

        resetIconAndLabelButton.setText("RESET_ICON_AND_LABEL");
        resetIconAndLabelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                resetIconAndLabelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(resetIconAndLabelButton, gridBagConstraints);

        resetStructureButton.setText("RESET_STRUCTURE");
        resetStructureButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                resetStructureButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(resetStructureButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Only the tree scroller has non-zero weights in the outer grid, so it absorbs all extra
        // width and height when the panel is resized.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        add(treeScroller, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(iconSelectorDialog1, gridBagConstraints);

        jLabel1.setText("ICON:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

    }// GEN-END:initComponents

    /**
     * Handler for button to add subfolder.
     */
    private void addSubfolderButtonActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_addSubfolderButtonActionPerformed
        // A default child is appended under the selected node, and nodeStructureChanged tells the
        // JTree that the node's child list changed. The parent, not the new child, is then kept
        // selected.
        ProjectTreeNode node = getSelectedTreeNode();
        node.add(ProjectTreeNode.createNewDefaultNode());
        ((DefaultTreeModel) treeView.getModel()).nodeStructureChanged(node);
        treeView.setSelectionPath(new TreePath(node.getPath()));
        expandFullTree();
    }// GEN-LAST:event_addSubfolderButtonActionPerformed

    /**
     * Handler for button to delete folder.
     */
    private void deleteFolderButtonActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_deleteFolderButtonActionPerformed

        ProjectTreeNode node = getSelectedTreeNode();

        // The user is asked only when marking a node for deletion. Undoing a node that is already
        // marked deleted skips the dialog, and a cancelled dialog ends the handler with nothing
        // changed.
        if (!(node.isDeleted() || confirmFolderDelete())) {
            return;
        }
        // Persisted nodes are only flagged and stay in the tree, so a second press flips the flag
        // back. Nodes that were never persisted are detached from the tree outright.
        if (node.isPersisted()) {
            // handle undo
            if (node.isDeleted()) {
                node.setDeleted(false);
            } else {
                node.setDeleted(true);
            }
            // The flag change alters no tree structure, so a repaint is enough for the cell
            // renderer to show the new state.
            treeView.repaint();
        } else {
            // The parent is captured before detaching, because the model must then be told that
            // the parent's children changed.
            ProjectTreeNode parent = (ProjectTreeNode) node.getParent();
            node.removeFromParent();
            ((DefaultTreeModel) treeView.getModel()).nodeStructureChanged(parent);
            expandFullTree();
        }
        // Refreshes labels and enabling for the new state; for example, a node just flagged shows
        // UNDO_DELETE on the delete button.
        sensitiveButtons();
    }// GEN-LAST:event_deleteFolderButtonActionPerformed

    /**
     * Rename folder
     */
    private void renameFolderButtonActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_renameFolderButtonActionPerformed
        final ProjectTreeNode node = getSelectedTreeNode();

        // show dialog
        final String renamed = (String) IHVOptionPane.showInputDialog(this, tl.getTranslation("ENTER_NEW_LABEL", locale),
                tl.getTranslation("RENAME_FOLDER", locale), JOptionPane.QUESTION_MESSAGE, null, null,
                tl.getTranslation(node.getLabel()));

        // and handle it
        if (renamed != null) {
            // The raw entered text becomes the label; nothing here rejects an empty or duplicate
            // name.
            node.setLabel(renamed);
            treeModel.nodeChanged(node);

            // sorting
            ProjectTreeNode.sortChildren((ProjectTreeNode) node.getParent(), new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    ProjectTreeNode n1 = (ProjectTreeNode) o1;
                    ProjectTreeNode n2 = (ProjectTreeNode) o2;
                    return ProjectTreeNode.compareStrings(n1.getLabel(), n2.getLabel());
                }
            });
            treeView.updateUI();
        }
    }// GEN-LAST:event_renameFolderButtonActionPerformed

    /**
     * Reset Structure
     */
    private void resetStructureButtonActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_resetStructureButtonActionPerformed
        // The model alone rebuilds the default structure; this panel does not re-expand the tree
        // or change the selection afterwards.
        treeModel.resetStructure();
    }// GEN-LAST:event_resetStructureButtonActionPerformed

    /**
     * Reset Icon and label
     */
    private void resetIconAndLabelButtonActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_resetIconAndLabelButtonActionPerformed
        ProjectTreeNode node = getSelectedTreeNode();
        // After node.reset, the selector is reloaded from the node's own image and symbol so the
        // two stay consistent, and nodeChanged repaints the row.
        node.reset();
        iconSelectorDialog1.setImage(node.getImage());
        iconSelectorDialog1.setSymbol(node.getSymbol());
        treeModel.nodeChanged(node);
    }// GEN-LAST:event_resetIconAndLabelButtonActionPerformed

    /**
     * Initializes the view.
     */
    private void init() {

        // The JTree is created and placed into the scroll pane's viewport in a single expression.
        treeScroller.setViewportView(treeView = new JTree());
        treeView.setModel(treeModel);
        treeView.setShowsRootHandles(true);
        treeView.setCellRenderer(new ProjectTreeCellRenderer(locale));
        treeView.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        iconSelectorDialog1.addIconSelectionListener(this);
        // Before any folder is selected, the selector shows the folder image as both image and
        // symbol.
        setIconSelectorImageAndSymbol("map/folder.png", "map/folder.png");

        setProjectNameText();

        expandFullTree();
        // Nothing is selected at startup, so all folder actions begin disabled. The selection
        // listener is added only after this setup.
        setFolderSelected(false);

        treeView.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(final TreeSelectionEvent e) {
                sensitiveButtons();
            }
        });

    }

    /**
     * Proper button sensitivity setting.
     */
    private void sensitiveButtons() {
        // Null when the tree has no selection, and then every folder action is disabled.
        final ProjectTreeNode node = getSelectedTreeNode();

        if (node == null) {
            // no node selected
            setFolderSelected(false);
        } else {
            // node was selected
            setFolderSelected(true);
            // The button's text is set to a translation key and localized right afterwards, so the
            // key never reaches the screen untranslated.
            if (node.isDeleted()) {
                deleteFolderButton.setText(UNDO_DELETE_TEXT);
            } else {
                deleteFolderButton.setText(DELETE_TEXT);
            }
            tl.localizeComponent(deleteFolderButton, locale);

            // Everything is first enabled through setFolderSelected(true) and then narrowed. A
            // node below a deleted ancestor has all actions disabled. A node that is itself marked
            // deleted, supports deletion and has no deleted ancestor keeps only the delete button,
            // now labelled UNDO_DELETE, so it can be restored.
            if (!node.isSupportsDelete() || node.isOnDeletedPath()) {
                deleteFolderButton.setEnabled(false);
            }
            if (node.isOnDeletedPath() || node.isDeleted()) {
                addSubfolderButton.setEnabled(false);
                renameFolderButton.setEnabled(false);
                resetIconAndLabelButton.setEnabled(false);
                iconSelectorDialog1.setEnabled(false);
            }

            // update the icon selector
            setIconSelectorImageAndSymbol(node.getImage(), node.getSymbol());
        }
    }

    /**
     * Sets the folder to selected, i.e. modifying-buttons are active and/or deactive.
     */
    private void setFolderSelected(final boolean selected) {
        // Switches the five folder-editing controls together; resetStructureButton and the name
        // field are not affected.
        if (selected) {
            renameFolderButton.setEnabled(true);
            resetIconAndLabelButton.setEnabled(true);
            deleteFolderButton.setEnabled(true);
            addSubfolderButton.setEnabled(true);
            iconSelectorDialog1.setEnabled(true);
        } else {
            addSubfolderButton.setEnabled(false);
            renameFolderButton.setEnabled(false);
            resetIconAndLabelButton.setEnabled(false);
            deleteFolderButton.setEnabled(false);
            iconSelectorDialog1.setEnabled(false);
        }
    }

    /**
     * Handles change events from icon selector.
     */
    @Override
    public void iconChanged(final IconSelectionEvent evt) {
        // Works on the current selection; the icon selector is enabled only while a node is
        // selected.
        final ProjectTreeNode node = (ProjectTreeNode) treeView.getSelectionPath().getLastPathComponent();

        // The event carries one new path, stored as either the node's image or its symbol
        // according to isIconChanged.
        if (evt.isIconChanged()) {
            node.setImage(evt.getNewPath());
        } else {
            node.setSymbol(evt.getNewPath());
        }

        // Reloads the selector so it shows the new choice, and nodeChanged makes the tree redraw
        // that node's row.
        iconSelectorDialog1.loadImages();
        treeModel.nodeChanged(node);
    }

    public ProjectTreeModel getTreeModel() {
        return treeModel;
    }

    private void checkProjectNameText() {
        // An empty name turns the label red and disables Next. Any non-empty text, including
        // spaces only, enables Next again.
        if (this.textProjectName.getText().isEmpty() || this.textProjectName.getText() == null) {
            this.jLabel5.setForeground(Color.red);
            this.wizard.setNextButtonEnabled(false);
        } else {
            this.jLabel5.setForeground(Color.black);
            this.wizard.setNextButtonEnabled(true);
        }
    }

    private ProjectTreeNode getSelectedTreeNode() {
        try {
            // When nothing is selected, getSelectionPath returns null and the resulting exception
            // is mapped to a null result, which callers treat as no selection.
            return (ProjectTreeNode) treeView.getSelectionPath().getLastPathComponent();
        } catch (NullPointerException e) {
            return null;
        }

    }

    private void expandFullTree() {
        // Expands only the row at the current last visible position; with a row count of 5, row 4
        // is expanded.
        treeView.expandRow(treeView.getRowCount() - 1);
    }

    private boolean confirmFolderDelete() {
        final String msg = tl.getTranslation("DELETE_FOLDER_WARNING", locale);
        final String title = tl.getTranslation("ATTENTION", locale);
        final String buttonDelete = tl.getTranslation("DELETE", locale);
        final String buttonCancel = tl.getTranslation("CANCEL", locale);

        // Delete is the first option, so its index 0 equals JOptionPane.YES_OPTION. Choosing
        // Cancel (index 1) or closing the dialog (-1) returns false.
        final int confirmed = IHVOptionPane.showOptionDialog(this, msg, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, new String[] { buttonDelete, buttonCancel }, buttonDelete);
        return confirmed == JOptionPane.YES_OPTION;
    }

    private void setProjectNameText() {
        final String projectFileName = wizard.getHiVisionCommon().getKernelControl().getProjectFileName();
        // An unset or empty kernel file name falls back to the translated default name. Otherwise
        // the directory and the extension are stripped: with "/" as separator, "/home/p/plant.abc"
        // becomes "plant".
        if ((projectFileName == null) || projectFileName.equals("")) {
            this.textProjectName.setText(tl.getTranslation("${DEFAULT_FILENAME}"));
        } else {
            this.textProjectName.setText(projectFileName.substring(projectFileName.lastIndexOf(File.separator) + 1,
                    projectFileName.lastIndexOf(".")));
        }
    }

    private void changeProjectName() {
        // The database suffix with a leading dot; it is used both to detect a file path and to
        // make sure the result ends in it.
        final String IHVFILYTPE = "." + IndHiVisionConstants.IHV_DATABASE_SUFFIX.getString();
        String newName = this.projectPath;
        if (!this.textProjectName.getText().isEmpty()) {
            // If the stored path contains the suffix, it is treated as a file, and its last
            // component is replaced: "/p/old.S" with name "new" gives "/p/new", then "/p/new.S" (S
            // being the suffix). Otherwise the name is appended to the path as a directory. An
            // empty field keeps the stored path as it is.
            if (this.projectPath.contains(IHVFILYTPE)) {
                newName = this.projectPath.substring(0, this.projectPath.lastIndexOf(File.separator)) + File.separator
                        + this.textProjectName.getText();
            } else {
                newName = this.projectPath + File.separator + this.textProjectName.getText();
            }
        }
        // Adds the suffix only when it is missing, so a name already ending in it is not suffixed
        // twice.
        if (!newName.endsWith(IHVFILYTPE)) {
            newName = newName + IHVFILYTPE;
        }

        // Both the preference and the kernel control are updated only when the name differs from
        // the kernel's current file name, so a panel built later starts from the new path.
        if (!newName.trim().equals(wizard.getHiVisionCommon().getKernelControl()
                .getProjectFileName())) {
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, newName);
            this.wizard.getHiVisionCommon().getKernelControl().setProjectFileName(newName);
        }

    }

    private void setIconSelectorImageAndSymbol(String image, String symbol) {
        this.iconSelectorDialog1.setImage(image);
        this.iconSelectorDialog1.setSymbol(symbol);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addSubfolderButton;
    private BeanSeparator beanSeparator1;
    private ButtonGroup bgToolbar;
    private JButton deleteFolderButton;
    private JLabel fillButtonsPanel;
    private IconSelectorDialog iconSelectorDialog1;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JLabel labelBlanks;
    private JButton renameFolderButton;
    private JButton resetIconAndLabelButton;
    private JButton resetStructureButton;
    private JTextField textProjectName;
    private JScrollPane treeScroller;
    // End of variables declaration//GEN-END:variables
}

/*
 * Lets the user edit a new project's folder tree and name the project in one wizard step. The
 * constructor builds the widgets. Then init attaches the shared ProjectTreeModel to a JTree and
 * wires selection, so that every selection change runs sensitiveButtons. That method enables the
 * buttons that suit the chosen node and loads the node's image and symbol into the icon selector.
 * Button handlers and iconChanged edit the selected ProjectTreeNode and notify the model. Edits
 * stay in memory until messageOK, which first stores the project file path and then persists the
 * tree model in the database.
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

/**
 * Defines a dialog with a tree containing the default project structure. Of
 * course it is possible to (re)move folders or add new ones to the tree and to
 * change their icons.
 */
public class DialogWizardProjectStructure extends IHVPanel implements
        IconSelectionListener {

    /**
     * Created in init rather than initComponents, so it is null until init runs; every handler and
     * sensitiveButtons depend on it.
     */
    private JTree treeView = null;
    /**
     * Shared with the caller through getTreeModel; this panel edits it in place and only messageOK
     * persists it.
     */
    private ProjectTreeModel treeModel = null;
    private final Locale locale;
    private final WizardGUIBackEnd wizard;
    /**
     * TranslationProvider Object
     */
    private final TranslationProvider tl;
    /**
     * Read once from the user preferences at construction; changeProjectName builds the new file
     * path from it, so later preference changes do not affect this panel.
     */
    private final String projectPath;
    /**
     * Translation key, not display text; sensitiveButtons puts it on the delete button and then
     * localizes the button, so the key turns into the user's language.
     */
    private static final String UNDO_DELETE_TEXT = "UNDO_DELETE";
    private static final String DELETE_TEXT = "DELETE_FOLDER";
    private JButton addSubfolderButton;
    private BeanSeparator beanSeparator1;
    private javax.swing.ButtonGroup bgToolbar;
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

    /**
     * Creates new form DialogWizardProjectStructure
     *
     * @param locale The current locale
     * @param treeModel the ProjectTreeModel containing the project structure
     * @param wizard the current WizardGUIBackEnd
     * @param context the IhvDialogContext for this dialog.
     */
    public DialogWizardProjectStructure(Locale locale, ProjectTreeModel treeModel,
            WizardGUIBackEnd wizard, IhvDialogContext context) {

        // The context must be passed to the superclass before the translator is read from it
        // below.
        super(context);
        this.treeModel = treeModel;
        this.locale = locale;
        this.wizard = wizard;
        // Last directory examined; it may already name a project file, which changeProjectName
        // detects by its suffix.
        this.projectPath = (UserPrefs.instance()).
                getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
        this.tl = context.getTranslator();
        // Widgets must exist before init, which adds the tree to treeScroller and fills the name
        // field and icon selector.
        initComponents();
        init();

    }

    /**
     * @return true if the new tree model was stored to the database
     */
    @Override
    public boolean messageOK(boolean showError) {
        // The path is updated before the tree is persisted; the method returns true whatever
        // showError is, because neither call reports a failure here.
        changeProjectName();
        treeModel.persistInDatabase();
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        bgToolbar = new javax.swing.ButtonGroup();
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

        // Grid rows: 0 heading, 1 project name, 2 tree with the button column at x=4, 3 icon
        // selector, 6 a spacer label.
        setLayout(new java.awt.GridBagLayout());

        labelBlanks.setText("    ");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        add(labelBlanks, gridBagConstraints);

        // Button and label texts in this method are translation keys.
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
        // Runs the name check on every insert, removal or attribute change, so the wizard's Next
        // button follows the field as the user types.
        textProjectName.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {
                checkProjectNameText();
            }

            public void removeUpdate(DocumentEvent e) {
                checkProjectNameText();
            }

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

        // Buttons sit in rows 0, 1, 2, 4 and 5 of this inner panel; row 3 is left empty and the
        // row-6 filler takes all spare height.
        jPanel1.setLayout(new GridBagLayout());

        addSubfolderButton.setText("ADD_SUBFOLDER");
        addSubfolderButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                addSubfolderButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(addSubfolderButton, gridBagConstraints);

        deleteFolderButton.setText("DELETE_FOLDER");
        deleteFolderButton.addActionListener(new ActionListener() {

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

        // weighty 1.0 lets this empty label absorb the vertical space, which keeps the buttons
        // packed at the top beside the tree.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(fillButtonsPanel, gridBagConstraints);

        renameFolderButton.setText("RENAME_FOLDER");
        renameFolderButton.addActionListener(new ActionListener() {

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

        // The tree is the only widget with both weights set, so it grows with the dialog while the
        // labels and buttons keep their preferred size.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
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

    }//GEN-END:initComponents

/**
 * Needs a selected node; sensitiveButtons enables this button only while one is selected and
 * neither it nor an ancestor is marked deleted.
 */
private void addSubfolderButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addSubfolderButtonActionPerformed
    ProjectTreeNode selNode = getSelectedTreeNode();
    ProjectTreeNode newNode = ProjectTreeNode.createNewDefaultNode();
    selNode.add(newNode);
    ((DefaultTreeModel) treeView.getModel()).nodeStructureChanged(selNode);
    // Keeps the parent selected, not the new child, so a repeated click adds another sibling under
    // the same folder.
    treeView.setSelectionPath(new TreePath(selNode.getPath()));
    expandFullTree();
}//GEN-LAST:event_addSubfolderButtonActionPerformed

private void deleteFolderButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteFolderButtonActionPerformed
    ProjectTreeNode selNode = getSelectedTreeNode();
    // Confirmation is asked only when marking a node for deletion; undoing a pending delete runs
    // without a prompt.
    if (!selNode.isDeleted()) {
        boolean confirmDelete = confirmFolderDelete();
        if (confirmDelete == false) {
            return;
        }
    }

    // Folders already in the database are only flagged and stay visible until persistence; folders
    // created in this session are removed from the tree at once. Either way the same button, and
    // so the same branch, can reverse a flag.
    if (selNode.isPersisted()) {
        if (selNode.isDeleted()) {
            selNode.setDeleted(false);
        } else {
            selNode.setDeleted(true);
        }
        // The flag changes how the renderer draws the node but not the structure, so a repaint is
        // enough.
        treeView.repaint();
    } else {
        // Taken before removeFromParent, which clears the parent link, because the parent must be
        // given to nodeStructureChanged.
        ProjectTreeNode parentNode = (ProjectTreeNode) selNode.getParent();
        selNode.removeFromParent();
        ((DefaultTreeModel) treeView.getModel()).nodeStructureChanged(parentNode);
        expandFullTree();
    }

    // Refreshes the button label between DELETE_FOLDER and UNDO_DELETE and the enabled states for
    // the new deleted flag.
    sensitiveButtons();

}//GEN-LAST:event_deleteFolderButtonActionPerformed

/**
 * The prompt starts with the translated current label. A null response means the user cancelled
 * and nothing changes; any other string, even empty, becomes the new label.
 */
private void renameFolderButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_renameFolderButtonActionPerformed
    ProjectTreeNode selNode = getSelectedTreeNode();
    String response = (String) IHVOptionPane.showInputDialog(this,
            tl.getTranslation("ENTER_NEW_LABEL", locale),
            tl.getTranslation("RENAME_FOLDER", locale),
            JOptionPane.QUESTION_MESSAGE, null, null,
            tl.getTranslation(selNode.getLabel()));
    if (response != null) {
        selNode.setLabel(response);
        treeModel.nodeChanged(selNode);
        // Re-sorts the renamed folder among its siblings by label using
        // ProjectTreeNode.compareStrings, so a renamed folder moves to its sorted place.
        ProjectTreeNode.sortChildren((ProjectTreeNode) selNode.getParent(), new Comparator() {

            public int compare(Object o1, Object o2) {
                ProjectTreeNode n1 = (ProjectTreeNode) o1;
                ProjectTreeNode n2 = (ProjectTreeNode) o2;
                return ProjectTreeNode.compareStrings(n1.getLabel(), n2.getLabel());
            }
        });
        // updateUI rebuilds the tree's UI delegate, so the view matches the children reordered by
        // sortChildren.
        treeView.updateUI();
    }

}//GEN-LAST:event_renameFolderButtonActionPerformed

/**
 * The whole reset is left to the model; no button state or selection is updated here.
 */
private void resetStructureButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_resetStructureButtonActionPerformed
    treeModel.resetStructure();
}//GEN-LAST:event_resetStructureButtonActionPerformed

/**
 * Needs a selected node that is not deleted; reset restores the node's defaults, and the selector
 * is loaded from the node afterwards so that it shows them.
 */
private void resetIconAndLabelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_resetIconAndLabelButtonActionPerformed
    ProjectTreeNode selNode = getSelectedTreeNode();
    selNode.reset();
    iconSelectorDialog1.setImage(selNode.getImage());
    iconSelectorDialog1.setSymbol(selNode.getSymbol());
    treeModel.nodeChanged(selNode);
}//GEN-LAST:event_resetIconAndLabelButtonActionPerformed

    /**
     * Initializations, tree, listeners.
     */
    private void init() {
        // Create the tree view
        treeScroller.setViewportView(treeView = new JTree());

        // Set the tree model
        treeView.setModel(treeModel);

        // Root handles let the user collapse the top folder too.
        treeView.setShowsRootHandles(true);
        treeView.setCellRenderer(new ProjectTreeCellRenderer(locale));
        // Single selection is required, since every handler acts on one node taken from
        // getSelectionPath.
        treeView.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        iconSelectorDialog1.addIconSelectionListener(this);
        // Shows the default folder image and symbol until a node is selected.
        setIconSelectorImageAndSymbol("map/folder.png", "map/folder.png");
        setProjectNameText();
        expandFullTree();
        // Nothing is selected at start, so all editing buttons and the icon selector begin
        // disabled.
        setFolderSelected(false);

        // listen to changes in the treeview
        treeView.addTreeSelectionListener(new TreeSelectionListener() {

            // Runs for selection and deselection alike; sensitiveButtons handles the null case.
            public void valueChanged(TreeSelectionEvent e) {
                sensitiveButtons();
            }
        });

    }

    /**
     * Disables some of the buttons depending on the selected folder.
     */
    private void sensitiveButtons() {
        // Null when nothing is selected, which turns every editing control off.
        ProjectTreeNode selectedNode = getSelectedTreeNode();
        if (selectedNode == null) {
            setFolderSelected(false);
        } else {
            // Everything is enabled first and the checks below only disable; changing this order
            // would leave controls enabled for deleted nodes. Example: a node flagged deleted
            // whose ancestors are not, and that supports deletion, keeps only the delete button,
            // labelled UNDO_DELETE, so the flag can be reversed.
            setFolderSelected(true);
            if (selectedNode.isDeleted()) {
                deleteFolderButton.setText(UNDO_DELETE_TEXT);
            } else {
                deleteFolderButton.setText(DELETE_TEXT);
            }
            tl.localizeComponent(deleteFolderButton, locale);
            // A node under a deleted ancestor cannot be flagged or unflagged on its own; the
            // ancestor must be restored first.
            if (!selectedNode.isSupportsDelete() || selectedNode.isOnDeletedPath()) {
                deleteFolderButton.setEnabled(false);
            }
            if (selectedNode.isOnDeletedPath() || selectedNode.isDeleted()) {
                this.addSubfolderButton.setEnabled(false);
                this.renameFolderButton.setEnabled(false);
                this.resetIconAndLabelButton.setEnabled(false);
                this.iconSelectorDialog1.setEnabled(false);
            }
            // Loads the node's own image and symbol so that the selector shows what iconChanged
            // will replace.
            setIconSelectorImageAndSymbol(selectedNode.getImage(), selectedNode.getSymbol());
        }
    }

    /**
     * Arranges the buttons for selected or not selected folders.
     *
     * @param folderSelected true if a folder is selected.
     */
    private void setFolderSelected(boolean folderSelected) {
        // Enables or disables all five controls together; sensitiveButtons then narrows the
        // enabled set for a selected node.
        if (folderSelected) {

            this.renameFolderButton.setEnabled(true);
            this.resetIconAndLabelButton.setEnabled(true);
            this.deleteFolderButton.setEnabled(true);
            this.addSubfolderButton.setEnabled(true);
            this.iconSelectorDialog1.setEnabled(true);
        } else {
            this.addSubfolderButton.setEnabled(false);
            this.renameFolderButton.setEnabled(false);
            this.resetIconAndLabelButton.setEnabled(false);
            this.deleteFolderButton.setEnabled(false);
            this.iconSelectorDialog1.setEnabled(false);
        }
    }

    /**
     * Sets the new image or symbol for a folder.
     *
     * @param iconSelEv the event from the Image Chooser Dialoge
     */
    @Override
    public void iconChanged(IconSelectionEvent iconSelEv) {
        // Relies on a selection; the selector is disabled by setFolderSelected while nothing is
        // selected.
        TreePath selectionPath = treeView.getSelectionPath();
        ProjectTreeNode selNode = (ProjectTreeNode) selectionPath.getLastPathComponent();
        // One event kind carries both cases. If the icon changed, the new path is stored as the
        // image; otherwise it is stored as the symbol.
        if (iconSelEv.isIconChanged()) {
            selNode.setImage(iconSelEv.getNewPath());
        } else {
            selNode.setSymbol(iconSelEv.getNewPath());
        }
        // Reloads the selector's previews, then nodeChanged makes the tree redraw the node with
        // its new icon.
        this.iconSelectorDialog1.loadImages();
        treeModel.nodeChanged(selNode);
    }

    /**
     * Return the modified tree model.
     *
     * @return The modified tree model.
     */
    public ProjectTreeModel getTreeModel() {
        // Returns the same instance passed to the constructor, with every edit made in this panel.
        return treeModel;
    }

    /**
     * An empty name colours the label red and blocks the wizard's Next button; any non-empty text,
     * even spaces only, enables it.
     */
    private void checkProjectNameText() {
        if (textProjectName.getText().isEmpty() || textProjectName.getText() == null) {
            jLabel5.setForeground(Color.red);
            wizard.setNextButtonEnabled(false);
        } else {
            jLabel5.setForeground(Color.black);
            wizard.setNextButtonEnabled(true);
        }
    }

    /**
     * Gets the currently selected folder or null if no node is selected.
     *
     * @return the selected node or null
     */
    private ProjectTreeNode getSelectedTreeNode() {
        // A null selection path throws when getLastPathComponent is called, and the catch turns
        // that into a null result.
        try {
            TreePath selectionPath = treeView.getSelectionPath();
            return (ProjectTreeNode) selectionPath.getLastPathComponent();
        }
        catch (NullPointerException npe) {
            return null;
        }
    }

    /**
     * Expands the last row of the tree view.
     */
    private void expandFullTree() {
        // Expands only the row at index rowCount - 1. For example, with rows root, A, B it expands
        // B and leaves the others as they are.
        treeView.expandRow(treeView.getRowCount() - 1);
    }

    /**
     * Opens the confirmation for the delete operation.
     *
     * @return true if the user confirmed the delete operation.
     */
    private boolean confirmFolderDelete() {
        // Each caption is translated for the panel's locale before the dialog opens.
        String msg = tl.getTranslation("DELETE_FOLDER_WARNING", locale);
        String about = tl.getTranslation("ATTENTION", locale);
        String deleteOption = tl.getTranslation("DELETE", locale);
        String cancelOption = tl.getTranslation("CANCEL", locale);
        // Warning
        String[] options = {deleteOption, cancelOption};
        // The options are given in the order delete, cancel, so index 0 is delete.
        int res = IHVOptionPane.showOptionDialog(this, msg,
                about, JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, deleteOption);
        // Only the first option counts as consent; cancel or any other result returns false.
        return (res == 0);
    }

    /**
     * Sets the default project file name inside the textfield.
     */
    private void setProjectNameText() {
        // Set the text inside the Textfield
        String projectName = wizard.getHiVisionCommon().getKernelControl().getProjectFileName();
        // Let's check for "null", since this is really bad boogie if not database is set
        if ((projectName != null) && (!projectName.equals(""))) {
            // Split path and extract file-name
            textProjectName.setText(projectName.substring(
                    projectName.lastIndexOf(File.separator) + 1, projectName.lastIndexOf(".")));
        } else {
            // Ok, we couldn't get the name -> pick the default filename
            textProjectName.setText(tl.getTranslation("${DEFAULT_FILENAME}"));
        }
    }

    /**
     * Checks for the correct file-ending suffix and sets the Project name
     */
    private void changeProjectName() {
        // The suffix is built with a leading dot; with a suffix of db it would be .db.
        String projectFileSuffix = "." + IndHiVisionConstants.IHV_DATABASE_SUFFIX.getString();
        String path = projectPath;

        // An empty name keeps the last examined path
        if (!textProjectName.getText().isEmpty()) {
            // Uses contains, not endsWith, to decide whether the stored path already names a file.
            // Example with suffix .db: projectPath /data/old.db and name plant gives /data/plant.
            // A directory /data gives /data/plant as well.
            if (path.contains(projectFileSuffix)) {
                path = projectPath.substring(0, projectPath.lastIndexOf(File.separator))
                        + File.separator + textProjectName.getText();
            } else {
                path = projectPath + File.separator + textProjectName.getText();
            }
        }

        // Appends the suffix when absent, so /data/plant becomes /data/plant.db, and an empty name
        // with projectPath /data gives /data.db.
        if (!path.endsWith(projectFileSuffix)) {
            path += projectFileSuffix;
        }
        // Check if the field has been modified -> No changes -> Don't make Changes
        if (!(path.trim().equals(wizard.getHiVisionCommon().getKernelControl().getProjectFileName()))) {
            (UserPrefs.instance()).setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, path);
            // The kernel control and the preferences are written only when the trimmed path
            // differs from the current project file name, so leaving the name as it was leaves
            // both unchanged.
            wizard.getHiVisionCommon().getKernelControl().setProjectFileName(path);
        }
    }

    /**
     * Sets the image and the symbol of the IconSelectorDialog.
     *
     * @param image the path of the image
     * @param symbol the path of the symbol
     */
    private void setIconSelectorImageAndSymbol(String image, String symbol) {
        // The image is set before the symbol; callers pass paths such as map/folder.png.
        this.iconSelectorDialog1.setImage(image);
        this.iconSelectorDialog1.setSymbol(symbol);
    }
}

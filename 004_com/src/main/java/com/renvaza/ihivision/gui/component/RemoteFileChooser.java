/*
 * Lets the user browse a server's file system through KernelControl and pick a path, with this
 * panel shown inside a modal dialog. showFileDialog stores the mode, builds an application-modal
 * dialog around the panel, picks the starting directory with setCurrentDir (falling back to the
 * root), lists it with gotoDir, and blocks in setVisible until the window is hidden. Table clicks,
 * the up button, approve and cancel only change currentDir and the file name field. The returned
 * path is built from those two after the dialog hides. FileTableModel holds the listing array
 * shown by the sortable table.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.RemoteFile;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Encapsulates usage functionality of the FileChooser component for remote
 * files, which are the files on THE connected server, from a client
 * perspective.
 *
 */
public class RemoteFileChooser extends javax.swing.JPanel {

    /**
     * Column indices shared by the column width setup and FileTableModel; COL_LAST doubles as the
     * column count, so a new column must come before it.
     */
    private static final int COL_FILETYPE = 0;
    private static final int COL_FILENAME = 1;
    private static final int COL_FILESIZE = 2;
    private static final int COL_LAST = 3;

    /**
     * Source of every remote listing, parent lookup, root directory and file separator used by
     * this panel.
     */
    private KernelControl kernelControl;

    private JSortableTable table;
    private RemoteFileChooser.FileTableModel tableModel;
    /**
     * Directory currently listed. It also forms the directory part of the result: null after a
     * cancel makes getSelection return null, and setCurrentDir(null) leaves it as it was.
     */
    private RemoteFile currentDir;

    /**
     * Set on each showFileDialog call; decides whether a single click on a directory fills the
     * name field and whether gotoDir drops plain files.
     */
    private FileChooser.OpenMode fcMode = FileChooser.OpenMode.Open;
    /**
     * Passed as is to KernelControl.getFiles in gotoDir; a single empty string is the "all files"
     * setting.
     */
    private String[] acceptedExtensions = new String[]{""};
    private boolean showOnlyFolders = false;

    public RemoteFileChooser(KernelControl kernelControl) {
        this.kernelControl = kernelControl;
        initComponents();

        fileTypeLabel.setVisible(true);
        fileTypeComboBox.setVisible(true);
        // The combo box only displays a label; listings are filtered by acceptedExtensions in
        // gotoDir, not by the combo box selection.
        fileTypeComboBox.setModel(new DefaultComboBoxModel(new String[]{
                    Translator.instance().getTranslation("ALL_FILES")
                }));

        table = new JSortableTable();
        // Single selection, so getTableSelection's one selected row is the only candidate.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableScroller.getViewport().setView(table);
        tableScroller.getViewport().setBackground(table.getBackground());

        // The model must be installed before the widths are set, because the column model gets its
        // columns from the table model.
        table.setModel(tableModel = new FileTableModel());

        table.getColumnModel().getColumn(COL_FILETYPE).setPreferredWidth(50);
        table.getColumnModel().getColumn(COL_FILENAME).setPreferredWidth(300);
        table.getColumnModel().getColumn(COL_FILESIZE).setPreferredWidth(120);


        // A single click copies a file's name into the name field. A double click enters a
        // directory or picks a file and closes the dialog. Clicks that select no row are ignored.
        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                RemoteFile selection = getTableSelection();
                if (selection == null) {
                    return;
                }
                if (e.getClickCount() == 1) {
                    // In Open and Save modes a single click on a directory leaves the name field
                    // untouched. Approving then returns the current directory plus whatever was
                    // typed.
                    if (!selection.isDirectory || fcMode == FileChooser.OpenMode.SelectDir) {
                        setSelection(selection);
                    }
                } else if (e.getClickCount() > 1) {
                    if (selection.isDirectory) {
                        gotoDir(selection);
                    } else {
                        selectAndClose(selection);
                    }
                }
            }
        });
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public String[] getAcceptedExtensions() {
        return acceptedExtensions;
    }

    public boolean isShowOnlyFolders() {
        return showOnlyFolders;
    }

    public void setShowOnlyFolders(boolean showOnlyFolders) {
        this.showOnlyFolders = showOnlyFolders;
    }

    /**
     * Rejects null. A single empty entry shows "ALL_FILES"; otherwise the entries are joined with
     * commas for display, e.g. {"xml","txt"} gives "xml,txt". The new array only affects listings
     * from the next gotoDir call on.
     */
    public void setAcceptedExtensions(String[] extensions) {
        if (extensions == null) {
            throw new RuntimeException("Accepted extensions for remote file choser is null.");
        }

        this.acceptedExtensions = extensions;

        if (extensions.length == 1 && extensions[0].isEmpty()) {
            fileTypeComboBox.setModel(new DefaultComboBoxModel(new String[]{
                        Translator.instance().getTranslation("ALL_FILES")
                    }));
        } else {
            try {
                String delim = ",";
                StringBuilder sb = new StringBuilder();
                for (String oneVal : extensions) {
                    sb.append(oneVal);
                    sb.append(delim);
                }
                String extensionStr = sb.toString();
                // Every entry is followed by a comma, so a non-empty array always leaves one
                // trailing comma to strip. An empty array gives "" here and shows a blank entry.
                if (extensionStr.endsWith(delim)) {
                    extensionStr = extensionStr.substring(0, extensionStr.length() - delim.length());
                }
                fileTypeComboBox.setModel(new DefaultComboBoxModel(
                        new String[]{extensionStr}));
            } catch (Exception ex) {
                // On any exception while building the label, the combo box falls back to
                // "ALL_FILES". acceptedExtensions has already been replaced at this point.
                fileTypeComboBox.setModel(new DefaultComboBoxModel(
                        new String[]{Translator.instance().getTranslation("ALL_FILES")}));
                Logger.getLogger(RemoteFileChooser.class.getName()).log(Level.WARNING,
                        "Exception while parsing accepted extension for remote file filter :" + Arrays.asList(extensions).toString(),
                        ex);
            }
        }
    }

    /**
     * Resolves the path on the server. A path to a plain file is replaced by its parent directory.
     * A path that does not exist leaves currentDir null, which showFileDialog turns into the root.
     * A null argument returns at once and keeps the previous currentDir.
     */
    public void setCurrentDir(String folder) {
        if (folder == null) {
            return;
        }

        currentDir = kernelControl.getFile(folder);

        // If the remote file is pointing at an actual file, we want to navigate
        // to this files container. So we need to replace the remote file by
        // its parent.
        if (!currentDir.isDirectory) {
            currentDir = kernelControl.getParent(currentDir);
        }

        // If current dir doesn't exist, fall back to just using the root dir
        if (!currentDir.exists) {
            currentDir = null;
        }
    }

    public String showSaveDialog(Component parent) {
        return showFileDialog(parent, FileChooser.OpenMode.Save);
    }

    public String showOpenDialog(Component parent) {
        return showFileDialog(parent, FileChooser.OpenMode.Open);
    }

    public String showSelectDirDialog(Component parent) {
        return showFileDialog(parent, FileChooser.OpenMode.SelectDir);
    }

    /**
     * Shorthand with no initial folder, so the dialog reopens in the directory left by the
     * previous call unless that call was cancelled.
     */
    public String showFileDialog(Component parent, FileChooser.OpenMode openMode) {
        return showFileDialog(parent, openMode, null);
    }

    /**
     * Blocks until the dialog is hidden by approve, cancel, window close or a double click on a
     * file. It then returns getSelection(), which is null after a cancel.
     */
    public String showFileDialog(Component parent, FileChooser.OpenMode openMode, String initialFolder) {
        this.fcMode = openMode;

        JDialog dialog = new JDialog(WindowHelper.getWindowAncestor(parent),
                Dialog.ModalityType.APPLICATION_MODAL);
        // The panel itself becomes the content pane, so the table, fields and currentDir persist
        // between calls on the same instance.
        dialog.setContentPane(this);
        dialog.setSize(550, 400);

        if (openMode == FileChooser.OpenMode.Save) {
            // SelectDir shares the Open labels; only Save changes them.
            setApproveText("MENU_SAVE");
            dialog.setTitle("MENU_SAVE");
        } else {
            setApproveText("MENU_OPEN");
            dialog.setTitle("MENU_OPEN");
        }
        // Makes Enter trigger the approve button.
        dialog.getRootPane().setDefaultButton(approveButton);

        Translator.instance().localizeComponent(dialog);
        dialog.applyComponentOrientation(parent.getComponentOrientation());

        WindowHelper.centerToOwner(dialog);


        // The order matters: setCurrentDir may leave currentDir null, the root fills that in, and
        // gotoDir then fetches the listing and resets the name field.
        setCurrentDir(initialFolder);
        if (currentDir == null) {
            currentDir = kernelControl.getRoot();
        }
        gotoDir(currentDir);

        // Closing the window is routed to cancelDialog so it behaves like Cancel and yields null
        // rather than a path.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                cancelDialog();
            }
        });

        dialog.setVisible(true);
        return getSelection();
    }

    /**
     * A null file clears the field. An entry with an empty name, such as one whose full path is
     * its only label, puts its full path in the field.
     */
    private void setSelection(RemoteFile remoteFile) {
        fileNameField.setText(remoteFile == null ? ""
                : remoteFile.name.isEmpty() ? remoteFile.fullPath : remoteFile.name);
    }

    /**
     * Joins the current directory, the separator and the typed name, e.g. "/data" + "/" + "a.txt"
     * gives "/data/a.txt". An empty field gives the directory path with a trailing separator.
     */
    public String getSelection() {
        if (currentDir == null) {
            return null;
        }

        String str = currentDir.fullPath
                + kernelControl.getFileSeparator();
        str += fileNameField.getText();
        return str;
    }

    public void setApproveText(String translationKey) {
        approveButton.setText(translationKey);
    }

    /**
     * Ignores non-directories, so the up button and double clicks cannot move into a plain file.
     * Otherwise it makes dir current, refetches its listing with the current filter settings, and
     * resets the path label and name field.
     */
    private void gotoDir(RemoteFile dir) {
        if (!dir.isDirectory) {
            return;
        }

        currentDir = dir;

        // Get sub files of the new dir
        RemoteFile[] subFiles = kernelControl.getFiles(dir, acceptedExtensions, showOnlyFolders);
        if (fcMode == FileChooser.OpenMode.SelectDir) {
            // In SelectDir mode only directories are listed, whatever the server returned.
            subFiles = filterDirs(subFiles);
        }

        // Clears the selection before swapping the data so an old selected row index is not
        // applied to the new listing.
        table.clearSelection();
        tableModel.setFiles(subFiles);

        pathLabel.setText(dir.fullPath);
        fileNameField.setText("");
    }

    /**
     * Copies the directories into a new array and also drops null entries.
     */
    private RemoteFile[] filterDirs(RemoteFile[] files) {
        List<RemoteFile> result = new ArrayList<RemoteFile>();
        for (RemoteFile remoteFile : files) {
            if (remoteFile != null && remoteFile.isDirectory) {
                result.add(remoteFile);
            }
        }
        return result.toArray(new RemoteFile[result.size()]);
    }

    /**
     * Returns null when no row is selected. The view row is converted to a model row because the
     * sortable table's displayed order can differ from the model array.
     */
    private RemoteFile getTableSelection() {
        int nSelectedRow = table.getSelectedRow();
        if (nSelectedRow < 0) {
            return null;
        }
        int nRow = table.convertRowIndexToModel0(nSelectedRow);
        return tableModel.getFileAt(nRow);
    }

    /**
     * Hiding the window is what returns control to the blocked setVisible call in showFileDialog.
     */
    private void selectAndClose(RemoteFile selection) {
        setSelection(selection);
        SwingUtilities.getWindowAncestor(this).setVisible(false);
    }

    private void cancelDialog() {
        // currentDir is cleared first so the getSelection call after the dialog closes returns
        // null.
        currentDir = null;
        selectAndClose(null);
    }

    /**
     * GridBag layout: the table in row 2 takes all extra space through its weights, the name and
     * type panel sits in row 3, and in row 4 the filler label's horizontal weight pushes approve
     * and cancel to the right.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        approveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        tableScroller = new javax.swing.JScrollPane();
        fillerLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        fileNamePanel = new javax.swing.JPanel();
        fileNameLabel = new javax.swing.JLabel();
        fileNameField = new javax.swing.JTextField();
        fileTypeLabel = new javax.swing.JLabel();
        fileTypeComboBox = new javax.swing.JComboBox();
        topPanel = new javax.swing.JPanel();
        pathLabel = new javax.swing.JLabel();
        upButton = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        approveButton.setText("OPEN"); // NOI18N
        approveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(approveButton, gridBagConstraints);

        cancelButton.setText("CANCEL"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(cancelButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(tableScroller, gridBagConstraints);

        fillerLabel.setText(" ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weightx = 1.0;
        add(fillerLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(titleLabel, gridBagConstraints);

        fileNamePanel.setLayout(new java.awt.GridBagLayout());

        fileNameLabel.setText("FILE_NAME"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        fileNamePanel.add(fileNameLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
        fileNamePanel.add(fileNameField, gridBagConstraints);

        fileTypeLabel.setText("FILE_TYPE"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        fileNamePanel.add(fileTypeLabel, gridBagConstraints);

        // Placeholder items, replaced in the constructor and in setAcceptedExtensions.
        fileTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        fileNamePanel.add(fileTypeComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(fileNamePanel, gridBagConstraints);

        topPanel.setLayout(new java.awt.GridBagLayout());

        pathLabel.setText("PATH"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 6);
        topPanel.add(pathLabel, gridBagConstraints);

        upButton.setText("UP"); // NOI18N
        upButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                upButtonActionPerformed(evt);
            }
        });

        topPanel.add(upButton, new java.awt.GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        add(topPanel, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * Moves to the parent of the current directory; gotoDir ignores the result if it is not a
     * directory.
     */
    private void upButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_upButtonActionPerformed
        gotoDir(kernelControl.getParent(currentDir));
    }//GEN-LAST:event_upButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        cancelDialog();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Only hides the dialog; showFileDialog then builds the result from currentDir and the name
     * field.
     */
    private void approveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed
        SwingUtilities.getWindowAncestor(this).setVisible(false);
    }//GEN-LAST:event_approveButtonActionPerformed

    /**
     * Table model over the current listing array. Rows map one to one to array indices, and
     * setFiles replaces the whole array and notifies the table.
     */
    class FileTableModel extends AbstractTableModel {

        private RemoteFile[] files;
        private ImageIcon dirIcon;
        private ImageIcon fileIcon;
        private final int ICON_SIZE = 16;

        public FileTableModel() {
            files = new RemoteFile[0];

            // For the icon shown in the file list we got a special icon-kit theme.
            String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
            Iconkit iconkit = Iconkit.instance();
            dirIcon = new ImageIcon(
                    iconkit.getImageScaled("" + iconTheme + "map/folder.png", ICON_SIZE, ICON_SIZE),
                    "0");

            fileIcon = new ImageIcon(
                    iconkit.getImageScaled("" + iconTheme + "map/document.png", ICON_SIZE, ICON_SIZE),
                    "1");
        }

        public void setFiles(RemoteFile[] files) {
            // Keeps the given array reference; it must not be null, since getRowCount reads its
            // length.
            this.files = files;
            fireTableDataChanged();
        }

        public RemoteFile getFileAt(int nRow) {
            return files[nRow];
        }

        public int getRowCount() {
            return files.length;
        }

        public int getColumnCount() {
            return COL_LAST;
        }

        @Override
        public Class getColumnClass(int nColumn) {
            switch (nColumn) {
                case COL_FILETYPE:
                    return ImageIcon.class;
                // Long for sizes, so the table can handle the size column as numbers rather than
                // text.
                case COL_FILESIZE:
                    return Long.class;
                case COL_FILENAME:
                default:
                    return String.class;
            }
        }

        @Override
        public String getColumnName(int nColumn) {
            switch (nColumn) {
                case COL_FILETYPE:
                    return Translator.instance().getTranslation("FILE_TYPE");
                case COL_FILENAME:
                    return Translator.instance().getTranslation("FILE_NAME");
                case COL_FILESIZE:
                    return Translator.instance().getTranslation("FILE_SIZE");
                default:
                    return "?";
            }
        }

        public Object getValueAt(int nRow, int nColumn) {
            RemoteFile f = files[nRow];
            switch (nColumn) {
                case COL_FILETYPE:
                    if (f.isDirectory) {
                        return dirIcon;
                    } else {
                        return fileIcon;
                    }

                case COL_FILENAME:
                    String filename = f.name;
                    // Same fallback as setSelection: an entry with an empty name shows its full
                    // path.
                    if (filename.isEmpty()) {
                        filename = f.fullPath;
                    }
                    return filename;


                case COL_FILESIZE:
                    return new Long(f.length);

                default:
                    return "?";
            }
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton approveButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JTextField fileNameField;
    private javax.swing.JLabel fileNameLabel;
    private javax.swing.JPanel fileNamePanel;
    private javax.swing.JComboBox fileTypeComboBox;
    private javax.swing.JLabel fileTypeLabel;
    private javax.swing.JLabel fillerLabel;
    private javax.swing.JLabel pathLabel;
    private javax.swing.JScrollPane tableScroller;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JPanel topPanel;
    private javax.swing.JButton upButton;
    // End of variables declaration//GEN-END:variables
}

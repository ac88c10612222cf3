/*
 * Shows a modal Swing dialog that browses a remote file system through KernelControl and returns
 * the chosen path as a string, or null on cancel. showFileDialog puts the panel into a dialog,
 * resolves a start directory (falling back to the root), lists it with gotoDir, and blocks until
 * the dialog is hidden. Table clicks, the up button, approve and cancel all work on the shared
 * currentDir and fileNameField. getSelection then joins the directory's full path, the kernel's
 * separator and the field text. Cancel clears currentDir so the result is null. The inner table
 * model holds the current listing and supplies icon, name and size columns.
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
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

public class RemoteFileChooser extends JPanel {
    private static final int COL_FILETYPE = 0;
    private static final int COL_FILENAME = 1;
    private static final int COL_FILESIZE = 2;
    /**
     * Used as the column count, so the table has three columns, indexed 0 to 2.
     */
    private static final int COL_LAST = 3;
    private KernelControl kernelControl;
    private JSortableTable table;
    private RemoteFile currentDir;
    private FileTableModel tableModel;
    /**
     * Set by each showFileDialog call. In SelectDir mode a single click can pick a directory and
     * each listing is reduced to directories.
     */
    private FileChooser.OpenMode fcMode = FileChooser.OpenMode.Open;
    /**
     * A single empty entry is the "all files" state. The array is passed unchanged to
     * KernelControl.getFiles on every listing.
     */
    private String[] acceptedExtensions = new String[]{ "" };
    private boolean showOnlyFolders = false;
    private JButton approveButton;
    private JButton cancelButton;
    private JTextField fileNameField;
    private JLabel fileNameLabel;
    private JPanel fileNamePanel;
    private JComboBox fileTypeComboBox;
    private JLabel fileTypeLabel;
    private JLabel fillerLabel;
    private JLabel pathLabel;
    private JScrollPane tableScroller;
    private JLabel titleLabel;
    private JPanel topPanel;
    private JButton upButton;

    public RemoteFileChooser(KernelControl control) {
        this.kernelControl = control;
        this.initComponents();
        this.fileTypeLabel.setVisible(true);
        this.fileTypeComboBox.setVisible(true);
        this.fileTypeComboBox.setModel(new DefaultComboBoxModel(new String[]{Translator.instance().getTranslation("ALL_FILES")}));
        this.table = new JSortableTable();
        // 0 is single selection and auto-resize off, so at most one row is selected and the column
        // widths below are kept.
        this.table.getSelectionModel().setSelectionMode(0);
        this.table.setAutoResizeMode(0);
        this.tableScroller.getViewport().setView(this.table);
        this.tableScroller.getViewport().setBackground(this.table.getBackground());
        this.table.setModel(this.tableModel = new FileTableModel());
        // Widths follow the column constants: 0 for type, 1 for name, 2 for size.
        this.table.getColumnModel().getColumn(0).setPreferredWidth(50);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(300);
        this.table.getColumnModel().getColumn(2).setPreferredWidth(120);
        this.table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Reads the selected row, so a click that leaves no row selected does nothing.
                RemoteFile file = getTableSelection();
                if (file == null) {
                    return;
                }
                if (e.getClickCount() == 1) {
                    // A single click copies a file's name into the name field. A directory is
                    // copied only in SelectDir mode; otherwise it must be double-clicked to enter.
                    if (!file.isDirectory || RemoteFileChooser.this.fcMode == FileChooser.OpenMode.SelectDir) {
                        RemoteFileChooser.this.setSelection(file);
                    }
                } else if (e.getClickCount() > 1) {
                    // A double click enters a directory. On a file it fills the field and hides
                    // the dialog, which ends showFileDialog and returns that file's path.
                    if (file.isDirectory) {
                        gotoDir(file);
                    } else {
                        selectAndClose(file);
                    }
                }
            }
        });
    }

    /**
     * Sets the title of the file chooser
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    /**
     * Returns the accepted extensions of the file chooser
     *
     * @return the accepted extensions
     */
    public String[] getAcceptedExtensions() {
        return this.acceptedExtensions;
    }

    /**
     * Indicates if the chooser is running in show only folders mode
     *
     * @return true if only folders are shown
     */
    public boolean isShowOnlyFolders() {
        return this.showOnlyFolders;
    }

    /**
     * Sets the show only folders mode
     *
     * @param showOnlyFolders true to show only folders
     */
    public void setShowOnlyFolders(final boolean showOnlyFolders) {
        this.showOnlyFolders = showOnlyFolders;
    }

    /**
     * Sets the accepted extensions
     *
     * @param acceptedExtensions the accepted extensions
     */
    public void setAcceptedExtensions(final String[] acceptedExtensions) {
        // Null is rejected before any state changes. A non-null array is stored even if building
        // the combo label fails.
        if (acceptedExtensions == null) {
            throw new RuntimeException("Accepted extensions for remote file choser is null.");
        }

        this.acceptedExtensions = acceptedExtensions;
        // The single empty string is the "all files" marker and shows the translated ALL_FILES
        // label instead of a list.
        if (acceptedExtensions.length == 1 && acceptedExtensions[0].isEmpty()) {
            this.fileTypeComboBox.setModel(new DefaultComboBoxModel(new String[]{Translator.instance().getTranslation("ALL_FILES")}));
        } else {
            try {
                final String extensionSeparator = ",";
                final StringBuilder stringBuilder = new StringBuilder();
                // Joins every entry with a comma, e.g. {"jpg","png"} becomes "jpg,png," before the
                // trailing comma is trimmed.
                for (String extensions : acceptedExtensions) {
                    stringBuilder.append(extensions).append(extensionSeparator);
                }

                String extensionsValue = stringBuilder.toString();
                if (extensionsValue.endsWith(extensionSeparator)) {
                    extensionsValue = extensionsValue.substring(0, extensionsValue.length() - extensionSeparator.length());
                }

                // The combo gets one entry and is display only. Filtering comes from
                // acceptedExtensions in gotoDir, not from the combo.
                final String[] extensionsArray = new String[]{extensionsValue};
                this.fileTypeComboBox.setModel(new DefaultComboBoxModel(extensionsArray));
            } catch (final Exception ex) {
                // On any failure the combo falls back to ALL_FILES and the extensions are logged
                // as a warning.
                this.fileTypeComboBox.setModel(new DefaultComboBoxModel(new String[]{Translator.instance().getTranslation("ALL_FILES")}));
                Logger.getLogger(RemoteFileChooser.class.getName()).log(Level.WARNING, "Exception while parsing accepted extension for remote file filter :" + Arrays.asList(acceptedExtensions).toString(), ex);
            }
        }
    }

    /**
     * Sets the current directory
     *
     * @param startDir the start directory
     */
    public void setCurrentDir(final String startDir) {
        // A null start leaves currentDir as it was, so a later dialog reopens the last directory,
        // or the root if the previous dialog was cancelled.
        if (startDir == null) {
            return;
        }

        currentDir = kernelControl.getFile(startDir);
        // A path to a file resolves to its parent directory.
        if (!currentDir.isDirectory) {
            currentDir = kernelControl.getParent(currentDir);
        }

        // A path that does not exist leaves currentDir null, which showFileDialog replaces with
        // the root.
        if (!currentDir.exists) {
            currentDir = null;
        }
    }

    /**
     * Shows the save dialog
     *
     * @param caller the caller
     *
     * @return the selected file
     */
    public String showSaveDialog(Component caller) {
        return this.showFileDialog(caller, FileChooser.OpenMode.Save);
    }

    /**
     * Shows the open dialog
     *
     * @param caller the caller
     *
     * @return the selected file
     */
    public String showOpenDialog(Component caller) {
        return this.showFileDialog(caller, FileChooser.OpenMode.Open);
    }

    /**
     * Shows the select dir dialog
     *
     * @param caller the caller
     *
     * @return the selected file
     */
    public String showSelectDirDialog(Component caller) {
        return this.showFileDialog(caller, FileChooser.OpenMode.SelectDir);
    }

    /**
     * Shows the file dialog
     *
     * @param caller the caller
     * @param fcMode opening mode
     *
     * @return the selected file
     */
    public String showFileDialog(Component caller, FileChooser.OpenMode fcMode) {
        return this.showFileDialog(caller, fcMode, null);
    }

    /**
     * Shows the file dialog
     *
     * @param caller   the caller
     * @param fcMode   opening mode
     * @param startDir the start directory
     *
     * @return the selected file
     */
    public String showFileDialog(Component caller, FileChooser.OpenMode fcMode, String startDir) {
        this.fcMode = fcMode;
        // Application-modal, so setVisible(true) below blocks until approve, cancel, window close
        // or a double-click on a file hides the window.
        JDialog dialog = new JDialog(WindowHelper.getWindowAncestor(caller), Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setContentPane(this);
        dialog.setSize(550, 400);
        // Only Save mode gets the MENU_SAVE text; Open and SelectDir both use MENU_OPEN.
        if (fcMode == FileChooser.OpenMode.Save) {
            this.setApproveText("MENU_SAVE");
            dialog.setTitle("MENU_SAVE");
        } else {
            this.setApproveText("MENU_OPEN");
            dialog.setTitle("MENU_OPEN");
        }

        // Makes Enter act as the approve button.
        dialog.getRootPane().setDefaultButton(this.approveButton);
        Translator.instance().localizeComponent(dialog);
        dialog.applyComponentOrientation(caller.getComponentOrientation());
        WindowHelper.centerToOwner(dialog);
        // The start directory must be resolved before gotoDir, which needs a non-null directory to
        // list.
        this.setCurrentDir(startDir);
        if (currentDir == null) {
            currentDir = kernelControl.getRoot();
        }

        this.gotoDir(currentDir);
        // Closing the window is routed through cancelDialog, so it returns null like the cancel
        // button.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelDialog();
            }
        });

        dialog.setVisible(true);
        // Runs only after the modal dialog is hidden; currentDir and the field text at that moment
        // decide the result.
        return this.getSelection();
    }

    private void setSelection(RemoteFile file) {
        // Null clears the field. An empty name, as the table also treats it, falls back to the
        // full path.
        this.fileNameField.setText(file == null ? "" : file.name.isEmpty() ? file.fullPath : file.name);
    }

    /**
     * Returns the current selection
     *
     * @return the selection
     */
    public String getSelection() {
        // Null after a cancel or window close, since cancelDialog clears currentDir.
        if (currentDir == null) {
            return null;
        }

        // Example: fullPath "/data", separator "/", field "a.txt" gives "/data/a.txt". An empty
        // field yields the directory path followed by the separator.
        final String path = currentDir.fullPath + kernelControl.getFileSeparator();
        return path + this.fileNameField.getText();
    }

    /**
     * Sets text for approve button
     *
     * @param approve the approve text
     */
    public void setApproveText(String approve) {
        this.approveButton.setText(approve);
    }

    /**
     * A non-directory is ignored and leaves currentDir and the table unchanged.
     */
    private void gotoDir(RemoteFile dir) {
        if (!dir.isDirectory) {
            return;
        }

        currentDir = dir;
        // The kernel filters the listing by extensions and the folders-only flag; SelectDir mode
        // then removes files locally.
        RemoteFile[] files = kernelControl.getFiles(dir, acceptedExtensions, showOnlyFolders);
        if (this.fcMode == FileChooser.OpenMode.SelectDir) {
            files = this.filterDirs(files);
        }

        // The selection is cleared before the new array is installed so no row stays selected into
        // the new listing.
        this.table.clearSelection();
        this.tableModel.setFiles(files);
        this.pathLabel.setText(dir.fullPath);
        // Each navigation empties the name field, so a name picked in another directory is not
        // carried over.
        this.fileNameField.setText("");
    }

    /**
     * Keeps only non-null directory entries, in their original order. A list with none yields an
     * empty array.
     */
    private RemoteFile[] filterDirs(RemoteFile[] fileList) {
        List<RemoteFile> dirs = new ArrayList<RemoteFile>();
        for (RemoteFile remoteFile : fileList) {
            if (remoteFile != null) {
                if (remoteFile.isDirectory) {
                    dirs.add(remoteFile);
                }
            }
        }

        return dirs.toArray(new RemoteFile[dirs.size()]);
    }

    private RemoteFile getTableSelection() {
        int sel = this.table.getSelectedRow();
        if (sel < 0) {
            return null;
        }
        // The table is sortable, so the view row must be mapped to the model row before indexing
        // the files array.
        sel = this.table.convertRowIndexToModel0(sel);
        return this.tableModel.getFileAt(sel);
    }

    private void selectAndClose(RemoteFile file) {
        this.setSelection(file);
        // Hiding the window releases the modal setVisible call in showFileDialog.
        SwingUtilities.getWindowAncestor(this).setVisible(false);
    }

    private void cancelDialog() {
        // Clearing currentDir first makes getSelection return null. selectAndClose(null) then
        // clears the field and hides the window.
        currentDir = null;
        this.selectAndClose(null);
    }

    /**
     * Lays out the panel with GridBagLayout. The table scroller, at row 2 with both weights 1,
     * absorbs extra space. The filler label at column 0 of row 4, with weightx 1, pushes the
     * approve and cancel buttons to the right.
     */
    private void initComponents() {
        this.approveButton = new JButton();
        this.cancelButton = new JButton();
        this.tableScroller = new JScrollPane();
        this.fillerLabel = new JLabel();
        this.titleLabel = new JLabel();
        this.fileNamePanel = new JPanel();
        this.fileNameLabel = new JLabel();
        this.fileNameField = new JTextField();
        this.fileTypeLabel = new JLabel();
        this.fileTypeComboBox = new JComboBox();
        this.topPanel = new JPanel();
        this.pathLabel = new JLabel();
        this.upButton = new JButton();
        this.setLayout(new GridBagLayout());
        this.approveButton.setText("OPEN");
        this.approveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.add(this.approveButton, gridBagConstraints);
        this.cancelButton.setText("CANCEL");
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.add(this.cancelButton, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        // fill 1 is BOTH, so the table grows in both directions. Fill 2, used below, is
        // HORIZONTAL.
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.add(this.tableScroller, gridBagConstraints);
        this.fillerLabel.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weightx = 1.0;
        this.add(this.fillerLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.add(this.titleLabel, gridBagConstraints);
        this.fileNamePanel.setLayout(new GridBagLayout());
        this.fileNameLabel.setText("FILE_NAME");
        gridBagConstraints = new GridBagConstraints();
        // 21 is LINE_START, so the labels align to the leading edge.
        gridBagConstraints.anchor = 21;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        this.fileNamePanel.add(this.fileNameLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        this.fileNamePanel.add(this.fileNameField, gridBagConstraints);
        this.fileTypeLabel.setText("FILE_TYPE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 21;
        this.fileNamePanel.add(this.fileTypeLabel, gridBagConstraints);
        // These items are replaced by the model the constructor sets right after initComponents
        // returns.
        this.fileTypeComboBox.setModel(new DefaultComboBoxModel(new String[]{ "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        this.fileNamePanel.add(this.fileTypeComboBox, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.add(this.fileNamePanel, gridBagConstraints);
        this.topPanel.setLayout(new GridBagLayout());
        this.pathLabel.setText("PATH");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 21;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        this.topPanel.add(this.pathLabel, gridBagConstraints);
        this.upButton.setText("UP");
        this.upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                upButtonActionPerformed(evt);
            }
        });

        this.topPanel.add(this.upButton, new GridBagConstraints());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.add(this.topPanel, gridBagConstraints);
    }

    private void upButtonActionPerformed(ActionEvent evt) {
        // Lists the parent of the current directory. gotoDir ignores a result that is not a
        // directory.
        RemoteFile file = kernelControl.getParent(currentDir);
        this.gotoDir(file);
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        this.cancelDialog();
    }

    private void approveButtonActionPerformed(ActionEvent evt) {
        // Approve only hides the window. Whatever is in the name field, including a name typed for
        // saving, becomes the result.
        SwingUtilities.getWindowAncestor(this).setVisible(false);
    }

    /**
     * Holds the current listing. Model row i is files[i]; the table's sorting only changes the
     * view order.
     */
    class FileTableModel extends AbstractTableModel {
        private RemoteFile[] files;
        private ImageIcon dirIcon;
        private ImageIcon fileIcon;
        private final int ICON_SIZE = 16;

        public FileTableModel() {
            // Starts empty, so the table shows no rows until the first gotoDir.
            this.files = new RemoteFile[0];
            String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
            Iconkit iconKit = Iconkit.instance();
            // Both icons are loaded once per model from the user's icon theme prefix and scaled to
            // 16 by 16 pixels.
            this.dirIcon = new ImageIcon(iconKit.getImageScaled(iconTheme + "map/folder.png", ICON_SIZE, ICON_SIZE), "0");
            this.fileIcon = new ImageIcon(iconKit.getImageScaled(iconTheme + "map/document.png", ICON_SIZE, ICON_SIZE), "1");
        }

        public void setFiles(final RemoteFile[] files) {
            this.files = files;
            // Notifies the table that all rows changed, so it reloads row count and values.
            this.fireTableDataChanged();
        }

        public RemoteFile getFileAt(final int row) {
            return this.files[row];
        }

        @Override
        public int getRowCount() {
            return this.files.length;
        }

        @Override
        public int getColumnCount() {
            return COL_LAST;
        }

        @Override
        public Class getColumnClass(final int column) {
            switch (column) {
                case COL_FILETYPE:
                    return ImageIcon.class;
                case COL_FILESIZE:
                    return Long.class;
                default:
                    return String.class;
            }
        }

        @Override
        public String getColumnName(final int column) {
            switch (column) {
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

        @Override
        public Object getValueAt(final int rowIndex, final int columnIndex) {
            final RemoteFile file = this.files[rowIndex];
            switch (columnIndex) {
                case COL_FILETYPE:
                    // Every directory row shows the folder icon and every other row shows the
                    // document icon.
                    return file.isDirectory ? this.dirIcon : this.fileIcon;
                case COL_FILENAME:
                    String fileName = file.name;
                    // Entries with an empty name show their full path, the same rule setSelection
                    // uses.
                    if (fileName.isEmpty()) {
                        fileName = file.fullPath;
                    }

                    return fileName;
                case COL_FILESIZE:
                    // The size column is the file length, boxed to match the Long column class.
                    return new Long(file.length);
                default:
                    return "?";
            }
        }
    }
}

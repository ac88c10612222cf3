/*
 * Combines a command field, an argument field, a hint label and a "..." browse button into one
 * panel for entering a program to run with its arguments. setText parses a full command line
 * through a CommandLine and splits it over the two fields. getCommandLine and getText join the
 * fields back into one. Keys typed in either field, and a file picked through the chooser, are
 * passed on to this panel's own key listeners. A caller can therefore watch the panel as a whole
 * for edits.
 */
package com.renvaza.common.components.beans;

import com.renvaza.common.utils.CommandLine;
import com.renvaza.common.utils.FileDropHandler;
import com.renvaza.common.utils.StringUtilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.filechooser.FileFilter;

public class BeanProgramTextField extends javax.swing.JPanel {

    /**
     * Reflects the fields only as of the last setText or getCommandLine call, since typing updates
     * the text fields and not this object.
     */
    private final CommandLine _commandLine = new CommandLine();
    /**
     * Stays null until a chooser is set or the first browse click creates a FileChooserStandard,
     * which is then reused for later clicks.
     */
    private FileChooser _fileChooser = null;
    private FileChooser.OpenMode _fcMode = FileChooser.OpenMode.Open;
    private FileFilter _fileFilter = null;
    /**
     * Start directory for the chooser, used only when the command field is empty after unquoting.
     */
    private String _defaultDir;
    /**
     * Creates new form BeanProgramTextField
     */
    public BeanProgramTextField() {
        initComponents();
        // One shared adapter sends every typed key from both fields to processEvent on the panel,
        // so listeners added to the panel see edits made in either field.
        KeyAdapter keyAdapter = new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent keyEvent) {
                processEvent(keyEvent);
            }
        };

        // Only the command field gets the drop handler; the argument field keeps its default
        // transfer behaviour.
        cmdField.setTransferHandler(new FileDropHandler());
        cmdField.addKeyListener(keyAdapter);
        argField.addKeyListener(keyAdapter);
    }

    public void setSearchButtonVisible(boolean aVisible) {
        searchButton.setVisible(aVisible);
    }

    /**
     * Appends to the arguments already held in _commandLine, then rewrites the whole argument
     * field from them. Argument text typed since the last getCommandLine call is therefore
     * replaced.
     */
    public void addArgument(String argument){
        _commandLine.addArgument(argument);
        argField.setText(_commandLine.getArguments());
    }

    /**
     * CommandLine decides where the command ends and the arguments begin; both fields are
     * overwritten from its result.
     */
    public void setText(String text) {
        _commandLine.setCommandLine(text);
        cmdField.setText(_commandLine.getCommand());
        argField.setText(_commandLine.getArguments());
    }

    public String getText() {
        return getCommandLine().getCommandLineString();
    }

    /**
     * Pulls the current field text into _commandLine first, then returns a new CommandLine built
     * from it, so callers never hold the panel's own instance.
     */
    public CommandLine getCommandLine() {
        _commandLine.setCommand(cmdField.getText());
        _commandLine.setArguments(argField.getText());
        return new CommandLine(_commandLine);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // JPanel.setEnabled does not cascade to children, so each child is enabled or disabled
        // here by hand.
        super.setEnabled(enabled);

        searchButton.setEnabled(enabled);
        cmdField.setEnabled(enabled);
        hintLabel.setEnabled(enabled);
        argField.setEnabled(enabled);
        argFieldLabel.setEnabled(enabled);
    }

    public void setDisabledTextColor(Color color) {
        cmdField.setDisabledTextColor(color);
        argField.setDisabledTextColor(color);
    }

    public void setOpenMode(FileChooser.OpenMode aOpenMode) {
        this._fcMode = aOpenMode;
    }

    public void setFileChooser(FileChooser aFileChooser) {
        this._fileChooser = aFileChooser;
    }

    public void setArgumentsVisible(boolean aVisible) {
        argFieldLabel.setVisible(aVisible);
        argField.setVisible(aVisible);
    }

    public void setArgLabel(String aText) {
        argFieldLabel.setText(aText);
    }

    public void setHintMessage(String aHint) {
        hintLabel.setText(aHint);
    }

    public void setFileFilter(FileFilter aFileFilter) {
        _fileFilter = aFileFilter;
    }

    public void setDefaultDir(String aDefaultDir) {
        _defaultDir = aDefaultDir;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        cmdField = new javax.swing.JTextField();
        searchButton = new javax.swing.JButton();
        hintLabel = new javax.swing.JLabel();
        argField = new javax.swing.JTextField();
        argFieldLabel = new javax.swing.JLabel();

        // Row 0 holds the hint label. Row 1 holds the command field in column 0, the argument
        // field in column 1 and the browse button in column 2.
        setLayout(new java.awt.GridBagLayout());

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(cmdField, gridBagConstraints);

        searchButton.setText("..."); // NOI18N
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(searchButton, gridBagConstraints);

        hintLabel.setText("EXTAPP_EXECFILE"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        add(hintLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Both text fields have weightx 1.0, so extra width is split evenly between the command
        // and its arguments.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        add(argField, gridBagConstraints);

        argFieldLabel.setText("EXTAPP_EXECPARAMS"); // NOI18N
        // Default constraints use relative placement, so this label's cell depends on the order of
        // the add calls above; moving those calls moves the label.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        add(argFieldLabel, gridBagConstraints);
    }

    private void searchButtonActionPerformed(ActionEvent evt) {
        chooseFile();
    }

    private void chooseFile() {
        // Quotes are stripped so that a quoted path with spaces can serve as the chooser's start
        // directory; an empty field falls back to _defaultDir.
        String path = StringUtilities.getUnquotedString(cmdField.getText());
        if (path == null || path.isEmpty()) {
            path = _defaultDir;
        }

        if (_fileChooser == null) {
            _fileChooser = new FileChooserStandard();
        }
        // Start directory and filter are set again on every click, so changes made through the
        // setters apply to a chooser that was created earlier.
        _fileChooser.setStartDir(path);
        _fileChooser.setFileFilter(_fileFilter);

        String result = _fileChooser.openFileChooser(this, _fcMode, new String[]{""});

        // A null result leaves the command field and the listeners untouched.
        if (result != null) {
            cmdField.setText(result);
            // Setting the text does not fire a key event, so a synthetic KEY_TYPED event on
            // cmdField tells the panel's key listeners that the command changed.
            processEvent(new KeyEvent(cmdField, KeyEvent.KEY_TYPED, 0, 0, 0, '0'));
        }
    }
    private javax.swing.JTextField argField;
    private javax.swing.JLabel argFieldLabel;
    private javax.swing.JTextField cmdField;
    private javax.swing.JLabel hintLabel;
    private javax.swing.JButton searchButton;

    /**
     * JTextField fires an action on Enter, so the listener runs when Enter is pressed in either
     * field.
     */
    public void addActionListener(ActionListener listener) {
        cmdField.addActionListener(listener);
        argField.addActionListener(listener);
    }
}

/*
 * A Swing panel that edits a program command line in two text fields, one for the command and one
 * for its arguments, backed by a CommandLine object. setText splits a string through CommandLine
 * into the two fields, and getCommandLine and getText read both fields back into that object. The
 * "..." button opens a FileChooser at the current command path or at the default directory, and a
 * chosen path replaces the command. Keys typed in either field, and a successful pick, are
 * re-dispatched as KEY_TYPED events on the panel itself, so key listeners on the panel learn of
 * edits.
 */
package com.renvaza.common.components.beans;

import com.renvaza.common.utils.CommandLine;
import com.renvaza.common.utils.FileDropHandler;
import com.renvaza.common.utils.StringUtilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class BeanProgramTextField extends JPanel
{
    /**
     * Synced with the fields only by setText, addArgument and getCommandLine; between those calls
     * the fields may hold newer text than this object.
     */
    private final CommandLine commandLine = new CommandLine();
    /**
     * Stays null until setFileChooser is called or the first search creates a FileChooserStandard.
     */
    private FileChooser fileChooser       = null;
    private FileChooser.OpenMode fcMode   = FileChooser.OpenMode.Open;
    private FileFilter fileFilter         = null;
    /**
     * Used as the start directory only when the command field is empty.
     */
    private String defaultDir;

    private JTextField argField;
    private JLabel argFieldLabel;
    private JTextField cmdField;
    private JLabel hintLabel;
    private JButton searchButton;

    public BeanProgramTextField()
    {
        initComponents();

        // Forwarding some Events to our KeyListeners
        KeyAdapter keyEventForwarder = new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                // The field's event goes through the panel's processEvent, so listeners added to
                // the panel receive it with the field still as its source.
                BeanProgramTextField.this.processEvent(evt);
            }
        };
        // Only the command field gets the drop handler; the argument field keeps its default
        // transfer handling.
        cmdField.setTransferHandler(new FileDropHandler());
        cmdField.addKeyListener(keyEventForwarder);
        argField.addKeyListener(keyEventForwarder);
    }

    public void setSearchButtonVisible(boolean visible)
    {
        searchButton.setVisible(visible);
    }

    public void addArgument(String arg)
    {
        // Appends to the arguments last stored in commandLine, not to text typed into the field
        // since the last sync, then rewrites the field from the result.
        commandLine.addArgument(arg);
        argField.setText(commandLine.getArguments());
    }

    public void setText(String text)
    {
        // CommandLine parses the whole string, and both fields are refilled from its split.
        commandLine.setCommandLine(text);
        cmdField.setText(commandLine.getCommand());
        argField.setText(commandLine.getArguments());
    }

    public String getText()
    {
        return getCommandLine().getCommandLineString();
    }

    public CommandLine getCommandLine()
    {
        // Side effect: the internal object takes the current field text, and the caller gets a new
        // CommandLine built from it rather than the field object.
        commandLine.setCommand(cmdField.getText());
        commandLine.setArguments(argField.getText());
        return new CommandLine(commandLine);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        searchButton.setEnabled(enabled);
        cmdField.setEnabled(enabled);
        hintLabel.setEnabled(enabled);
        argField.setEnabled(enabled);
        argFieldLabel.setEnabled(enabled);
    }

    public void setDisabledTextColor(Color c)
    {
        cmdField.setDisabledTextColor(c);
        argField.setDisabledTextColor(c);
    }

    public void setOpenMode(FileChooser.OpenMode fcMode)
    {
        this.fcMode = fcMode;
    }

    public void setFileChooser(FileChooser fileChooser)
    {
        this.fileChooser = fileChooser;
    }

    public void setArgumentsVisible(boolean visible)
    {
        argFieldLabel.setVisible(visible);
        argField.setVisible(visible);
    }

    public void setArgLabel(String label)
    {
        argFieldLabel.setText(label);
    }

    public void setHintMessage(String hintMessage)
    {
        hintLabel.setText(hintMessage);
    }

    public void setFileFilter(FileFilter fileFilter)
    {
        this.fileFilter = fileFilter;
    }
    
    public void setDefaultDir(String defaultDir)
    {
        this.defaultDir = defaultDir;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        cmdField = new JTextField();
        searchButton = new JButton();
        hintLabel = new JLabel();
        argField = new JTextField();
        argFieldLabel = new JLabel();

        // Row 0 holds the hint label; row 1 holds the command in column 0, the arguments in column
        // 1 and the button in column 2, with both text fields sharing extra width through weightx.
        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        add(cmdField, gridBagConstraints1);

        searchButton.setText("...");
        searchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                BeanProgramTextField.this.searchButtonActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        add(searchButton, gridBagConstraints1);

        // Initial label text, replaced through setHintMessage.
        hintLabel.setText("EXTAPP_EXECFILE");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(0, 5, 2, 0);
        add(hintLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 2, 0, 0);
        add(argField, gridBagConstraints1);

        argFieldLabel.setText("EXTAPP_EXECPARAMS");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(0, 5, 2, 0);
        add(argFieldLabel, gridBagConstraints1);

    }

    private void searchButtonActionPerformed(ActionEvent evt) {
        chooseFile();
    }

    private void chooseFile() {
        // Surrounding quotes are removed so the path can serve as a start directory; an empty or
        // null result falls back to defaultDir, which may itself be null.
        String homePath = StringUtilities.getUnquotedString(cmdField.getText());
        if (homePath == null || homePath.isEmpty()) {
            homePath = defaultDir;
        }
        if (fileChooser == null) {
            fileChooser = new FileChooserStandard();
        }
        // Start directory and filter are pushed on every open, so setter calls made after the
        // chooser exists still take effect.
        fileChooser.setStartDir(homePath);
        fileChooser.setFileFilter(fileFilter);
        // A null result means nothing was chosen, and the field is left unchanged.
        String selPath = fileChooser.openFileChooser(this, fcMode, new String[]{""});
        if (selPath != null) {
            cmdField.setText(selPath);
            // A synthetic typed event tells the panel's key listeners that the command changed, as
            // if the user had typed it; the key char is not read here.
            processEvent(new KeyEvent(cmdField, KeyEvent.KEY_TYPED, 0, 0, 0, '0'));
        }
    }

    @Override
    public void setToolTipText(String text)
    {
        super.setToolTipText(text);
        argField.setToolTipText(text);
        argFieldLabel.setToolTipText(text);
        cmdField.setToolTipText(text);
        hintLabel.setToolTipText(text);
        searchButton.setToolTipText(text);
    }

    public void addActionListener(ActionListener l)
    {
        // A JTextField fires its action on Enter, so the listener hears Enter in either field.
        cmdField.addActionListener(l);
        argField.addActionListener(l);
    }

}

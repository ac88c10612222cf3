/*
 * Provides a filename text field with a "..." button that opens a file chooser, an optional toggle
 * to switch to a remote chooser, and a hint label above it. A local standard chooser always
 * exists; setFileChooser can add a remote one, and the toggle's state picks between them when the
 * button is pressed. When the chooser returns a name or the toggle clears the field, a synthetic
 * key-typed event is sent so that key listeners on this panel react just as they do to typing.
 * setEnabled and setToolTipText pass their values on to every child.
 */
package com.renvaza.common.components.beans;

import com.renvaza.common.utils.FileDropHandler;
import com.renvaza.common.utils.StringUtilities;

import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileFilter;

public class BeanFilenameField extends JPanel {
    /**
     * Used whenever no remote chooser is set or the toggle is not selected.
     */
    private final FileChooser fileChooserLocal = new FileChooserStandard();   //FileChooser for local files
    private FileChooser fileChooserRemote = null;   //FileChooser for remote files
    private FileFilter fileFilter = null;               //Filefilter passed to the file chooser
    private FileChooser.OpenMode openMode = FileChooser.OpenMode.Open;
    private String defaultDir;                          //Default start Dir
    private JButton buttonFileselektor;
    private JLabel hintLabel;
    private JTextField textField;
    private JToggleButton toggleButtonRemote;

    /**
     * Creates new form FilenameField
     */
    public BeanFilenameField() {
        initComponents();
        // Stays hidden until setFileChooser gets a non-standard chooser with toggleVisible true.
        toggleButtonRemote.setVisible(false);

        textField.setTransferHandler(new FileDropHandler());            //set Handler for drag and drop
        // Forwards typing in the field to this panel's processEvent, so KeyListeners added to the
        // panel receive it.
        textField.addKeyListener(new KeyAdapter() {               // pass KeyTyped Event
            @Override
            public void keyTyped(KeyEvent evt) {
                processEvent(evt);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        buttonFileselektor.setEnabled(enabled);
        toggleButtonRemote.setEnabled(enabled);
        hintLabel.setEnabled(enabled);
    }

    public void setDisabledTextColor(Color c) {
        textField.setDisabledTextColor(c);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    public void setFileChooser(FileChooser fileChooser) {
        setFileChooser(fileChooser, false);
    }

    public void setFileChooser(FileChooser fileChooser, boolean toggleVisible) {
        // Resets to local-only first, so a later call with a standard chooser drops any earlier
        // remote chooser.
        fileChooserRemote = null;
        toggleButtonRemote.setSelected(false);
        toggleButtonRemote.setVisible(false);
        if (FileChooserStandard.class.isInstance(fileChooser)) {
            //nothing to do
            //already set fileChooserlocal
        }
        else {
            fileChooserRemote = fileChooser;
            // Hidden toggle (toggleVisible false) is left selected, so the remote chooser is
            // always used; a visible toggle starts unselected, so local is used until the user
            // presses it.
            toggleButtonRemote.setSelected(!toggleVisible);
            toggleButtonRemote.setVisible(toggleVisible);
        }
    }

    public void setHintMessage(String hintMessage) {
        hintLabel.setText(hintMessage);
        // Shown only for non-null, non-empty text.
        hintLabel.setVisible((hintMessage != null) && !hintMessage.isEmpty());
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    public void setDefaultDir(String defaultDir) {
        this.defaultDir = defaultDir;
    }

    public void setOpenMode(FileChooser.OpenMode openMode) {
        this.openMode = openMode;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        toggleButtonRemote = new javax.swing.JToggleButton();
        textField = new javax.swing.JTextField();
        buttonFileselektor = new javax.swing.JButton();
        hintLabel = new javax.swing.JLabel();
        hintLabel.setVisible(false);

        setMinimumSize(new java.awt.Dimension(50, 152));
        setLayout(new java.awt.GridBagLayout());

        toggleButtonRemote.setText("REMOTE"); // NOI18N
        toggleButtonRemote.setMargin(new java.awt.Insets(2, 10, 2, 10));
        toggleButtonRemote.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleButtonRemoteActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        add(toggleButtonRemote, gridBagConstraints);

        textField.setMinimumSize(new java.awt.Dimension(200, 20));
        textField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The large weight gives the text field all spare width in its row.
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 1, 0, 1);
        add(textField, gridBagConstraints);

        buttonFileselektor.setText("...");
        buttonFileselektor.setMargin(new java.awt.Insets(2, 10, 2, 10));
        buttonFileselektor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonFileselektorActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        add(buttonFileselektor, gridBagConstraints);

        hintLabel.setText("hintMessage");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        add(hintLabel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void toggleButtonRemoteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toggleButtonRemoteActionPerformed
        // Switching between local and remote clears the path and notifies key listeners through
        // setTextByUser.
        setTextByUser("");
    }//GEN-LAST:event_toggleButtonRemoteActionPerformed

    private void buttonFileselektorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonFileselektorActionPerformed
        String fileName = null;
        // The start dir is the current text without quotes, falling back to defaultDir when that
        // is null or empty.
        String homePath = StringUtilities.getUnquotedString(textField.getText());
        if ((homePath == null) || homePath.isEmpty()) {
            homePath = defaultDir;
        }
        // Remote is used only if one was set and the toggle is selected.
        final FileChooser fileChooser = ((fileChooserRemote != null) && toggleButtonRemote.isSelected()) ? fileChooserRemote : fileChooserLocal;
        fileChooser.setStartDir(homePath);
        fileChooser.setFileFilter(fileFilter);
        fileName = fileChooser.openFileChooser(this, openMode, new String[]{""});
        // A null result leaves the field and listeners untouched.
        if (fileName != null) {
            setTextByUser(fileName);
        }
    }//GEN-LAST:event_buttonFileselektorActionPerformed

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    private void setTextByUser(String text) {
        setText(text);
        // The synthetic KEY_TYPED event (undefined key code, char '0') is sent through
        // processEvent so the panel's key listeners see a programmatic change as typing.
        processEvent(new KeyEvent(textField, KeyEvent.KEY_TYPED, 0L, 0, KeyEvent.VK_UNDEFINED, '0'));
    }

    public void addActionListener(ActionListener l) {
        // Listeners go on the text field itself, so they fire on Enter and receive the field as
        // the event source.
        textField.addActionListener(l);
    }

    @Override
    public void setToolTipText(String text) {
        // Passed on to every child so the tip shows wherever the pointer rests.
        super.setToolTipText(text);
        buttonFileselektor.setToolTipText(text);
        hintLabel.setToolTipText(text);
        textField.setToolTipText(text);
        toggleButtonRemote.setToolTipText(text);
    }
}

package com.renvaza.common.components.beans;

import com.renvaza.common.utils.FileDropHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileFilter;

/**
 * Show a text field to provide a file or directory selektor.
 */
public class BeanFilenameField extends JPanel
{
    /**
     * Initialize.
     */
    public BeanFilenameField()
    {
        // The remote toggle stays hidden until a remote chooser is set. Each key typed in the text
        // field is passed to this panel's processEvent, so key listeners on the panel see typing
        // in the field.
        initComponents();

        toggleButtonRemote.setVisible(false);
        textField.setTransferHandler(new FileDropHandler());

        textField.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent e)
            {
                processEvent(e);
            }
        });
    }

    @Override
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);

        textField.setEnabled(b);
        buttonFileselektor.setEnabled(b);
        toggleButtonRemote.setEnabled(b);
    }

    @Override
    public void setVisible(boolean aFlag)
    {
        super.setVisible(aFlag);
    }

    /**
     * Set a file chooser to be used to get remote files.
     * @param chooser The chooser to use,
     */
    public void setFileChooserRemote(FileChooser chooser)
    {
        setFileChooserRemote(chooser, false);
    }

    /**
     * Set a file chooser to be used to get remote and optional default to use the
     * remote chooser on use.
     * @param chooser The chooser to use,
     * @param defaultOn if <b>true</b> then set the remote chooser to be default.
     */
    public void setFileChooserRemote(FileChooser chooser, boolean defaultOn)
    {
        // A null chooser leaves the toggle hidden and unselected, so the local chooser is used.
        // With defaultOn the toggle is selected but hidden, so the user cannot switch back to
        // local.
        fileChooserRemote = chooser;
        toggleButtonRemote.setSelected(fileChooserRemote != null && defaultOn);
        toggleButtonRemote.setVisible(fileChooserRemote != null && !defaultOn);
    }

    /**
     * Set the file filter form the file chooser.
     * Needs to be set before the chooser is actually shown.
     * @param ff The file filter to set.
     */
    public void setFileFilter(FileFilter ff)
    {
        fileFilter = ff;
    }

    /**
     * Set the requested open mode to be shown on the file chooser.
     * Needs to be set before the chooser is actually shown.
     * @param mode The open mode.
     */
    public void setOpenMode(FileChooser.OpenMode mode)
    {
        openMode = mode;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        toggleButtonRemote = new JToggleButton();
        textField = new JTextField();
        buttonFileselektor = new JButton();

        setMinimumSize(new Dimension(50, 152));
        setLayout(new java.awt.GridBagLayout());

        toggleButtonRemote.setText("REMOTE");
        toggleButtonRemote.setMargin(new Insets(2, 10, 2, 10));
        toggleButtonRemote.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                toggleButtonRemoteActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        add(toggleButtonRemote, gridBagConstraints);

        textField.setMinimumSize(new Dimension(200, 20));
        textField.setPreferredSize(new Dimension(200, 20));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The text field takes all spare width, and the two buttons keep their preferred size.
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 1, 0, 1);
        add(textField, gridBagConstraints);

        buttonFileselektor.setText("...");
        buttonFileselektor.setMargin(new Insets(2, 10, 2, 10));
        buttonFileselektor.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonFileselektorActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        add(buttonFileselektor, gridBagConstraints);

    }//GEN-END:initComponents

    private void toggleButtonRemoteActionPerformed(ActionEvent evt)//GEN-FIRST:event_toggleButtonRemoteActionPerformed
    {//GEN-HEADEREND:event_toggleButtonRemoteActionPerformed
        // Switching between local and remote clears the field and notifies key listeners as if the
        // user had typed.
        setTextByUser("");
    }//GEN-LAST:event_toggleButtonRemoteActionPerformed

    private void buttonFileselektorActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonFileselektorActionPerformed
    {//GEN-HEADEREND:event_buttonFileselektorActionPerformed
        FileChooser fcs;

        // The remote chooser is used only when one is set and the toggle is selected.
        if (fileChooserRemote != null && toggleButtonRemote.isSelected())
        {
            fcs = fileChooserRemote;
        }
        else
        {
            fcs = fileChooserLocal;
        }

        // The filter and the open mode are passed to the chooser on every click, so setFileFilter
        // and setOpenMode take effect at the next click. A null filter is passed as it is.
        fcs.setFileFilter(fileFilter);

        String result = fcs.openFileChooser(this, openMode, new String[]{""});

        // A null result leaves the field and its listeners untouched.
        if (result != null)
        {
            setTextByUser(result);
        }
    }//GEN-LAST:event_buttonFileselektorActionPerformed

    /**
     * Return the current editor string.
     * @return The editor string.
     * Usually a file / directory name.
     */
    public String getText()
    {
        return textField.getText();
    }

    /**
     * Set the current editor string.
     * @param txt The new editor string.
     */
    public void setText(String txt)
    {
        textField.setText(txt);
    }

    /**
     * Set a new editor string and emulate that this is done by the user
     * to call frendly listeners.
     * @param text The new editor string.
     */
    private void setTextByUser(String text)
    {
        setText(text);
        // A synthetic KEY_TYPED event with the character '0' goes through the same path as real
        // typing, so listeners must not rely on the key character. Listeners added through
        // addActionListener are not called by this.
        processEvent(new KeyEvent(textField, KeyEvent.KEY_TYPED, 0, 0, 0, '0'));
    }

    /**
     * Add a action listener to get called after the editor
     * string value is changed.
     * @param listener The listener to add.
     */
    public void addActionListener(ActionListener listener)
    {
        // The listener is attached to the inner text field, so event sources are the JTextField
        // and not this panel. JTextField fires these events when Enter is pressed.
        textField.addActionListener(listener);
    }

    private final FileChooser fileChooserLocal = new FileChooserStandard();
    private FileChooser fileChooserRemote = null;
    private FileFilter fileFilter = null;
    private FileChooser.OpenMode openMode = FileChooser.OpenMode.Open;

    private JButton buttonFileselektor;
    private JTextField textField;
    private JToggleButton toggleButtonRemote;
}

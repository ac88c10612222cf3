/*
 * Provides a filename input panel: a text field with a "..." button that opens a file chooser, an
 * optional toggle that picks a local or a remote chooser, and a hint label above that starts
 * hidden. A path picked in the chooser or a toggle change goes through setTextByUser, which writes
 * the text and sends a synthetic KEY_TYPED event through the panel's processEvent. Typing in the
 * field takes the same route through the key adapter installed in the constructor, so listeners on
 * the panel see code-driven and manual edits alike. setFileChooser, setFileFilter, setDefaultDir
 * and setOpenMode only store state that is read when the button is pressed.
 */
package com.renvaza.common.components.beans;

import com.renvaza.common.utils.FileDropHandler;
import com.renvaza.common.utils.StringUtilities;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * This class represents a visual JComponent with the semantic of a filename input field. 
 * A button enables the user to open a file chooser.
 *
 */
public class BeanFilenameField extends JPanel {
    /**
     * Always present; used whenever no remote chooser is set or the toggle is unselected.
     */
    private final FileChooser fileChooserLocal = new FileChooserStandard();
    /**
     * Stays null unless setFileChooser receives a chooser that is not a FileChooserStandard.
     */
    private FileChooser fileChooserRemote = null;
    private FileFilter fileFilter = null;
    private FileChooser.OpenMode openMode = FileChooser.OpenMode.Open;
    private String defaultDir;

    public BeanFilenameField()
    {
    	initComponents();
    	// The toggle stays hidden until setFileChooser is called with a non-standard chooser and
    	// remote set to true.
    	toggleButtonRemote.setVisible(false);
    	textField.setTransferHandler(new FileDropHandler());
    	
    	// forward typed key events of the text field to this component
    	textField.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyTyped(KeyEvent e) 
			{
				// Calling processEvent on this panel dispatches the event to key listeners
				// registered on the panel, so outside code listening here is told of each
				// character typed into the field.
				processEvent(e);
			}
		});
    }

    /**
     * A disabled JPanel does not disable its children, so the state is pushed to each child
     * explicitly.
     */
    @Override
    public void setEnabled( boolean b)
    {
    	super.setEnabled( b);
    	this.textField.setEnabled( b);
    	this.buttonFileselektor.setEnabled( b);
    	this.toggleButtonRemote.setEnabled( b);
    	hintLabel.setEnabled(b);
    }
    
    public void setDisabledTextColor(Color color) {
    	textField.setDisabledTextColor(color);
    }
    
    @Override
    public void setVisible( boolean b)
    {
    	super.setVisible( b);
    }
    
    /**
     * Simple setter with remote = false
     * 
     * @param chooser
     */
    public void setFileChooser(FileChooser chooser)
    {
        this.setFileChooser(chooser, false);
    }
    
    /**
     * Internal FileChooser is local standard, external is remote specialisation.
     * A FileChooserStandard cannot be set as remote.
     * 
     * @param chooser
     * @param remote true to show the remote toggle button (initially unselected); false to hide it and always use the remote chooser
     */
    public void setFileChooser(FileChooser chooser, boolean remote)
    {
    	// Example: setFileChooser(remoteChooser, false) leaves the toggle hidden but selected, so
    	// the button always uses remoteChooser. With true, the toggle is visible and unselected,
    	// so the local chooser is used until the user selects it. A FileChooserStandard or null
    	// leaves fileChooserRemote null and the toggle hidden.
    	this.fileChooserRemote = null;
    	
    	toggleButtonRemote.setSelected(false);
    	toggleButtonRemote.setVisible(false); // per default invisible (before setting values even if wrong)
    	
        if(!FileChooserStandard.class.isInstance(chooser))
        {
        	this.fileChooserRemote = chooser;
        	            
            toggleButtonRemote.setSelected(!remote);
            toggleButtonRemote.setVisible(remote);
        }
    }
    
    public void setHintMessage(String hint)
    {
    	this.hintLabel.setText(hint);
    	// Hidden for null or empty text, so no empty row shows above the field.
    	this.hintLabel.setVisible(hint != null && !hint.isEmpty());
    }
    
    public void setFileFilter(FileFilter filter)
    {
        this.fileFilter = filter;
    }

    public void setDefaultDir(String defaultDir)
    {
    	this.defaultDir = defaultDir;
    }

    public void setOpenMode(FileChooser.OpenMode openMode)
    {
    	this.openMode = openMode;
    }
    
    private void initComponents() {

        toggleButtonRemote = new javax.swing.JToggleButton();
        textField = new javax.swing.JTextField();
        buttonFileselektor = new javax.swing.JButton();
        hintLabel = new javax.swing.JLabel();
        
        hintLabel.setVisible(false);

        setMinimumSize(new java.awt.Dimension(50, 152));
        setLayout(new java.awt.GridBagLayout());

        toggleButtonRemote.setText("REMOTE");
        toggleButtonRemote.setMargin(new java.awt.Insets(2, 10, 2, 10));
        toggleButtonRemote.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleButtonRemoteActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        add(toggleButtonRemote, gridBagConstraints);

        textField.setMinimumSize(new java.awt.Dimension(200, 20));
        textField.setPreferredSize(new java.awt.Dimension(200, 20));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The large weight gives the text field all extra width, while the buttons keep their
        // preferred size.
        gridBagConstraints1.weightx = 100.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 1, 0, 1);
        add(textField, gridBagConstraints1);

        buttonFileselektor.setText("...");
        buttonFileselektor.setMargin(new java.awt.Insets(2, 10, 2, 10));
        buttonFileselektor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonFileselektorActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        add(buttonFileselektor, gridBagConstraints2);
        
        hintLabel.setText("hintMessage");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.insets = new java.awt.Insets(0, 0, 2, 0);
        add(hintLabel, gridBagConstraints3);
        
    }
    
    /**
     * The toggle changes which chooser the button opens, so the old path is cleared and the change
     * is reported like user input.
     */
    private void toggleButtonRemoteActionPerformed(java.awt.event.ActionEvent evt) {
        // clean field when toggle button changed, simulate user input
        this.setTextByUser("");
    }                
    
    private void buttonFileselektorActionPerformed(java.awt.event.ActionEvent evt) {
    	// Quotes are stripped before the text is used as the start directory. An empty field falls
    	// back to defaultDir, which is null unless setDefaultDir was called.
    	String path = StringUtilities.getUnquotedString(this.getText());
    	if(path == null || path.isEmpty())
    		path = defaultDir;
    	
    	// The remote chooser is used only when one is set and the toggle is selected.
    	FileChooser cursFileChooser = (fileChooserRemote != null && toggleButtonRemote.isSelected() ? fileChooserRemote : fileChooserLocal);
    	cursFileChooser.setStartDir(path);
    	cursFileChooser.setFileFilter(this.fileFilter);
    	
    	String filename = cursFileChooser.openFileChooser(this, this.openMode, new String[]{""}); //$NON-NLS-1$
    	
        // A null result leaves the field and its listeners untouched.
        if (filename != null)
        {
            this.setTextByUser(filename);
        }
    }                                             
    
    public String getText()
    {
    	return textField.getText();
    }
    
    public void setText(String text)
    {
    	textField.setText(text);
    }
        
    // sets the text and simulates a typed key event as if the user had changed it
    private void setTextByUser(String text)
    {
    	this.setText(text);
    	// The event's source is the text field, and its time and modifiers are zero. The '0' key
    	// character is arbitrary, so listeners should react to the event and read getText rather
    	// than the character.
    	KeyEvent event = new KeyEvent(this.textField, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '0');
    	this.processEvent(event);
    }
    
    public void addActionListener(ActionListener listener) {
    	this.textField.addActionListener(listener);
	}

    private javax.swing.JButton buttonFileselektor;
    private javax.swing.JTextField textField;
    private javax.swing.JToggleButton toggleButtonRemote;
    
    private JLabel hintLabel;
}

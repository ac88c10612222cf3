/*
 * A panel that pairs a text field with a combo box. The combo box's first entry, INSERT_TOKEN, is
 * a prompt, and its later entries are token labels. stringTokens holds the matching token strings
 * shifted by one, so combo index i maps to stringTokens.get(i - 1). The combo box and spacer label
 * stay hidden until addToken is called, and clearData hides them again. Picking a token either
 * splices it into the text at the caret or, in replace mode, overwrites the whole text, and then
 * resets the selection to the prompt. Typing and token picks are both passed on to the panel's own
 * key listeners as KEY_TYPED events.
 */
package com.renvaza.common.components.beans;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * This class is a textfield with a drop down box to add tokens
 */
public class BeanStringWithToken extends JPanel {
    
    private static final String INSERT_TOKEN = "INSERT_TOKEN";
    private javax.swing.JComboBox comboBoxTokens;
    private javax.swing.JLabel labelSpace;
    private javax.swing.JTextField textFieldValue;

    private DefaultComboBoxModel comboBoxModel = null;
    /**
     * Runs parallel to the combo model without its prompt entry: entry i here belongs to model
     * index i + 1, so both must always be appended and cleared together.
     */
    private final List<String> stringTokens = new ArrayList<>();
	
	/**
	 * Set only through the boolean constructors; replace mode changes what a token pick does in
	 * comboBoxTokensActionPerformed.
	 */
	boolean replaceMode = false;
	/**
	 * These wrap the chosen label in replace mode, and each is skipped when it is null.
	 */
	String prefix, suffix;

    public BeanStringWithToken() {
        initComponents();
    
        // add model
        comboBoxModel = new DefaultComboBoxModel();
        comboBoxTokens.setModel(comboBoxModel);
        // Index 0 is the prompt and the action handler ignores it, so resetting the selection to 0
        // never inserts anything.
        comboBoxModel.addElement(INSERT_TOKEN);
        
        comboBoxTokens.setVisible(false);
        labelSpace.setVisible(false);
   
        textFieldValue.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Re-dispatches each typed key through the panel, so listeners added to the panel
                // itself also see typing inside the text field.
                BeanStringWithToken.this.processEvent(e);
            }
        });
        comboBoxTokens.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A token pick carries no key, so a synthetic KEY_TYPED event with character '0'
                // gives the panel's key listeners the same change notice that typing does.
                BeanStringWithToken.this.processEvent(new KeyEvent(textFieldValue, KeyEvent.KEY_TYPED, e.getWhen(), 0, KeyEvent.VK_UNDEFINED, '0'));
            }
        });
    }
    
	public BeanStringWithToken(boolean replaceMode, String prefix, String suffix) {
		this(replaceMode);
		this.prefix = prefix;
		this.suffix = suffix;
	}
	
	public BeanStringWithToken(boolean replaceMode) {
		this();
		
		if (replaceMode)
			this.replaceMode = replaceMode;
	}
	
    @Override
    public void addKeyListener(KeyListener l) {
        super.addKeyListener(l);
        // Registered on both the panel and the text field, so the listener receives events
        // dispatched to either component.
        textFieldValue.addKeyListener(l);
    }
    
    public void addToken(String token) {
        addToken(token, token);
    }
    
    public void addToken(String label, String token) {
        comboBoxModel.addElement(label);
        stringTokens.add(token);
        // label is what the list shows and token is what gets inserted; showing the combo box and
        // spacer here makes the token list appear only once it has an entry.
        comboBoxTokens.setVisible(true);
        labelSpace.setVisible(true);
    }
    
    public void addActionListener(ActionListener l) {
    	textFieldValue.addActionListener(l);
        comboBoxTokens.addActionListener(l);
    }
    
    @Override
    public Dimension getPreferredSize() {
        // The layout is asked again on every call, and GridBagLayout skips invisible components,
        // so the preferred size shrinks while the combo box and spacer are hidden.
        return getLayout().preferredLayoutSize(this);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        textFieldValue = new javax.swing.JTextField();
        labelSpace = new javax.swing.JLabel();
        comboBoxTokens = new javax.swing.JComboBox();

        setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
        add(textFieldValue, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.insets = new java.awt.Insets(3, 5, 3, 5);
        add(labelSpace, gridBagConstraints2);

        comboBoxTokens.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBoxTokensActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.insets = new java.awt.Insets(3, 0, 3, 0);
        add(comboBoxTokens, gridBagConstraints3);

    }//GEN-END:initComponents

    private void comboBoxTokensActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_comboBoxTokensActionPerformed
        int i = comboBoxTokens.getSelectedIndex();
        // Setting the selection back to 0 fires a second action event, and the i > 0 check turns
        // that event into a no-op.
        if (i > 0) { // idx 0 is 'insert token', try to add token to the String
        	if (!replaceMode) {
				final String token = stringTokens.get(i - 1);
	
				// remove the top entry
				comboBoxTokens.setSelectedIndex(0);
				
				// add the token to the String
				final int idx = textFieldValue.getCaretPosition();
				final String text = getText();
				// For text "abc" with the caret at 1 and token "X", the result is "aXbc", and the
				// caret then moves to 2, just after the token.
				setText(text.subSequence(0, idx) + token + text.subSequence(idx, text.length()));
	
				// set caret position
				textFieldValue.setCaretPosition(idx + token.length());
        	} else {
        		// Replace mode takes the selected item from the combo model and wraps it with any
        		// non-null prefix and suffix; for example, prefix "${", label "NAME" and suffix
        		// "}" give "${NAME}", which replaces the whole text.
        		String token = (String)comboBoxTokens.getSelectedItem();
        		if (prefix != null)
        			token = prefix + token;
        		if (suffix != null)
        			token += suffix;
        		setText(token);
        		comboBoxTokens.setSelectedIndex(0);
        	}
        }
    }//GEN-LAST:event_comboBoxTokensActionPerformed

    public String getText() {
        return textFieldValue.getText();
    }

    public void setText(String text) {
        textFieldValue.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        textFieldValue.setEnabled(enabled);
        comboBoxTokens.setEnabled(enabled);
    }

    public void clearData() {
        // add model
        comboBoxModel = new DefaultComboBoxModel();
        comboBoxTokens.setModel(comboBoxModel);
        comboBoxModel.addElement(INSERT_TOKEN);
        stringTokens.clear();

        comboBoxTokens.setVisible(false);
        labelSpace.setVisible(false);
    }

}

/*
 * A Swing panel that pairs a text field with a combo box of insertable tokens. Combo index 0 holds
 * the INSERT_TOKEN header, and entry i ≥ 1 maps to stringTokens.get(i - 1), so addToken grows the
 * model and the list together and clearData resets both. Choosing a token inserts its string at
 * the caret, or in replace mode sets the whole text to the shown menu entry wrapped in an optional
 * prefix and suffix; the combo then returns to index 0. Typed keys and combo actions are
 * re-dispatched as KEY_TYPED events on the panel so its key listeners see every change.
 */
package com.renvaza.common.components.beans;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BeanStringWithToken extends JPanel {

    private static final String INSERT_TOKEN = "INSERT_TOKEN";
    /**
     * Replaced by a fresh model in clearData, so it must be reassigned together with the combo's
     * model.
     */
    private DefaultComboBoxModel comboBoxModel = null;
    /**
     * Parallel to the combo entries after the header: same order, one fewer element than the
     * model.
     */
    private final List<String> stringTokens = new ArrayList<>();
    /**
     * Set to true only through the boolean constructors; the no-argument constructor leaves insert
     * mode.
     */
    boolean replaceMode = false;
    String prefix;
    String suffix;

    public BeanStringWithToken() {
        initComponents();
        comboBoxModel = new DefaultComboBoxModel();
        comboBoxTokens.setModel(comboBoxModel);
        comboBoxModel.addElement(INSERT_TOKEN);
        // The combo and its spacer stay hidden until the first addToken call.
        comboBoxTokens.setVisible(false);
        labelSpace.setVisible(false);
        
        textFieldValue.addKeyListener(new KeyAdapter() {
          @Override
          public void keyTyped(KeyEvent evt)
          {
              BeanStringWithToken.this.processEvent(evt);
          }

        });

        comboBoxTokens.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // A combo choice is reported to the panel's key listeners as a typed event from
                // the text field, so a token pick looks like an edit.
                BeanStringWithToken.this.processEvent(new KeyEvent(textFieldValue, KeyEvent.KEY_TYPED, evt.getWhen(), 0, 0, '0'));
            }
        });
    }
    
    public BeanStringWithToken(boolean normalBehaiviorForTextField, String prefix, String suffix) {
        // Chaining runs the no-argument constructor first, so the components and header exist
        // before prefix and suffix are stored.
        this(normalBehaiviorForTextField);
        this.prefix = prefix;
        this.suffix = suffix;
    }
    
    public BeanStringWithToken(boolean normalBehaiviorForTextField) {
        this();
        if(normalBehaiviorForTextField) {
            // Only a true argument changes the flag, and it can only set replace mode on.
            replaceMode = normalBehaiviorForTextField;
        }
    }

    @Override
    public void addKeyListener(KeyListener l)
    {
        super.addKeyListener(l);
        textFieldValue.addKeyListener(l);
    }

    public void addToken(String token)
    {
        addToken(token, token);
    }

    public void addToken(String menuToken, String stringToken)
    {
        // The menu label is what the user sees; the string token is what insert mode puts into the
        // text.
        comboBoxModel.addElement(menuToken);
        stringTokens.add(stringToken);
        comboBoxTokens.setVisible(true);
        labelSpace.setVisible(true);
    }

    public void addActionListener(ActionListener l)
    {
        textFieldValue.addActionListener(l);
        comboBoxTokens.addActionListener(l);
    }

    @Override
    public Dimension getPreferredSize()
    {
        // Recomputed from the layout on each call, so hiding or showing the combo changes the
        // reported size.
        return getLayout().preferredLayoutSize(this);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        textFieldValue = new JTextField();
        labelSpace = new JLabel();
        comboBoxTokens = new JComboBox();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        add(textFieldValue, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);
        add(labelSpace, gridBagConstraints);

        comboBoxTokens.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                BeanStringWithToken.this.comboBoxTokensActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        add(comboBoxTokens, gridBagConstraints);

    }

    private void comboBoxTokensActionPerformed(ActionEvent evt) {
        String sel;

        int index = comboBoxTokens.getSelectedIndex();
        // Index 0 is the header and -1 means no selection; both are ignored, so if resetting to 0
        // raises another action, the handler returns without change.
        if (index > 0) {
            if (!replaceMode) {
                sel = stringTokens.get(index - 1);
                comboBoxTokens.setSelectedIndex(0);
                int pos = textFieldValue.getCaretPosition();
                String text = getText();
                // Example: text "ab" with the caret at 1 and token "X" gives "aXb", and the caret
                // moves to 1 + 1 = 2, just after the token.
                setText(text.subSequence(0, pos) + sel + text.subSequence(pos, text.length()));
                textFieldValue.setCaretPosition(pos + sel.length());
            } else {
                // Replace mode uses the shown menu entry, not the paired string token; for
                // example, prefix "${", suffix "}" and entry "name" give "${name}".
                String text = (String) comboBoxTokens.getSelectedItem();
                if (prefix != null) {
                    text = prefix + text;
                }
                if (suffix != null) {
                    text = text + suffix;
                }
                setText(text);
                comboBoxTokens.setSelectedIndex(0);
            }
        }
    }

    public String getText()
    {
        return textFieldValue.getText();
    }

    public void setText(String text)
    {
        textFieldValue.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Only the two controls are switched; the spacer label is left as it is.
        textFieldValue.setEnabled(enabled);
        comboBoxTokens.setEnabled(enabled);
    }

    private JComboBox comboBoxTokens;
    private JLabel labelSpace;
    private JTextField textFieldValue;

    public void clearData()
    {

        // A new model is installed instead of emptying the old one, and the header is put back so
        // index 0 keeps its meaning.
        comboBoxModel = new DefaultComboBoxModel();
        comboBoxTokens.setModel(comboBoxModel);
        comboBoxModel.addElement(INSERT_TOKEN);
        stringTokens.clear();
        comboBoxTokens.setVisible(false);
        labelSpace.setVisible(false);
    }
    
    @Override
    public void setToolTipText(String text)
    {
        super.setToolTipText(text);
        comboBoxTokens.setToolTipText(text);
        labelSpace.setToolTipText(text);
        textFieldValue.setToolTipText(text);
    }

    

}

/*
 * Provides a path entry field with a "..." button that opens a file chooser, plus a hint label
 * above the field that is shown only when a message is set. The chooser starts from the path
 * currently typed, unquoted, or else from the default directory. It writes the picked name back
 * into the field, quoted when the name has blanks and that option is on. Typed keys and a
 * synthetic key event after each pick both reach this panel's own key listeners, so one listener
 * hears both kinds of change.
 */
package com.renvaza.common.components.beans;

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

public class BeanProgramTextField extends JPanel {

    private JTextField textFieldValue;
    private JButton searchButton;
    /**
     * On by default; it only affects names written back from the chooser, not text typed or set
     * through setText.
     */
    private boolean quotePathIfHasBlanks = true;

    /**
     * Created on first use as FileChooserStandard when none was supplied, and then reused by later
     * searches.
     */
    private FileChooser fileChooser = null;
    private FileChooser.OpenMode fcMode = FileChooser.OpenMode.Open;
    private FileFilter fileFilter = null;
    private String defaultDir;

    private JLabel hintLabel;

    public BeanProgramTextField() {
        initComponents();

        // Drops onto the field go through FileDropHandler instead of the default text transfer.
        textFieldValue.setTransferHandler(new FileDropHandler());
        textFieldValue.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent ke) {
                processEvent(ke);
            }
        });
    }

    public void setSearchButtonVisible(boolean visible) {
        searchButton.setVisible(visible);
    }

    public void setText(String value) {
        textFieldValue.setText(value);
    }

    public String getText() {
        return textFieldValue.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        searchButton.setEnabled(enabled);
        textFieldValue.setEnabled(enabled);
        hintLabel.setEnabled(enabled);
    }

    public void setDisabledTextColor(Color disabledTextColor) {
        textFieldValue.setDisabledTextColor(disabledTextColor);
    }

    public void setOpenMode(FileChooser.OpenMode fcMode) {
        this.fcMode = fcMode;
    }

    public void setFileChooser(FileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }

    public void setHintMessage(String message) {
        hintLabel.setText(message);
        // A null or empty message hides the label, so it takes no space above the field.
        hintLabel.setVisible(message != null && !message.isEmpty());
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    public void setDefaultDir(String defaultDir) {
        this.defaultDir = defaultDir;
    }

    /**
     * Only the text field takes extra width (weightx 1), in row 1 beside the button; the hint
     * occupies column 0 of row 0 above it.
     */
    private void initComponents(){
        textFieldValue = new JTextField();
        searchButton = new JButton();
        hintLabel = new JLabel();

        hintLabel.setVisible(false);

        //======== this ========
        setLayout(new GridBagLayout());

        //---- textFieldValue ----
        add(textFieldValue, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        //---- searchButton ----
        searchButton.setText("...");
        searchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                searchButtonActionPerformed(e);
            }
        });
        add(searchButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));

        //---- hintLabel ----
        hintLabel.setText("hintMessage");
        add(hintLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 5, 0), 0, 0));
    }

    private void searchButtonActionPerformed(ActionEvent e) {
        chooseFile();
    }

    private void chooseFile() {
        String startPath = null;

        // Quotes added for blanks are stripped first so the chooser gets a plain path.
        startPath = StringUtilities.getUnquotedString(textFieldValue.getText());

        if (startPath == null || startPath.isEmpty())
            startPath = this.defaultDir;

        if (fileChooser == null)
            fileChooser = new FileChooserStandard();

        fileChooser.setStartDir(startPath);
        // Start directory and filter are set on every call, so a chooser supplied from outside
        // picks up this field's settings each time.
        fileChooser.setFileFilter(fileFilter);

        String filename = fileChooser.openFileChooser(this, fcMode, new String[]{""});
        // A null result leaves the field unchanged and sends no event.
        if (filename != null) {
            if (quotePathIfHasBlanks) {
                this.textFieldValue.setText(StringUtilities.getQuotedStringIfHasBlanks(filename));
            } else {
                this.textFieldValue.setText(filename);
            }

            // A KEY_TYPED event with char '0' is sent to this panel's key listeners so they react
            // to the new path as if it had been typed; it is not delivered to the text field
            // itself.
            processEvent(new KeyEvent(textFieldValue, KeyEvent.KEY_TYPED, 0L, 0, 0, '0'));
        }
    }

    public boolean isQuotePathIfHasBlanks() {
        return quotePathIfHasBlanks;
    }

    public void setQuotePathIfHasBlanks(boolean quotePathIfHasBlanks) {
        this.quotePathIfHasBlanks = quotePathIfHasBlanks;
    }

    /**
     * Listeners attach to the inner text field, so they fire when Enter is pressed there, not when
     * a file is picked.
     */
    public void addActionListener(ActionListener listener) {
        textFieldValue.addActionListener(listener);
    }
}

package com.renvaza.tools.psm.gui.pannels.v1.dialogs;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The About dialog for the PSM generator. 
 *
 */
public class AboutDialog extends JDialog {
    /**
     * The owning main window; the dialog is modal over it and is centered on it.
     */
    PsmGeneratorGUI parent;

    /** Creates new form AboutDialog */
    public AboutDialog(PsmGeneratorGUI parent) {
        // Passing true makes the dialog modal, so while it is shown the parent window receives no
        // input.
        super(parent, true);
        this.parent = parent;
        initComponents();
        // Editing is turned off only after initComponents, because the text area is created there.
        textAreaMain.setEditable(false);

        // translate title
        this.setTitle(Translator.instance().getTranslation("ABOUT_DIALOG_TITLE"));

        // set text translated
        textAreaMain.setText(
                PsmGenOEMConstants.getProgramNameVersionDetailed()
                + "\n\n" + PsmGenOEMConstants.PSMGEN_PRODUCT_COPYRIGHT_STRING.getString() + "\n"
                + Translator.instance().getTranslation("OEM_VENDOR_ADDRESS"));

        // Localization runs after the text is set; the button's placeholder label "CLOSE" from
        // initComponents is expected to be translated here.
        Translator.instance().localizeComponent(this);

        // This second pack resizes the window to the final text and translated labels, since the
        // pack inside initComponents only measured placeholders.
        pack();

        // Centering comes after pack so that the final window size is used.
        this.setLocationRelativeTo(parent);
    }

    private JButton buttonClose;
    private JScrollPane jScrollPane1;
    private JTextArea textAreaMain;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        buttonClose = new JButton();
        jScrollPane1 = new JScrollPane();
        textAreaMain = new JTextArea();

        // Closing from the window frame disposes the dialog, the same result as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new GridBagLayout());

        buttonClose.setText("CLOSE");
        buttonClose.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonCloseActionPerformed(evt);
            }
        });
        // The button goes in row 1, under the scroll pane that is placed in row 0.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(buttonClose, gridBagConstraints);
        textAreaMain.setColumns(20);
        textAreaMain.setFont(new Font("Monospaced", 0, 12));
        textAreaMain.setRows(5);
        jScrollPane1.setViewportView(textAreaMain);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // ipadx and ipady add 423 and 73 pixels to the scroll pane's minimum size, so it opens
        // larger than 20 columns by 5 rows. BOTH fill with weights of 1.0 lets it take all extra
        // space when the window is resized.
        gridBagConstraints.ipadx = 423;
        gridBagConstraints.ipady = 73;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        pack();
    }

    private void buttonCloseActionPerformed(ActionEvent evt) {
        this.dispose();
    }
}

/*
 * Builds the survey prompt panel: a themed image with a QR code of the translated survey address
 * painted over it, a "never" checkbox and two buttons. The constructor reads the stored
 * disable-survey preference and locks the checkbox when the survey is already off. Both buttons
 * call dismiss, which closes the enclosing window and stores the preference. An ancestor listener
 * shows a hint about the menu when the user has just chosen "never". The panel must sit inside a
 * window before a button is pressed, since dismiss disposes that window.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

public class DialogSurvey extends JPanel {
    
    /**
     * Set by dismiss before the window closes and read by the ancestor listener. It stays true if
     * the window is closed without either button, so the menu hint can still appear then.
     */
    private boolean hintToMenu = true;
    /**
     * The QR image painted by QrLabel; it stays null if the PNG bytes could not be decoded.
     */
    private BufferedImage qrCodeImage;
    
    /**
     * Creates new form DialogSurvey
     */
    public DialogSurvey() {
        initComponents();
        this.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                // Makes Enter trigger the survey button once the panel has a root pane.
                getRootPane().setDefaultButton(surveyButton);
            }
            
            @Override
            public void ancestorRemoved(AncestorEvent event) {
                // A disabled checkbox means the constructor found the survey already off, so the
                // hint appears only on the first opt-out. Example: the preference is false and the
                // user ticks the box and presses later. dismiss(true, false) leaves hintToMenu
                // true, and the box is enabled and selected, so the preference is stored and the
                // message appears. Pressing the survey button instead sets hintToMenu false, and
                // no message is shown.
                boolean surveyWasDisabled = !neverCheckBox.isEnabled();
                boolean surveyIsDisabled = neverCheckBox.isSelected();
                if (hintToMenu && !surveyWasDisabled && surveyIsDisabled) {
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DISABLE_SURVEY, true);
                    JOptionPane.showMessageDialog(DialogSurvey.this,
                                                  Translator.instance().getTranslation("${TAKE_SURVEY_FROM_MENU}"),
                                                  Translator.instance()
                                                            .getTranslation("${PRODUCT_SURVEY}"),
                                                  JOptionPane.INFORMATION_MESSAGE);
                }
            }
            
            @Override
            public void ancestorMoved(AncestorEvent event) {}
        });
        imageLabel = new QrLabel();
        BufferedImage img = Iconkit.instance()
                                   .getImage(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME) + "dialog/feedback01.png");
        ImageIcon icon = new ImageIcon(img);
        icon.setDescription("OEM_PRODUCT_SURVEY_URL");
        imageLabel.setIcon(icon);
        imagePanel.add(BorderLayout.CENTER, imageLabel);
        // setting QR code
        String url = Translator.instance().getTranslation("${OEM_PRODUCT_SURVEY_URL}");
        // Encodes the same translated address that the survey button opens, rendered as PNG bytes
        // and decoded back into an image for painting.
        QRCode qrc = QRCode.from(url).to(ImageType.PNG);
        
        try {
            this.qrCodeImage = ImageIO.read(new ByteArrayInputStream(qrc.stream()
                                                                        .toByteArray()));
        } catch (IOException ex) {
            Logger.getLogger(DialogSurvey.class.getName())
                  .log(Level.SEVERE, null, ex);
        }
        
        try {
            // A missing preference unboxes null and a non-Boolean value fails the cast. Both land
            // in the empty catch below and leave the dialog in its default, enabled state.
            boolean disableSurvey = (Boolean) UserPrefs.instance()
                                                       .getProperty(UserPrefs.PROPERTY_DISABLE_SURVEY);
            if (disableSurvey) {
                // The survey is already off, so the box is shown ticked and locked and the later
                // button is relabelled as a plain close.
                neverCheckBox.setSelected(true);
                neverCheckBox.setEnabled(false);
                laterButton.setText(Translator.instance()
                                              .getTranslation("${CLOSE}"));
            }
        } catch (Exception ex) {
            // nothing to do
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        buttonPanel = new JPanel();
        surveyButton = new JButton();
        laterButton = new JButton();
        imagePanel = new JPanel();
        neverCheckBox = new JCheckBox();
        
        // Row 1 holds the checkbox in column 0, widening with the panel, and the button panel in
        // column 1. The image panel spans both columns and takes all spare space in both
        // directions.
        setLayout(new GridBagLayout());
        
        buttonPanel.setLayout(new GridLayout(1, 3, 24, 5));
        
        surveyButton.setText("TAKE_SURVEY_NOW");
        surveyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                surveyButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(surveyButton);
        
        laterButton.setText("TAKE_SURVEY_LATER");
        laterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                laterButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(laterButton);
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(15, 8, 15, 24);
        add(buttonPanel, gridBagConstraints);
        
        imagePanel.setLayout(new BorderLayout());
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(imagePanel, gridBagConstraints);
        
        neverCheckBox.setText("TAKE_SURVEY_NEVER");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(15, 24, 15, 0);
        add(neverCheckBox, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    
    private void laterButtonActionPerformed(ActionEvent evt) {
        dismiss(true, false);
    }
    
    private void surveyButtonActionPerformed(ActionEvent evt) {
        // Dismissing first closes the dialog before the browser opens. The survey is turned off
        // whatever the checkbox shows, and no menu hint follows. A bad address or a failed browser
        // launch is only logged.
        dismiss(false, true);
        
        String url = Translator.instance().getTranslation("${OEM_PRODUCT_SURVEY_URL}");
        try {
            BrowserUtilities.displayURL(new URL(url));
        } catch (Exception ex) {
            Logger.getLogger(DialogSurvey.class.getName())
                  .log(Level.SEVERE, null, ex);
        }
    }
    
    private void dismiss(boolean hintToMenu,
                         boolean disableSurvey) {
        // Stored before dispose so that the ancestor listener, which reacts to the panel being
        // removed or hidden, sees which button was pressed.
        this.hintToMenu = hintToMenu;
        Window window = javax.swing.SwingUtilities.getWindowAncestor(this);
        window.dispose();
        // Stores true when disableSurvey is set and otherwise the checkbox state. False is stored
        // only when later is pressed with the box unticked.
        UserPrefs.instance()
                 .setProperty(UserPrefs.PROPERTY_DISABLE_SURVEY,
                              disableSurvey ? true : neverCheckBox.isSelected());
    }
    
    // Variables declaration//GEN-BEGIN:variables
    private JPanel buttonPanel;
    private QrLabel imageLabel;
    private JPanel imagePanel;
    private JButton laterButton;
    private JCheckBox neverCheckBox;
    private JButton surveyButton;
    // End of variables declaration//GEN-END:variables
    
    class QrLabel extends JLabel {
        @Override
        public void paint(Graphics g) {
            super.paint(g);
            // Draws the QR image at a fixed offset on top of the already painted icon; the
            // position does not follow the label size.
            g.drawImage(qrCodeImage, 640, 230, null);
        }
    }
}

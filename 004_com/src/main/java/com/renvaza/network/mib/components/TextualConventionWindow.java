/*
 * Hosts a TextualConventionPanel in a frame above a Close button. The constructor must call
 * initComponents before adding the panel, since contentPanel is created there, and must call pack
 * afterwards so the frame takes the panel's preferred size. setTextualConvention fills the panel
 * and titles the frame with the convention's name.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.TextualConvention;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TextualConventionWindow extends JFrame {

    private TextualConventionPanel textualConventionPanel;

    /** Creates new form TextualConventionWindow */
    public TextualConventionWindow() {
        initComponents();
        contentPanel.add(textualConventionPanel = new TextualConventionPanel());
        pack();
    }

    public void setTextualConvention(TextualConvention textualConvention) {
        textualConventionPanel.setAttribute(textualConvention);
        // The title has two spaces before the name. It is set only after setAttribute returns, so
        // a null argument fails in the panel before the title changes.
        setTitle("TextualConvention  " + textualConvention.getFullyQualifiedName());
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        contentPanel = new JPanel();
        buttonPanel = new JPanel();
        jButton1 = new JButton();

        // Closing through the frame's own control or through the Close button disposes only this
        // frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        contentPanel.setLayout(new BorderLayout());

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        jButton1.setText("Close");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(jButton1);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    }//GEN-END:initComponents

    private void closeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        dispose();
    }//GEN-LAST:event_closeButtonActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Opens the window on the event dispatch thread with no convention set, so the
                // fields stay blank.
                new TextualConventionWindow().setVisible(true);
            }
        });
    }

    public JPanel buttonPanel;
    public JPanel contentPanel;
    public JButton jButton1;
}

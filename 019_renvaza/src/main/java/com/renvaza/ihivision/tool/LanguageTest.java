/*
 * Sets the default locale to language "he" and shows that locale's display name in a label and in
 * a text field of a packed frame.
 */
package com.renvaza.ihivision.tool;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LanguageTest {
    public static void main(String args[]) {
        Locale.setDefault(new Locale("he", "", ""));
        JFrame f = new JFrame();
        f.getContentPane().setLayout(new BorderLayout());
        f.getContentPane().add("North", new JLabel(Locale.getDefault().getDisplayName()));
        JTextField tf = new JTextField(Locale.getDefault().getDisplayName());
        f.getContentPane().add("Center", tf);
        f.pack();
        f.setVisible(true);
    }
}

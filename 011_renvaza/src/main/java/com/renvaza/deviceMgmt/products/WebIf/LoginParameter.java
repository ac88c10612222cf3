/*
 * Lays out four labelled inputs for address, user, password and language in a grid of four rows
 * and two columns, and gives the entered values back through getters. A caller shows the panel
 * first and reads the getters afterwards. The address is parsed only when getURL is called, so an
 * invalid entry fails at that point.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import java.awt.GridLayout;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the device address, the user, the password and the language when the web interface
 * is started without arguments.
 */
public class LoginParameter extends JPanel {

    private final JTextField urlField = new JTextField("http://127.0.0.1", 25);
    private final JTextField userField = new JTextField("admin", 25);
    private final JPasswordField passwordField = new JPasswordField(25);
    /**
     * The box holds Locale objects, so getLanguage can cast the selection back. English, the first
     * entry, is selected at the start.
     */
    private final JComboBox<Locale> languageBox = new JComboBox<Locale>(new Locale[] {Locale.ENGLISH, Locale.GERMAN});

    public LoginParameter() {
        super(new GridLayout(4, 2, 5, 5));
        add(new JLabel("URL:"));
        add(urlField);
        add(new JLabel("User:"));
        add(userField);
        add(new JLabel("Password:"));
        add(passwordField);
        add(new JLabel("Language:"));
        add(languageBox);
    }

    /**
     * @throws MalformedURLException if the address is no URL
     */
    public URL getURL() throws MalformedURLException {
        return new URL(urlField.getText().trim());
    }

    public String getUserName() {
        return userField.getText();
    }

    public String getPassword() {
        // The field hands out a char array, which is turned into a String here.
        return new String(passwordField.getPassword());
    }

    public Locale getLanguage() {
        return (Locale) languageBox.getSelectedItem();
    }
}

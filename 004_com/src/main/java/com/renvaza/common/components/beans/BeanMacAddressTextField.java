/*
 * Formats each colon-separated field of an address entry by left-padding it with zeros to two
 * characters.
 */
package com.renvaza.common.components.beans;

import javax.swing.text.Document;

public class BeanMacAddressTextField extends AddressTextField
{
    public BeanMacAddressTextField()
    {
        super(6, ':', 1.5);
    }

    @Override
    protected String formatEntry(String textIn)
    {
        String text = textIn;

        // The loop pads an empty field to "00" and "a" to "0a", and leaves longer text unchanged.
        while (text.length() < 2)
        {
            text = "0" + text;
        }

        return text;
    }

    @Override
    protected Document getDocument(int index)
    {
        return new AddressDocument(16, 2, 0, 255);
    }
}

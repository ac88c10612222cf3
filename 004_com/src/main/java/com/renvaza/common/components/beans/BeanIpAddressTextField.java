/*
 * Normalises each dot-separated field of an address entry to its plain decimal value.
 */
package com.renvaza.common.components.beans;

import javax.swing.text.Document;

public class BeanIpAddressTextField extends AddressTextField
{
    public BeanIpAddressTextField()
    {
        super(4, '.', 2.0);
    }

    @Override
    protected String formatEntry(String text)
    {
        if (text.length() == 0)
        {
            return text;
        }

        String result = "0";

        try
        {
            // Reparsing drops leading zeros, so "007" becomes "7", and text that fails to parse
            // falls back to "0".
            return Integer.valueOf(text).toString();
        }
        catch (NumberFormatException e)
        {
            return result;
        }
    }

    @Override
    protected Document getDocument(int index)
    {
        // The index is ignored, so every field gets a fresh document with the same settings.
        return new AddressDocument(10, 3, 0, 255);
    }
}

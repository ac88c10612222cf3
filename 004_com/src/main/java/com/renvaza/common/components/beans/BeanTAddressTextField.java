package com.renvaza.common.components.beans;

import javax.swing.text.Document;

/**
 * Text Field to represent a transport address text field
 */
public class BeanTAddressTextField extends AddressTextField {

    /**
     * Create a transport address field
     */
    public BeanTAddressTextField() {
        super(5,  // Number of fields to represent a transport address
              "...:", // separators between the fields
              2.0 // Weight properties
        );
    }

    @Override
    protected Document getDocument(int fieldNo) {
        // Field 4, the part after ':', gets the 0..65535 limits; the other four get 0..255.
        if (fieldNo == 4) {
            return new AddressDocument(10, 5, 0, 65535);
        } else {
            return new AddressDocument(10, 3, 0, 255);
        }
    }

    /**
     * convert this to a string which is a number and stript all leading 0's
     */
    @Override
    protected String formatEntry(String signalString) {
        if (signalString.length() == 0) {
            return signalString;
        } else {
            try {
                // Leading zeros are dropped, so "007" becomes "7". Text that does not parse as an
                // int becomes "0".
                return (Integer.valueOf(signalString).toString());
            } catch (NumberFormatException ex) {
                return "0";
            }
        }
    }
}

package com.renvaza.common.utils.xmlparserstuff;

/**
 * Reading or writing an XML document failed; the cause tells why.
 */
public class XmlParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public XmlParserException(String message, Throwable cause) {
        super(message, cause);
    }
}

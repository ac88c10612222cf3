package com.renvaza.common.utils.locales;

import java.util.Properties;

/**
 * The properties of a resource bundle file as the property tools read and write them: loaded and
 * stored in the property file format (ISO 8859-1, other characters as unicode escapes).
 */
public class NetBeansProperties extends Properties {

	private static final long serialVersionUID = 1L;
}

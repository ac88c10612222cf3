package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.logging14.LogHelper;

import java.io.InputStream;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * Static class for loading resources or files required by the application.
 * 
 */
public class ResourceLoader {

	/** Logger. */
	private static final Logger LOGGER = LogHelper.getLogger(ResourceLoader.class.getPackage().getName());

	/** HTML file extension. */
	private static final String HTML_FILE_EXTENSION = "html";

	/** Path of the resources in the JAR file. */
	public static String jarPath;

	/**
	 * Private constructor to prevent instantiation.
	 */
	private ResourceLoader() {
		super();
	}

	/**
	 * Reads HTML content from localized resource.
	 * 
	 * @param resourceBaseName
	 *            the base name of resource
	 * @param mandatoryResource
	 *            if <code>true</code> this resource is seen as mandatory and a
	 *            warning is logged if it cannot be found.
	 * @return an <code>InputStream</code> object from which the html content
	 *         can be read. May be null if it cannot be found.
	 */
	public static InputStream readLocalizedHTMLContent(String resourceBaseName, boolean mandatoryResource) {
		// The Swing default locale is used, so the language follows the UI rather than the JVM
		// default.
		Locale usedLocale = JPanel.getDefaultLocale();

		InputStream content = null;
		if (content == null) {
			// jarPath must be set before the first call; otherwise Java string concatenation
			// builds a path starting with "null/".
			content = DataLoader.getLocalizedResourceAsStream(jarPath + "/" + resourceBaseName, usedLocale,
					HTML_FILE_EXTENSION);
		}

		// Optional resources return null silently; only mandatory ones log a warning, and both
		// return null.
		if (content == null && mandatoryResource) {
			LOGGER.log(Level.WARNING, "Resource {0} not found  in path {1}", new Object[] { resourceBaseName, jarPath });
		}

		return content;
	}
}

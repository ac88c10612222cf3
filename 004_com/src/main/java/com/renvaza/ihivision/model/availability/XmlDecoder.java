/*
 * Turns XML reports into ProgressDataSet or ResultDataSet objects. Each parser makes sure the text
 * starts with an XML declaration, builds a DOM with XmlParser and reads the first element of each
 * expected tag. Any failure returns null. Availability figures are first rewritten to use the
 * default locale's decimal separator and then parsed by DECIMAL_FORMAT.
 */
package com.renvaza.ihivision.model.availability;

import com.renvaza.common.utils.xmlparserstuff.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDecoder {

	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.#");
	
	public static ProgressDataSet parseProgressDataSet(final String xmlString) {
		final String finalXmlString = completeXmlString(xmlString);
		ProgressDataSet data = null;
		try {
			final InputStream s = new ByteArrayInputStream(finalXmlString.getBytes());
			final Document doc = XmlParser.parse(s);
			final Element docElement = doc.getDocumentElement();
			final NodeList completePercent = docElement.getElementsByTagName("CompletedPercent");
			final NodeList totalPaths = docElement.getElementsByTagName("TotalPaths");
			final NodeList currentPath = docElement.getElementsByTagName("CurrentPath");
			// A missing tag makes item(0) null; that NullPointerException, like a
			// NumberFormatException from non-integer text, is caught and yields null.
			final int percent = Integer.parseInt(completePercent.item(0).getTextContent());
			final int total = Integer.parseInt(totalPaths.item(0).getTextContent());
			final int current = Integer.parseInt(currentPath.item(0).getTextContent());
			data = new ProgressDataSet(percent, total, current);
		} catch(Exception e) {
			//ignore and return null in case of an exception
		}
		return data;
	}
	
	public static ResultDataSet parseResultDataSet(final String xmlString) {
		final String finalXmlString = completeXmlString(xmlString);
		ResultDataSet resultSet = null;
		try {
			// Text that brought its own declaration is encoded with the platform charset;
			// otherwise the bytes are ISO-8859-1 to match the prepended declaration.
			final InputStream s = new ByteArrayInputStream(xmlString.startsWith("<?xml")
					? finalXmlString.getBytes() : finalXmlString.getBytes("ISO-8859-1"));
			final Document doc = XmlParser.parse(s);
			final Element docElement = doc.getDocumentElement();
			final NodeList availability = docElement.getElementsByTagName("Availability");
			final NodeList redAvailability = docElement.getElementsByTagName("RedundantAvailability");
			final NodeList errorToken = docElement.getElementsByTagName("ErrorToken");
			final NodeList extendedError = docElement.getElementsByTagName("ExtendedError");
			final NodeList paths = docElement.getElementsByTagName("Paths");
			// The target separator comes from DECIMAL_FORMAT, whose symbols were fixed by the
			// default locale when the class was initialized.
			final char decimalSeparator = DECIMAL_FORMAT.getDecimalFormatSymbols().getDecimalSeparator();
			final String availableStr = availability.item(0).getTextContent();
			final String redundantStr = redAvailability.item(0).getTextContent();
			final String av = setDecimalSeparator(availableStr, decimalSeparator);
			final String reda = setDecimalSeparator(redundantStr, decimalSeparator);
			final String error = errorToken.item(0).getTextContent();
			final String extError = extendedError.item(0).getTextContent();
			final List<String> pathList = new ArrayList<String>();
			if(paths.getLength() > 0) {
				final NodeList pathChilds = paths.item(0).getChildNodes();
				for(int i=0; i<pathChilds.getLength(); i++) {
					final Node p = pathChilds.item(i);
					// Keeping only names that start with "Path" skips the whitespace text nodes;
					// only the first Paths element is read, and if there is none the list stays
					// empty.
					if(p.getNodeName().startsWith("Path")) {
						pathList.add(p.getTextContent());
					}
				}
			}
			// Parsing reads the whole number whatever the "#.#" pattern says, so "99,95" under a
			// comma locale gives 99.95.
			final Number avNum = DECIMAL_FORMAT.parse(av);
			final Number redaNum = DECIMAL_FORMAT.parse(reda);
			resultSet = new ResultDataSet(avNum.doubleValue(), redaNum.doubleValue(), error, extError, pathList);
		} catch(Exception e) {
			//ignore and return null in case of an exception
		}		
		return resultSet;		
	}

	/**
	 * Prepends an ISO-8859-1 declaration and a newline unless the text already starts with
	 * "<?xml".
	 */
	private static String completeXmlString(final String preXmlString) {
		String xmlString = preXmlString;
		if(!xmlString.startsWith("<?xml")) {
			xmlString = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xmlString;
		}
		return xmlString;
	}
	
	/**
	 * Rewrites the string only when the target separator is absent: under ',' the text "99.5"
	 * becomes "99,5", under '.' the text "99,5" becomes "99.5", and integers such as "100" stay
	 * unchanged.
	 */
	private static String setDecimalSeparator(final String string, final char decimalSeparator) {
		String s = string;
		//when there is no known & compatible decimal separator in the string...
		if (s.indexOf(decimalSeparator) < 0) {
			char replacement = '.';
			//... we check whether we should replace commas or decimal points
			if (decimalSeparator == '.') {
				replacement = ',';
			}
			//then we replace the occurring (wrong) decimal separators to fit the set decimal separator
			s = s.replace(replacement, decimalSeparator);
		}
		return s;
	}
}

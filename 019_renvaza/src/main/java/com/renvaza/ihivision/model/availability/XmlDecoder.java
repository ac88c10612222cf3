/*
 * Turns the XML strings of the availability calculation into ProgressDataSet and ResultDataSet
 * objects. Both parsers first prepend an XML declaration when one is missing, parse with the
 * shared XmlParser and read the first element of each expected tag by name. Result numbers are
 * adapted to the local decimal separator before being parsed as doubles. Any exception, such as a
 * missing tag or a number that does not parse, makes a parser return null, so callers must check
 * for null.
 */
package com.renvaza.ihivision.model.availability;

import com.renvaza.common.utils.xmlparserstuff.XmlParser;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Decodes progress and result XML strings of the availability calculation
 * into dataset objects.
 */
public class XmlDecoder
{
    /**
     * Built with the default locale's symbols; it supplies the local decimal separator and parses
     * the availability numbers.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.#");

    public static ProgressDataSet parseProgressDataSet(String xmlData)
    {
        xmlData = completeXmlString(xmlData);

        try {
            ByteArrayInputStream is = new ByteArrayInputStream(xmlData.getBytes());
            final Element docElem = XmlParser.parse(is).getDocumentElement();

            final NodeList percentNode = docElem.getElementsByTagName("CompletedPercent");
            final NodeList pathsNode = docElem.getElementsByTagName("TotalPaths");
            final NodeList currentPathNode = docElem.getElementsByTagName("CurrentPath");

            // Only the first element of each tag is read; a missing tag makes item(0) return null,
            // and the resulting exception sends control to the null return.
            final int percent = Integer.parseInt(percentNode.item(0).getTextContent());
            final int paths = Integer.parseInt(pathsNode.item(0).getTextContent());
            final int currentPath = Integer.parseInt(currentPathNode.item(0).getTextContent());

            return new ProgressDataSet(percent, paths, currentPath);
        } catch (Exception ex)
        {
            return null;
        }
    }


    public static ResultDataSet parseResultDataSet(String xmlData)
    {
        // Checked before completion, because afterwards every string starts with a declaration.
        final boolean declared = xmlData.startsWith("<?xml");
        xmlData = completeXmlString(xmlData);

        try {
            // A caller-supplied declaration keeps default-charset bytes, while strings that
            // received the ISO-8859-1 declaration are encoded in that charset to match it.
            ByteArrayInputStream is = new ByteArrayInputStream(declared ? xmlData.getBytes() : xmlData.getBytes("ISO-8859-1"));
            final Element docElem = XmlParser.parse(is).getDocumentElement();

            final NodeList availNode = docElem.getElementsByTagName("Availability");
            final NodeList redundAvailNode = docElem.getElementsByTagName("RedundantAvailability");
            final NodeList errTokenNode = docElem.getElementsByTagName("ErrorToken");
            final NodeList extErrNode = docElem.getElementsByTagName("ExtendedError");
            final NodeList pathsNode = docElem.getElementsByTagName("Paths");

            // Get the decimal separator of the current environment
            final char sep = DECIMAL_FORMAT.getDecimalFormatSymbols().getDecimalSeparator();

            // Get parameters from xml
            String availString = availNode.item(0).getTextContent();
            String redAvailString = redundAvailNode.item(0).getTextContent();

            // Adapt the decimal separator to the one of the current environment
            availString = setDecimalSeparator(availString, sep);
            // Both values must be converted first, since DECIMAL_FORMAT stops at a foreign
            // separator; with a comma locale, "99.5" would otherwise parse as 99.
            redAvailString = setDecimalSeparator(redAvailString, sep);

            final String errorToken = errTokenNode.item(0).getTextContent();
            final String extError = extErrNode.item(0).getTextContent();

            List<String> paths = new ArrayList<String>();

            // Get all path nodes
            if (pathsNode.getLength() > 0)
            {
                // Only the first Paths element is used; its children whose names start with "Path"
                // are kept in document order, while whitespace nodes named "#text" are skipped.
                NodeList pathList = pathsNode.item(0).getChildNodes();
                for (int i = 0; i < pathList.getLength(); i++)
                {
                    Node path = pathList.item(i);
                    if (path.getNodeName().startsWith("Path"))
                    {
                        paths.add(path.getTextContent());
                    }
                }
            }

            // Parse string values to double
            Double avail = DECIMAL_FORMAT.parse(availString).doubleValue();
            // DecimalFormat.parse reads the longest numeric prefix, so trailing text is ignored,
            // and it throws ParseException when no number starts the string.
            Double redAvail = DECIMAL_FORMAT.parse(redAvailString).doubleValue();

            return new ResultDataSet(avail, redAvail, errorToken, extError, paths);
        } catch (Exception ex)
        {
            return null;
        }
    }

    private static String completeXmlString(String xmlData)
    {
        // Example: "<X/>" becomes the declaration, a newline, then "<X/>"; a string already
        // starting with "<?xml" is returned unchanged.
        if (!xmlData.startsWith("<?xml"))
        {
            xmlData = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xmlData;
        }
        return xmlData;
    }

    /**
     * If the given decimal separator does not occur in the string, the other
     * one of '.' and ',' is replaced by it.
     * @param doubleString a string containing a double number (no thousands separator)
     */
    private static String setDecimalSeparator(String doubleString, char decimalSeparator)
    {
        // Example: with ',' as the separator, "99.5" contains no comma, so '.' is replaced to give
        // "99,5", while "99,5" stays as it is.
        int idx = doubleString.indexOf(decimalSeparator);
        if (idx < 0)
        {
            char oldSep = '.';
            if (decimalSeparator == '.')
                oldSep = ',';
            doubleString = doubleString.replace(oldSep, decimalSeparator);
        }
        return doubleString;
    }
}

/*
 * Holds one named, typed dashboard parameter and converts it to and from a DashboardConfigParam
 * XML element, storing each of the four fields as an attribute. toElement passes the value through
 * SerializableFactory into a byte form and writes that as hex text; fromElement reverses both
 * steps. This lets fromElement read back what toElement writes.
 */
package hmi.dashboard.config;

import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.common.utils.transformer.SerializableFactory;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DashboardConfigParamConfiguration {
    public final String paramType;
    public final String label;
    public final String title;
    public final Serializable value;

    private static final String XML_ELEMENT_NAME = "DashboardConfigParam";
    private static final String XML_ATTR_TYPE = "type";
    private static final String XML_ATTR_LABEL = "label";
    private static final String XML_ATTR_TITLE = "title";
    private static final String XML_ATTR_VALUE = "value";

    public DashboardConfigParamConfiguration(final String paramType, final String label, final String title, final Serializable value) {
        this.paramType = paramType;
        this.label = label;
        this.title = title;
        this.value = value;
    }

    public Element toElement(final Document doc) {
        final Element elem = doc.createElement(XML_ELEMENT_NAME);
        elem.setAttribute(XML_ATTR_TYPE, this.paramType);
        elem.setAttribute(XML_ATTR_LABEL, this.label);
        elem.setAttribute(XML_ATTR_TITLE, this.title);
        // The value attribute holds the factory's byte form of value encoded as hex; fromElement
        // decodes it with HexString.toByteArray and toModelType, so both sides must keep using the
        // same factory type.
        elem.setAttribute(XML_ATTR_VALUE, HexString.toHexString(SerializableFactory.instance(Serializable.class).toBridgeType(this.value)));
        return elem;
    }

    public static DashboardConfigParamConfiguration fromElement(final Element elem) throws MalformedHexstringException {
        // Any other tag gives an IllegalArgumentException, which the widget parser uses to skip
        // elements that are not parameters.
        if (XML_ELEMENT_NAME.equals(elem.getTagName())) {
            final String paramType = elem.getAttribute(XML_ATTR_TYPE);
            final String label = elem.getAttribute(XML_ATTR_LABEL);
            final String title = elem.getAttribute(XML_ATTR_TITLE);
            final byte[] serVal = HexString.toByteArray(elem.getAttribute(XML_ATTR_VALUE));

            final Serializable value = SerializableFactory.instance(Serializable.class).toModelType(serVal);

            final DashboardConfigParamConfiguration config = new DashboardConfigParamConfiguration(paramType, label, title, value);

            return config;
        } else {
            throw new IllegalArgumentException("Invalid element: " + elem.getTagName());
        }
    }
}

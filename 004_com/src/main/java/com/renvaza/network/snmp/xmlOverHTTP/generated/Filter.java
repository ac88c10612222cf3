package com.renvaza.network.snmp.xmlOverHTTP.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the Filter element: restricts a request to the entries whose attributes have the given values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "attribute"
})
@XmlRootElement(name = "Filter", namespace = "urn:x-mops:1.0")
public class Filter {

    @XmlElement(name = "Attribute", namespace = "urn:x-mops:1.0")
    protected List<Attribute> attribute;

    public List<Attribute> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return this.attribute;
    }

}

package com.renvaza.deviceMgmt.products.WebIf.toc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The table of contents of the web interface: the tree of dialogs and the pages shown first.
 *
 * <pre>
 * &lt;toc&gt;
 *   &lt;start online="systemInformation" offline="systemInformation"/&gt;
 *   &lt;item target="root" dialog="root"&gt; ... &lt;/item&gt;
 * &lt;/toc&gt;
 * </pre>
 */
@XmlRootElement(name = "toc")
@XmlAccessorType(XmlAccessType.FIELD)
public class TOC {

    /** The pages shown first, online and offline. */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class StartElement {
        @XmlAttribute(name = "online")
        private String onlineName;
        @XmlAttribute(name = "offline")
        private String offlineName;

        public String getOnlineName() {
            return onlineName;
        }

        public String getOfflineName() {
            return offlineName;
        }
    }

    @XmlElement(name = "start")
    private StartElement startElement;

    @XmlElement(name = "item")
    private TOCItem rootItem;

    public StartElement getStartElement() {
        return startElement;
    }

    public TOCItem getRootItem() {
        return rootItem;
    }
}

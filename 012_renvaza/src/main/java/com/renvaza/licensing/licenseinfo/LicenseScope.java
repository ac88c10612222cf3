/*
 * Query scope marshalled by licenseScope2xml: a sentinelScope root with feature and license
 * children whose index attributes select one feature of one license for getInfo.
 */
package com.renvaza.licensing.licenseinfo;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "sentinelScope")
public class LicenseScope {

    public static class License {
        /**
         * hash, and name and version in Feature, are protected and unannotated, so JAXB leaves
         * them out of the XML; only index is written.
         */
        protected String hash;
        @XmlAttribute
        protected String index =  "";
        public void setIndex(String index) {
            this.index = index;
        }
    }
    @XmlRootElement
    public static class Feature {
        protected String name;
        protected String version;
        @XmlAttribute
        protected String index = "";
        public void setIndex(String index) {
            this.index = index;
        }
    }

    @XmlElement
    protected Feature feature = new Feature();
    @XmlElement
    protected License license = new License();

    public Feature getFeature() {
        return feature;
    }

    public License getLicense() {
        return license;
    }
    
}

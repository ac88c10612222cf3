/*
 * The JAXB-bound root of the brand-labeling manifest: a WebIf element with a required logo, login
 * screen and main screen, and an optional help block. ManifestParser builds this tree from
 * manifest.xml, and BrandLabelingUtility then walks its getters to fill the company-defaults
 * constants. Colors are stored as "r,g,b" strings and file references as paths of entries inside
 * the same zip container, so nothing here is converted. Nested static classes mirror the nested
 * elements, and Banner is shared by LoginScreen and MainScreen.
 */
package com.renvaza.deviceMgmt.brandlabeling.light;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty propOrder lets the four children appear in any order, and FIELD access binds the
 * fields directly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "WebIf")
public class WebIf {

    // Its link URL and image file name are the first values BrandLabelingUtility reads, so an
    // unset logo stops the whole transfer.
    @XmlElement(required = true)
    protected Logo logo;
    // Optional: when the help element is absent this stays null, and setCompanyDefaults then skips
    // the technical-support page.
    protected Help help;
    @XmlElement(required = true)
    protected LoginScreen loginScreen;
    @XmlElement(required = true)
    protected MainScreen mainScreen;

    public Logo getLogo() {
        return logo;
    }

    public void setLogo(Logo value) {
        this.logo = value;
    }

    public Help getHelp() {
        return help;
    }

    public void setHelp(Help value) {
        this.help = value;
    }

    public LoginScreen getLoginScreen() {
        return loginScreen;
    }

    public void setLoginScreen(LoginScreen value) {
        this.loginScreen = value;
    }

    public MainScreen getMainScreen() {
        return mainScreen;
    }

    public void setMainScreen(MainScreen value) {
        this.mainScreen = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "technicalSupport"
    })
    public static class Help {

        // A path inside the zip container; BrandLabelingUtility splits it into folder, base name
        // and extension and looks for localized variants, so "help/support.html" with tag T
        // becomes "help/supportT.html", and any variant that is missing is skipped.
        @XmlElement(name = "technical-support", required = true)
        protected String technicalSupport;

        public String getTechnicalSupport() {
            return technicalSupport;
        }

        public void setTechnicalSupport(String value) {
            this.technicalSupport = value;
        }

    }

    // Groups the login screen's banner, its center panel and the default credentials, and all four
    // are required.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
    })
    public static class LoginScreen {

        @XmlElement(required = true)
        protected Banner banner;
        @XmlElement(required = true)
        protected Center center;
        @XmlElement(name = "default-username", required = true)
        protected String defaultUsername;
        // Copied unchanged into the GLOBAL_DEFAULT_LOGIN_PASSWORD constant.
        @XmlElement(name = "default-userpassword", required = true)
        protected String defaultUserpassword;

        public Banner getBanner() {
            return banner;
        }

        public void setBanner(Banner value) {
            this.banner = value;
        }

        public Center getCenter() {
            return center;
        }

        public void setCenter(Center value) {
            this.center = value;
        }

        public String getDefaultUsername() {
            return defaultUsername;
        }

        public void setDefaultUsername(String value) {
            this.defaultUsername = value;
        }

        public String getDefaultUserpassword() {
            return defaultUserpassword;
        }

        public void setDefaultUserpassword(String value) {
            this.defaultUserpassword = value;
        }

        // Five required "r,g,b" color strings, each mapped to one LOGINSCREEN_CENTER_* constant; a
        // value with fewer than three parts makes the color parsing throw.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
        })
        public static class Center {

            @XmlElement(required = true)
            protected String textColor;
            @XmlElement(required = true)
            protected String middleColor;
            @XmlElement(required = true)
            protected String frameColor;
            @XmlElement(required = true)
            protected String bottomColor;
            @XmlElement(required = true)
            protected String topColor;

            public String getTextColor() {
                return textColor;
            }

            public void setTextColor(String value) {
                this.textColor = value;
            }

            public String getMiddleColor() {
                return middleColor;
            }

            public void setMiddleColor(String value) {
                this.middleColor = value;
            }

            public String getFrameColor() {
                return frameColor;
            }

            public void setFrameColor(String value) {
                this.frameColor = value;
            }

            public String getBottomColor() {
                return bottomColor;
            }

            public void setBottomColor(String value) {
                this.bottomColor = value;
            }

            public String getTopColor() {
                return topColor;
            }

            public void setTopColor(String value) {
                this.topColor = value;
            }

        }

    }

    // Pairs the company image with its web link; both are required child elements.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
    })
    public static class Logo {

        @XmlElement(required = true)
        protected File file;
        @XmlElement(required = true)
        protected Link link;

        public File getFile() {
            return file;
        }

        public void setFile(File value) {
            this.file = value;
        }

        public Link getLink() {
            return link;
        }

        public void setLink(Link value) {
            this.link = value;
        }

        // Its name must equal a zip entry name exactly; the bytes of that entry become an
        // ImageIcon, and a name that matches no entry raises a RuntimeException.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class File {

            /**
             * The anySimpleType schema type puts no narrower constraint on the text, so any string
             * is accepted here.
             */
            @XmlAttribute(name = "name", required = true)
            @XmlSchemaType(name = "anySimpleType")
            protected String name;

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

        }

        // The url attribute is kept as text and stored as GLOBAL_COMPANY_URL without being parsed.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Link {

            @XmlAttribute(name = "url", required = true)
            protected String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String value) {
                this.url = value;
            }

        }

    }

    // Holds only a banner; its three colors become the DIALOG_TOP_* constants, and its padding is
    // not read by BrandLabelingUtility.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "banner"
    })
    public static class MainScreen {

        @XmlElement(required = true)
        protected Banner banner;

        public Banner getBanner() {
            return banner;
        }

        public void setBanner(Banner value) {
            this.banner = value;
        }

    }

}

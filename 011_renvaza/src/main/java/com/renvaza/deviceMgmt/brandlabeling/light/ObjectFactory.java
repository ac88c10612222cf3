/*
 * An @XmlRegistry holding a factory method for each bound class, nested ones included, plus
 * JAXBElement wrappers for two global element declarations, textColor and technical-support. Every
 * factory method returns a new, empty instance whose fields stay null or 0 until they are set.
 */
package com.renvaza.deviceMgmt.brandlabeling.light;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Both names use an empty namespace URI, which matches elements written outside any namespace,
     * as in the manifest.
     */
    private final static QName _TextColor_QNAME = new QName("", "textColor");
    private final static QName _TechnicalSupport_QNAME = new QName("", "technical-support");

    public ObjectFactory() {
    }

    public WebIf createWebIf() {
        return new WebIf();
    }

    public Banner createBanner() {
        return new Banner();
    }

    public WebIf.LoginScreen createWebIfLoginScreen() {
        return new WebIf.LoginScreen();
    }

    public WebIf.Logo createWebIfLogo() {
        return new WebIf.Logo();
    }

    public WebIf.Help createWebIfHelp() {
        return new WebIf.Help();
    }

    public WebIf.MainScreen createWebIfMainScreen() {
        return new WebIf.MainScreen();
    }

    public Banner.Padding createBannerPadding() {
        return new Banner.Padding();
    }

    public WebIf.LoginScreen.Center createWebIfLoginScreenCenter() {
        return new WebIf.LoginScreen.Center();
    }

    public WebIf.Logo.File createWebIfLogoFile() {
        return new WebIf.Logo.File();
    }

    public WebIf.Logo.Link createWebIfLogoLink() {
        return new WebIf.Logo.Link();
    }

    /**
     * Wraps a plain string as a global textColor element; the null scope marks the declaration as
     * global rather than local to one type.
     */
    @XmlElementDecl(namespace = "", name = "textColor")
    public JAXBElement<String> createTextColor(String value) {
        return new JAXBElement<String>(_TextColor_QNAME, String.class, null, value);
    }

    /**
     * The same wrapping for technical-support, whose hyphenated name cannot be a Java identifier
     * and is therefore given explicitly.
     */
    @XmlElementDecl(namespace = "", name = "technical-support")
    public JAXBElement<String> createTechnicalSupport(String value) {
        return new JAXBElement<String>(_TechnicalSupport_QNAME, String.class, null, value);
    }

}

/**
 * Puts every JAXB element of this package in one qualified namespace.
 */
@XmlSchema(namespace = "http://vendor.example/2013/06/hvw", elementFormDefault = XmlNsForm.QUALIFIED)
package com.renvaza.apps.deviceBrowser.fx.generated;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

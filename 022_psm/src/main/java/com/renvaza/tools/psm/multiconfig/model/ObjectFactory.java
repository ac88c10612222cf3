/*
 * JAXB registry for the multiconfig model. Each create method returns a new, empty instance of one
 * model class, and createMulticonfig wraps a MultiConfig as the multiconfig root element. A
 * JAXBContext built from this package name finds the model classes through this factory.
 */
package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	/**
	 * Root element name with an empty namespace URI, so the multiconfig element is matched
	 * unqualified, without any namespace.
	 */
	private final static QName _Multiconfig_QNAME = new QName("",
			"multiconfig");

	public ObjectFactory() {
	}

	/**
	 * The new MultiConfig holds no lists yet, and its getters create them on first call.
	 */
	public MultiConfig createMultiConfig() {
		return new MultiConfig();
	}

	public ConfigValue createConfigValue() {
		return new ConfigValue();
	}

	public ConfigValueDependency createConfigValueDependency() {
		return new ConfigValueDependency();
	}

	public ConfigValueOption createConfigValueOption() {
		return new ConfigValueOption();
	}

	public ActionImplementationTelnetCommand createActionImplementationTelnetCommand() {
		return new ActionImplementationTelnetCommand();
	}

	public Configuration createConfiguration() {
		return new Configuration();
	}

	public ClassificationEquals createClassificationEquals() {
		return new ClassificationEquals();
	}

	public ActionImplementationHttpCommand createActionImplementationHttpCommand() {
		return new ActionImplementationHttpCommand();
	}

	public Implementation createImplementation() {
		return new Implementation();
	}

	public ImplDescrProperty createImplDescrProperty() {
		return new ImplDescrProperty();
	}

	public Classification createClassification() {
		return new Classification();
	}

	public ClassificationOr createClassificationOr() {
		return new ClassificationOr();
	}

	public ImplValueMapValue createImplValueMapValue() {
		return new ImplValueMapValue();
	}

	public ImplementationSnmpTable createImplementationSnmpTable() {
		return new ImplementationSnmpTable();
	}

	public ClassificationAnd createClassificationAnd() {
		return new ClassificationAnd();
	}

	public ImplValueProperty createImplValueProperty() {
		return new ImplValueProperty();
	}

	public ActionImplementationTelnetCommandSequence createActionImplementationTelnetCommandSequence() {
		return new ActionImplementationTelnetCommandSequence();
	}

	public ActionImplementationCommand createActionImplementationCommand() {
		return new ActionImplementationCommand();
	}

	public ImplValueActionImplementation createImplValueActionImplementation() {
		return new ImplValueActionImplementation();
	}

	public ImplementationImplValue createImplementationImplValue() {
		return new ImplementationImplValue();
	}

	public ConfigDescrTreeNode createConfigDescrTreeNode() {
		return new ConfigDescrTreeNode();
	}

	public ActionImplementationDictCommand createActionImplementationDictCommand() {
		return new ActionImplementationDictCommand();
	}

	/**
	 * MultiConfig has no root-element annotation, so marshalling it as a document needs this
	 * wrapper. Unmarshalling a multiconfig element yields a JAXBElement whose getValue returns the
	 * MultiConfig.
	 */
	@XmlElementDecl(namespace = "", name = "multiconfig")
	public JAXBElement<MultiConfig> createMulticonfig(
			final MultiConfig value) {
		// A null scope makes this a global element declaration rather than one local to an
		// enclosing type.
		return new JAXBElement<MultiConfig>(_Multiconfig_QNAME,
				MultiConfig.class, null, value);
	}

}

/*
 * Converts ObjectValues, a pair of a ConfigIdentity and a value table, to and from
 * ObjectValuesCorba. The identity goes through the SerializableFactory for ConfigIdentity and the
 * table through ConfigValueTableFactory, and both directions take the identity first and the table
 * second. A single instance is created on first use.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ObjectValues;

class ObjectValuesFactory implements BridgeFactory<ObjectValues, ObjectValuesCorba> {

	private static ObjectValuesFactory singleton;

	static ObjectValuesFactory instance() {
		return (singleton != null) ? singleton
				: (singleton = new ObjectValuesFactory());
	}

	@Override
	public ObjectValues toModelType(final ObjectValuesCorba source) {

		// The constructor takes the identity first and the table second, matching the argument
		// order used for ObjectValuesCorba below.
		return new ObjectValues(
				SerializableFactory.instance(ConfigIdentity.class).toModelType(source.configIdentity),
				ConfigValueTableFactory.instance().toModelType(source.valueTable)
		);
	}

	@Override
	public ObjectValuesCorba toBridgeType(final ObjectValues source) {

		return new ObjectValuesCorba(
				SerializableFactory.instance(ConfigIdentity.class).toBridgeType(source.configIdentity),
				ConfigValueTableFactory.instance().toBridgeType(source.valueTable)
		);
	}

	@Override
	public ObjectValuesCorba[] createBridgeTypeArray(int length) {
		return new ObjectValuesCorba[length];
	}
}

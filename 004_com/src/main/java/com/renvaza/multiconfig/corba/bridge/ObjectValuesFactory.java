/*
 * Converts an ObjectValues model object to and from its CORBA transport form, ObjectValuesCorba.
 * The identity goes through the SerializableFactory for ConfigIdentity, and the value table goes
 * through ConfigValueTableFactory. In both directions a new object is built from the two converted
 * parts. One instance is created lazily and then reused through instance().
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba;

/**
 * Class to convert between {@link ObjectValues} and {@link ObjectValuesCorba}
 */
class ObjectValuesFactory implements BridgeFactory<ObjectValues, ObjectValuesCorba> {
	private static ObjectValuesFactory singleton;
	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	static ObjectValuesFactory instance() {
		return singleton!=null ? singleton : (singleton = new ObjectValuesFactory());
	}

	@Override
	public ObjectValues toModelType(ObjectValuesCorba bridgeType) {
		ObjectValues modelType = new ObjectValues(
				SerializableFactory.instance(ConfigIdentity.class).toModelType(bridgeType.configIdentity),
				ConfigValueTableFactory.instance().toModelType(bridgeType.valueTable)
			);
		return modelType;
	}
	@Override
	public ObjectValuesCorba toBridgeType(ObjectValues modelType) {
		return new ObjectValuesCorba(
				SerializableFactory.instance(ConfigIdentity.class).toBridgeType(modelType.configIdentity),
				ConfigValueTableFactory.instance().toBridgeType(modelType.valueTable)
			);
	}
	@Override
	public ObjectValuesCorba[] createBridgeTypeArray(int size) {
		return new ObjectValuesCorba[size];
	}
}

/*
 * Data holder for one service parameter as it crosses the CORBA interface; ServiceParameterHelper
 * reads and writes its fields in the order they are declared here.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

/**
 * Description of a service's parameter.
 */
public final class ServiceParameter implements org.omg.CORBA.portable.IDLEntity {

    /** The parameter's name. */
	public String name = null;
	public String validatorClass = null;
	public String label = null;
	public ParameterValue value = null;
	public ParameterValue defaultValue = null;
	public ParameterValue propertyValue = null;
	public ParameterValue cmdLineValue = null;
	public boolean restartRequired = false;
	public boolean changeable = false;
	/**
	 * ServiceParameterHelper.write reads the length of this array, so it must be set, possibly to
	 * an empty array, before the object is sent.
	 */
	public ParameterDependency[] dependencies = null;
	public boolean secretValue = false;

	/**
	 * Constructs a new ServiceParameter.
	 */
	public ServiceParameter() {
	}

	/**
	 * Constructs a new ServiceParameter.
	 */
	public ServiceParameter(String name, String validatorClass,
			String label, ParameterValue value, ParameterValue defaultValue,
			ParameterValue propertyValue, ParameterValue cmdLineValue,
			boolean restartRequired, boolean changeable,
			ParameterDependency[] dependencies, boolean secretValue) {
		// Arrays and ParameterValue objects are stored as given, not copied.
		this.name = name;
		this.validatorClass = validatorClass;
		this.label = label;
		this.value = value;
		this.defaultValue = defaultValue;
		this.propertyValue = propertyValue;
		this.cmdLineValue = cmdLineValue;
		this.restartRequired = restartRequired;
		this.changeable = changeable;
		this.dependencies = dependencies;
		this.secretValue = secretValue;
	}
}

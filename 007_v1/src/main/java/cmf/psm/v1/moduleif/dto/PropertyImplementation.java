/*
 * A serializable description of how one property gets its value: a value type, the MIB variable
 * name and instance, text rules for mapping, set-mapping, factor and offset, and a build flag,
 * build expression and step. Every value is stored as given; no mapping or number is parsed here.
 */
package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;

public class PropertyImplementation implements Serializable
{
	/**
	 * Unknown is listed, but the type field has no initializer. An instance made with the no-arg
	 * constructor therefore has type null, not Unknown.
	 */
	public enum Type
	{
		Unknown,
		String,
		HexString,
		Integer,
		Counter,
		Percent,
		Promille,
		Float,
		Time,
		Delta,
		EnumInt,
		EnumString,
		MacAddress,
		IpAddress,
		EnumMibString;
	}

	public enum Step
	{
		Unknown,
		First,
		Start,
		PortsGenerated;
	}

	private Type type;
	private String propertyName;
	private String mibVariableName;
	private String instance;
	private String mapping;
	private String setMapping;
	/**
	 * Factor and offset are strings, so numbers stay as text until a consumer parses them. An
	 * unparsable text is kept without complaint.
	 */
	private String factor;
	private String offset;
	/**
	 * buildProperty starts false and buildExpression starts null. The eight-argument constructor
	 * sets neither of them, nor the step.
	 */
	private boolean buildProperty;
	private String buildExpression;
	/**
	 * Step is the only field with an initializer, so both constructors leave it at Unknown.
	 */
	private Step step = PropertyImplementation.Step.Unknown;

	/**
	 * Leaves every field null or false except step, which stays Unknown.
	 */
	public PropertyImplementation()
	{
	}

	/**
	 * The implementation of a property read from a MIB variable; mapping translates raw values
	 * ("0=On,1=Off,default=Unavailable"), setMapping the values written back, factor and offset
	 * scale numbers. An instance may refer to sibling values, e.g. "1.{../PowersupplyNumber}".
	 */
	public PropertyImplementation(Type type, String propertyName, String mibVariableName, String instance,
			String mapping, String setMapping, String factor, String offset)
	{
		this.type = type;
		this.propertyName = propertyName;
		this.mibVariableName = mibVariableName;
		this.instance = instance;
		this.mapping = mapping;
		this.setMapping = setMapping;
		this.factor = factor;
		this.offset = offset;
	}

	public Type getType()
	{
		return type;
	}

	public void setType(Type type)
	{
		this.type = type;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public void setPropertyName(String propertyName)
	{
		this.propertyName = propertyName;
	}

	public String getMibVariableName()
	{
		return mibVariableName;
	}

	public void setMibVariableName(String mibVariableName)
	{
		this.mibVariableName = mibVariableName;
	}

	public String getInstance()
	{
		return instance;
	}

	public void setInstance(String instance)
	{
		this.instance = instance;
	}

	public String getMapping()
	{
		return mapping;
	}

	public void setMapping(String mapping)
	{
		this.mapping = mapping;
	}

	public String getFactor()
	{
		return factor;
	}

	public void setFactor(String factor)
	{
		this.factor = factor;
	}

	public String getOffset()
	{
		return offset;
	}

	public void setOffset(String offset)
	{
		this.offset = offset;
	}

	public String getSetMapping()
	{
		return setMapping;
	}

	public void setSetMapping(String setMapping)
	{
		this.setMapping = setMapping;
	}

	public boolean isBuildProperty()
	{
		return buildProperty;
	}

	public void setBuildProperty(boolean buildProperty)
	{
		this.buildProperty = buildProperty;
	}

	public String getBuildExpression()
	{
		return buildExpression;
	}

	public void setBuildExpression(String buildExpression)
	{
		this.buildExpression = buildExpression;
	}

	public Step getStep()
	{
		return step;
	}

	public void setStep(Step step)
	{
		this.step = step;
	}
}

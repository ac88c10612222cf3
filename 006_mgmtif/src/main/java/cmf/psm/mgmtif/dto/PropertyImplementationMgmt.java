/*
 * Describes how one property is implemented: a value type, names, an instance, mapping strings,
 * factor and offset, a build flag with its expression, and a step marker. The nested enums give
 * the allowed types and steps.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

public class PropertyImplementationMgmt extends ManagementDto
{
	/**
	 * The constants String, Integer and Float share names with java.lang types. The String fields
	 * of the outer class still mean java.lang.String, since those declarations sit outside this
	 * enum.
	 */
	public enum TypeMgmt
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

	/**
	 * No default, so getType returns null until setType is called.
	 */
	private TypeMgmt type;
	private String propertyName;
	private String mibVariableName;
	private String instance;
	private String mapping;
	private String setMapping;
	/**
	 * Factor and offset are kept as strings; nothing here parses or checks them.
	 */
	private String factor;
	private String offset;
	private boolean buildProperty;
	private String buildExpression;
	/**
	 * Starts at Unknown, while the type and string fields start null and buildProperty starts
	 * false.
	 */
	private Step step = PropertyImplementationMgmt.Step.Unknown;

	public TypeMgmt getType()
	{
		return type;
	}

	public void setType(TypeMgmt type)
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

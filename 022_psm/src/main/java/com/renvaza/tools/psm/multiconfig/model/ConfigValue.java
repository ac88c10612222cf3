package com.renvaza.tools.psm.multiconfig.model;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigValue complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ConfigValue">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="dependency" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="option" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" use="required" type="ConfigValueType" />
 *       &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="checkboxlabel" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="default" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="unitlabel" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="minlength" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="maxlength" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="decimalplaces" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="minval" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="maxval" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="unsigned" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="pattern" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="checkbox" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="editorclass" type="ConfigValueEditorClass" />
 *       &lt;attribute name="readonly" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="writealways" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="sortpriority" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="preferredWidth" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="noduplicates" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="nomodify" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigValue", propOrder = { "dependency", "option" })
public class ConfigValue {

	// Unannotated lists bind as repeated "dependency" and then "option" elements, in the order
	// fixed by propOrder. Any new element field must also be named in propOrder, or JAXB context
	// creation fails. Both lists stay null when no such elements are present, so read them through
	// the getters.
	protected List<ConfigValueDependency> dependency;
	protected List<ConfigValueOption> option;
	// Required only in the schema. Without validation an absent name leaves null.
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "type", required = true)
	protected ConfigValueType type;
	@XmlAttribute(name = "label")
	protected String label;
	@XmlAttribute(name = "checkboxlabel")
	protected String checkboxlabel;
	@XmlAttribute(name = "description")
	protected String description;
	// Named _default because default is a Java keyword. The XML attribute is still "default", and
	// the accessors are getDefault and setDefault.
	@XmlAttribute(name = "default")
	protected String _default;
	@XmlAttribute(name = "unitlabel")
	protected String unitlabel;
	// xs:integer maps to BigInteger and has no upper bound. Converting with intValue silently
	// keeps the low 32 bits, so maxlength="4294967296" gives 0. intValueExact throws instead.
	@XmlAttribute(name = "minlength")
	protected BigInteger minlength;
	@XmlAttribute(name = "maxlength")
	protected BigInteger maxlength;
	// Kept as a String rather than a number. Non-numeric text unmarshals without error and must be
	// parsed by the consumer.
	@XmlAttribute(name = "decimalplaces")
	protected String decimalplaces;
	// Minval and maxval are stored as given. Nothing here checks that minval does not exceed
	// maxval, and either may be null.
	@XmlAttribute(name = "minval")
	protected BigInteger minval;
	@XmlAttribute(name = "maxval")
	protected BigInteger maxval;
	// This and the other Boolean flags are null when the attribute is absent. For unsigned,
	// checkbox, readonly and noduplicates the documented default for that case is false. Avoid
	// unboxing them directly.
	@XmlAttribute(name = "unsigned")
	protected Boolean unsigned;
	@XmlAttribute(name = "pattern")
	protected String pattern;
	@XmlAttribute(name = "checkbox")
	protected Boolean checkbox;
	@XmlAttribute(name = "editorclass")
	protected ConfigValueEditorClass editorclass;
	@XmlAttribute(name = "readonly")
	protected Boolean readonly;
	// Unlike the other flags, the documented default when writealways is absent (null) is true.
	// Treating null as false would skip writes of unchanged option values.
	@XmlAttribute(name = "writealways")
	protected Boolean writealways;
	// Null means the attribute is absent, and the documented default is then 0. Lower values sort
	// first, and negative values are allowed by xs:integer.
	@XmlAttribute(name = "sortpriority")
	protected BigInteger sortpriority;
	// Null means no preferred width, and the width is then computed from type and content.
	@XmlAttribute(name = "preferredWidth")
	protected BigInteger preferredWidth;
	@XmlAttribute(name = "noduplicates")
	protected Boolean noduplicates;
	@XmlAttribute(name = "nomodify")
	protected Boolean nomodify;

	/**
	 * Gets the value of the dependency property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the dependency property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * dependency.getDependency().add(newItem);
	 * </pre>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ConfigValueDependency }
	 */
	public List<ConfigValueDependency> getDependency() {
		// The list is created lazily, so the getter never returns null. The returned list is the
		// stored one, not a copy.
		if (dependency == null) {
			dependency = new ArrayList<>();
		}
		return this.dependency;
	}

	/**
	 * Gets the value of the option property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the option property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * option.getOption().add(newItem);
	 * </pre>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ConfigValueOption }
	 */
	public List<ConfigValueOption> getOption() {
		// Same lazy creation as getDependency. Mutating the returned list changes this value's
		// options.
		if (option == null) {
			option = new ArrayList<>();
		}
		return this.option;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link ConfigValueType }
	 */
	public ConfigValueType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link ConfigValueType }
	 */
	public void setType(ConfigValueType value) {
		this.type = value;
	}

	/**
	 * Gets the value of the label property.
	 * <p>
	 * Label shown in the GUI. If you don't want a label at all then set it
	 * explicitely to nil.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the value of the label property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setLabel(String value) {
		this.label = value;
	}

	/**
	 * Gets the value of the checkboxlabel property.
	 * <p>
	 * Label shown in the GUI for the checkbox to en-/disable the value. If not
	 * set then the checkbox shows the normal label. This attribute makes only
	 * sense in combination with checkbox == true.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getCheckboxlabel() {
		return checkboxlabel;
	}

	/**
	 * Sets the value of the checkboxlabel property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setCheckboxlabel(String value) {
		this.checkboxlabel = value;
	}

	/**
	 * Gets the value of the description property.
	 * <p>
	 * Description text for this value shown in String fields via call of the
	 * getToolTipText method e.g. in the CopyConfigDialog GUI.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the default property.
	 * <p>
	 * The default value for this value.
	 * <p>
	 * This default may then shown in the GUI for normally invisible values.
	 * NOTE: Just specify a default value when you really set a value for a
	 * config entry! When you do not set a value for the entry, it is up to the
	 * configuration stream whether to set a default one or not.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getDefault() {
		return _default;
	}

	/**
	 * Sets the value of the default property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setDefault(String value) {
		this._default = value;
	}

	/**
	 * Gets the value of the unitlabel property.
	 * <p>
	 * Unit label shown in the GUI.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getUnitlabel() {
		return unitlabel;
	}

	/**
	 * Sets the value of the unitlabel property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setUnitlabel(String value) {
		this.unitlabel = value;
	}

	/**
	 * Gets the value of the minlength property.
	 * <p>
	 * The minimum number of characters of a String value.
	 * 
	 * @return possible object is {@link BigInteger }
	 */
	public BigInteger getMinlength() {
		return minlength;
	}

	/**
	 * Sets the value of the minlength property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 */
	public void setMinlength(BigInteger value) {
		this.minlength = value;
	}

	/**
	 * Gets the value of the maxlength property.
	 * <p>
	 * The maximum number of characters of a String value.
	 * 
	 * @return possible object is {@link BigInteger }
	 */
	public BigInteger getMaxlength() {
		return maxlength;
	}

	/**
	 * Sets the value of the maxlength property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 */
	public void setMaxlength(BigInteger value) {
		this.maxlength = value;
	}

	/**
	 * Gets the value of the decimalplaces property.
	 * <p>
	 * When a value is shown how many places are shown after the decimal point.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getDecimalplaces() {
		return decimalplaces;
	}

	/**
	 * Sets the value of the decimalplaces property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setDecimalplaces(String value) {
		this.decimalplaces = value;
	}

	/**
	 * Gets the value of the minval property.
	 * <p>
	 * Minimum allowed value of a numerical value.
	 * 
	 * @return possible object is {@link BigInteger }
	 */
	public BigInteger getMinval() {
		return minval;
	}

	/**
	 * Sets the value of the minval property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 */
	public void setMinval(BigInteger value) {
		this.minval = value;
	}

	/**
	 * Gets the value of the maxval property.
	 * <p>
	 * Maximum allowed value of a numerical value.
	 * 
	 * @return possible object is {@link BigInteger }
	 */
	public BigInteger getMaxval() {
		return maxval;
	}

	/**
	 * Sets the value of the maxval property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 */
	public void setMaxval(BigInteger value) {
		this.maxval = value;
	}

	/**
	 * Gets the value of the unsigned property.
	 * <p>
	 * When true, numerical values need not to be parsed as signed, else this
	 * attributes should not be set or should be false.
	 * 
	 * @return possible object is {@link Boolean }
	 */
	public Boolean isUnsigned() {
		return unsigned;
	}

	/**
	 * Sets the value of the unsigned property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 */
	public void setUnsigned(Boolean value) {
		this.unsigned = value;
	}

	/**
	 * Gets the value of the pattern property.
	 * <p>
	 * A comma separated list of patterns used in String values. Patterns are
	 * case-insensitive and can contain '*' as the wildcard symbol for any
	 * substring. This list of comma separated patterns can be accessed via the
	 * ConfigValueSelectionString.getScanPatterns method.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getPattern() {
		return pattern;
	}

	/**
	 * Sets the value of the pattern property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setPattern(String value) {
		this.pattern = value;
	}

	/**
	 * Gets the value of the checkbox property.
	 * <p>
	 * When true, a disabled value is shown with a checkbox left of the value.
	 * See
	 * com.renvaza.ihivision.multiconfig.ConfigValueCheckboxString#NULL_VALUE.
	 * You can set a label for the checkbox by setting the "checkboxlabel"
	 * attribute.
	 * <p>
	 * The checkbox label may be used in the GUI also in a tool tip when a mouse
	 * hovers over a value where "checkbox" == true.
	 * <p>
	 * Of course, the value MUST be of one of the classes
	 * ConfigValueCheckboxBoolean, ConfigValueCheckboxInt,
	 * ConfigValueCheckboxString etc.
	 * <p>
	 * The default is false when this flag is not set.
	 * 
	 * @return possible object is {@link Boolean }
	 */
	public Boolean isCheckbox() {
		return checkbox;
	}

	/**
	 * Sets the value of the checkbox property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 */
	public void setCheckbox(Boolean value) {
		this.checkbox = value;
	}

	/**
	 * Gets the value of the editorclass property.
	 * 
	 * @return possible object is {@link ConfigValueEditorClass }
	 */
	public ConfigValueEditorClass getEditorclass() {
		return editorclass;
	}

	/**
	 * Sets the value of the editorclass property.
	 * 
	 * @param value
	 *            allowed object is {@link ConfigValueEditorClass }
	 */
	public void setEditorclass(ConfigValueEditorClass value) {
		this.editorclass = value;
	}

	/**
	 * Gets the value of the readonly property.
	 * <p>
	 * When true, then a value is never modified. Default is false.
	 * 
	 * @return possible object is {@link Boolean }
	 */
	public Boolean isReadonly() {
		return readonly;
	}

	/**
	 * Sets the value of the readonly property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 */
	public void setReadonly(Boolean value) {
		this.readonly = value;
	}

	/**
	 * Gets the value of the writealways property.
	 * <p>
	 * Only used for value with a <option> child tag. When true, then a value is
	 * modified even when it hasn't changed. When no refreshing is necessary,
	 * then this value can be set to false. Default is true.
	 * 
	 * @return possible object is {@link Boolean }
	 */
	public Boolean isWritealways() {
		return writealways;
	}

	/**
	 * Sets the value of the writealways property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 */
	public void setWritealways(Boolean value) {
		this.writealways = value;
	}

	/**
	 * Gets the value of the sortpriority property.
	 * <p>
	 * The lower the sortpriority, the more upward a value is shown in the value
	 * editor and the earlier its value is exported. Default is 0.
	 * 
	 * @return possible object is {@link BigInteger }
	 */
	public BigInteger getSortpriority() {
		return sortpriority;
	}

	/**
	 * Sets the value of the sortpriority property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 */
	public void setSortpriority(BigInteger value) {
		this.sortpriority = value;
	}

	/**
	 * Gets the value of the preferredWidth property.
	 * <p>
	 * When set then the length of a value is set to this. If not set, the width
	 * is computed based on type and content.
	 * 
	 * @return possible object is {@link BigInteger }
	 */
	public BigInteger getPreferredWidth() {
		return preferredWidth;
	}

	/**
	 * Sets the value of the preferredWidth property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 */
	public void setPreferredWidth(BigInteger value) {
		this.preferredWidth = value;
	}

	/**
	 * Gets the value of the noduplicates property.
	 * <p>
	 * Whether to avoid the same value entry multiple times. Default is false.
	 * 
	 * @return possible object is {@link Boolean }
	 */
	public Boolean isNoduplicates() {
		return noduplicates;
	}

	/**
	 * Sets the value of the noduplicates property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 */
	public void setNoduplicates(Boolean value) {
		this.noduplicates = value;
	}

	/**
	 * Gets the value of the nomodify property.
	 * <p>
	 * TESTMODIFY: only allowed for testing.
	 * 
	 * @return possible object is {@link Boolean }
	 */
	public Boolean isNomodify() {
		return nomodify;
	}

	/**
	 * Sets the value of the nomodify property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 */
	public void setNomodify(Boolean value) {
		this.nomodify = value;
	}

}

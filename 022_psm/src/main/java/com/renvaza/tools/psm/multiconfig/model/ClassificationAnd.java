package com.renvaza.tools.psm.multiconfig.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Only istrue and endswith conditions are allowed here, each in its own list. Their relative order
 * in the input is not kept.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClassificationAnd", propOrder = { "istrue", "endswith" })
public class ClassificationAnd
{
	// Element names come from the fields istrue and endswith, not from the getter names getIsTrue
	// and getEndsWith, because binding is by field.
	protected List<Istrue> istrue;
	protected List<Endswith> endswith;

	/**
	 * Gets the value of the istrue property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the istrue property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getIsTrue().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Istrue }
	 * 
	 * 
	 */
	public List<Istrue> getIsTrue()
	{
		// This returns an empty list rather than null when no istrue element was present.
		if (istrue == null)
		{
			istrue = new ArrayList<Istrue>();
		}
		return this.istrue;
	}

	/**
	 * Gets the value of the endswith property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the endswith property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getEndsWith().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Endswith }
	 * 
	 * 
	 */
	public List<Endswith> getEndsWith()
	{
		if (endswith == null)
		{
			endswith = new ArrayList<Endswith>();
		}
		return this.endswith;
	}

}

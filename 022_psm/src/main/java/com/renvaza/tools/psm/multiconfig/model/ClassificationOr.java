package com.renvaza.tools.psm.multiconfig.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This uses ClassificationEquals, the same type as Classification.equals, so a change to that type
 * affects both.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClassificationOr", propOrder = { "equals" })
public class ClassificationOr
{
	protected List<ClassificationEquals> equals;

	/**
	 * Gets the value of the equals property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the equals property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getEquals().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ClassificationEquals }
	 * 
	 * 
	 */
	public List<ClassificationEquals> getEquals()
	{
		// The list is never null once this has been called, but the field itself stays null until
		// then.
		if (equals == null)
		{
			equals = new ArrayList<ClassificationEquals>();
		}
		return this.equals;
	}

}

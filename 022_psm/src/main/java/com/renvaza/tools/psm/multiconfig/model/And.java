package com.renvaza.tools.psm.multiconfig.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is an anonymous type bound as the root element "and", so an and element can stand alone in
 * a document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "and")
public class And
{
	// Eleven condition kinds share one list in document order. Or may appear here, which allows
	// nested and/or trees, so items must be tested with instanceof.
	@XmlElementRefs(
	{
		@XmlElementRef(name = "equals", type = Equals.class, required = false),
		@XmlElementRef(name = "notislowerthan", type = Notislowerthan.class, required = false),
		@XmlElementRef(name = "islowerthan", type = Islowerthan.class, required = false),
		@XmlElementRef(name = "or", type = Or.class, required = false),
		@XmlElementRef(name = "notstartswith", type = Notstartswith.class, required = false),
		@XmlElementRef(name = "notendswith", type = Notendswith.class, required = false),
		@XmlElementRef(name = "istrue", type = Istrue.class, required = false),
		@XmlElementRef(name = "isfalse", type = Isfalse.class, required = false),
		@XmlElementRef(name = "startswith", type = Startswith.class, required = false),
		@XmlElementRef(name = "endswith", type = Endswith.class, required = false),
		@XmlElementRef(name = "contains", type = Contains.class, required = false)
	})
	protected List<java.lang.Object> content;

	/**
	 * Gets the value of the content property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the content property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getContent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Isfalse }
	 * {@link Endswith } {@link Startswith } {@link Or } {@link Contains }
	 * {@link Islowerthan } {@link Notislowerthan } {@link Notendswith }
	 * {@link Equals } {@link Istrue } {@link Notstartswith }
	 * 
	 * 
	 */
	public List<java.lang.Object> getContent()
	{
		// An and with no children yields an empty list, not null. How an empty conjunction
		// evaluates is left to the caller.
		if (content == null)
		{
			content = new ArrayList<java.lang.Object>();
		}
		return this.content;
	}

}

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
 * The root element "or": true when one of its conditions is true. Conditions stand in one list in
 * document order; an and may stand here, so and/or trees nest.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "or")
public class Or
{
	@XmlElementRefs(
	{
		@XmlElementRef(name = "equals", type = Equals.class, required = false),
		@XmlElementRef(name = "notislowerthan", type = Notislowerthan.class, required = false),
		@XmlElementRef(name = "islowerthan", type = Islowerthan.class, required = false),
		@XmlElementRef(name = "and", type = And.class, required = false),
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
	 * The live list of the conditions.
	 */
	public List<java.lang.Object> getContent()
	{
		if (content == null)
		{
			content = new ArrayList<java.lang.Object>();
		}
		return this.content;
	}

}

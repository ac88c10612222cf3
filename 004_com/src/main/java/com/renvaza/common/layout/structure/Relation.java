/*
 * An element that counts as directed when its "isDirected" property is true.
 */
package com.renvaza.common.layout.structure;

import java.io.Serializable;

public class Relation extends Element implements Serializable {

	public Relation() {

	}

	public boolean isDirected() {
		return this.isPropertyTrue("isDirected");
	}
}

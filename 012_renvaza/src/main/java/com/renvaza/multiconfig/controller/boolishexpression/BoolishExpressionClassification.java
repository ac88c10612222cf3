/*
 * Single-child pass-through expression that also carries a classification label for readers of the
 * tree.
 */
package com.renvaza.multiconfig.controller.boolishexpression;

public class BoolishExpressionClassification<T> extends
		BoolishExpressionNeutral<T> {

	final private String classification;
	
	public BoolishExpressionClassification(String classification) {
		this.classification = classification;
	}
	
	
	public String getClassification() {
		return classification;
	}
}

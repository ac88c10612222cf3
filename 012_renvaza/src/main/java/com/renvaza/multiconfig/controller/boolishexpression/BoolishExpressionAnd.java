/*
 * Logical AND over the child list, evaluated left to right and stopping at the first false child;
 * with no children it is true.
 */
package com.renvaza.multiconfig.controller.boolishexpression;

public class BoolishExpressionAnd<T> extends BoolishExpressionMultiOp<T>{
	
	protected boolean _isTrue(T validationData){
		for(BoolishExpression<T> be : childs)
			if (!be.isTrue(validationData)) 
				return false;
		return true;
	}
	
	
	public String toOperandExpr() {
		// Kept only when there are no children; the first child clears it, so children a and b
		// give (a)&&(b).
		String res = "empty and";
		boolean first = true;
		for (BoolishExpression<T> child : childs) {
			if (first)
				res = "";
			else
				res+="&&";
			if(child==null) {
				String s = "child==null";
			}
			String childExpr;
			try {
				childExpr = child.toOperandExpr();
			}catch(Exception ex) {
				childExpr = ex.toString();
			}
			res+= "("+childExpr+")";
			first=false;
		}
		return res;
	}
}

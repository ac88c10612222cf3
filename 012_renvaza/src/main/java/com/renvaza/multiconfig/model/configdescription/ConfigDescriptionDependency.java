package com.renvaza.multiconfig.model.configdescription;

import java.io.Serializable;

/**
 * Calculate a dependency state on the rules from the <code>BoolishExpr</code> which defines the state of the value.
 * The rules:
 * <ul>
 * <li>Sign for the state to hide, these value will be not written and is not displayed.</li>
 * <li>Sign for the state disable, these value is readonly.</li>
 * <li>Expression to compare values to calculate a dependency of the value.</li>
 * </ul>
 */
public class ConfigDescriptionDependency implements Serializable {

	/**
	 * the state in the <code>BoolishExpr</code> for the hide is true
	 */
	public static final String TypeHide="hide";

	/**
	 * the state in the <code>BoolishExpr</code> for the disable is false
	 */
	public static final String TypeDisable="disable";

	/**
	 * the state in the <code>BoolishExpr</code> for the reset
	 */
	public static final String TypeReset="reset";


	/* constants ========================================================*/
	/* attributes =======================================================*/
	/**
	 * Contains the type of the <code>BoolishExpr</code> <code>expression</code> should be set to true or false, and what will affect is is defined in the type. Also is an identity for Representation in user interface language.
	 * e.g. name is in the <code>ConfigDescription</code> <code>ConfigDescriptionAction.Identifier</code>
	 */
	public String type ="";

	/**
	 * Contains the expression which is calculated with the <code>expression</code><code>BoolishExpr</code>.
	 */
	public String expression = "";

	/* constructors =====================================================*/
	/**
	 * Creates the a new <code>ConfigDescriptionDependency</code>.
	 */
	public ConfigDescriptionDependency(){
	}


	/**
	 * Creates the a new <code>ConfigDescriptionDependency</code>.
	 *
	 * @param type  the receiving type.
	 * @param expression the expression for the dependency
	 */
	public ConfigDescriptionDependency(String  type, String expression){
		// Both values are stored as given, without checking the type against the declared
		// constants or parsing the expression.
		this.type = type;
		this.expression = expression;
	}

	/* methods ==========================================================*/
}

package com.renvaza.multiconfig.model.configdescription;

import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpression;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionBoolean;

import java.util.Map;

/**
 * Describes a classification with a boolish expression validator.
 */
public class ClassificationDescription {

	/* constants ========================================================*/
	public enum ClassificationElement {
		/** The value isTrue identifier must match the classificationObjTag */
		istrue,
		/** The value isTrue identifier mustn't match the classificationObjTag */
		isfalse,
		/** The value istrue (not case sensitive) identifier mustn't match the classificationObjTag */
		notistrue,
		/** The value isfalse (not case sensitive) identifier mustn't match the classificationObjTag */
		notisfalse,
		/** The value isTrue identifier must not be empty or blank */
		isset,
		/** The value isTrue identifier must match the value */
		equals,
		/**
		 * The identifiervalue must contain the value. If the identifiervalue contains more than one value separated by
		 * ';' one of these values must contain the value <code>value</code>.
		 */
		contains,
		/**
		 * The identifiervalue must start with the value. If the identifiervalue contains more than one value separated
		 * by ';' one of these values must start with the value <code>value</code>.
		 */
		startswith,
		/**
		 * The identifiervalue must end with the value. If the identifiervalue contains more than one value separated by
		 * ';' one of these values must end with the value <code>value</code>.
		 */
		endswith,
		/**
		 * The identifiervalue must be match a <code>java.util.regex.Pattern</code> the value.
		 */
		matches,
		/**
		 * The identifiervalue must be lower than the value.
		 */
		islowerthan,
		/**
		 * The identifiervalue must be greater than the value.
		 */
		isgreaterthan,
		/** The value identifier must be empty or blank */
		notisset,
		/** The value isTrue identifier mustn't match the value */
		notequals,
		/**
		 * The identifiervalue mustn't contain the value. If the identifiervalue contains more than one value separated
		 * by ';' this values gets false.
		 */
		notcontains,
		/**
		 * The identifiervalue mustn't start with the value. If the identifiervalue contains more than one value
		 * separated by ';' this values gets false.
		 */
		notstartswith,
		/**
		 * The identifiervalue mustn't end with the value. If the identifiervalue contains more than one value separated
		 * by ';' this values gets false.
		 */
		notendswith,
		/**
		 * The identifiervalue mustn't match a <code>java.util.regex.Pattern</code> the value.
		 */
		notmatches,
		/**
		 * The identifiervalue mustn't be lower than the value.
		 */
		notislowerthan,
		/**
		 * The identifiervalue mustn't be greater than the value.
		 */
		notisgreaterthan,
		/** Boolish expression identifier for and */
		and,
		/** Boolish expression identifier for or */
		or,
		/** Boolish expression identifier for not */
		not
	}

	/* attributes =======================================================*/
	/** Unique name, only used for value reference. */
	public String identifier = "";
	/**
	 * Contains a boolish expression where the identifiers for classification objects are {@link ClassificationElement}.
	 * <br><br>
	 * <b>Example:</b><br>
	 * and(istrue(IPv4),startswith(SNMPVersion;V2c))
	 */
	public BoolishExpression<Map<String, String>> classificationValidator = new BoolishExpressionBoolean<Map<String, String>>(true);

	/* methods ==========================================================*/
	public StringBuffer toNestetString(int indentationLevel) {
		// Builds two spaces of indentation per level, so level 2 starts with four spaces.
		StringBuffer indentation = new StringBuffer();
		for (int i = 0; i < indentationLevel; i++) {
			indentation.append("  ");
		}

		StringBuffer buf = new StringBuffer(indentation).append("ClassificationDescription:");
		// Inserted after the header is written, so only the following field lines begin with a
		// newline.
		indentation.insert(0, '\n');
		buf.append(indentation).append("  identifier = ").append(identifier);
		// Prints the validator as an operand expression, in the same form as the example on
		// classificationValidator.
		buf.append(indentation).append("  classificationValidator: ").append(classificationValidator.toOperandExpr());
		return buf;
	}

	/**
	 * Prints the description at the top level, with no indentation.
	 */
	@Override
	public String toString() {
		return toNestetString(0).toString();
	}

}

package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.RPNExpression;
import com.renvaza.common.utils.RPNExpression.InvalidRPNException;
import com.renvaza.network.mib.Converter;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.VarBind;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 *
 * <p>
 * This class represents a version of a condition expression for a simple
 * RPN calculator. For more information about the RPN calculator see
 * <code>RPNCalculator</code>.
 */
public final class RPNEntryExpression {

	private static final String GETVALUE_OP = "getValue";

	private static final String GETOID_OP = "getOid";
	
	private static final String ASCII_CONVERTER_OP = "convertToAscii";
    

	private final String expression;

	/**
	 * Constructs a RPNEntryExpression with an RPN expression of a simple RPN
	 * calculator like <code>RPNCalculator</code>. In addition to the
	 * operations defined there, the special operations <code>GETVALUE</code>
	 * is available.
	 * <p>
	 * A GETVALUE operation is interpreted at evaluation time in the following
	 * way. The operation fetches the attribute (optionally with the parent
	 * table name as qulifier like <code>PARENTTABLENAME.ATTRIBUTE</code>)
	 * from the top of the operand stack. Further it fetches the attribute
	 * value from the current MibTableEntry. The attribute value will then be
	 * placed on the operand stack, otherwise it will be left untouched.
	 * Therefore expressions only dependent on value will still be able to be
	 * evaluated.
	 * <p>
	 * To prevent ambiguities, the attribute on the operand stack has to be
	 * quoted with either single or double quotes.
	 * <p>
	 * A GETVALUE operation with an attribute list on the operand stack leaves
	 * the stack with the same value on every table entry, thus the whole MIB
	 * expression is constant within the table.
	 * <p>
	 * Example: the RPN expression <code>"uiAlarmID_1" getValue 10 = <code> will
	 * return true if the <code>uiAlarmID_1</code> of the current table entry is
	 * equal to 10, otherwise ir will return false. This is not constant within
	 * the table.
	 * <p>
	 * The example <code>"A" getValue "B" getValue 10 = <code> will again return
	 * true, if the value of the attribute <code>A</code> is equal to the value
	 * of the attribute <code>B</code> and 10, otherwise it will return false.
	 * This is constant within tha table.
	 *
	 * @param expression
	 *            the RPN expression to evaluate
	 */
	public RPNEntryExpression(String expression){

		// The required attributes are not checked here, because they may differ
		// for different agents.
		// If attributes are missing, there will be an exception during the
		// isTrue check.
		this.expression = expression;
	}

	/**
	 * Returns the attributes the expression depends on.
	 *
	 * @return a collection of attribute names required to evaluate this
	 *         expression
	 */
	public Collection<String> getRequiredAttributes() {
		return getRequiredAttributes(expression);
	}

	/**
	 * Returns the attributes the expression depends on.
	 *
	 * @param expression
	 *            the expression to check
	 *
	 * @return a collection of attribute names required to evaluate this
	 *         expression
	 */
	private static Collection<String> getRequiredAttributes(String expression) {

		HashSet<String> attributes = new HashSet<String>();

		// The token just before each getValue is taken as the quoted attribute name, and its first
		// and last characters are dropped as the quotes. For example, 'ifTable.ifIndex' getValue
		// yields ifIndex qualified as ifTable.ifIndex. The set merges repeated names. This split
		// is on single spaces only, so a quoted name with a space inside is not seen whole here.
		StringTokenizer stk = new StringTokenizer(expression, " ");

		String previousToken = null;

		while(stk.hasMoreElements()) {
			String operator = stk.nextToken();

			if (operator.equals(GETVALUE_OP)) {
				attributes.add(previousToken.substring(1,
						previousToken.length() - 1));
			}

			previousToken = operator;
		}

		return attributes;
	}

	/**
	 * Checks whether the expression returns true or false. Does replace the
	 * GETVALUE operation with the evaluation the provided MibTableEntry.
	 *
	 * @param entry
	 *            the entry containing the values to be used
	 *
	 * @return true or false
	 *
	 * @throws AttributeNotDefinedException
	 *             if the specified attribute does not exist on the agent
	 *
	 * @throws InvalidRPNException
	 *             if the expression is invalid
	 */
	public boolean isTrue(MibTableEntry entry)
			throws AttributeNotDefinedException,
				   InvalidRPNException
	{
		// Substitutes every attribute the entry can supply. Any getValue left in the result marks
		// an attribute that could not be resolved.
		RPNEntryExpression expressionEvaluator = evaluate(entry);

		// Rescanning the substituted expression gives exactly the leftover, unresolved attribute
		// names. An empty result means the expression can go to the calculator.
		Collection<String> attributesNotFound =
				getRequiredAttributes(expressionEvaluator.expression);

		if (attributesNotFound.isEmpty()) {
			return Boolean.valueOf(RPNExpression.evaluate(expressionEvaluator.expression));
		}
		else {
			throw new AttributeNotDefinedException("Missing attributes: " +
					Arrays.deepToString(attributesNotFound.toArray()));
		}
	}

	/**
	 * Returns an expression based on the current expression for
	 * evaluation by RPNCalculator.
	 *
	 * @param entry
	 *            the entry containing the values to be used
	 *
	 * @return the stringified expression
	 *
	 * @throws InvalidRPNException
	 *             if the expression is invalid
	 */
	public RPNEntryExpression evaluate(MibTableEntry entry)
			throws InvalidRPNException {

		Stack <String>stack = new Stack<String>();

		// Splits on whitespace that is not inside double quotes: a space followed by an odd number
		// of quotes up to the end is not a split point. "a b" getValue gives two tokens. Single
		// quotes are not protected by this split.
		String[] operators =
				expression.split("\\s+(?!([^\"]*\"[^\"]*\")*[^\"]*\"[^\"]*$)");

		for (String operator : operators) {
			if (operator.equals(GETVALUE_OP)) {
				String attributeInfo = stack.pop();

				if (!RPNExpression.isString(attributeInfo)) {
					throw new InvalidRPNException("Parameter mismatch, expected a string: <" + attributeInfo + ">");
				}

				String attributeName = RPNExpression.unquote(attributeInfo);

				// The entry is only required once a getValue is actually reached. Expressions
				// without getValue can be evaluated with a null entry.
				if (entry == null) {
					throw new InvalidRPNException("MibTableEntry is NULL, used for <" + attributeName + ">");
				}
				try {
					stack.push(
						convertToASN1Format(getValue(attributeName, entry)));
				}
				catch (AttributeNotDefinedException e) {
					// We have to leave this attribute untouched, so we push
					// back the two arguments
					stack.push(attributeInfo);
					stack.push(GETVALUE_OP);
				}
			}
			else if (operator.equals(GETOID_OP)) {
				String attributeName = stack.pop();

				if (!RPNExpression.isString(attributeName)) {
					throw new InvalidRPNException("Parameter mismatch, expected a string: <" + attributeName + ">");
				}

				attributeName = RPNExpression.unquote(attributeName);

				// Replaces the quoted attribute name with its quoted OID from the MIB. No table
				// entry is needed for this.
				stack.push(RPNExpression.quote(
						Mib.getMib().getAttribute(attributeName).getObjectId().toString()));
			}
			else if (operator.equals(ASCII_CONVERTER_OP))
			{
				// Takes the quoted operand, converts its content to a display string and quotes it
				// again, so it stays one string operand.
				String value = stack.pop();
                value = RPNExpression.unquote(value);
                value = Converter.ASCIIConverter.toDisplayString(value, null);
                
				// convert again to ASN.1 format
                value = RPNExpression.quote(value);
				stack.push(value);
			}
			else {
				stack.push(operator);
			}
		}

		// Popping yields the tokens in reverse, so each one is inserted at the front to restore
		// the original order. The result starts with a space: bottom 10, top x gives " 10 x".
		StringBuilder newExpression = new StringBuilder();
		while (!stack.isEmpty()) {
			newExpression.insert(0, stack.pop()).insert(0, " ");
		}

		return new RPNEntryExpression(newExpression.toString());
	}


	/**
	 * Converts the value of an attribute to the string representation that
	 * allows the usage of attribute values in an RPN expression.
	 * <p>
	 * OIDs, octet strings and IP addresses are quoted.
	 *
	 * @return value as string usable in an RPN expression
	 */
	private static String convertToASN1Format(Object value) {
		String result = VarBind.getValueAsString(value);

		// These values are quoted so the calculator treats them as one string operand. All other
		// values are pushed exactly as VarBind renders them.
		if (value instanceof Oid || value instanceof OctetString || value instanceof InetAddress) {
			result = RPNExpression.quote(result);
		}

		return result;
	}

	/**
	 * Only a name with exactly one dot is read as PARENT.ATTRIBUTE. Names with no dot or several
	 * dots, for example a.b.c, are looked up unchanged.
	 */
	private Object getValue(String attributeInfo, MibTableEntry entry)
			throws AttributeNotDefinedException {

		Object result = null;


		String parentName = null;
		String attributeName = null;

		String[] splitValues = attributeInfo.split("\\.");

		if (splitValues.length == 2) {
			parentName = splitValues[0];
			attributeName = splitValues[1];
		}
		else {
			attributeName = attributeInfo;
		}

		MibTable mibTable = entry.getMibTable();

		if (parentName != null) {
			// For a joined table the qualifier must match the master table's parent attribute, and
			// the value is read from the master entry. A qualifier that does not match throws,
			// which keeps this getValue in the expression.
			if (mibTable instanceof JoinedMibTable) {
				JoinedMibTable jTable = (JoinedMibTable)mibTable;
				String tmpName = jTable.getMasterTable().getParentAttribute().getName();

				if (tmpName.equals(parentName)) {
					result =
						((JoinedMibTableEntry)entry).getMasterEntry().
								getValue2(attributeName);
				}
				else {
					throw new AttributeNotDefinedException("");
				}
			}
			else {
				// Every table that is not joined is cast to DefaultMibTable. A qualifier that does
				// not match throws, which keeps this getValue in the expression.
				DefaultMibTable dTable = (DefaultMibTable)mibTable;
				String tmpName = dTable.getParentAttribute().getName();

				if (tmpName.equals(parentName)) {
					result = entry.getValue2(attributeName);
				}
				else {
					throw new AttributeNotDefinedException("");
				}
			}
		}
		else {
			result = entry.getValue2(attributeName);

		}

		return result;
	}
}

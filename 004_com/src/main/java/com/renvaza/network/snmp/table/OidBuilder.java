package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;

import java.util.Collection;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Oid builder.
 *
 * General columns are defined with a general oid.
 * To get the specific instance the values of specific columns must be
 * added to this general one.
 * E.g.:
 * <ul>
 *  <li>IPv6 address:       '2.16.8.32.1.13.184.0.0.0.0.0.0.0.0.0.66.232.129.236'</li>
 *  <li>General oid column: '2.16.8.32.prefixLength'</li>
 *  <li>Specific attribute: 'dot1dPrefixLength.2.16.8.32.1.13.184.0.0.0.0.0.0.0.0.0.66.232.129.236'</li>
 * </ul>
 */
public class OidBuilder {

    public static Collection<String> getFilterNames(final String filter) {
        StringTokenizer st = new StringTokenizer(filter, " ");
        Set<String> hs = new HashSet<String>();
        String lastToken = null;
        while (st.hasMoreElements()) {
            String token = st.nextToken();
            if (token.equals("getValue")) {
                // Names are the tokens right before getValue, with their first and last character
                // dropped. A getValue as the first token has no predecessor and throws a
                // NullPointerException.
                hs.add(lastToken.substring(1, lastToken.length()-1));
            }
            lastToken = token;
        }
        return hs;
    }

    private static boolean isOperand(Object mytoken) {
        return mytoken.equals("+")
                || mytoken.equals("masterIndex")
                || mytoken.equals("getValue")
                || mytoken.equals("getOid");
    }

    /**
     * Check if the string is enclosed in quotes
     * @param rpn the string to check
     * @return true if 'rpn' is a quoted string, <code>false</code> otherwise
     */
    private static boolean isString(final String rpn) {
        return rpn.startsWith("\"") && rpn.endsWith("\"");
    }

    /**
     * Check if the string is a number
     * @param rpn the string to check
     * @return true if 'rpn' is a number, <code>false</code> otherwise
     */
    private static boolean isInteger(final String rpn) {
        // Anything unquoted counts as a number. A non-numeric token fails in parseInt and surfaces
        // as the wrapped RuntimeException.
        return !isString(rpn);
    }

    /**
     * Produce the string in which the quotes are erased
     * @param str is the string in which the quotes are to be erased
     * @param mustBeString whether an unquoted string is rejected
     * @return the string with the quotes erased
     */
    private static String getWithoutQuotes(final String str, boolean mustBeString)
            throws IllegalArgumentException
    {
        boolean hasQuotes = isString(str);
        if (mustBeString) {
            if (!hasQuotes) {
                throw new IllegalArgumentException();
            }
        }
        return hasQuotes ? str.substring(1, str.length()-1) : str;
    }

    /**
     * Evaluates a given operand 'mytoken' and produces the new oidstring the read index...
     *  <p>Return the result of the performed operation</p>
     * @param stack containing the other operands
     * @param mytoken operand to process
     * @param theEntry MibTableEntry -> MasterEntry
     * @return string containing the current transformed index-string
     * @throws AttributeNotDefinedException
     */
    private static String evaluate(Stack<String> stack, String mytoken, MibTableEntry theEntry) {
        if (mytoken.equals("+")) {
            // The top of the stack is the right operand, so concatenation keeps the written order:
            // "\"1.3\" \".6\" +" yields "\"1.3.6\"".
            String o2 = stack.pop();
            String o1 = stack.pop();
            // Two unquoted operands add as integers ("1 1 +" gives 2). If either operand is
            // quoted, the result is a string concatenation ("1 \"1\" +" gives "11").
            if (isInteger(o1) && isInteger(o2))
            {
                return Integer.toString(
                        Integer.parseInt(o1) +
                        Integer.parseInt(o2));
            } else {
                return quote(getWithoutQuotes(o1, false) + getWithoutQuotes(o2, false));
            }
        } else if (mytoken.equals("masterIndex")) {
            return quote(theEntry.getIndex());
        } else if (mytoken.equals("getValue")) {
            String attributeName = stack.pop();
            final Object attributeValue = theEntry.getValue(getWithoutQuotes(attributeName, true));
            // A null value pushes an unquoted null. As the final result it yields a null Oid;
            // inside an addition it fails as a number.
            return attributeValue == null ? "null" : quote(attributeValue);
        } else if (mytoken.equals("getOid")) {
            String attributeName = stack.pop();
            final ObjectType attributeType = Mib.getMib().getObjectType(getWithoutQuotes(attributeName,true));
            return quote(attributeType.getObjectId());
        }
        // Unreachable from the public evaluate, which passes only tokens accepted by isOperand.
        return null;
    }

    private static String quote(final Object o) {
        String str = (o instanceof String) ? (String) o : o.toString();
        StringBuilder buf = new StringBuilder(str.length() + 2);
        buf.append("\"").append(str).append("\"");
        return buf.toString();
    }
    /**
     * Evaluates the expression
     * <p>Gives the new Index based on the rpnexpression-"rpn"</p>
     * @param rpn the RPN to evaluate
     * @param theEntry MibTableEntry
     * @return the new index as an Oid, or <code>null</code> if the result is "null"
     * @throws java.lang.RuntimeException if the attributes in the RPN expression are not defined.
     */
    public static Oid evaluate(final String rpn, MibTableEntry theEntry) throws RuntimeException {
        StringTokenizer st = new StringTokenizer(rpn, " ");
        Stack<String> stack = new Stack<String>();
        try {
            while (st.hasMoreElements()) {
                String mytoken = st.nextToken();
                if (isOperand(mytoken)) {
                    stack.push(evaluate(stack, mytoken, theEntry));
                } else {
                    stack.push(mytoken);
                }
            }
            String retValue = getWithoutQuotes(stack.pop(), false);
            // More than one value left on the stack means the expression is malformed.
            if (!stack.isEmpty()) {
                throw new RuntimeException(getErrorText(rpn));
            }
            return retValue.equals("null") ? null : new Oid(retValue);
        } catch (OidException e) {
            throw new RuntimeException(getErrorText(rpn), e);
        } catch (EmptyStackException e) {
            throw new RuntimeException(getErrorText(rpn), e);
        } catch (NumberFormatException e) {
            throw new RuntimeException(getErrorText(rpn), e);
        } catch (AttributeNotDefinedException e) {
            throw new RuntimeException(getErrorText(rpn), e);
        }
    }

    private static String getErrorText(String rpn) {
        return "Invalid RPN <" + rpn + ">";
    }

    public static void main(String args[]) {
        // Passing a null entry works only for expressions without masterIndex or getValue.
        System.out.println(OidBuilder.evaluate("1 \"1\" +", null));
        System.out.println(OidBuilder.evaluate("1 1 +", null));
        System.out.println(OidBuilder.evaluate("a \"1\" +", null));
    }
}

package com.renvaza.common.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A small calculator for boolean expressions in reverse polish notation, e.g.
 * <code>6 6 == "a" "b" != &amp;&amp;</code>.
 * <p>
 * Operands are numbers, the words true and false, and strings in double or single quotes (a
 * quoted string may hold blanks). Operators: <code>==</code> (also <code>=</code>) and
 * <code>!=</code> compare two operands, as numbers when both are unquoted numbers, else by their
 * text without quotes; <code>&amp;&amp;</code> and <code>||</code> combine two booleans.
 */
public final class RPNExpression {

    /** The expression is malformed: an operand is missing or of the wrong kind, or one is left over. */
    public static class InvalidRPNException extends Exception {

        private static final long serialVersionUID = 1L;

        public InvalidRPNException(String message) {
            super(message);
        }
    }

    private RPNExpression() {
    }

    /**
     * Evaluates the expression, which must leave exactly one boolean.
     *
     * @throws InvalidRPNException if the expression is malformed
     */
    public static boolean evaluate(String expression) throws InvalidRPNException {
        Stack<String> stack = new Stack<String>();
        // Blanks inside double or single quotes do not split.
        for (String token : tokenize(expression)) {
            if (token.isEmpty()) {
                continue;
            }
            if (token.equals("==") || token.equals("=")) {
                String o2 = pop(stack, expression);
                String o1 = pop(stack, expression);
                stack.push(String.valueOf(isEqual(o1, o2)));
            } else if (token.equals("!=")) {
                String o2 = pop(stack, expression);
                String o1 = pop(stack, expression);
                stack.push(String.valueOf(!isEqual(o1, o2)));
            } else if (token.equals("&&")) {
                boolean b2 = toBoolean(pop(stack, expression), expression);
                boolean b1 = toBoolean(pop(stack, expression), expression);
                stack.push(String.valueOf(b1 && b2));
            } else if (token.equals("||")) {
                boolean b2 = toBoolean(pop(stack, expression), expression);
                boolean b1 = toBoolean(pop(stack, expression), expression);
                stack.push(String.valueOf(b1 || b2));
            } else {
                stack.push(token);
            }
        }
        boolean result = toBoolean(pop(stack, expression), expression);
        if (!stack.isEmpty()) {
            throw new InvalidRPNException("Operands left over in <" + expression + ">");
        }
        return result;
    }

    /** True if the text is enclosed in double or single quotes. */
    public static boolean isString(String rpn) {
        return rpn.length() >= 2
                && ((rpn.startsWith("\"") && rpn.endsWith("\"")) || (rpn.startsWith("'") && rpn.endsWith("'")));
    }

    /** The text without its enclosing quotes; unquoted text is returned as it is. */
    public static String unquote(String rpn) {
        return isString(rpn) ? rpn.substring(1, rpn.length() - 1) : rpn;
    }

    /** The text enclosed in double quotes. */
    public static String quote(String value) {
        return "\"" + value + "\"";
    }

    private static List<String> tokenize(String expression) {
        List<String> tokens = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        char quote = 0;
        for (char c : expression.toCharArray()) {
            if (quote == 0 && Character.isWhitespace(c)) {
                if (token.length() > 0) {
                    tokens.add(token.toString());
                    token.setLength(0);
                }
                continue;
            }
            if (quote == 0 && (c == '"' || (c == '\'' && token.length() == 0))) {
                quote = c;
            } else if (c == quote) {
                quote = 0;
            }
            token.append(c);
        }
        if (token.length() > 0) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    private static String pop(Stack<String> stack, String expression) throws InvalidRPNException {
        if (stack.isEmpty()) {
            throw new InvalidRPNException("Missing operand in <" + expression + ">");
        }
        return stack.pop();
    }

    private static boolean isEqual(String o1, String o2) {
        if (!isString(o1) && !isString(o2)) {
            try {
                return new BigDecimal(o1).compareTo(new BigDecimal(o2)) == 0;
            } catch (NumberFormatException e) {
                // not both numbers: compared as text below
            }
        }
        return unquote(o1).equals(unquote(o2));
    }

    private static boolean toBoolean(String operand, String expression) throws InvalidRPNException {
        if (operand.equals("true")) {
            return true;
        }
        if (operand.equals("false")) {
            return false;
        }
        throw new InvalidRPNException("Expected a boolean, got <" + operand + "> in <" + expression + ">");
    }
}

package com.renvaza.common.layout.common;

import com.renvaza.common.layout.structure.Graph;
import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;

import java.util.ArrayList;

/**
 * Expression is a complex BooleanExpression composed by more than one PropertyComparison (or other complex expression). Thus, it is a Syntax Tree and have a BooleanOperator. Can be Unary Expression (NOT) or Binary Expression (AND, OR, XOR...).
 *             ( expr1 )      OR       ( expr1 OP expr2 )
 */
public class Expression implements BooleanExpression, DebugConstants {

    private static Debug s_debug = new Debug("Expression");

    // This says: not initialized, evaluates to TRUE
    private boolean noOp;
    // This says: there is only 1 expression
    private boolean unaryExpression;
    private BooleanOperator op;
    private boolean iterate;
    private BooleanExpression expression1;
    private BooleanExpression expression2;
    // Evaluation
    private boolean value;

    /**
     * The empty expression accepts every properties object and prints as TRUE.
     */
    public Expression() {
	noOp = true;
    }

    /**
     * With no operator, eval returns expression1's result unchanged.
     */
    public Expression(BooleanExpression exp1) {
	s_debug.log(2,"Constructor", "with expr1: " + exp1);
	this.unaryExpression = true;
        this.expression1 = exp1;
    }

    /**
     * The operator receives false as its second argument. AndOp therefore always yields false, and
     * OrOp passes expression1's result through.
     */
    public Expression(BooleanOperator o, BooleanExpression expr1) {
	this.unaryExpression = true;
	this.op = o;
	this.expression1 = expr1;
    }

    /**
     * Both sub-expressions are evaluated in full before op is applied, and neither side
     * short-circuits. op and expression2 must be non-null.
     */
    public Expression(BooleanOperator o,
                      BooleanExpression expr1,
                      BooleanExpression expr2) {
	s_debug.log(2,"Constructor", "with expr1: " + expr1 + " and expr2: " + expr2);
        this.unaryExpression = false;
        this.op = o;
        this.expression1 = expr1;
        this.expression2 = expr2;
    }

    /*
     * for anything that has properties ( of any kind: numeric, boolean... )
     */
    public boolean eval(Properties ps) {
        s_debug.log(2,"eval()", "using " + ps);

	// The filters are not defined: all pass
	if (noOp) return true;

	if (iterate)
	  ((Graph)ps).getNodeTraversal().iterator();
	else {
	    ArrayList l = new ArrayList();
	    l.add(ps);
	    l.iterator();
	}
	// The else binds to the inner if, so every unary expression returns inside this block. Only
	// binary ones reach the last line.
	if (unaryExpression)
	    if (op==null) return expression1.eval(ps);
	    else return op.apply(expression1.eval(ps), false);
	return op.apply(expression1.eval(ps), expression2.eval(ps));
    }

    /**
     * Returns a Boolean expression equivalent to the logical AND of <code>reqs</code>
     * and the given key value pair.
     * @param reqs the left hand side of the AND. Can be <code>null</code>, in which case only the right hand side is returned.
     * @param key the desired key.
     * @param value the desired property value.
     * @return a Boolean expression equivalent to the logical AND of <code>reqs</code> and <code>key</code> == value, unless <code>reqs</code> is <code>null</code>, in which case just ( <code>key</code> == <code>value</code> ) is returned.
     */
    public static Expression addRequirement(Expression reqs, Object key, Object value) {
        s_debug.log(2,"addRequirement()", "with key: " + key + " and value: " + value + " and reqs: " + reqs);
        if (reqs != null) {
            // The new comparison becomes the left operand and the earlier requirements the right.
            // Adding a and then b prints as ( AND ( PROPERTY b ... ) ( ( PROPERTY a ... ) ) ).
            return new Expression(new AndOp(),
                                  new PropertyComparison(new EqualsOp(), key, value),
                                   reqs);
        }
        else {
            // A non-Boolean value must be Comparable, because PropertyComparison.eval casts it.
            return new Expression(new PropertyComparison(new EqualsOp(), key, value));
        }
    }

    /**
     * Returns a Boolean expression equivalent to the logical AND of <code>reqs</code>
     * and the given key value pair and operator.
     * @param reqs the left hand side of the AND. Can be <code>null</code>, in which case only the right hand side is returned.
     * @param key the desired key.
     * @param value the desired property value.
     * @param op the desired property operator.
     * @return a Boolean expression equivalent to the logical AND of <code>reqs</code> and <code>operator key, value </code> unless <code>reqs</code> is <code>null</code>, in which case a Boolean expression equivalent to <code>operator key, value</code> is returned.
     */
    public static Expression addRequirement(Expression reqs,
                                            Object key,
                                            Object value,
                                            PropertyComparisonOperator op) {
        s_debug.log(2,"addRequirement()", "with key: " + key + " and value: " + value + " and reqs: " + reqs);
        if (reqs != null) {
            // The nesting order matches the EqualsOp overload: the newest requirement sits
            // leftmost.
            return new Expression(new AndOp(),
                                  new PropertyComparison(op, key, value),
                                  reqs);
        }
        else {
            return new Expression(new PropertyComparison(op, key, value));
        }
    }

    /**
     * Returns the string representation of this instance.
     * @return the string representation of this instance.
     */
    public String toString() {
	if (noOp) return "TRUE";
	String r = "( ";
	// The unary form omits the operator, so a unary node prints the same with or without one.
	if (unaryExpression)
	    r += (expression1 == null ? "null" : expression1.toString());
	else {
	    r += op.toString() + " ";
	    r += (expression1 == null ? "null" : expression1.toString())+" ";
	    r += expression2 == null ? "null" : expression2.toString();
	}
	return r + " )";
    }

    /**
     * Test code.
     * Builds an expression that evaluates to "True" if
     * isAcyclic OR isTree.
     */
    public void test() {
        Expression acyclicExpr
            = new Expression(new OrOp(),
                             new PropertyComparison(new EqualsOp(), "isAcyclic", Boolean.TRUE),
			     new PropertyComparison(new EqualsOp(), "isTree", Boolean.TRUE));
    }

}

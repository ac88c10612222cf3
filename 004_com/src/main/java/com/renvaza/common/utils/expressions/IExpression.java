package com.renvaza.common.utils.expressions;

/**
 * A node of a parsed expression tree. The parser links the nodes by their priority: a node with a
 * higher priority number takes those with lower numbers as its children.
 */
public interface IExpression {

    Result evaluate(IEvaluationContext context) throws EvaluationException;

    /** Evaluates the expression, which must give a boolean. */
    boolean isTrue(IEvaluationContext context) throws EvaluationException;

    IExpression getParent();

    void setParent(IExpression parent);

    boolean acceptsChildren();

    void addChild(IExpression child);

    /** Replaces the child by another; false when it is not a child of this node. */
    boolean changeChild(IExpression oldExpression, IExpression newExpression);

    int getPriority();
}

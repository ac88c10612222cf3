package com.renvaza.detection.rules.condition;

import com.renvaza.detection.datasource.AbstractDataSource;
import com.renvaza.detection.rules.Topology;

/**
 * Compares the mapped value named by value with the mapped value named by compareTo (or, where the
 * mapping has no such name, with compareTo as text). A condition whose values the source doesn't
 * have is not met.
 */
public class CompareCondition extends AbstractCondition {

    public enum Operator {
        equals, notEquals
    }

    private final String value;
    private final Operator operator;
    private final String compareTo;

    public CompareCondition(String value, Operator operator, String compareTo) {
        this.value = value;
        this.operator = operator;
        this.compareTo = compareTo;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean isMet(AbstractDataSource source, String ruleId, Topology.Link link) {
        String left = source.getValue(value, ruleId, link);
        String right = source.isMapped(compareTo) ? source.getValue(compareTo, ruleId, link) : compareTo;
        if (left == null || right == null) {
            return false;
        }
        return (operator == Operator.equals) == left.equals(right);
    }
}

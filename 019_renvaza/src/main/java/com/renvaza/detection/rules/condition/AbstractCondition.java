package com.renvaza.detection.rules.condition;

import com.renvaza.detection.datasource.AbstractDataSource;
import com.renvaza.detection.rules.Topology;

/**
 * One condition of a rule. A rule is broken on a link when all of its conditions are met there.
 */
public abstract class AbstractCondition {

    /**
     * @param source the data source that gives the mapped values
     * @param ruleId the rule the condition belongs to
     * @param link the link being checked
     * @return whether the condition is met on the link
     */
    public abstract boolean isMet(AbstractDataSource source, String ruleId, Topology.Link link);
}

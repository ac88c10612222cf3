package com.renvaza.detection.datasource;

import com.renvaza.detection.rules.AbstractFact;
import com.renvaza.detection.rules.Topology;
import com.renvaza.detection.rules.condition.AbstractCondition;
import com.renvaza.detection.rules.xml.data.ConditionData;
import com.renvaza.detection.rules.xml.data.MappingData;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where the error detection gets its topology and values from. A source is given the rules and
 * the mapping, builds its topology in {@link #init}, and {@link #check} then finds every link on
 * which all conditions of a rule are met.
 */
public abstract class AbstractDataSource {

    protected Topology topology;

    protected List<ConditionData> conditionData = new ArrayList<ConditionData>();

    private Map<String, MappingData> mappingData = new HashMap<String, MappingData>();

    private InetSocketAddress address;

    /** Values read during one check, by mapped name. */
    private final Map<String, AbstractDataSourceValue> values = new HashMap<String, AbstractDataSourceValue>();

    /** Reads the topology (and what else the source needs) before a check. */
    public abstract void init();

    public abstract void cleanUp();

    public abstract void overrideFact(AbstractFact fact);

    /**
     * @param mapValue a name of the mapping
     * @param ruleId the rule that asks for it
     * @return the values for the name, or null where the source has none
     */
    protected abstract AbstractDataSourceValue getMapValueFromDatasource(String mapValue, String ruleId);

    public void setRules(List<ConditionData> conditionData, Map<String, MappingData> mappingData) {
        this.conditionData = conditionData;
        this.mappingData = mappingData;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public void setAddress(InetSocketAddress address) {
        this.address = address;
    }

    public Topology getTopology() {
        return topology;
    }

    public boolean isMapped(String name) {
        return mappingData.containsKey(name);
    }

    /** The source's value name and link end for a name of the mapping; null for an unknown name. */
    protected MapValue getMappedValue(String name) {
        MappingData data = mappingData.get(name);
        return data == null ? null : new MapValue(data.getValue(), data.getTarget());
    }

    /** The value that the mapped name has at its end of the link, or null. */
    public String getValue(String name, String ruleId, Topology.Link link) {
        MapValue mapped = getMappedValue(name);
        if (mapped == null) {
            return null;
        }
        AbstractDataSourceValue value = values.get(name);
        if (value == null) {
            value = getMapValueFromDatasource(name, ruleId);
            if (value == null) {
                return null;
            }
            values.put(name, value);
        }
        boolean local = mapped.getTarget() == MappingData.Target.Local;
        if (!value.select(local ? link.getDeviceIdA() : link.getDeviceIdB(), local ? link.getPortA() : link.getPortB())) {
            return null;
        }
        return value.getAsString();
    }

    /**
     * Checks every rule on every link of the topology.
     *
     * @return one row (rule name, link, rule description) for each link that breaks a rule
     */
    public List<String[]> check() {
        values.clear();
        List<String[]> errors = new ArrayList<String[]>();
        for (ConditionData rule : conditionData) {
            for (Topology.Link link : topology.getLinks()) {
                boolean broken = !rule.getConditions().isEmpty();
                for (AbstractCondition condition : rule.getConditions()) {
                    if (!condition.isMet(this, rule.getId(), link)) {
                        broken = false;
                        break;
                    }
                }
                if (broken) {
                    errors.add(new String[] { rule.getName(), link.toString(), rule.getDescription() });
                }
            }
        }
        return errors;
    }

    /** What a name of the mapping stands for: a value of the source, read at one link end. */
    public static class MapValue {

        private final String value;
        private final MappingData.Target target;

        public MapValue(String value, MappingData.Target target) {
            this.value = value;
            this.target = target;
        }

        public String getValue() {
            return value;
        }

        public MappingData.Target getTarget() {
            return target;
        }
    }
}

/*
 * Turns a rules file into rule objects for the error detection: read makes one ConditionData per
 * rule element and one CompareCondition per compare element under it. AbstractDataSource.check
 * then reports a link for a rule only when every one of its conditions is met there.
 */
package com.renvaza.detection.rules.xml.data;

import com.renvaza.detection.rules.condition.AbstractCondition;
import com.renvaza.detection.rules.condition.CompareCondition;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One rule of a rules file: {@code <rule id="..." name="..." description="...">} with its
 * {@code <compare value="..." operator="equals|notEquals" with="..."/>} conditions.
 */
public class ConditionData {

    private final String id;
    private final String name;
    private final String description;
    /**
     * A rule whose list stays empty is never reported, since check counts a rule as broken only
     * when it has conditions.
     */
    private final List<AbstractCondition> conditions = new ArrayList<AbstractCondition>();

    public ConditionData(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * This is the live list, not a copy.
     */
    public List<AbstractCondition> getConditions() {
        return conditions;
    }

    /** Reads the rules of a rules file in file order. */
    public static List<ConditionData> read(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        List<ConditionData> rules = new ArrayList<ConditionData>();
        NodeList ruleNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("rule");
        for (int i = 0; i < ruleNodes.getLength(); i++) {
            Element rule = (Element) ruleNodes.item(i);
            // A missing attribute reads as the empty string, so a rule without an id passes "" to
            // its conditions.
            ConditionData data = new ConditionData(rule.getAttribute("id"), rule.getAttribute("name"), rule.getAttribute("description"));
            NodeList compares = rule.getElementsByTagName("compare");
            for (int j = 0; j < compares.getLength(); j++) {
                Element compare = (Element) compares.item(j);
                // valueOf accepts only "equals" or "notEquals" exactly; any other or missing
                // operator throws IllegalArgumentException and the whole read fails.
                data.conditions.add(new CompareCondition(compare.getAttribute("value"),
                        CompareCondition.Operator.valueOf(compare.getAttribute("operator")), compare.getAttribute("with")));
            }
            rules.add(data);
        }
        return rules;
    }
}

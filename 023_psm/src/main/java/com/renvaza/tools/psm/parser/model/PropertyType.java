/*
 * Holds one property type's attributes as text in ten string fields, each with a getter and setter
 * that store and return the value unchanged, with no check or conversion; a caller fills it
 * through the setters and reads it back through the getters.
 */
package com.renvaza.tools.psm.parser.model;

/**
 * A property type as an FSM's spec defines it; the values are the attribute texts, "" when an
 * attribute is missing.
 */
public class PropertyType {

    /**
     * Each field stays null until its setter runs, so a holder whose setters were not all called
     * returns null rather than the empty text the spec gives for a missing attribute.
     */
    private String name;
    private String label;
    private String image;
    private String type;
    private String variable;
    /**
     * Kept as text like the fields after it, so whoever needs a boolean or number from
     * calcStatusByDefault, visible, bubbleHelpPropagationLevel or changableByTrap must parse the
     * string itself.
     */
    private String calcStatusByDefault;
    private String visible;
    private String bubbleHelpPropagationLevel;
    private String changableByTrap;
    /**
     * Stored as one string exactly as given; nothing in this class splits it into entries.
     */
    private String parentList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getCalcStatusByDefault() {
        return calcStatusByDefault;
    }

    public void setCalcStatusByDefault(String calcStatusByDefault) {
        this.calcStatusByDefault = calcStatusByDefault;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getBubbleHelpPropagationLevel() {
        return bubbleHelpPropagationLevel;
    }

    public void setBubbleHelpPropagationLevel(String bubbleHelpPropagationLevel) {
        this.bubbleHelpPropagationLevel = bubbleHelpPropagationLevel;
    }

    public String getChangableByTrap() {
        return changableByTrap;
    }

    public void setChangableByTrap(String changableByTrap) {
        this.changableByTrap = changableByTrap;
    }

    public String getParentList() {
        return parentList;
    }

    public void setParentList(String parentList) {
        this.parentList = parentList;
    }
}

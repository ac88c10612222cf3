/*
 * Builds a tree from the top down. Each add method creates a child with fresh contents of the
 * given property type, appends it to this node's children and returns the child, so calls chain
 * downward. getProperty searches only the direct children, and the first match wins.
 */
package cmf.psm.v1.moduleif.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the device tree a module builds: a property with its contents and its children. The
 * tree keeps no parent links; the management side sets them after the transfer.
 */
public class ModelContainer {

    /**
     * Stays null when the no-arg constructor is used. getProperty reads each child's property type
     * through this field, so a child with null contents throws NullPointerException there.
     * Children made by the add methods always have contents.
     */
    private ModelContainerContents modelContainer = null;

    /**
     * Keeps insertion order and allows repeated property types. For example, after two
     * addProperty("Port") calls, getProperty("Port") returns the first child.
     */
    private List<ModelContainer> children = new ArrayList<ModelContainer>();

    /**
     * Both ids start at 0; nothing in this class assigns or checks them.
     */
    private int doMcId = 0;

    private int dependsOnDoMcId = 0;

    public ModelContainer() {
    }

    public ModelContainer(String propertyType) {
        this.modelContainer = new ModelContainerContents(propertyType);
    }

    public ModelContainer addProperty(String propertyType) {
        ModelContainer child = new ModelContainer(propertyType);
        children.add(child);
        return child;
    }

    /**
     * Sets only the value, so the new child's instance stays null.
     */
    public ModelContainer addPropertyWithValue(String propertyType, String value) {
        ModelContainer child = this.addProperty(propertyType);
        child.getModelContainerContents().setValue(value);
        return child;
    }

    /**
     * Does the same as addProperty; whether a child is a container or a property depends only on
     * what the caller sets on it afterwards.
     */
    public ModelContainer addContainer(String propertyType) {
        return this.addProperty(propertyType);
    }

    public ModelContainer addContainerWithInstance(String propertyType, String instance) {
        ModelContainer child = this.addContainer(propertyType);
        child.getModelContainerContents().setInstance(instance);
        return child;
    }

    /**
     * Returns the first direct child of the given property type, or null.
     */
    public ModelContainer getProperty(String propertyType) {
        for (ModelContainer child : children) {
            // The search uses equals on the child's property type, so a child whose property type
            // was set to null throws NullPointerException here.
            if (child.getModelContainerContents().getPropertyType().equals(propertyType)) {
                return child;
            }
        }
        return null;
    }

    public ModelContainerContents getModelContainerContents() {
        return modelContainer;
    }

    /**
     * Returns the same field as getModelContainerContents; this getter and setModelContainer pair
     * up under the field's name.
     */
    public ModelContainerContents getModelContainer() {
        return modelContainer;
    }

    public void setModelContainer(ModelContainerContents modelContainer) {
        this.modelContainer = modelContainer;
    }

    public List<ModelContainer> getChildren() {
        return children;
    }

    public void setChildren(List<ModelContainer> children) {
        this.children = children;
    }

    public int getDoMcId() {
        return doMcId;
    }

    public void setDoMcId(int doMcId) {
        this.doMcId = doMcId;
    }

    public int getDependsOnDoMcId() {
        return dependsOnDoMcId;
    }

    public void setDependsOnDoMcId(int dependsOnDoMcId) {
        this.dependsOnDoMcId = dependsOnDoMcId;
    }

}

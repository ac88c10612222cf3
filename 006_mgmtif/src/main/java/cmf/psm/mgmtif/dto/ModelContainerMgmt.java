/*
 * Builds a tree of model container nodes, each wrapping one ModelContainerContentsMgmt with a
 * child list and a parent link. The add methods create and append a child but set no parent link.
 * setAllParents must run on the top node before getRoot or getDependsOnModelContainer are used,
 * since both walk parent links. Searches go depth-first in pre-order through
 * getAllChildrenRecursive, and toString renders a subtree as one indented line per node.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

import java.util.ArrayList;
import java.util.List;

public class ModelContainerMgmt extends ManagementDto {

    // #################################################
    // member variables

    private ModelContainerContentsMgmt modelContainer = null;

    private List<ModelContainerMgmt> children = new ArrayList<ModelContainerMgmt>();
    private ModelContainerMgmt parent = null;

    /**
     * Numbering used only for dependency links: a nonzero dependsOnDoMcId names the node whose
     * doMcId equals it, and 0 means no dependency.
     */
    private int doMcId = 0;
    private int dependsOnDoMcId = 0;

    // #################################################
    // methods

    public ModelContainerMgmt() {
    }

    /**
     * Only this constructor creates contents; a node built by the no-argument constructor needs
     * setModelContainer before any method that reads its contents.
     */
    public ModelContainerMgmt(String propertyType) {
        this.modelContainer = new ModelContainerContentsMgmt(propertyType);
    }

    /**
     * Clears the dictionary on this node and, when recursive, on every descendant; each visited
     * node must have contents set.
     */
    public void removeDictValues(boolean recursive) {
        this.getModelContainerContents().setValueDictionary(null);
        if (recursive) {
            for (ModelContainerMgmt child : this.getChildren()) {
                child.removeDictValues(true);
            }
        }
    }

    /**
     * Appends at the end, so children keep the order in which they were added.
     */
    public ModelContainerMgmt addProperty(String propertyType) {
        ModelContainerMgmt child = new ModelContainerMgmt(propertyType);
        children.add(child);
        return child;
    }

    public ModelContainerMgmt addPropertyWithValue(String propertyType, String value) {
        ModelContainerMgmt child = this.addProperty(propertyType);
        child.getModelContainerContents().setValue(value);
        return child;
    }

    public ModelContainerMgmt addContainer(String propertyType) {
        return this.addProperty(propertyType);
    }

    public ModelContainerMgmt addContainerWithInstance(String propertyType, String instance) {
        ModelContainerMgmt child = this.addContainer(propertyType);
        child.getModelContainerContents().setInstance(instance);
        return child;
    }

    public ModelContainerContentsMgmt getModelContainerContents() {
        return modelContainer;
    }

    public void setParent(ModelContainerMgmt parent) {
        this.parent = parent;
    }

    public ModelContainerMgmt getParent() {
        return parent;
    }

    /**
     * Follows parent links upward; a node whose links were never set counts as its own root.
     */
    public ModelContainerMgmt getRoot() {
        if (parent == null) {
            return this;
        } else {
            return parent.getRoot();
        }
    }

    /**
     * Checks descendants only, not this node, and returns the first match in pre-order, or null.
     */
    public ModelContainerMgmt findModelContainerWithId(long modelContainerId) {
        for (ModelContainerMgmt modelContainerMgmt : this.getAllChildrenRecursive()) {
            if (modelContainerMgmt.getModelContainerContents().getModelContainerId() == modelContainerId) {
                return modelContainerMgmt;
            }
        }
        return null;
    }

    public void setSortNumber(int sortNumber) {
        modelContainer.setSortNumber(sortNumber);
    }

    /**
     * Pre-order, excluding this node: for A with children B (which has child C) and D, the result
     * is [B, C, D]. A new list is built on each call.
     */
    public List<ModelContainerMgmt> getAllChildrenRecursive() {
        List<ModelContainerMgmt> ret = new ArrayList<ModelContainerMgmt>();
        for (ModelContainerMgmt child : children) {
            ret.add(child);
            ret.addAll(child.getAllChildrenRecursive());
        }
        return ret;
    }

    /**
     * Example with indent 1, type Port, instance 3, value up and id 42: the line is two spaces,
     * then "Port.3: up (42)". When a dependency resolves, its property type follows in brackets.
     */
    public String toString(int indent, boolean recursive) {
        StringBuilder ret = new StringBuilder();

        ret.append(getIndentString(indent));
        String str = modelContainer.getPropertyType();
        ret.append(str);
        str = modelContainer.getInstance();
        if (str != null && !str.isEmpty()) {
            ret.append('.');
            ret.append(str);
        }

        str = modelContainer.getValue();
        if (str != null && !str.isEmpty()) {
            ret.append(": ");
            ret.append(str);
        }

        ret.append(" (").append(modelContainer.getModelContainerId()).append(")");

        if (this.getDependsOnModelContainer() != null) {
            ret.append(" [depends on: ");
            ret.append(this.getDependsOnModelContainer().getModelContainer().getPropertyType());
            ret.append("]");
        }
        ret.append("\n");

        if (recursive) {
            for (ModelContainerMgmt child : children) {
                ret.append(child.toString(indent + 1, recursive));
            }
        }
        return ret.toString();
    }

    /**
     * Two spaces per level; zero or a negative indent gives an empty string.
     */
    String getIndentString(int indent) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            ret.append("  ");
        }
        return ret.toString();
    }

    public ModelContainerContentsMgmt getModelContainer() {
        return modelContainer;
    }

    public void setModelContainer(ModelContainerContentsMgmt modelContainer) {
        this.modelContainer = modelContainer;
    }

    public List<ModelContainerMgmt> getChildren() {
        return children;
    }

    public void setChildren(List<ModelContainerMgmt> children) {
        this.children = children;
    }

    /**
     * Searches the whole tree from the root: the root first, then its descendants in pre-order.
     * With duplicate doMcId values the first hit wins. Returns null for 0 or when nothing matches.
     */
    public ModelContainerMgmt getDependsOnModelContainer() {
        if (dependsOnDoMcId == 0) {
            return null;
        } else {
            ModelContainerMgmt root = this.getRoot();
            if (root.getDoMcId() == dependsOnDoMcId) {
                return root;
            }
            for (ModelContainerMgmt child : root.getAllChildrenRecursive()) {
                if (child.getDoMcId() == dependsOnDoMcId) {
                    return child;
                }
            }
            return null;
        }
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

    public void setDependsOnDoMcId(int dependsOnMcId) {
        dependsOnDoMcId = dependsOnMcId;
    }

    /**
     * Sets parent links for the whole subtree below this node; this node's own parent is left as
     * is.
     */
    public void setAllParents() {
        for (ModelContainerMgmt child : this.getChildren()) {
            child.setParent(this);
            child.setAllParents();
        }
    }
}

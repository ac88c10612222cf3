package com.renvaza.multiconfig.model.configdescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of the tree in which the configurations are shown. A node names a configuration, or is a
 * folder for its children. A tree with a parent identifier is mounted under the node with that
 * identifier. Nodes are marked used by filters and searches; strip then drops the unused ones.
 */
public class ConfigDescriptionTreeNode implements Serializable {

	public String identifier = "";
	public String label = "";
	public String symbol = "";
	public String configuration = "";
	public String parent = "";
	public List<ConfigDescriptionTreeNode> children = new ArrayList<ConfigDescriptionTreeNode>();
	public boolean isUsed = false;

	/** Arguments that are null are taken as empty. */
	public ConfigDescriptionTreeNode(String identifier, String label, String symbol, String configuration, String parent) {
		this.identifier = identifier == null ? "" : identifier;
		this.label = label == null ? "" : label;
		this.symbol = symbol == null ? "" : symbol;
		this.configuration = configuration == null ? "" : configuration;
		this.parent = parent == null ? "" : parent;
	}

	/** Copies the node with its whole subtree and the used marks. */
	public ConfigDescriptionTreeNode(ConfigDescriptionTreeNode node) {
		this(node.identifier, node.label, node.symbol, node.configuration, node.parent);
		isUsed = node.isUsed;
		for (ConfigDescriptionTreeNode child : node.children) {
			children.add(new ConfigDescriptionTreeNode(child));
		}
	}

	/** @return a copy of the tree, which can be filtered without changing the original */
	public static ConfigDescriptionTreeNode buildTree(ConfigDescriptionTreeNode root) {
		return new ConfigDescriptionTreeNode(root);
	}

	/**
	 * Searches the trees, depth first, for the node with the given identifier.
	 *
	 * @return the node found, else <code>notFound</code>
	 */
	public static ConfigDescriptionTreeNode getTreeNode(String identifier, List<ConfigDescriptionTreeNode> trees,
			ConfigDescriptionTreeNode notFound) {
		for (ConfigDescriptionTreeNode node : trees) {
			if (node.identifier.equals(identifier)) {
				return node;
			}
			ConfigDescriptionTreeNode found = getTreeNode(identifier, node.children, null);
			if (found != null) {
				return found;
			}
		}
		return notFound;
	}

	/**
	 * Drops, in place, every node that is neither used nor has a used node below it.
	 *
	 * @return the node, or null if nothing of its tree is used
	 */
	public static ConfigDescriptionTreeNode strip(ConfigDescriptionTreeNode node) {
		if (node == null) {
			return null;
		}
		for (Iterator<ConfigDescriptionTreeNode> it = node.children.iterator(); it.hasNext();) {
			if (strip(it.next()) == null) {
				it.remove();
			}
		}
		return node.isUsed || !node.children.isEmpty() ? node : null;
	}

	/** @return the number of configurations in the tree, e.g. after strip */
	public int sizeStripped() {
		int size = configuration.isEmpty() ? 0 : 1;
		for (ConfigDescriptionTreeNode child : children) {
			size += child.sizeStripped();
		}
		return size;
	}

	/** @return the first node of this tree, depth first, that shows the configuration, or null */
	public ConfigDescriptionTreeNode findConfigDescriptionTreeNode(String configuration) {
		if (this.configuration.equals(configuration)) {
			return this;
		}
		for (ConfigDescriptionTreeNode child : children) {
			ConfigDescriptionTreeNode found = child.findConfigDescriptionTreeNode(configuration);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void add(ConfigDescriptionTreeNode child) {
		children.add(child);
	}

	public List<ConfigDescriptionTreeNode> getChildren() {
		return children;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getConfiguration() {
		return configuration;
	}

	public String getParentId() {
		return parent;
	}

	public boolean isUsedNode() {
		return isUsed;
	}

	public void setIsUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}
}

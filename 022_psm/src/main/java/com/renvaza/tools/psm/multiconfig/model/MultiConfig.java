/*
 * Top-level JAXB model of a multiconfig document, holding lists of configurations,
 * implementations, classifications and description tree nodes that map to child elements in the
 * propOrder sequence. Getters create an empty list lazily, while setters replace the stored list
 * reference. getMultiConfigTokens gathers labels from the collected tree nodes, the configurations
 * and their values into one set.
 */
package com.renvaza.tools.psm.multiconfig.model;

import com.renvaza.tools.psm.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultiConfig", propOrder = { "configuration",
		"implementation", "classification", "configdescrtreenode" })
public class MultiConfig {

	protected List<Configuration> configuration;
	protected List<Implementation> implementation;
	protected List<Classification> classification;
	protected List<ConfigDescrTreeNode> configdescrtreenode;

	public List<Configuration> getConfiguration() {
		if (this.configuration == null) {
			this.configuration = new ArrayList<Configuration>();
		}

		return this.configuration;
	}

	public List<Implementation> getImplementation() {
		if (this.implementation == null) {
			this.implementation = new ArrayList<Implementation>();
		}

		return this.implementation;
	}

	public List<Classification> getClassification() {
		if (this.classification == null) {
			this.classification = new ArrayList<Classification>();
		}

		return this.classification;
	}

	public List<ConfigDescrTreeNode> getConfigdescrtreenode() {
		if (this.configdescrtreenode == null) {
			this.configdescrtreenode = new ArrayList<ConfigDescrTreeNode>();
		}

		return this.configdescrtreenode;
	}

	// Stores the caller's list itself, so later changes to that list show through this model.
	// Passing null makes the next getter call start a fresh empty list.
	public void setConfiguration(final List<Configuration> configuration) {
		this.configuration = configuration;
	}

	public void setImplementation(final List<Implementation> implementation) {
		this.implementation = implementation;
	}

	public void setClassification(final List<Classification> classification) {
		this.classification = classification;
	}

	public void setConfigdescrtreenode(
			final List<ConfigDescrTreeNode> configdescrtreenode) {
		this.configdescrtreenode = configdescrtreenode;
	}

    // Calling the getters here creates empty lists on a model that had none. The HashSet drops
    // duplicates and keeps no order: two configurations labelled A, one with a value labelled B,
    // give the set {A, B}. A null label adds a single null entry.
    public Set<String> getMultiConfigTokens() {
        Set<String> multiconfigLabels = new HashSet<>();
        List<ConfigDescrTreeNode> configDescrTreeNodes = getConfigdescrtreenode();
        List<ConfigDescrTreeNode> allConfigDescrTreeNodes = new ArrayList<>();

        // Fills allConfigDescrTreeNodes from the top-level nodes, and only the nodes it collects
        // contribute labels.
        Utils.getConfigDescrNodesRecursive(allConfigDescrTreeNodes, configDescrTreeNodes, this);

        allConfigDescrTreeNodes.forEach((configDescrTreeNode) -> multiconfigLabels.add(configDescrTreeNode.getLabel()));

        for (Configuration configuration : getConfiguration()) {
            multiconfigLabels.add(configuration.getLabel());

            // A configuration whose value list is null adds only its own label.
            if (configuration.getConfigvalue() != null) {
                for (ConfigValue configValue : configuration.getConfigvalue()) {
                    multiconfigLabels.add(configValue.getLabel());
                }
            }
        }

        return multiconfigLabels;
    }
}

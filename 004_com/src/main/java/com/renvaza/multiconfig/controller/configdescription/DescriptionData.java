/*
 * Exposes the collections that make up one loaded description set. ConfigDescriptionManager adds
 * to, puts into and removes from these collections directly, and keeps the object from its first
 * merge. Implementations must therefore return live, modifiable collections rather than copies.
 */
package com.renvaza.multiconfig.controller.configdescription;

import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionClassification;
import com.renvaza.multiconfig.model.configdescription.ClassificationDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionTreeNode;
import com.renvaza.multiconfig.model.configdescription.ConfigMatch;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementationClassification;

import java.util.List;
import java.util.Map;

public interface DescriptionData {

	public abstract List<ConfigMatch> getRules();

	public abstract Map<String, ClassificationDescription> getClassifications();

	public abstract Map<String, ConfigDescription> getClassDescriptions();

	public abstract Map<String, ImplementDescription> getImplementDescriptions();

	public abstract List<ImplementationClassification> getLinks();

	public abstract List<ConfigDescriptionTreeNode> getImplementNodes();

	/**
	 * Classification references by name. The manager points them at validators once their names
	 * are known and prunes the resolved ones.
	 */
	public abstract List<BoolishExpressionClassification<Map<String, String>>> getPendingClassifications();

}

/*
 * Supplies the description data that ConfigDescriptionManager reads and merges. The manager keeps
 * the first merged provider as its store and adds, puts and removes entries in the collections
 * these getters return, so that provider's lists and maps must allow changes. Classification and
 * config descriptions are looked up by identifier.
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

public interface ConfigDescriptionProvider {
    List<ConfigMatch> getConfigMatches();

    Map<String, ClassificationDescription> getClassificationDescriptions();

    Map<String, ConfigDescription> getConfigDescriptions();

    Map<String, ImplementDescription> getImplementDescriptions();

    List<ImplementationClassification> getImplementationClassifications();

    /**
     * Top-level trees; the manager grafts those whose parent is found and removes them from this
     * list.
     */
    List<ConfigDescriptionTreeNode> getConfigDescriptionTrees();

    List<BoolishExpressionClassification<Map<String, String>>> getUnresolvedClassificationExpressions();
}

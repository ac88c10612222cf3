/*
 * Merges one or more description providers into a single store and answers which configurations a
 * group of config objects supports. The first merged provider is kept as the store. Each later
 * provider is folded into it: classification validators that share an identifier are joined under
 * an OR, and trees whose parent id is already present are grafted under that parent. After every
 * merge, implement descriptions are linked to their config descriptions, and classification
 * references are resolved and checked for cycles. Lookups test each implement description's
 * classification against an object's properties. The results are then intersected across objects
 * and filtered by config match expressions, which must give one shared string result.
 */
package com.renvaza.multiconfig.controller.configdescription;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.expressions.EvaluationException;
import com.renvaza.common.utils.expressions.ExpressionParser;
import com.renvaza.common.utils.expressions.IEvaluationContext;
import com.renvaza.common.utils.expressions.IExpression;
import com.renvaza.common.utils.expressions.ParsingException;
import com.renvaza.common.utils.expressions.Result;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpression;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionClassification;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionOr;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ObjectConfigIds;
import com.renvaza.multiconfig.model.configdescription.ClassificationDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionTreeNode;
import com.renvaza.multiconfig.model.configdescription.ConfigMatch;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementationClassification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigDescriptionManager {

    private static final Logger LOGGER = Logger.getLogger(ConfigDescriptionManager.class.getName());
    /**
     * Null until the first merge; every lookup method dereferences it, so merge must be called
     * before any of them.
     */
    private ConfigDescriptionProvider descrProvider;

    public ConfigDescriptionManager() {
    }

    public void merge(ConfigDescriptionProvider provider) {
        // The first provider is adopted without copying, so later merges change its lists and maps
        // in place.
        if (descrProvider == null) {
            descrProvider = provider;
        } else {
            descrProvider.getConfigMatches().addAll(provider.getConfigMatches());
            for (ClassificationDescription newDescr : provider.getClassificationDescriptions().values()) {
                // A new identifier is simply added; an existing one keeps its description object,
                // but its validator is widened so that either the old or the new validator can
                // match.
                if (!descrProvider.getClassificationDescriptions().containsKey(newDescr.identifier)) {
                    descrProvider.getClassificationDescriptions().put(newDescr.identifier, newDescr);
                } else {
                    ClassificationDescription currentDescr = descrProvider.getClassificationDescriptions().get(newDescr.identifier);
                    BoolishExpression<Map<String, String>> newRoot = currentDescr.classificationValidator;
                    // Wrapping happens only when the root is not already an OR, so repeated merges
                    // add children to one OR rather than nesting. For example, three providers
                    // defining X give OR(v1, v2) after the second merge and OR(v1, v2, v3) after
                    // the third.
                    if (!BoolishExpressionOr.class.isInstance(newRoot)) {
                        newRoot = new BoolishExpressionOr<Map<String, String>>();
                        newRoot.addChildExpression(currentDescr.classificationValidator);
                    }
                    newRoot.addChildExpression(newDescr.classificationValidator);
                    currentDescr.classificationValidator = newRoot;
                }
            }
            // For config and implement descriptions, a key that is already present is replaced by
            // the newer provider's entry; the lists below are appended, keeping duplicates.
            descrProvider.getConfigDescriptions().putAll(provider.getConfigDescriptions());
            descrProvider.getImplementDescriptions().putAll(provider.getImplementDescriptions());
            descrProvider.getImplementationClassifications().addAll(provider.getImplementationClassifications());
            descrProvider.getUnresolvedClassificationExpressions().addAll(provider.getUnresolvedClassificationExpressions());
            // An incoming tree whose parent id names a stored node has only its children added
            // there, and its root is dropped; otherwise it becomes a new top-level tree.
            for (ConfigDescriptionTreeNode addTree : provider.getConfigDescriptionTrees()) {
                if (!addTreeToParent(addTree)) {
                    descrProvider.getConfigDescriptionTrees().add(addTree);
                }
                // After each addition, stored top-level trees are retried, since the new tree may
                // hold the parent that a waiting tree needs. Grafting changes a node rather than
                // this list, so the iterator's remove is the only change made to the list.
                Iterator<ConfigDescriptionTreeNode> it = descrProvider.getConfigDescriptionTrees().iterator();
                while (it.hasNext()) {
                    ConfigDescriptionTreeNode remountTree = it.next();
                    if (addTreeToParent(remountTree)) {
                        it.remove();
                    }
                }
            }
        }
        // Runs on every merge, including the first, so an implement description is linked once its
        // config description becomes known; one still unknown is left untouched.
        for (ImplementDescription implDescr : descrProvider.getImplementDescriptions().values()) {
            ConfigDescription confDescr = getConfigDescription(implDescr.configuration);
            if (confDescr != null) {
                implDescr.setConfigDescription(confDescr);
            }
        }
        resolveClassifications();
    }

    /**
     * Returns true only when the parent id is non-empty and a node with that id is found among the
     * stored trees, which then receives the tree's children. An empty parent id marks a top-level
     * tree and gives false.
     */
    private boolean addTreeToParent(ConfigDescriptionTreeNode tree) {
        String parentId = tree.getParentId();
        if (parentId.length() > 0) {
            ConfigDescriptionTreeNode p = ConfigDescriptionTreeNode.getTreeNode(parentId, descrProvider.getConfigDescriptionTrees(), null);
            if (p != null) {
                for (ConfigDescriptionTreeNode child : tree.getChildren()) {
                    p.add(child);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Each reference is pointed at the validator of the classification it names, replacing its
     * earlier child, so a name missing at one merge is bound once a later provider defines it. The
     * list itself is not pruned here.
     */
    private void resolveClassifications() {
        for (BoolishExpressionClassification<Map<String, String>> clsfExpr : descrProvider.getUnresolvedClassificationExpressions()) {
            ClassificationDescription classification = descrProvider.getClassificationDescriptions().get(clsfExpr.getClassification());
            if (classification != null) {
                clsfExpr.removeChildExpression();
                clsfExpr.addChildExpression(classification.classificationValidator);
            }
        }
        // Every classification is searched from itself, with the path list starting as just its
        // own identifier.
        for (ClassificationDescription clsfDescr : descrProvider.getClassificationDescriptions().values()) {
            List<String> dependencies = new ArrayList<String>();
            dependencies.add(clsfDescr.identifier);
            checkForCircularDependencies(clsfDescr, dependencies);
            dependencies.remove(clsfDescr.identifier);
        }
    }

    /**
     * Drops references whose classification now exists; the names still missing stay in the list
     * and are logged together as one warning.
     */
    public void logFinishCheck() {
        Iterator<BoolishExpressionClassification<Map<String, String>>> it = descrProvider.getUnresolvedClassificationExpressions().iterator();
        while (it.hasNext()) {
            BoolishExpressionClassification<Map<String, String>> clsfExpr = it.next();
            ClassificationDescription classification = descrProvider.getClassificationDescriptions().get(clsfExpr.getClassification());
            if (classification != null) {
                it.remove();
            }
        }
        if (descrProvider.getUnresolvedClassificationExpressions().size() > 0) {
            List<String> unres = new ArrayList<String>();
            for (BoolishExpressionClassification<Map<String, String>> clsfExpr : descrProvider.getUnresolvedClassificationExpressions()) {
                unres.add(clsfExpr.getClassification());
            }
            LOGGER.log(Level.WARNING, "Unresolved classifications: {0}", unres);
        }
    }

    /**
     * Depth-first search in which dependencies holds the path of identifiers from the starting
     * classification. A reference to a name already on the path throws, while other names are
     * pushed, searched and popped, so two branches sharing a classification do not count as a
     * cycle. References to unknown classifications are skipped.
     */
    @SuppressWarnings("unchecked")
    private void checkForCircularDependencies(ClassificationDescription clsfDescr, List<String> dependencies) {
        for (BoolishExpression<Map<String, String>> exprChild : clsfDescr.classificationValidator) {
            if (BoolishExpressionClassification.class.isInstance(exprChild)) {
                BoolishExpressionClassification<Map<String, String>> clsfExpr = BoolishExpressionClassification.class.cast(exprChild);
                ClassificationDescription dependentClsf = descrProvider.getClassificationDescriptions().get(clsfExpr.getClassification());
                if (dependentClsf != null) {
                    // For example, with path [A, B] and a reference to A, the message reads
                    // "circular dependency detected: A - B - A".
                    if (dependencies.contains(dependentClsf.identifier)) {
                        String msg = "circular dependency detected: ";
                        for (String d : dependencies) {
                            msg += d + " - ";
                        }
                        msg += dependentClsf.identifier;
                        throw new UnsupportedOperationException(msg);
                    }
                    dependencies.add(dependentClsf.identifier);
                    checkForCircularDependencies(dependentClsf, dependencies);
                    dependencies.remove(dependentClsf.identifier);
                }
            }
        }
    }

    public ConfigDescription getConfigDescription(String configIdentifier) {
        return descrProvider.getConfigDescriptions().get(configIdentifier);
    }

    public List<ConfigDescriptionTreeNode> getConfigDescriptionTrees() {
        return descrProvider.getConfigDescriptionTrees();
    }

    /**
     * For each object, every config description is tried, and the identifiers that have a matching
     * implement description are collected. An object that matches none gets no entry, so the
     * result can hold fewer entries than the input.
     */
    public Set<ObjectConfigIds> getSupportedConfigurations(Collection<ConfigObject> configObjs) {
        Set<ObjectConfigIds> objsConfigIds = new ArraySet<ObjectConfigIds>();
        for (ConfigObject configObj : configObjs) {
            ObjectConfigIds objConfigIds = null;
            for (ConfigDescription configDescription : descrProvider.getConfigDescriptions().values()) {
                ImplementDescription idescr = getImplementDescription(new ConfigIdentity(configObj, configDescription));
                if (idescr != null) {
                    // The entry is created and added only on the object's first match.
                    if (objConfigIds == null) {
                        objConfigIds = new ObjectConfigIds(configObj);
                        objsConfigIds.add(objConfigIds);
                    }
                    objConfigIds.listOfConfigIds.add(configDescription.identifier);
                }
            }
        }
        return objsConfigIds;
    }

    /**
     * Get ConfigDescriptions which are supported by the supplied devices
     *
     * @param configObjs The config objects to get the descriptions for
     * @return The compatible description list
     */
    public Set<ConfigDescription> getCommonSupportedConfigDescriptions(Collection<ConfigObject> configObjs) {
        Set<String> configNames = null;

        // Intersects the supported configuration ids of every listed object. For example, {A,B}
        // and {B,C} give {B}; an object that supports none leaves none in common.
        Set<ObjectConfigIds> supportedConfigs = getSupportedConfigurations(configObjs);
        // When there are fewer entries than objects, as happens when an object supports no
        // configuration, the intersection starts empty and therefore stays empty.
        if (supportedConfigs.size() < configObjs.size()) {
            configNames = new ArraySet<String>();
        }
        for (ObjectConfigIds objectConfigId : supportedConfigs) {
            // The first entry seeds the intersection. With no objects at all, configNames stays
            // null and an empty set is returned.
            if (configNames == null) {
                configNames = new ArraySet<String>(objectConfigId.listOfConfigIds);
            } else {
                configNames.retainAll(objectConfigId.listOfConfigIds);
            }
        }

        Set<ConfigDescription> descriptions = new ArraySet<ConfigDescription>();
        if (configNames != null) {
            for (String configName : configNames) {
                descriptions.add(descrProvider.getConfigDescriptions().get(configName));
            }
        }

        // Check if applications are selectable by mapping
        Set<ConfigDescription> ret = new ArraySet<ConfigDescription>();
        for (ConfigDescription configDescription : descriptions) {
            boolean add = true;
            // Every config match naming this description is checked: each supported object's
            // expression result must be non-null and equal to the first. For example, "x","x"
            // keeps the description, while "x","y" or a null drops it. A description with no
            // matching entries is kept.
            for (ConfigMatch configSelection : descrProvider.getConfigMatches()) {
                if (configDescription.identifier.equals(configSelection.configuration)) {
                    String sceResult = null;
                    for (ObjectConfigIds objectConfigId : getSupportedConfigurations(configObjs)) {
                        String subConfigExprResult = getSubConfigExpressionResult(objectConfigId.configObj, configSelection.expression);
                        if (subConfigExprResult == null) {
                            add = false;
                        } else if (sceResult == null) {
                            sceResult = subConfigExprResult;
                        } else if (!sceResult.equals(subConfigExprResult)) {
                            add = false;
                        }
                    }
                }
            }
            if (add) {
                ret.add(configDescription);
            }
        }
        return ret;
    }

    /**
     * Evaluates the expression against the properties of the config object
     *
     * @param configObject Object to get propertys
     * @param expressionStr Expression to be evaluated
     * @return Result of the evaluation, or null if it is not a string or fails
     */
    private String getSubConfigExpressionResult(final ConfigObject configObject, String expressionStr) {
        // A null object or expression gives null, which drops the description in the caller. An
        // empty expression gives "" without parsing, so all objects agree on it.
        if ((configObject == null) || (expressionStr == null)) {
            return null;
        }
        if (expressionStr.length() == 0) {
            return "";
        }
        try {
            IExpression expression = ExpressionParser.parse(expressionStr);
            // Symbols in the expression are looked up by name in the object's property map.
            IEvaluationContext evaluationContext = new IEvaluationContext() {
                public Object findSymbolValue(String symbol) {
                    return configObject.objProperties.get(symbol);
                }
            };

            try {
                Result expressionResult = expression.evaluate(evaluationContext);
                // A non-string result is treated like a failure and gives null.
                if (!expressionResult.isTypeString()) {
                    return null;
                }
                return (String) expressionResult.getValue();
            } catch (EvaluationException ex) {
                // Evaluation and parse errors are printed to standard error, and control falls
                // through to return null.
                System.err.println("EvaluationException (CDManager): for <" + expressionStr + ">" + ex.getMessage() + "( configObject name = " + configObject.objName + " )");
            }
        } catch (ParsingException ex) {
            System.err.println("ParsingException (CDManager): for <" + expressionStr + ">" + ex.getMessage() + "( configObject name = " + configObject.objName + " )");
        }
        return null;
    }

    public ImplementDescription getImplementDescription(ConfigIdentity configIdentity) {
        return getImplementDescription(configIdentity, null);
    }

    /**
     * Returns the first implement description, in the map's iteration order, that targets the
     * identity's config description and has a classification validating the object's properties.
     * Its own classification is tried first, then each implementation-classification entry naming
     * it. On a match, the classification identifier is appended to matchedClassification when one
     * is given. An exception for one description is logged, and the search moves on to the next.
     */
    public ImplementDescription getImplementDescription(ConfigIdentity configIdentity, StringBuilder matchedClassification) {
        for (ImplementDescription idescr : descrProvider.getImplementDescriptions().values()) {
            try {
                if (idescr.configuration.equals(configIdentity.configDescription.identifier)) {
                    if (!idescr.classification.isEmpty()) {
                        ClassificationDescription classification = descrProvider.getClassificationDescriptions().get(idescr.classification);
                        if (validate(configIdentity, classification)) {
                            if (matchedClassification != null) {
                                matchedClassification.append(classification.identifier);
                            }
                            return idescr;
                        }
                    }
                    // Also reached when the description's own classification is empty or fails to
                    // validate.
                    for (ImplementationClassification implClass : descrProvider.getImplementationClassifications()) {
                        if (implClass.implementation.equals(idescr.identifier)) {
                            ClassificationDescription classification = descrProvider.getClassificationDescriptions().get(implClass.classification);
                            if (validate(configIdentity, classification)) {
                                if (matchedClassification != null) {
                                    matchedClassification.append(classification.identifier);
                                }
                                return idescr;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, "While searching for configuration{0} in ImplementDescription: {1}", new Object[]{configIdentity.configDescription.identifier, idescr.toString()});
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }
        return null;
    }

    /**
     * A null classification, meaning the name is unknown, counts as not valid. Any exception from
     * the validator is logged and also gives false.
     */
    private boolean validate(ConfigIdentity configIdentity, ClassificationDescription classification) {
        try {
            if (classification == null) {
                return false;
            } else {
                return classification.classificationValidator.isTrue(configIdentity.configObj.objProperties);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error validating classification: {0}", classification.toString());
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
            return false;
        }
    }
}

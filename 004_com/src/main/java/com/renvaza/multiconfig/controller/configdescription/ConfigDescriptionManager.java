/*
 * Collects description data from one or more sources and answers which descriptions and
 * implementation descriptions fit given config objects. mergeDescription is the entry point. The
 * first call adopts the data object, and later calls fold their data into it. After that, every
 * implementation description is linked to its class description, and classification references are
 * resolved and checked for cycles. The query methods all read the shared data field, which stays
 * null until mergeDescription has run, so it must be called first. findMatchingDescriptions builds
 * on groupByConfigObject, which relies on findImplementDescription and validateClassification,
 * while evaluateExpression applies rule expressions to each object's values.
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
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigurationSupport;
import com.renvaza.multiconfig.model.description.Classification;
import com.renvaza.multiconfig.model.description.ConfigDescrTree;
import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.description.ImplementLink;
import com.renvaza.multiconfig.model.description.ImplementationDescription;
import com.renvaza.multiconfig.model.description.Rule;
import com.renvaza.multiconfig.controller.validation.ClassificationRef;
import com.renvaza.multiconfig.controller.validation.Validator;
import com.renvaza.multiconfig.controller.validation.ValidatorGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigDescriptionManager {
	private static final Logger logger = Logger.getLogger(ConfigDescriptionManager.class.getName());

	
	/**
	 * Merged state shared by every method. It is null until the first mergeDescription call, which
	 * stores the caller's object itself, so later merges modify that same object.
	 */
	private DescriptionData data;
	
	public void mergeDescription(DescriptionData descrData) {
		if (data == null) {
			data = descrData;
		}
		else {
			// Rules, links and pending references are appended; no duplicate check is made here.
			data.getRules().addAll(descrData.getRules());
			
			for (Classification classification : descrData.getClassifications().values()) {
				if (!data.getClassifications().containsKey(classification.name)) {
					data.getClassifications().put(classification.name, classification);
				}
				else {					
					// When the name already exists, the existing classification object is kept.
					// Its validator becomes a ValidatorGroup holding the old and the new
					// validator. A plain validator is first wrapped in a new group, while an
					// existing group is extended in place.
					Classification c = data.getClassifications().get(classification.name);	
					@SuppressWarnings("unchecked")
					Validator<Map<String, String>> currentValidator = c.validator;		
					if (!ValidatorGroup.class.isInstance(currentValidator)) {
						currentValidator = new ValidatorGroup<Map<String, String>>();
						currentValidator.add(c.validator);
					}		
					currentValidator.add(classification.validator);
					c.validator = currentValidator;						
				}
			}
			
			// These are keyed maps, so an incoming entry with an existing key replaces the old one
			// and the last merge wins, unlike classifications above.
			data.getClassDescriptions().putAll(descrData.getClassDescriptions());
			data.getImplementDescriptions().putAll(descrData.getImplementDescriptions());
			data.getLinks().addAll(descrData.getLinks());
			data.getPendingClassifications().addAll(descrData.getPendingClassifications()); 
				
			// Each incoming node is folded into an existing node of the same name, or else added
			// at top level. After each addition the whole top-level list is scanned again, and any
			// node that mergeIntoExisting absorbs into another node is removed.
			for (ConfigDescrTree node : descrData.getImplementNodes()) {
				if ( !mergeIntoExisting(node) ) {
					data.getImplementNodes().add(node);
				}
				Iterator<ConfigDescrTree> iterator = data.getImplementNodes().iterator();
				while (iterator.hasNext()) {
					if (mergeIntoExisting(iterator.next())) {
						iterator.remove();
					}
				}
			}
		}
		
		// This also runs on the first call, so an initial data set gets its implementation
		// descriptions linked too. Entries whose descriptionName has no class description stay
		// unlinked.
		for (ImplementationDescription ce : data.getImplementDescriptions().values()) {
			
			ConfigDescription d = findDescription(ce.descriptionName);
			if (d != null) {
				ce.linkDescription(d);
			}
		}
		
		// Runs last, after all merging. A cycle throws UnsupportedOperationException out of
		// mergeDescription with the merged data already in place.
		linkClassifications();
	}
	
	// merge new node into existing node structure which may already contain a similar node
	private boolean mergeIntoExisting(ConfigDescrTree nodeToMerge) {
		String predicate = nodeToMerge.getName();
		
		// A node with an empty name never merges. A true result means its children were moved
		// under another node found by its name, and the caller then drops it.
		if (predicate.length() > 0) {
			
			List<ConfigDescrTree> allExistingNodes = data.getImplementNodes();
			
			ConfigDescrTree existingNodeFound = ConfigDescrTree.findNode(predicate, allExistingNodes, null);
	
			// A node that finds itself is not merged, so the caller keeps it.
			if (existingNodeFound != null && existingNodeFound != nodeToMerge) {
				for (ConfigDescrTree childToMerge : nodeToMerge.getChildren()) {
					existingNodeFound.addChild(childToMerge);
				}				
				return true;
			}			
		}

		return false;
	}
		
	private void linkClassifications() {
		// Each pending reference whose name now exists is reset and pointed at that
		// classification's validator. References to unknown names are left as they are until a
		// later merge supplies the name.
		for (ClassificationRef<Map<String, String>> pendingClassification : data.getPendingClassifications()) {			
			Classification c = data.getClassifications().get(pendingClassification.getClassificationName());
			if (c != null) { 
				pendingClassification.reset();		
				pendingClassification.setValidator(c.validator);		
			}
		}
		
		// next : check circular dependencies within classification definitions
		
		for (Classification classification : data.getClassifications().values()) {
			// Each classification starts a depth-first walk with its own name as the path. For
			// example, A referring to B referring to A fails with "circular dependency detected: A
			// - B - A".
			List<String> classificationsUsed = new ArrayList<String>();
			classificationsUsed.add(classification.name);
			checkCircularDependency(classification, classificationsUsed);
			classificationsUsed.remove(classification.name);
		}
	}
	
	/**
	 * Drops pending references whose classification now exists. The names of those still
	 * unresolved are logged as one warning and stay in the pending list.
	 */
	public void pruneUnresolvedClassifications() {
		for (Iterator<ClassificationRef<Map<String, String>>> it = data.getPendingClassifications().iterator(); it.hasNext();) {
			ClassificationRef<Map<String, String>> ref = it.next();
			if (data.getClassifications().get(ref.getClassificationName()) != null) {
				it.remove();
			}
		}
		
		if (data.getPendingClassifications().size() > 0) {
			List<String> unresolvedClassificationNames = new ArrayList<String>();
			for (ClassificationRef<Map<String, String>> ref : data.getPendingClassifications()) {
				unresolvedClassificationNames.add(ref.getClassificationName());
			}		
			logger.log(Level.WARNING, "Unresolved classifications: {0}", unresolvedClassificationNames );
		}		
	}
	
	/**
	 * 
	 * @param classification classification to be checked for nested ClassificationRef references
	 * @param classificationsUsed list of classification names already used 
	 *
	 * Method runs recursively throughout the tree of classifications.
	 */
	private void checkCircularDependency(Classification classification, List<String> classificationsUsed) {
		// Walks the validators yielded by the classification's validator and follows only
		// ClassificationRef entries whose name resolves. The path grows before recursing and
		// shrinks afterwards, so sibling branches reaching the same classification (A to B to D,
		// then A to C to D) are not reported as cycles.
		for (Validator<?> validator : classification.validator) {
			if (ClassificationRef.class.isInstance(validator)) {
						
				@SuppressWarnings("unchecked")			
				ClassificationRef<Map<String, String>> refValidator = (ClassificationRef<Map<String, String>>)ClassificationRef.class.cast(validator);
				Classification nestedClassification = data.getClassifications().get(refValidator.getClassificationName());
				if (nestedClassification != null) {
					if (classificationsUsed.contains(nestedClassification.name)) {
						String classificationNames = "circular dependency detected: ";
						for (String clName : classificationsUsed) {
							classificationNames += clName + " - ";
						}		
						classificationNames += nestedClassification.name;
						throw new UnsupportedOperationException(classificationNames);
					}
					else {
						classificationsUsed.add(nestedClassification.name);
						checkCircularDependency(nestedClassification, classificationsUsed);
						classificationsUsed.remove(nestedClassification.name);
					}		
				}
			}
		}
	}
	
	public ConfigDescription findDescription(final String descriptionName) {
		return data.getClassDescriptions().get(descriptionName);
	}
	
	public List<ConfigDescrTree> getHierarchy() {
		return data.getImplementNodes();
	}

	/**
	 * Returns one ConfigurationSupport per config object that fits at least one class description.
	 * It lists the name of every description for which an implementation description matches.
	 * Objects that fit none are left out.
	 */
	public Set<ConfigurationSupport> groupByConfigObject(Collection<ConfigObject> configObjects) {						
		Set<ConfigurationSupport> result = new ArraySet<ConfigurationSupport>();

		for (ConfigObject configObject : configObjects) {						
			ConfigurationSupport supInfo = null;
			for (ConfigDescription description : data.getClassDescriptions().values()) {
				ConfigIdentity ci = new ConfigIdentity(configObject, description);						
				ImplementationDescription implementDescription = findImplementDescription(ci);
				if (implementDescription != null) {	
					if (supInfo == null) {
						supInfo = new ConfigurationSupport(configObject);				
						result.add(supInfo);										 
					}					
					supInfo.descriptionNames.add(description.name);				
				}
			}					
		}		
		return result;
	}
	
		/**
		 * Keeps the descriptions that are supported by all grouped objects and that agree under
		 * every rule for them. Example: if O1 supports {A,B} and O2 supports {B}, the candidates
		 * are {B}. An empty collection, or one where no object fits anything, leaves
		 * candidateNames null and yields an empty set. Objects that fit nothing do not narrow the
		 * intersection.
		 */
		public Set<ConfigDescription> findMatchingDescriptions(Collection<ConfigObject> configObjects) {				
		Set<String> candidateNames = null;

		for (ConfigurationSupport supInfo : groupByConfigObject(configObjects)) {
			// Take over list of descriptions of first element
			if (candidateNames == null) {
				candidateNames = new ArraySet<String>(supInfo.descriptionNames);
			}
			else {
				candidateNames.retainAll(supInfo.descriptionNames);
			}				
		}
		
		// Append entire descriptions
		Set<ConfigDescription> candidateDescriptions = new ArraySet<ConfigDescription>();
		if (candidateNames != null) {
			for (String candidateName : candidateNames) {
				ConfigDescription cd = data.getClassDescriptions().get(candidateName);
				candidateDescriptions.add(cd);
			}
		} 
		
		Set<ConfigDescription> matchingDescriptions = new ArraySet<ConfigDescription>();
		for (ConfigDescription candidateDescription : candidateDescriptions) {
			boolean foundInAllConfigObjects = true;
			// A candidate with no rules passes. Each rule runs groupByConfigObject again and
			// evaluates its expression per object. It fails on any null result, or on any value
			// that differs from the first non-null value.
			for (Rule rule : data.getRules()) {					
				if (candidateDescription.name.equals(rule.descriptionName)) {	
					String value = null;
					for (ConfigurationSupport supInfo : groupByConfigObject(configObjects)) {
						ConfigObject configObject = supInfo.configObject;

						String currentValue = evaluateExpression(configObject, rule.expression);
						if (currentValue == null) {		// current value null -> invalid configuration							
							foundInAllConfigObjects = false;	
						}							
						else if (value == null) {		// else: current value is not null
							value = currentValue; 
						}
						else if (!value.equals(currentValue)) {
							foundInAllConfigObjects = false; // else: current value is not equal to previous value -> invalid configuration
						}
					}
				}			
			}
			
			if (foundInAllConfigObjects) {	
				matchingDescriptions.add(candidateDescription);
			}
		}
		
		return matchingDescriptions;
	}
	
	/**
	 * Returns the string result of the expression, with symbols looked up in the object's values.
	 * It returns null for null inputs, for non-string results, and for parse or evaluation errors,
	 * which are printed to standard error. It returns "" for an empty expression, so an empty rule
	 * expression agrees on every object.
	 */
	private String evaluateExpression(final ConfigObject configObject, final String expression) {
		if (configObject == null || expression == null) {
			return null;
		}
		if (expression.length() == 0) {
			return "";
		}
		
		try {			
			IExpression parsedExpression = ExpressionParser.parse(expression);		
					
			IEvaluationContext context = new IEvaluationContext() {	
				@Override
				public Object findSymbolValue(String symbolName) {
					return configObject.values.get(symbolName);
				}
			};

			try {
				Result evalRes = parsedExpression.evaluate(context);
				
				if (!evalRes.isTypeString()) {
					return null;
				}

				return (String) evalRes.getValue();
			} catch (EvaluationException ex) {
				System.err.println("EvaluationException (CDManager): for <" + expression + ">" + ex.getMessage() + "( configObject name = " + configObject.name + " )");			
			}

		} catch (ParsingException ex) {
			System.err.println("ParsingException (CDManager): for <" + expression + ">" + ex.getMessage() + "( configObject name = " + configObject.name + " )");					
		}

		return null;
	}
	
	/**
	 * Overload for callers that do not need the name of the validating classification.
	 */
	public ImplementationDescription findImplementDescription(ConfigIdentity ci) {	
		return findImplementDescription(ci, (StringBuilder)null);
	}
	
	/**
	 * Returns the first implementation description, in map iteration order, for the identity's
	 * description whose own classification or any linked classification validates the config
	 * object. The own classification is tried before links, and an empty name skips it. When a
	 * builder is given, the validating classification's name is appended to it.
	 */
	public ImplementationDescription findImplementDescription(ConfigIdentity ci, StringBuilder classificationName) {	
		for (ImplementationDescription ide : data.getImplementDescriptions().values()) {
			try {
				if (!ide.descriptionName.equals(ci.description.name)) continue;		
				if (!ide.classificationName.isEmpty()) {
					Classification c = data.getClassifications().get(ide.classificationName);
					if (validateClassification(ci, c)) {
						if (classificationName != null) {
							classificationName.append(c.name);
						}
						return ide;
					}
				}
				
				for (ImplementLink link : data.getLinks()) {
					if (!link.implementName.equals(ide.implementName)) continue;			
					Classification c = this.data.getClassifications().get(link.classificationName);
					if (validateClassification(ci, c)) {
						if (classificationName != null) {
							classificationName.append(c.name);
						}
						return ide;
					}
				}
			}
			catch (Exception e) {
				logger.log(Level.WARNING, "While searching for configuration{0} in ImplementDescription: {1}", new Object[] { ci.description.name, ide.toString() });
				logger.warning(ExceptionUtilities.getStackTraceBranchString(e));
			}
		}
			
		return null;
	}
	
	/**
	 * A missing classification counts as not matching. A validator exception is logged and also
	 * counts as not matching, so callers only see true or false.
	 */
	private boolean validateClassification(ConfigIdentity ci, Classification c) {
		try {
			if (c == null) {
				return false;
			}
			else {
				return c.validator.validate(ci.configObject.values);
			}
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "Error validating classification: {0}", c.toString());
			logger.warning(ExceptionUtilities.getStackTraceBranchString(e));
			return false;
		}
	}
}

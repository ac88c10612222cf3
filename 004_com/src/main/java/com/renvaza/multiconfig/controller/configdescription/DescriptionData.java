package com.renvaza.multiconfig.controller.configdescription;

import com.renvaza.multiconfig.model.description.Classification;
import com.renvaza.multiconfig.model.description.ConfigDescrTree;
import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.description.ImplementLink;
import com.renvaza.multiconfig.model.description.ImplementationDescription;
import com.renvaza.multiconfig.model.description.Rule;
import com.renvaza.multiconfig.controller.validation.ClassificationRef;

import java.util.List;
import java.util.Map;

/**
 * The manager adds to, removes from and puts into the returned collections directly.
 * Implementations therefore have to return their live, modifiable collections.
 */
public interface DescriptionData {

	public abstract List<Rule> getRules();

	public abstract Map<String, Classification> getClassifications();

	public abstract Map<String, ConfigDescription> getClassDescriptions();

	public abstract Map<String, ImplementationDescription> getImplementDescriptions();

	public abstract List<ImplementLink> getLinks();

	public abstract List<ConfigDescrTree> getImplementNodes();

	public abstract List<ClassificationRef<Map<String, String>>> getPendingClassifications();

}

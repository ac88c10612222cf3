/*
 * Holds export categories loaded from and saved to an XML file, plus a flat model that maps each
 * property name to its Property. updateModel rebuilds that model from the categories and copies
 * each category's export flag onto all of its properties. update applies category flags by name,
 * rebuilds the model, then saves. Lookups answer from the model under the object's lock.
 * setExportFile has to be called before load or save.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;
import com.renvaza.ihivision.model.corba.export.CategoryUpdate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Default implementation for the export policy configuration.
 * It is initialized via the xml configuration and is able to hold
 * a set of categories and properties enabled/disabled for export
 * and can provide an answer if a given device property is enabled
 * for export or not.
 *
 */
public class DefaultExportPolicy implements ExportPolicy {

    /**
     * Used by both load and save.
     */
    private File exportFile;
    /**
     * setCategories replaces this list, but the model reflects it only after the next updateModel,
     * run by load or update.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * If two properties share a name, the one visited last in updateModel wins.
     */
    private final Map<String, Property> model = new HashMap<>();

    private static final Logger LOGGER = LogHelper.getMyLogger(DefaultExportPolicy.class);

    @Override
    public void load() {
        // Failures are only logged. When loading throws, updateModel is skipped and the model
        // keeps its previous content.
        try {
            LOGGER.log(Level.INFO, "Loading export policy");
            ExportPolicyPersisterFactory persFactory = new ExportPolicyPersisterFactory();
            ExportPolicyPersister.loadConfiguration(exportFile, this, persFactory);
            updateModel();
        } catch(ParserConfigurationException | SAXException | IOException ex) {
            LOGGER.log(Level.SEVERE, "Exception while loading export policy", ex);
        }
    }

    @Override
    public void save() {
        try {
            LOGGER.log(Level.INFO, "Saving export policy");
            ExportPolicyPersisterFactory persFactory = new ExportPolicyPersisterFactory();
            ExportPolicyPersister.saveConfiguration(exportFile, this, persFactory);
        } catch(ParserConfigurationException | IOException | XmlParserException ex) {
            LOGGER.log(Level.SEVERE, "Exception while saving export policy", ex);
        }
    }

    @Override
    public void update(CategoryUpdate[] categoryUpdates) {
        // Category names that match nothing are ignored, and every category carrying a matching
        // name is updated. For example, an update named "X" with exportEnabled false disables all
        // categories named "X".
        for(CategoryUpdate categoryUpdate: categoryUpdates) {
            for(Category category: categories) {
                if(category.getName().equals(categoryUpdate.name)) {
                    category.setExportEnabled(categoryUpdate.exportEnabled);
                }
            }
        }
        updateModel();
        // A failed save is only logged, so the in-memory model can differ from the file.
        save();
    }

    /**
     * Synchronized because the lookups read the map concurrently. Any export flag a property had
     * before is overwritten by its category's flag.
     */
    private synchronized void updateModel() {
        model.clear();
        for(Category category: categories) {
            for(Property property: category.getProperties()) {
                property.setExportEnabled(category.isExportEnabled());
                model.put(property.getName(), property);
            }
        }
        logCategories();
        logModel();
    }

    @Override
    public boolean isExportEnabled(String propertyName, boolean userDefProperty, boolean isInConnection,
            String instances) {
        Property property;
        // Only the lookup runs under the lock, and the returned Property is the shared model
        // object.
        synchronized(this) {
            if(!model.containsKey(propertyName)) {
                return false;
            }
            property = model.get(propertyName);
        }
        // Unknown names already returned false. A "PortInConnection" property is exported only
        // when the port is in a connection. A property whose parent instance is "Ping" is exported
        // only when instances is "Ping". Otherwise the property's own flag decides.
        if("PortInConnection".equals(property.getCondition())) {
            return isInConnection && property.getExportEnabled();
        } else if("Ping".equals(property.getParentInstance())) {
            return "Ping".equals(instances) && property.getExportEnabled();
        }
        return property.getExportEnabled();
    }

    @Override
    public synchronized boolean isInstanceNeeded(String propertyName) {
        // True only for known properties that have a parent instance; unknown names give false.
        if(!model.containsKey(propertyName)) {
            return false;
        }
        return model.get(propertyName).getParentInstance() != null;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public List<Category> getCategories() {
        return this.categories;
    }

    public void setExportFile(File exportFile) {
        this.exportFile = exportFile;
    }

    /**
     * Like logModel, this logs at FINE level only, after each model rebuild.
     */
    private void logCategories() {
        LOGGER.log(Level.FINE, "Export policy categories =============================");
        categories.forEach(cat -> LOGGER.log(Level.FINE, cat.toString()));
        LOGGER.log(Level.FINE, "======================== =============================");
    }

    private void logModel() {
        LOGGER.log(Level.FINE, "Export model =============================");
        model.entrySet().forEach(entry -> {
            LOGGER.log(Level.FINE, "{0} -> {1}", new Object[] {entry.getKey(), entry.getValue()});
        });
        LOGGER.log(Level.FINE, "======================== =============================");
    }

}

/*
 * Holds the export policy: a list of categories, each enabling or disabling export of its
 * properties, read from and written to an XML file through ExportPolicyPersister. load fills the
 * categories and rebuilds a name-to-property model. update changes category flags, rebuilds the
 * model and saves at once. updateModel copies each category's flag onto its properties, so lookups
 * answer from the model rather than from the categories. isExportEnabled and isInstanceNeeded read
 * the model under the object's lock, which updateModel also holds while it replaces the map.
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

public class DefaultExportPolicy implements ExportPolicy {

    /**
     * Must be set through setExportFile before load or save, since both hand it straight to the
     * persister.
     */
    private File exportFile;
    /**
     * Replaced as a whole by setCategories during load; update edits the Category objects in
     * place.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Stays empty until load or update has run updateModel; the lookup methods then find no
     * property.
     */
    private Map<String, Property> model = new HashMap<>();
    private static final Logger LOGGER = LogHelper.getMyLogger(DefaultExportPolicy.class);

    public DefaultExportPolicy() {
    
    }

    /**
     * Parse and I/O failures are only logged, and the categories and model stay as they were. On
     * success the model is rebuilt from the loaded categories.
     */
    @Override
    public void load() {

        try {
            
            LOGGER.log(Level.INFO, "Loading export policy");
            ExportPolicyPersisterFactory persistenceFactory = new ExportPolicyPersisterFactory();
            ExportPolicyPersister.loadConfiguration(exportFile, this, persistenceFactory);

            updateModel();

        } catch (ParserConfigurationException | SAXException | IOException e) {
            
            LOGGER.log(Level.SEVERE, "Exception while loading export policy", e);
        }
    }

    /**
     * Writes the current categories over exportFile. Failures are logged and not rethrown, so
     * callers cannot tell that a save failed.
     */
    @Override
    public void save() {

        try {
            
            LOGGER.log(Level.INFO, "Saving export policy");
            ExportPolicyPersisterFactory persistenceFactory = new ExportPolicyPersisterFactory();
            ExportPolicyPersister.saveConfiguration(exportFile, this, persistenceFactory);
        
        } catch (ParserConfigurationException | IOException | XmlParserException e) {
            
            LOGGER.log(Level.SEVERE, "Exception while saving export policy", e);
        }
    }

    /**
     * Categories are matched by name: an update naming no category is ignored, and categories
     * sharing a name all receive the flag. The model is rebuilt and the policy saved on every
     * call, even when nothing matched.
     */
    @Override
    public void update(CategoryUpdate[] cu) {

        for (CategoryUpdate categoryUpdate : cu) {

            for (Category category : categories) {

                if (category.getName().equals(categoryUpdate.name)) {
                    category.setExportEnabled(categoryUpdate.exportEnabled);
                }
            }
        }

        updateModel();
        save();
    }

    /**
     * A new map is built each time, so names no longer present drop out. If two categories hold a
     * property with the same name, the later category in the list wins the map entry.
     */
    private synchronized void updateModel() {

        model = new HashMap<>();

        for (Category category : categories) {

            for (Property property : category.getProperties()) {

                property.setExportEnabled(category.isExportEnabled());
                model.put(property.getName(), property); }
        }

        logCategories();
        logModel();
    }

    /**
     * Only the map lookup is locked; the condition and flag are then read from the Property
     * without it. A PortInConnection property exports only when the port is used in a connection,
     * and a property whose parent instance is "Ping" exports only for instance "Ping"; otherwise
     * its own flag decides. For example, flag true with condition PortInConnection and an unused
     * port gives false.
     */
    @Override
    public boolean isExportEnabled(String propertyName, boolean isConnected, boolean portIsUsedInConnection, String instance) {
        
        Property property;
        
        synchronized(this) {
            
            if (!model.containsKey(propertyName)) {
                
                return false;
            }
            
            property = model.get(propertyName);
        }
        
        if ("PortInConnection".equals(property.getCondition())) {
            
            return (portIsUsedInConnection && property.getExportEnabled());
        }
        else if ("Ping".equals(property.getParentInstance())) {
            
            return "Ping".equals(instance) && property.getExportEnabled();
        }
        else {
            
            return property.getExportEnabled();
        }
    }
    
    /**
     * A known property needs an instance exactly when it has a parent instance; unknown names
     * answer false.
     */
    @Override
    public synchronized boolean isInstanceNeeded(String propertyName) {
        
        if (!model.containsKey(propertyName)) {
            
            return false;
        }
        
        Property property = model.get(propertyName);
        return property.getParentInstance() != null;
    }

    /**
     * Does not rebuild the model; load calls updateModel itself after the persister has set the
     * list.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public List<Category> getCategories() {
        return categories;
    }

    public void setExportFile(File exportFile) {
        this.exportFile = exportFile;
    }

    private void logCategories() {
        
        LOGGER.log(Level.FINE, "Export policy categories =============================");
        categories.forEach((category) -> LOGGER.log(Level.FINE, category.toString()));
        LOGGER.log(Level.FINE, "======================== =============================");
    }
    
    private void logModel() {
        
        LOGGER.log(Level.FINE, "Export model =============================");
        model.entrySet().forEach((entry) -> LOGGER.log(Level.FINE, "{0} -> {1}", new Object[] { entry.getKey(), entry.getValue() }));
        LOGGER.log(Level.FINE, "======================== =============================");
    }
}

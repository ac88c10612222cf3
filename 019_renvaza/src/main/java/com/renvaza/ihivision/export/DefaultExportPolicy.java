/*
 * Keeps the export policy: categories read from and saved to an XML file, plus a map from property
 * name to property built from them. load passes this policy and the file to ExportPolicyPersister
 * and then rebuilds the map. update sets category flags by name, rebuilds the map and saves.
 * Rebuilding copies each category's flag onto its properties, so the per-property queries follow
 * the category setting. Load and save failures are only logged.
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
    /** the file used to save or load the export policy */
    private File exportFile;

    /** exported categories loaded from {@link DefaultExportPolicy#exportFile} */
    private List<Category> categories = new ArrayList<>();

    /**
     * Replaced, never modified in place, by updateModel. Empty until load has run, so
     * isExportEnabled and isInstanceNeeded then find no property.
     */
    private Map<String, Property> model = new HashMap<>();
    private static final Logger LOGGER = LogHelper.getMyLogger(DefaultExportPolicy.class);

    public DefaultExportPolicy() {

    }

    @Override
    public void load() {
        try {
            LOGGER.log(Level.INFO,"Loading export policy");
            final ExportPolicyPersisterFactory persisterFactory = new ExportPolicyPersisterFactory();
            ExportPolicyPersister.loadConfiguration(exportFile, this, persisterFactory);
            // Runs only if loading succeeded; after a failure the previous map stays in place.
            updateModel();
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            // Callers get no signal of failure, and the categories may be partly replaced.
            LOGGER.log(Level.SEVERE, "Exception while loading export policy", ex);
        }
    }

    @Override
    public void save() {
        try {
            LOGGER.log(Level.INFO,"Saving export policy");
            final ExportPolicyPersisterFactory persisterFactory = new ExportPolicyPersisterFactory();
            ExportPolicyPersister.saveConfiguration(exportFile, this, persisterFactory);
        } catch (ParserConfigurationException | IOException | XmlParserException ex) {
            LOGGER.log(Level.SEVERE, "Exception while saving export policy", ex);
        }
    }

    @Override
    public void update(CategoryUpdate[] categoryUpdates) {
        // Update names that match no category are ignored. If one name appears twice, the later
        // entry wins: {a,true} then {a,false} leaves a disabled.
        for (final CategoryUpdate categoryUpdate : categoryUpdates) {
            for (final Category category: categories) {
                if(category.getName().equals(categoryUpdate.name)){
                    category.setExportEnabled(categoryUpdate.exportEnabled);
                }
            }
        }
        // The map is rebuilt before saving, so queries see the new flags even if the save fails.
        updateModel();

        save();
    }


    /**
     * sets an up to date model
     */
    private synchronized void updateModel(){
        // If two categories hold a property with the same name, the later category's property
        // replaces the earlier one in the map.
        model = new HashMap<>();
        for (final Category category: categories) {
            for (final Property property: category.getProperties()) {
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
        // Only the map lookup needs the lock; the property found is then checked outside it.
        synchronized (this) {
            if(!model.containsKey(propertyName)) {
                 return false;
            }
            property = model.get(propertyName);
        }

        // A PortInConnection property with its flag set is exported only when isInConnection is
        // true. A property under the Ping instance is exported only when instances is exactly
        // "Ping".
        if("PortInConnection".equals(property.getCondition())) {
            return isInConnection && property.getExportEnabled();
        } else if("Ping".equals(property.getParentInstance())) {
            return "Ping".equals(instances) && property.getExportEnabled();
        }

        return property.getExportEnabled();
    }

    @Override
    public synchronized boolean isInstanceNeeded(String propertyName) {
        if(!model.containsKey(propertyName)){
            return false;
        }
        // A property needs an instance exactly when it names a parent instance; unknown names give
        // false.
        return model.get(propertyName).getParentInstance() != null;
    }

    public void setCategories(List<Category> categories) {
        // Does not rebuild the map; the new list is only used from the next load or update.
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
        // Written at FINE level, so it appears only when that level is enabled.
        this.categories.forEach((cat) ->
                LOGGER.log(Level.FINE, cat.toString()));
        LOGGER.log(Level.FINE, "======================== =============================");
    }

    private void logModel() {
        LOGGER.log(Level.FINE, "Export model =============================");
        this.model.entrySet().forEach((entry) ->
                LOGGER.log(Level.FINE, "{0} -> {1}", new Object[]{entry.getKey(), entry.getValue()}));
        LOGGER.log(Level.FINE, "======================== =============================");

    }
}

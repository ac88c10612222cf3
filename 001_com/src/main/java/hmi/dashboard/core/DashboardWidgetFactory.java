/*
 * Process-wide registry of dashboard widget types, keyed by their name. Types are registered once
 * each and later listed in a sorted, read-only order or looked up by name.
 */
package hmi.dashboard.core;

import com.renvaza.common.utils.translation.TranslationProvider;

import hmi.dashboard.config.DashboardWidgetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardWidgetFactory {

    /**
     * Names must be unique; registerWidgetType rejects a second type with an existing name.
     */
    private final Map<String, DashboardWidgetType> widgetTypes = new HashMap<String, DashboardWidgetType>();
    private static DashboardWidgetFactory instance;

    private DashboardWidgetFactory() {
    }

    /**
     * Lazily creates the single shared instance; the method lock keeps concurrent first calls from
     * creating two.
     */
    public static synchronized DashboardWidgetFactory instance() {
        if (instance == null) {
            instance = new DashboardWidgetFactory();
        }
        return instance;
    }

    public void registerWidgetType(DashboardWidgetType type) {
        if (widgetTypes.containsKey(type.name)) {
            throw new IllegalArgumentException("Widget name is already registered");
        }
        widgetTypes.put(type.name, type);
    }

    public List<DashboardWidgetType> getWidgetTypes(final TranslationProvider languageTranslator) {
        List<DashboardWidgetType> ret = new ArrayList<>(widgetTypes.values());
        // Sorts in descending order by icon, then descending by label. For example, icons "b" and
        // "a" put "b" first. Labels are compared after translation when a translator is given,
        // otherwise raw.
        Collections.sort(ret, new Comparator<DashboardWidgetType>() {
            @Override
            public int compare(DashboardWidgetType o1, DashboardWidgetType o2) {
                int ret = o2.icon.compareTo(o1.icon);
                if (ret == 0) {
                    if (languageTranslator != null) {
                        ret = languageTranslator.getTranslation(o2.label).compareTo(languageTranslator.getTranslation(o1.label));
                    } else {
                        ret = o2.label.compareTo(o1.label);
                    }
                }
                return ret;
            }
        });
        // Returns a sorted snapshot that callers cannot modify; later registrations do not appear
        // in it.
        return Collections.unmodifiableList(ret);
    }

    public DashboardWidgetType getWidgetType(String name) {
        return widgetTypes.get(name);
    }

    /**
     * True if at least one registered type has configuration parameters; false when none are
     * registered.
     */
    public boolean hasConfigurableWidgetType() {
        for (DashboardWidgetType type : widgetTypes.values()) {
            if (type.hasConfigurationParameters) {
                return true;
            }
        }
        return false;
    }

}

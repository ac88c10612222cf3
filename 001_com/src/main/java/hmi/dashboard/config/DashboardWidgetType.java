/*
 * Immutable descriptor of one kind of dashboard widget, bundling its label, icon, implementing
 * component class, value translator and drop information; it only holds these references.
 */
package hmi.dashboard.config;

import hmi.dashboard.core.DashboardValueTranslator;
import hmi.dashboard.core.DashboardWidgetComponent;
import hmi.dashboard.core.DashboardWidgetDropInfo;

public class DashboardWidgetType {
    public final String name;
    public final String label;
    public final boolean hasConfigurationParameters;
    public final Class<? extends DashboardWidgetComponent> widgetClass;
    public final String icon;
    public final DashboardValueTranslator dataTypeTranslator;
    public final DashboardWidgetDropInfo dropInfo;

    public DashboardWidgetType(final String name, final String label, final boolean hasConfigurationParameters, final String icon, final Class<? extends DashboardWidgetComponent> widgetClass, final DashboardValueTranslator dataTypeTranslator,
            final DashboardWidgetDropInfo dropInfo) {
        this.name = name;
        this.label = label;
        this.hasConfigurationParameters = hasConfigurationParameters;
        this.widgetClass = widgetClass;
        this.icon = icon;
        this.dataTypeTranslator = dataTypeTranslator;
        this.dropInfo = dropInfo;
    }

    @Override
    public String toString() {
        return this.name;
    }
}

/*
 * Shows a grid of labelled text rows, one per field declaration, plus header rows, all registered
 * by subclasses in initFields. The constructor runs initFields to fill the declaration list.
 * initGui then calls createFields, which turns each declaration into a row and maps the text
 * fields by data key. processDashboardData looks up each response key in that map and sets the
 * text, the status border and an optional trend. The map is filled only in createFields, so data
 * processed before initGui finds no fields and is skipped.
 */
package hmi.dashboard.core.widget;

import hmi.dashboard.core.DashboardWidgetComponent;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;
import hmi.dashboard.model.DashboardValue;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public abstract class AbstractTextFieldWidget extends DashboardWidgetComponent {
    /**
     * Field and header declarations in display order; row order follows insertion order.
     */
    private final java.util.List<BaseDeclaration> fields = new ArrayList<>();
    /**
     * Only text field declarations get an entry; a duplicate key overwrites the earlier one, so
     * only the last row with that key receives updates.
     */
    private final Map<DashboardDataKey, TextFieldInfo> fieldsByKey = new HashMap<>();

    public AbstractTextFieldWidget(String title) {
        super(title, true);
        
        // Runs before any field initializers of a subclass have been applied, so initFields cannot
        // rely on the subclass's own instance fields.
        initFields();
    }

    /**
     * Returns null for keys with no declared field, or when called before createFields has run.
     */
    protected TextFieldInfo getFieldForKey(DashboardDataKey key) {
        return fieldsByKey.get(key);
    }
    
    protected void addFieldDeclaration(DashboardDataKey key, String label, String unit, boolean needsTrend, String format) {
        fields.add(new TextFieldDeclaration(key, label, unit, needsTrend, format));
    }
    
    protected void addHeaderDeclaration(String label) {
        fields.add(new HeaderDeclaration(label, true));
    }
    
    @Override
    protected void initGui() {
        createFields();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void processDashboardData(DashboardDataSet dataSet) {
        DashboardDataSetKeyValue mapDataSet = (DashboardDataSetKeyValue)dataSet;
        for (DashboardDataKey key : mapDataSet.getResponseDataKeys()) {
            DashboardValue value = mapDataSet.getResponseValue(key);
            TextFieldInfo fieldInfo = fieldsByKey.get(key);
            // Response keys without a declared field are ignored.
            if (fieldInfo == null)
                continue;

            // add formatting if necessary
            String val;
            // The value is the only format argument, e.g. format "%.1f" with 3.14159 gives "3.1".
            if (fieldInfo.getDecl().format == null)
                val = String.valueOf(value.value);
            else
                val = String.format(fieldInfo.getDecl().format, value.value);

            // is it a text field that should be translated?
            if (value.value instanceof String)
                val = getLanguageTranslator().getTranslation(val);

            // Units are translated on every update and appended after a space, e.g. "42" and "ms"
            // give "42 ms".
            String units = getLanguageTranslator().getTranslation(fieldInfo.units);
            fieldInfo.textField.setText(val + " " + units);
            fieldInfo.textField.setBorder(createTextFieldStatusBorder(value.status));

            if (fieldInfo.getDecl().needsTrend) {
                // The previous value from the last data set is compared with the current one; the
                // sign of compareTo picks the trend string.
                DashboardValue previousValue = DashboardDataSetKeyValue.getPreviousValue(key, (DashboardDataSetKeyValue)getPreviousDataSet(), value);
                int trend = value.compareTo(previousValue);
                String trendString = getTrendString(trend);
                fieldInfo.trendLabel.setText(trendString);
            }
        }
    }

    /**
     * This method must be implemented in subclasses instead of initGui. It must call addFieldDeclaration once for every field shown in the GUI, specifying the
     * exact appearance.
     */
    protected abstract void initFields();
    
    private void createFields() {
        int row = 0;
    
        JPanel container = getContainer();
        container.setLayout(new GridBagLayout());
        
        // The row counter advances for both declaration kinds, so headers and fields share one
        // GridBag row sequence; other declaration types get no row.
        for (BaseDeclaration decl : fields) {
            if (decl instanceof TextFieldDeclaration) {
                TextFieldDeclaration tfd = (TextFieldDeclaration)decl;
                TextFieldInfo info = new TextFieldInfo(tfd, getLanguageTranslator(), tfd.units);
                info.addToPanel(container, row);
                // This registration is what lets processDashboardData find the field for a key.
                fieldsByKey.put(tfd.key, info);
                row ++;
            } else if (decl instanceof HeaderDeclaration) {
                HeaderDeclaration hd = (HeaderDeclaration)decl;
                HeaderInfo info = new HeaderInfo(hd, getLanguageTranslator());
                info.addToPanel(container, row);
                row ++;
            }
        }
    }
    
    @Override
    protected boolean isConfigured() {
        return true; // The widget is always active
    }
}

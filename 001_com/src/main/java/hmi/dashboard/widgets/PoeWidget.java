/*
 * Shows four PoE counters as text fields, each with a warning icon that appears when a paired
 * companion counter is above zero. warningKeyByDataKey pairs each companion key with the displayed
 * key it flags. getRequest asks for both keys of every pair, initGui hides the icons and sets
 * their tooltips, and processDashboardData toggles the icons on each update after the base class
 * has filled the text fields. initFields must declare every key in the map's values, because
 * initGui and processDashboardData look those fields up.
 */
package hmi.dashboard.widgets;

import hmi.dashboard.core.widget.AbstractTextFieldWidget;
import hmi.dashboard.core.widget.TextFieldInfo;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;
import hmi.dashboard.model.DashboardValue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class PoeWidget extends AbstractTextFieldWidget {

    /**
     * Key: the companion counter that decides the warning; value: the displayed counter whose hint
     * icon it controls.
     */
    private final Map<DashboardDataKey, DashboardDataKey> warningKeyByDataKey = new HashMap<>();

    public PoeWidget() {
        super("PoE");
        warningKeyByDataKey.put(DashboardDataKey.POE_CLASS0_DETECTION_OFF_COUNT, DashboardDataKey.POE_CLASS0_DETECTED_COUNT);
        warningKeyByDataKey.put(DashboardDataKey.POE_THRESHOLD_EXCEEDED_DEVICE_OFF_COUNT, DashboardDataKey.POE_THRESHOLD_EXCEEDED_DEVICE_COUNT);
        warningKeyByDataKey.put(DashboardDataKey.POE_THRESHOLD_EXCEEDED_MODULE_OFF_COUNT, DashboardDataKey.POE_THRESHOLD_EXCEEDED_MODULE_COUNT);
        warningKeyByDataKey.put(DashboardDataKey.POE_THRESHOLD_EXCEEDED_PORT_OFF_COUNT, DashboardDataKey.POE_THRESHOLD_EXCEEDED_PORT_COUNT);
    }

    @Override
    protected void initFields() {
        // Declared before the "POE_LIMIT_EXCEEDED" header, so the class 0 field sits apart from
        // the three threshold fields grouped under it.
        addFieldDeclaration(DashboardDataKey.POE_CLASS0_DETECTED_COUNT, "POE_CLASS0_DETECTED", "", true, null);
        addHeaderDeclaration("POE_LIMIT_EXCEEDED");
        addFieldDeclaration(DashboardDataKey.POE_THRESHOLD_EXCEEDED_DEVICE_COUNT, "PSM_DEVICE", "", true, null);
        addFieldDeclaration(DashboardDataKey.POE_THRESHOLD_EXCEEDED_MODULE_COUNT, "PSM_MODULE", "", true, null);
        addFieldDeclaration(DashboardDataKey.POE_THRESHOLD_EXCEEDED_PORT_COUNT, "PSM_PORT", "", true, null);
    }

    @Override
    public DashboardDataSet getRequest() {
        DashboardDataSet request = new DashboardDataSetKeyValue();
        // Request keys are added in HashMap iteration order, which is not fixed.
        for (DashboardDataKey key : warningKeyByDataKey.keySet()) {
            request.addRequestKey(key);
            request.addRequestKey(warningKeyByDataKey.get(key));
        }
        return request;
    }

    @Override
    protected void initGui() {
        super.initGui();
        Image iconImg = null;
        try {
            // If reading fails, the stack trace is printed and the icons get no image, but
            // tooltips and visibility are still set below.
            BufferedImage img = ImageIO.read(this.getClass().getClassLoader().getResourceAsStream("hmi/dashboard/data/icons/warning.png"));
            iconImg = img.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (DashboardDataKey key : warningKeyByDataKey.values()) {
            TextFieldInfo fieldInfo = getFieldForKey(key);
            if (iconImg != null) {
                fieldInfo.hintIcon.setIcon(new ImageIcon(iconImg));
            }
            fieldInfo.hintIcon.setToolTipText(getLanguageTranslator().getTranslation("${POE_POWER_EXCEEDED_ISSUE}"));
            fieldInfo.hintIcon.setOpaque(false);
            fieldInfo.hintIcon.setVisible(false);

        }
        // Runs after the loop so this tooltip replaces the generic power tooltip that the loop
        // also gave the class 0 field.
        getFieldForKey(DashboardDataKey.POE_CLASS0_DETECTED_COUNT).hintIcon.setToolTipText(getLanguageTranslator().getTranslation("${POE_CLASS0_DETECTION_ISSUE}"));

    }

    @Override
    public void processDashboardData(DashboardDataSet dataSet) {
        super.processDashboardData(dataSet);
        DashboardDataSetKeyValue mapDataSet = (DashboardDataSetKeyValue) dataSet;
        for (DashboardDataKey responseKey : mapDataSet.getResponseDataKeys()) {
            // Matches a response key to a companion key: a PORT_OFF_COUNT of 3 makes the PSM_PORT
            // icon visible, and 0 hides it again.
            for (DashboardDataKey key : warningKeyByDataKey.keySet()) {
                if (responseKey.equals(key)) {
                    TextFieldInfo fieldInfo = getFieldForKey(warningKeyByDataKey.get(key));
                    DashboardValue value = mapDataSet.getResponseValue(responseKey);
                    // The companion value is cast to Integer before the comparison with zero.
                    int count = (Integer) value.value;
                    fieldInfo.hintIcon.setVisible(count > 0);
                    break; // breaks inner loop: for (DashboardDataKey key : warningKeyByDataKey.keySet())
                }
            }
        }
    }

}

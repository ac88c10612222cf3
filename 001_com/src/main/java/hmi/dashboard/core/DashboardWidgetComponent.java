/*
 * Base Swing panel for one dashboard widget. It frames a title label and a rounded data panel
 * inside a 10-pixel empty border, and status changes recolor all of them. Incoming data goes
 * through setDashboardData, which either reports a configuration error to the enclosing
 * DashboardWidget or hands the set to the subclass's processDashboardData and keeps a copy of it.
 * setTranslators must be called before any status-coloring method. setDataSource and setId must be
 * called before subscribe or unsubscribe. Subclasses supply the request, the configured check and
 * the rendering, and register their parameters with addConfigurationParameter.
 */
package hmi.dashboard.core;

import com.renvaza.common.utils.translation.TranslationProvider;

import hmi.dashboard.core.widget.RoundedCornerPanel;
import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardConfigParamSet;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSource;
import hmi.dashboard.model.DashboardStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public abstract class DashboardWidgetComponent extends JPanel {

    /**
     * Width in pixels of the empty outer border. Because the panel is opaque, this band shows the
     * status color set by setStatusBorder.
     */
    private static final int BORDER_WIDTH = 10;

    private TranslationProvider languageTranslator;
    private DashboardValueTranslator valueTranslator;
    private DashboardStatusTranslator statusTranslator;
    protected final Color defaultBackground;
    protected final Color defaultForeground;
    private Color borderStatusColor;
    /**
     * Set only after processDashboardData returns, so during that call it still holds the previous
     * update's values, and null on the first update.
     */
    private DashboardDataSet previousData;

    private final JPanel innerContainer;
    private final RoundedCornerPanel dataContainer;
    private final JLabel titleLabel;
    /**
     * Keyed by the concrete subclass's simple name and filled only through
     * addConfigurationParameter.
     */
    private final DashboardConfigParamSet configurationParameters;
    private final String title;
    private DashboardDataSource dataSource;
    private String id;
    /**
     * Passed unchanged to the data source on subscribe.
     */
    private final boolean updateOnChange;
    private DashboardDirtyListener dirtyListener;

    public DashboardWidgetComponent(String title, boolean updateOnChange) {
        this.title = title;

        // Captured before any status coloring, so later statuses can fall back to the
        // look-and-feel defaults.
        defaultBackground = getBackground();
        defaultForeground = getForeground();
        borderStatusColor = defaultBackground;

        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH));
        setLayout(new BorderLayout());

        // Nesting order matters: outer panel (border band), then inner container, then title on
        // top and data panel in the center. setStatusBorder recolors each layer so the whole frame
        // shows one color.
        add(BorderLayout.CENTER, innerContainer = new JPanel(new BorderLayout()));
        innerContainer.add(BorderLayout.PAGE_START, titleLabel = new JLabel());
        innerContainer.add(BorderLayout.CENTER, dataContainer = new RoundedCornerPanel());
        innerContainer.setOpaque(true);

        titleLabel.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setOpaque(true);

        this.updateOnChange = updateOnChange;
        configurationParameters = new DashboardConfigParamSet(getClass().getSimpleName());
    }

    public void setDirtyListener(DashboardDirtyListener dirtyListener) {
        this.dirtyListener = dirtyListener;
    }

    protected void fireDirty(boolean dirty) {
        if (dirtyListener != null) {
            dirtyListener.setDirty(dirty);
        }
    }

    public String getTitle() {
        return title;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<DashboardConfigParam> getConfigurationParameters() {
        // Raw cast only widens the element type of the parameter set's list; no copy is made here.
        return (List) configurationParameters.getParameters();
    }

    public String getHelpTagExtension() {
        return getClass().getSimpleName();
    }

    /**
     * Stores the initial value before registering and returns the same object, so a subclass can
     * keep a reference to read the current value later.
     */
    protected final DashboardConfigParam addConfigurationParameter(DashboardConfigParam configurationParameter, Serializable value) {
        configurationParameter.setValue(value);
        configurationParameters.addParam(configurationParameter);
        return configurationParameter;
    }

    public void setTranslators(TranslationProvider languageTranslator, DashboardStatusTranslator statusTranslator) {
        this.languageTranslator = languageTranslator;
        this.statusTranslator = statusTranslator;
    }

    protected TranslationProvider getLanguageTranslator() {
        return languageTranslator;
    }

    protected DashboardStatusTranslator getStatusTranslator() {
        return statusTranslator;
    }

    public void setValueTranslator(DashboardValueTranslator dataTypeTranslator) {
        this.valueTranslator = dataTypeTranslator;
    }

    protected DashboardValueTranslator getValueTranslator() {
        return valueTranslator;
    }

    public void setStatusBorder(DashboardStatus status) {
        // The translator is consulted for every status, Ok included, so setTranslators must have
        // run first.
        borderStatusColor = statusTranslator.getValueInfo(status).color;
        // Any status declared at or before Ok in the enum order keeps the default background
        // instead of the translated color.
        if (status.ordinal() <= DashboardStatus.Ok.ordinal()) {
            borderStatusColor = defaultBackground;
        }
        setBackground(borderStatusColor);
        titleLabel.setBackground(borderStatusColor);
        innerContainer.setBackground(borderStatusColor);
        dataContainer.setBackground(borderStatusColor);
    }

    public Color getStatusBorder() {
        return borderStatusColor;
    }

    protected DashboardDataSet getPreviousDataSet() {
        return previousData;
    }

    public final void setDashboardData(DashboardDataSet dataSet) {
        // An empty response from a widget that reports itself configured is treated as a
        // configuration error, and the data is neither processed nor remembered.
        if (isConfigured() && dataSet.isEmptyResponse()) {
            displayError(getLanguageTranslator().getTranslation("WIDGET_CONFIG_ERROR"));
        } else {
            // Passes null as the message before processing, so an error shown for an earlier
            // update is replaced.
            displayError(null);
            processDashboardData(dataSet);
            previousData = dataSet.cloneValues();
        }
    }

    private void displayError(String message) {
        JComponent widget = this;
        // Walks up the Swing parents until it reaches the DashboardWidget that hosts this
        // component. If the chain ends first, the message is dropped.
        while (!(widget instanceof DashboardWidget)) {
            widget = (JComponent) widget.getParent();
            if (widget == null) {
                return;
            }
        }
        ((DashboardWidget) widget).displayError(message);
    }

    protected abstract void initGui();

    protected void refresh() {
    }

    protected void reset() {
    }

    protected Color getDefaultBackground() {
        return defaultBackground;
    }

    public Color getStatusBackground(DashboardStatus status) {
        return getStatusBackground(status, false);
    }

    /**
     * With realColor false, Ok maps to the default background; every other status, and Ok with
     * realColor true, gets the translator's color.
     */
    public Color getStatusBackground(DashboardStatus status, boolean realColor) {
        if (status == DashboardStatus.Ok && !realColor) {
            return defaultBackground;
        }
        return statusTranslator.getValueInfo(status).color;
    }

    public Color getStatusForeground(DashboardStatus status) {
        return getStatusForeground(status, false);
    }

    /**
     * Non-Ok statuses return the same translator color used for backgrounds; only Ok with
     * realColor false falls back to the default foreground.
     */
    public Color getStatusForeground(DashboardStatus status, boolean realColor) {
        if (status == DashboardStatus.Ok && !realColor) {
            return defaultForeground;
        }
        return statusTranslator.getValueInfo(status).color;
    }

    /**
     * Changes only the visible label text; getTitle keeps returning the title passed to the
     * constructor.
     */
    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    protected RoundedCornerPanel getContainer() {
        return dataContainer;
    }

    public static String getTrendString(int trend) {
        return getTrendString(trend, false);
    }

    /**
     * Only the sign of trend matters. For example, 5 gives the up-right arrow, or the straight up
     * arrow when vertical, and 0 gives the right arrow.
     */
    public static String getTrendString(int trend, boolean vertical) {
        String trendString = "→";
        if (trend > 0) {
            trendString = "" + (vertical ? '↑' : '↗');
        }
        if (trend < 0) {
            trendString = "" + (vertical ? '↓' : '↘');
        }
        return trendString;
    }

    public abstract void processDashboardData(DashboardDataSet objectValues);

    public abstract DashboardDataSet getRequest();

    public void setDataSource(DashboardDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Unconfigured widgets never subscribe. Otherwise the id from setId and a fresh request from
     * getRequest go to the data source.
     */
    public void subscribe() {
        if (isConfigured()) {
            dataSource.subscribe(id, getRequest(), updateOnChange);
        }
    }

    /**
     * Unlike subscribe, this does not check isConfigured and always calls the data source.
     */
    public void unsubscribe() {
        dataSource.unsubscribe(id);
    }

    /**
     * Package-private so only code in this package assigns the subscription id.
     */
    void setId(String id) {
        this.id = id;
    }

    protected abstract boolean isConfigured();

    /**
     * Builds a compound border with a 1-pixel frame in the default foreground outside and a
     * 3-pixel status band inside. For Ok the band takes the default background and blends in.
     */
    protected Border createTextFieldStatusBorder(DashboardStatus status) {
        Color statusColor = getStatusTranslator().getValueInfo(status).color;
        if (status == DashboardStatus.Ok) {
            statusColor = defaultBackground;
        }
        Border colorBorder = BorderFactory.createLineBorder(statusColor, 3);
        Border frameBorder = BorderFactory.createLineBorder(defaultForeground, 1);
        return BorderFactory.createCompoundBorder(frameBorder, colorBorder);
    }

}

package hmi.dashboard.core.widget;

import hmi.dashboard.core.DashboardWidgetComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * This is an abstract class for creating visualizations that show important information/data like number of devices, number of exports with a specific status 
 * or similar. The GUI consist of labels with an icon and the proper text, such as "3" for number of exports finished successfully. Details of how to derive all 
 * values and how to display them must be implemented in derived classes
 */
public abstract class AbstractSummaryWidget extends DashboardWidgetComponent {
    protected final List<ObjectSummaryField> labels = new ArrayList<>();

    public AbstractSummaryWidget(String title) {
        super(title, true); // Need to update the display also when update strategy change
    }

    /**
     * Specifies how to initialize the single labels, e.g. by defining how they appear depending on their content
     */
    protected abstract void createNumberFields();

    /**
     * Defines the layout of the GUI
     */
    protected abstract void setNumberFieldLayout();

    @Override
    protected void initGui() {
    	// createNumberFields must run first, because the layout step reads the labels list it
    	// fills.
    	createNumberFields();
    	setNumberFieldLayout();
        getContainer().setDrawFrame(false); // do not show frame
    }

    @Override
    protected boolean isConfigured() {
        // This widget has no configuration parameters, so it is always active.
        return true;
    }
}

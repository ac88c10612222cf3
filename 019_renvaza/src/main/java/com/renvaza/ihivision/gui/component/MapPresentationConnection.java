package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.graph.Graph;
import com.renvaza.common.components.graph.Graphable;
import com.renvaza.common.draw.figures.ArrowTip;
import com.renvaza.common.draw.figures.LineFigure;
import com.renvaza.common.draw.figures.TextFigure;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.dialog.DialogPropertyConnection;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.figure.GrapherFigure;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.HistoryValueEntry;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 *
 * This class handles the display in the map view for connections. This
 * consists of two peers and the connection between them as well als
 * 1-2 Grapher for advanced metrics.
 */

public class MapPresentationConnection extends MapPresentation {

    private int maxDist; // maximum distance between endpoints and connection icons

    class ConnectionEndPoint {

        public GrapherUpdater updater; // this updateds the grapher
        public GuiContainerAttributes mapInfo; // the info object for the guicontainer
        public GrapherFigure grapher; // The grapher Figure
        public TextFigure load; // The load value text
        public int historyContainer; // history container ID - this identifies the historyContainer to be used for metrics data.
        public String historyProperty; // The property used for metrics data.
    }
    /**
     * Index 0 is the left end and 1 the right one, so 1 - index always selects the peer.
     */
    private ConnectionEndPoint endPoints[] = new ConnectionEndPoint[2];
    boolean isLoad = false; // Used to indicate wether load or metric data is displayed
    boolean isSnr = false;
// <editor-fold defaultstate="collapsed" desc="Constructors">

    public MapPresentationConnection(MapView mapView, IhvDialogContext ctx) {
        super(mapView, ctx);
        for (int i = 0; i < endPoints.length; i++) {
            endPoints[i] = new ConnectionEndPoint();
        }
    }
// </editor-fold>    
// <editor-fold defaultstate="collapsed" desc="Common">

    @Override
    public void init() {
        editMenu = new MapEditBaseMenu(mapView, false);
        releaseSupport.addReleasable(editMenu);
        editMenu.addPopupMenuListener(this);
        Translator.instance().localizeComponent(editMenu);

        // maxDist is half the configured maximum object width, so 80 gives 40.
        maxDist = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH) / 2;

        if (endPoints[0].updater == null) {
            endPoints[0].updater = new GrapherUpdater(0);
            endPoints[1].updater = new GrapherUpdater(1);
        }
    }

    @Override
    protected void activate() {
        mapView.setPreviewMode(true);
    }

    @Override
    protected void deactivate() {
        for (int i = 0; i < endPoints.length; i++) {
            // Clearing mapInfo makes the next buildDrawing rebuild from scratch.
            endPoints[i].updater.stop();
            endPoints[i].mapInfo = null;
        }
    }

    /**
     * @see MapPresentation#release(ReleaseContext)
     */
    public void release(ReleaseContext ctx) {
        super.release(ctx);
        for (int i = 0; i < endPoints.length; i++) {
            try {
                // Errors from stopping are ignored, so every updater still gets its stop call.
                endPoints[i].updater.stop();
            } catch (Exception e) {
                // do nothing
            }
        }
        // After this point the endpoints are gone, so no other method of this presentation may
        // run.
        endPoints = null;
    }
// </editor-fold>    

    public void buildDrawing() {
        mapView.setBgImage(null);

        // If the endpoints are already set, the timers are stopped and mapInfo is cleared before a
        // full redraw. The next build then starts from empty endpoints.
        if (endPoints[0].mapInfo != null) {
            deactivate();
            mapView.forceFullRedraw();
            return;
        }

        // Add the endpoints
        Vector childInfos = mapView.getChildInfos();
        // With no children, only an error text is shown and mapInfo stays null.
        if (childInfos.size() < 1) {
            // no endpoints found. display error text
            TextFigure tf = new TextFigure();
            tf.setText(Translator.instance().getTranslation("CONNECTION_NO_ENDPOINTS"));
            mapView.add(tf);
            tf.moveBy(100, 100);
            return;
        }
        RemoteProject project = ProjectCache.instance().getRemoteProject();
        endPoints[0].mapInfo = (GuiContainerAttributes) childInfos.elementAt(0);
        // With a single child both ends share the same object. The reference comparison below then
        // draws just one figure.
        endPoints[1].mapInfo = endPoints[0].mapInfo; // default this is overwritten if second endpoint exists.
        if (childInfos.size() > 1) {
            endPoints[1].mapInfo = (GuiContainerAttributes) childInfos.elementAt(1);
        }

        // setup the drawing
        int y = 200; // center for lines & grapher
        int x1 = 100; // left endPoint center
        int x2 = x1 + 500; // right endpoint center
        int grapherWidth = 300;
        int grapherHeight = y - 60;

        GuiContainerFigure left = new GuiContainerFigure(endPoints[0].mapInfo, mapView);
        String label = "";
        int gc = endPoints[0].mapInfo.guiContainer;
        try {
            label = project.getAttributes(gc).label;
            String ipAddress = endPoints[0].mapInfo.ipAddress;
            // A port inside an IP device is shown as "ip - label", and an IP device as its IP
            // alone. Anything else keeps the project label. If the container is unknown, label
            // keeps its initial value.
            if ((GuiContainerAttributeHelper.isIpDevice(gc) == false) && (GuiContainerAttributeHelper.isInIpDevice(gc) == true)) {
                label = ipAddress + " - " + label;
            } else if (GuiContainerAttributeHelper.isIpDevice(gc)) {
                label = ipAddress;
            }
        } catch (NoSuchGuiContainerException ex) {
            Logger.getLogger(MapPresentationConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        left.setName(Translator.instance().getTranslation(label));
        mapView.add(left);
        left.moveCenterTo(x1, y);

        // only draw the second endpoint if it is different from the first one!
        if (endPoints[0].mapInfo != endPoints[1].mapInfo) {
            GuiContainerFigure right = new GuiContainerFigure(endPoints[1].mapInfo, mapView);
            label = "";
            gc = endPoints[1].mapInfo.guiContainer;
            try {
                label = project.getAttributes(gc).label;
                String ipAddress = endPoints[1].mapInfo.ipAddress;
                if ((GuiContainerAttributeHelper.isIpDevice(gc) == false) && (GuiContainerAttributeHelper.isInIpDevice(gc) == true)) {
                    label = ipAddress + " - " + label;
                } else if (GuiContainerAttributeHelper.isIpDevice(gc)) {
                    label = ipAddress;
                }
            } catch (NoSuchGuiContainerException ex) {
                Logger.getLogger(MapPresentationConnection.class.getName()).log(Level.SEVERE, null, ex);
            }
            right.setName(Translator.instance().getTranslation(label));
            mapView.add(right);
            right.moveCenterTo(x2, y);
        }

        // setup the connection figures
        LineFigure l = new LineFigure();
        l.setEndDecoration(null);
        // The upper line points toward endpoint 0 and the lower line toward endpoint 1.
        l.setStartDecoration(new ArrowTip());
        // Both lines are shortened by maxDist at each end so they stop at the endpoint icons. With
        // maxDist 40 they run from x 140 to 560.
        l.startPoint(x1 + maxDist, y - 10);
        l.endPoint(x2 - maxDist, y - 10);
        mapView.add(l);

        endPoints[0].load = new TextFigure(); // this will actually hold the load
        // The load text goes at the line midpoint, x 350. The upper label sits at y 170 above the
        // line at 190, and the lower one at y 210.
        endPoints[0].load.moveBy(x1 + ((x2 - x1) / 2), y - 30);
        mapView.add(endPoints[0].load);

        l = new LineFigure();
        l.setEndDecoration(new ArrowTip());
        l.setStartDecoration(null);
        l.startPoint(x1 + maxDist, y + 10);
        l.endPoint(x2 - maxDist, y + 10);
        mapView.add(l);

        endPoints[1].load = new TextFigure(); // this will actually hold the load
        endPoints[1].load.moveBy(x1 + ((x2 - x1) / 2), y + 10);
        mapView.add(endPoints[1].load);

        // setup the grapher figures - these are optional
        int grapherXpos = x1 + ((x2 - x1 - grapherWidth) / 2);
        initGrapher(project, 0, grapherXpos, (y - grapherHeight) / 2, grapherWidth, grapherHeight);
        initGrapher(project, 1, grapherXpos, y + ((y - grapherHeight) / 2), grapherWidth, grapherHeight);

        mapView.setToMinimumSize();
    }

    /**
     * Find metrics (load or snr) and creates the grapher figure
     * @param project
     * @param index
     * @param x
     * @param y
     * @param width
     * @param height
     */
    private void initGrapher(RemoteProject project, int index, int x, int y, int width, int height) {
        ConnectionEndPoint thisEnd = endPoints[index];
        ConnectionEndPoint crossEnd = endPoints[1 - index];

        int gc = 0;

        // The SNR curve shall be prefered over load properties
        isLoad = false;
        isSnr = false;
        // The order of preference is the SNR of this end, then the inload of this end, then the
        // outload of the peer. A negative result means the property is absent.
        gc = project.getPortProperty(thisEnd.mapInfo.guiContainer, "WlanPortSignalNoiseRatio");
        if (gc >= 0) {
            thisEnd.historyProperty = "WlanPortSignalNoiseRatio";
            thisEnd.historyContainer = gc;
            isSnr = true;
        } else if ((gc = project.getPortProperty(thisEnd.mapInfo.guiContainer, "PortInLoad")) >= 0) {
            thisEnd.historyProperty = "PortInLoad";
            thisEnd.historyContainer = gc;
            isLoad = true;
        } else if ((gc = project.getPortProperty(crossEnd.mapInfo.guiContainer, "PortOutLoad")) >= 0) {
            // Inload of this, outload of the peer.
            thisEnd.historyProperty = "PortOutLoad";
            thisEnd.historyContainer = gc;
            isLoad = true;
        } else {
            // With historyContainer at -1, the fields mark that no metric was found.
            thisEnd.historyProperty = null; // Exactly null is marker to show ther is no grapher
            thisEnd.historyContainer = -1;
        }

        // there is no grapher necessary ? -> return immediately..
        if (thisEnd.historyProperty == null) {
            return;
        }

        // Show and setup the grapher ...
        if (thisEnd.grapher == null) {
            thisEnd.grapher = new GrapherFigure(width, height);
            thisEnd.grapher.moveBy(x, y);
            thisEnd.grapher.setValueLimits(0, 100);
        }
        // The data is loaded before the figure is added, so it is never shown empty.
        updateGrapher(index);
        updateLoad(index);
        mapView.add(thisEnd.grapher);

        // Poll history at the polling interval of the property
        long pollInter = project.getPollIntForProperty(thisEnd.historyContainer, thisEnd.historyProperty);
        // The polling interval is in seconds and the timer wants milliseconds, so 5 becomes 5000.
        // A result below 1000 ms is raised by GrapherUpdater.setDelay.
        thisEnd.updater.setDelay((int) (pollInter * 1000L));
        thisEnd.updater.start();
    }

    /**
     * Get the external hisotry for a property and transform it
     * into a Vector<Graphable>
     * @param inGc
     * @return
     */
    private Vector[] retrieveGraphData(int inGc, String inProp, double minThreshold, double maxThreshold) {

        // Get the history data
        HistoryValueEntry hve[] = ProjectCache.instance().getRemoteProject().getHistoryForProperty(inGc);

        // Prepare graphdata 
        Vector graphData = new Vector();
        Vector graphDataMin = new Vector();
        Vector graphDataMax = new Vector();
        Graph graph = new Graph(inProp + " ", ModelContainer.getMaxHistoryCount());
        Graph graphMin = new Graph(" ", ModelContainer.getMaxHistoryCount());
        Graph graphMax = new Graph(" ", ModelContainer.getMaxHistoryCount());

        // -1 means no threshold. That curve stays empty and gets no points in the loop below.
        if (minThreshold == -1) { // AlarmList contains no threshold, set to empty curve
            graphMin.getData().removeAllElements();
        }
        if (maxThreshold == -1) { // AlarmList contains no threshold, set to empty curve
            graphMax.getData().removeAllElements();
        }

        // Load data into the Graph classes ...
        for (int cnt = 0; cnt < hve.length; cnt++) {
            graph.addValue(new Graphable(new Date(hve[cnt].timestamp), Double.parseDouble(hve[cnt].value)));
            if (minThreshold != -1) {
                // Each history timestamp gets one threshold point, so the flat threshold line
                // spans the same time range as the data.
                graphMin.addValue(new Graphable(new Date(hve[cnt].timestamp), minThreshold));
            }
            if (maxThreshold != -1) {
                graphMax.addValue(new Graphable(new Date(hve[cnt].timestamp), maxThreshold));
            }
        }

        // only display values if they have been in AlarmList
        graphData.addElement(graph);
        graphDataMin.addElement(graphMin);
        graphDataMax.addElement(graphMax);

        // The order is minimum threshold, maximum threshold, then measured values. updateGrapher
        // copies them into grapher slots 0 to 2, and updateLoad reads slot 2.
        Vector graphDataList[] = new Vector[3];
        graphDataList[0] = graphDataMin;
        graphDataList[1] = graphDataMax;
        graphDataList[2] = graphData;

        return graphDataList;
    }

    /**
     * Update the load presentation
     * @param index endpoint to be updated
     */
    private synchronized void updateLoad(int index) {
        ConnectionEndPoint thisEnd = endPoints[index];
        String load = null;
        try {
            // Slot 2 holds the measured curve. The newest value is the last element of the last
            // Graph, and an empty history makes lastElement throw NoSuchElementException.
            Graph graph = (Graph) thisEnd.grapher.getGraphDataList(2).get(thisEnd.grapher.getGraphDataList(2).size() - 1);
            Graphable v = (Graphable) graph.getData().lastElement();
            double loadValue = v.getValue();
            // "###.##" keeps at most two decimals, so 42.456 is shown as "42.46".
            load = loadNumberFormat.format(loadValue);
            // The unit suffix follows the flags set by the most recent initGrapher call.
            if (isLoad) {
                load += "%";
            }
            if (isSnr) {
                load += "dB";
            }
        } catch (NoSuchElementException ex) {
            load = Translator.instance().getTranslation("LOAD_NOT_AVAILABLE");
            if (isSnr) {
                load = Translator.instance().getTranslation("WLAN_PORT_SNR_NOT_AVAILABLE");
            }
        }
        thisEnd.load.setText(load);
    }
    
    // minimum delay between two grapher updates
    private final static long minTimeInterval = 1000; // millisec
    private final DecimalFormat loadNumberFormat=new DecimalFormat("###.##");
    
    /**
     * Updates the metrics data from external history
     * @param index endpoint to be updated
     */
    private synchronized void updateGrapher(int index) {
        ConnectionEndPoint thisEnd = endPoints[index];
        ConnectionEndPoint crossEnd = endPoints[1 - index];
      
        ProjectCache pc = ProjectCache.instance();
        int selected1 = thisEnd.mapInfo.linkTarget;
        int selected2 = crossEnd.mapInfo.linkTarget;
        // thresholds[0] is the minimum and thresholds[1] the maximum, both computed from the link
        // targets of the two ends.
        double thresholds[] = DialogPropertyConnection.calcConnectionThresholds(selected1, selected2);
        double minThreshold = thresholds[0];
        double maxThreshold = thresholds[1];
        Vector v[] = null;

        try{
            // Thresholds are drawn only when the parent container has both the lower and the upper
            // flag set. Otherwise both are passed as -1.
            if(pc.getRemoteProject().getLowerThreshold(ProjectCache.instance().getParentGuiContainer(thisEnd.mapInfo.guiContainer))
                && pc.getRemoteProject().getUpperThreshold(ProjectCache.instance().getParentGuiContainer(thisEnd.mapInfo.guiContainer)))
            {
                v = retrieveGraphData(thisEnd.historyContainer, thisEnd.historyProperty, minThreshold, maxThreshold);
            }else
            {
                v = retrieveGraphData(thisEnd.historyContainer, thisEnd.historyProperty, -1, -1);
            }
        }catch(NoSuchGuiContainerException ex)
        {
            Logger.getLogger(MapPresentationConnection.class.getName()).log(Level.SEVERE, null, ex);
            v = retrieveGraphData(thisEnd.historyContainer, thisEnd.historyProperty, -1, -1);
        }
        thisEnd.grapher.setGraphDataList(v[0], 0);
        thisEnd.grapher.setGraphDataList(v[1], 1);
        thisEnd.grapher.setGraphDataList(v[2], 2);

        updateLoad(index);

        // Repaint the grapher with the new data
        thisEnd.grapher.invalidate();
    }

// <editor-fold defaultstate="collapsed" desc="PropertyChangeListener & RemoteGuiContainerListener">

    public void propertyChange(PropertyChangeEvent evt) {
        // init recomputes maxDist and keeps the running timers. Positions only change at the next
        // build.
        if (evt.getPropertyName().equals(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH)) {
            // cause recalculation of grapher, endpoint, and line positions
            // based on the new maximum width of figure ...
            init();
            return;
        } else if (evt.getSource() instanceof Number) {
            // one of the endpoint drivers changed ...
            int sender = ((Number) evt.getSource()).intValue();

            for (int i = 0; i < endPoints.length; i++) {
                // Only endpoints whose history container sent the event react to it.
                if (endPoints[i].historyContainer == sender) {
                    if (evt.getPropertyName().equals("ModelContainer.value")) {
                        // A new value restarts the timer. The next refresh then waits for the
                        // initial delay, which setDelay does not change.
                        endPoints[i].updater.restart();
                    }
                    else if (evt.getPropertyName().equals("ModelContainer.pollingInterval")) {
                        // This value is already in milliseconds, so it is passed on without
                        // scaling. The restart makes the new delay take effect at once.
                        long newPollInt = BeanTimeIntervalEditor.getPollingIntervalInMilliSec((String)evt.getNewValue());
                        endPoints[i].updater.setDelay((int)newPollInt);
                        endPoints[i].updater.restart();
                    }
                }

            }
            return;
        }

    }

    /**
     * An event matches if it concerns one of the endpoint containers or has the map root node as
     * its parent.
     */
    private boolean matchesMe(RemoteGuiContainerEvent evt) {
        // First check the guiContainers ...
        for (int i = 0; i < endPoints.length; i++) {
            if (endPoints[i].mapInfo != null) {
                if (evt.guiContainer == endPoints[i].mapInfo.guiContainer) {
                    return true;
                }
            }
        }
        // Second check the parent ...
        return (mapView.getRootNode() == evt.parent);
    }

    public void remoteGuiContainerEvent(RemoteGuiContainerEvent[] events) {
        boolean matchesMe = false;
        // The loop stops at the first matching event.
        for (int i = 0; i < events.length && !matchesMe; i++) {
            matchesMe = matchesMe(events[i]);
        }
        if (matchesMe) {
            // The redraw is queued on the Swing event thread.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    mapView.forceFullRedraw();
                }
            });

        }
    }
// </editor-fold>    

    public void inDragAndDrop(boolean dnd) {
    }

    @Override
    public void disablePopupMenu() {
    }

    @Override
    public void setRootNode(int rootNode) {
        // The root node is set through MapView only, so this method always throws.
        throw new IllegalArgumentException("Do not call setRootNode here. Use MapView.setRootNode() instead.");
    }

    private class GrapherUpdater extends Timer implements ActionListener {

        int index;

        public GrapherUpdater(int index) {
            // The timer starts with a 1000 ms delay and no listener. It registers itself
            // afterwards, so each tick refreshes the endpoint at the stored index.
            super(1000, null);
            this.index = index;
            addActionListener(this);
        }

        /** Don't allow too small delays */
        public void setDelay(int delay) {
            // Delays below minTimeInterval are raised to it, so 200 becomes 1000 and 0 becomes
            // 1000. The initial delay set by the constructor is left unchanged.
            super.setDelay(Math.max((int) minTimeInterval, delay));
        }

        public void actionPerformed(ActionEvent e) {
            updateGrapher(index);
        }
    }
}

package com.renvaza.ihivision.gui.component;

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
import java.text.DecimalFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class handles the presentation of  connection dialogs on the map...
 * i.e. connections between devices. There are two 'endpoints' to connections
 * which will each have an optional grapher for history charting and a load indicator.
 */
public class MapPresentationConnection extends MapPresentation
{
    /**
     * The two connection endpoints. Each end point stores information about one
     * endpoint of this connection.
     */
    private ConnectionEndPoint[] endPoints = new ConnectionEndPoint[2];
    boolean isLoad = false;
    boolean isSnr = false;

    /**
     * Utility class used to hold information about the two endpoints of this
     * connection.
     */
    class ConnectionEndPoint
    {
        /**
         * GrapherUpdater that updates this grapher based on its properties polling
         * interval
         */
        public GrapherUpdater updater;
        /** Attributes of the GuiContainer this endpoint belongs to */
        public GuiContainerAttributes mapInfo;
        /** Grapher used to graph history values. */
        public GrapherFigure grapher;
        /** TextFigure used to display current load/value of this endpoint */
        public TextFigure load;
        /** ID of the container we will go to for history property */
        public int historyContainer;
        /** ID of the property used to get values for the grapher */
        public String historyProperty;
    }
    /** Number format object used to format the displayed load value */
    private final DecimalFormat loadNumberFormat = new DecimalFormat("###.##");
    /** Half the maximum map object width; the connection lines are offset by this from the end points. */
    private int maxDist;

    /**
     * Creates a new connection presentation
     *
     * @param view MapView this presentation will be displayed in
     * @param context IhvDialogContext that has dialogs to allow property changing
     * on this representation...
     */
    public MapPresentationConnection(MapView view, IhvDialogContext context)
    {
        super(view, context);
        for (int i = 0; i < endPoints.length; i++)
        {
            endPoints[i] = new ConnectionEndPoint();
        }
    }

    @Override
    public void init()
    {
        // set edit menu to use only delete on this item
        editMenu = new MapEditBaseMenu(mapView, false);
        // Registered so the menu is released together with this presentation.
        releaseSupport.addReleasable(editMenu);
        Translator.instance().localizeComponent(editMenu);
        // get the userpref for device distances...
        maxDist = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH)/2;
        // Each updater's index matches its position in endPoints.
        if (endPoints[0].updater == null)
        {
            endPoints[0].updater = new GrapherUpdater(0);
            endPoints[1].updater = new GrapherUpdater(1);
        }
    }

    @Override
    protected void activate()
    {
        // set links to preview mode on
        mapView.setPreviewMode(true);
    }

    @Override
    protected void deactivate()
    {
        // stop endpoints updater from polling
        for (int i = 0; i < endPoints.length; i++)
        {
            endPoints[i].updater.stop();
            // force re-read of guicontainer attributes
            endPoints[i].mapInfo = null;
        }
    }

    @Override
    public void release(ReleaseContext context)
    {
        super.release(context);
        // stop updating grapher
        for (int i = 0; i < endPoints.length; i++)
        {
            // Exceptions are ignored so that every updater gets a stop call and the array is still
            // dropped.
            try
            {
                endPoints[i].updater.stop();
            } catch (Exception ex)
            {
                // ignore this
            }
        }
        // The updaters are stopped above before the array is dropped, so no later timer tick
        // reaches updateGrapher through them.
        endPoints = null;
    }

    /** Builds the drawing for this mapobject presentation */
    @Override
    public void buildDrawing()
    {
        mapView.setBgImage(null);
        // in case we're being rebuilt, stop the updaters and redraw
        if (endPoints[0].mapInfo != null)
        {
            deactivate();
            // erase old info and restart
            mapView.forceFullRedraw();
            return;
        }
        Vector childInfos = mapView.getChildInfos();
        // make sure we have enough children to use this pres...
        if (childInfos.size() < 1)
        {
            TextFigure msg = new TextFigure();
            msg.setText(Translator.instance().getTranslation("CONNECTION_NO_ENDPOINTS"));
            mapView.add(msg);
            msg.moveBy(100, 100);
            return;
        }
        RemoteProject proj = ProjectCache.instance().getRemoteProject();
        // Cache the endpoint information
        endPoints[0].mapInfo = (GuiContainerAttributes) childInfos.elementAt(0);
        // With only one child both endpoints refer to the same container
        endPoints[1].mapInfo = endPoints[0].mapInfo;
        // If we have two children, the second one is the other endpoint
        if (childInfos.size() > 1)
        {
            endPoints[1].mapInfo = (GuiContainerAttributes) childInfos.elementAt(1);
        }
        // Layout with these numbers: endpoints at x 100 and 600, graphs 300 by 140. graphLeft is
        // 100 + (500 - 300) / 2 = 200. The top graph spans y 30 to 170 and the bottom graph y 230
        // to 370.
        int centerY = 200;
        int start = 100;
        int end = start + 500;
        int graphWidth = 300;
        // we reduce graph height to leave room for load information display
        int graphHeight = centerY - 60;
        // This is the left (or top most, if vertical) Guicontainer
        GuiContainerFigure gcf = new GuiContainerFigure(endPoints[0].mapInfo, mapView);
        int gcID = (endPoints[0].mapInfo).guiContainer;
        // get the label for this guicontainer
        String label = "";
        String ipAddress = "";
        try
        {
            GuiContainerAttributes attrs = proj.getAttributes(gcID);
            label = attrs.label;
            ipAddress = endPoints[0].mapInfo.ipAddress;
            // A port inside an IP device shows "ip - label". The IP device itself shows only its
            // address. If the lookup fails, the empty label is translated.
            if (!GuiContainerAttributeHelper.isIpDevice(gcID) && GuiContainerAttributeHelper.isInIpDevice(gcID))
            {
                label = ipAddress + " - " + label;
            } else if (GuiContainerAttributeHelper.isIpDevice(gcID))
            {
                label = ipAddress;
            }
        } catch (NoSuchGuiContainerException e)
        {
            java.util.logging.Logger.getLogger(MapPresentationConnection.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
        }
        // set the name of the figure...
        gcf.setName(Translator.instance().getTranslation(label));
        mapView.add(gcf);
        gcf.moveCenterTo(start, centerY);
        // If the second connectable is different from the first one, then we must be connected
        if (endPoints[0].mapInfo != endPoints[1].mapInfo)
        {
            // The right (or bottom most, if vertical) Guicontainer
            gcf = new GuiContainerFigure(endPoints[1].mapInfo, mapView);
            gcID = (endPoints[1].mapInfo).guiContainer;
            // get the label for this guicontainer
            label = "";
            ipAddress = "";
            try
            {
                GuiContainerAttributes attrs = proj.getAttributes(gcID);
                label = attrs.label;
                ipAddress = endPoints[1].mapInfo.ipAddress;
                if (!GuiContainerAttributeHelper.isIpDevice(gcID) && GuiContainerAttributeHelper.isInIpDevice(gcID))
                {
                    label = ipAddress + " - " + label;
                } else if (GuiContainerAttributeHelper.isIpDevice(gcID))
                {
                    label = ipAddress;
                }
            } catch (NoSuchGuiContainerException e)
            {
                java.util.logging.Logger.getLogger(MapPresentationConnection.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
            }
            gcf.setName(Translator.instance().getTranslation(label));
            mapView.add(gcf);
            gcf.moveCenterTo(end, centerY);
        }
        // Add the lines that represent the connection from the first to the second GC
        // These two lines represent the direction of flow in the connection...
        // the first is LC -> RC, and the second is RC -> LC
        LineFigure lf = new LineFigure();
        // the top line has its arrow at the start
        lf.setEndDecoration(null);
        lf.setStartDecoration(new ArrowTip());
        // The lines run from start + maxDist to end - maxDist so they do not overlap the figures.
        // For example, a max width of 80 gives maxDist 40 and x from 140 to 560. The two lines sit
        // at y 190 and 210.
        lf.startPoint(start + maxDist, centerY - 10);
        lf.endPoint(end - maxDist, centerY - 10);
        mapView.add(lf);
        // This is used to display the actual load for this port...
        endPoints[0].load = new TextFigure();
        // Centered horizontally at x 350, just above the top line.
        endPoints[0].load.moveBy(start + (end - start) / 2, centerY - 30);
        mapView.add(endPoints[0].load);
        // This is the second line...
        lf = new LineFigure();
        // the bottom line has its arrow at the end
        lf.setEndDecoration(new ArrowTip());
        lf.setStartDecoration(null);
        lf.startPoint(start + maxDist, centerY + 10);
        lf.endPoint(end - maxDist, centerY + 10);
        mapView.add(lf);
        // the text to be displayed under the figure.
        endPoints[1].load = new TextFigure();
        endPoints[1].load.moveBy(start + (end - start) / 2, centerY + 10);
        mapView.add(endPoints[1].load);
        // Now that the window is formatted, initialize the gui for the grapher.
        // for property we always use load (PortInLoad or PortOutLoad, or snr)
        int graphLeft = start + ((end - start) - graphWidth) / 2;
        // initialize the top grapher for the first endpoint
        initGrapher(proj, 0, graphLeft, (centerY - graphHeight) / 2, graphWidth, graphHeight);
        // initialize the bottom grapher for the second endpoint
        initGrapher(proj, 1, graphLeft, centerY + (centerY - graphHeight) / 2, graphWidth, graphHeight);
        // resize window
        mapView.setToMinimumSize();
    }

    /**
     * Initializes a new grapher for the connection object
     *
     * @param proj RemoteProject
     * @param gridIndex grid index to be initialized
     * @param xOffset horizontal offset of the grapher
     * @param yOffset vertical offset of the grapher
     * @param gwidth width of the grapher
     * @param gheight height of the grapher
     */
    private void initGrapher(RemoteProject proj, int gridIndex, int xOffset, int yOffset, int gwidth, int gheight)
    {
        ConnectionEndPoint myEP = endPoints[gridIndex];
        // 1 - gridIndex gives the other endpoint, so gridIndex must be 0 or 1.
        ConnectionEndPoint remoteEP = endPoints[1 - gridIndex];
        // determine the best container and property for this grapher to display...
        int newSet = 0;
        // These flags are fields shared by both endpoints, not per endpoint. The last initGrapher
        // call (index 1) decides the "%" or "dB" suffix that updateLoad adds for both endpoints.
        isLoad = false;
        isSnr = false;
        // first check to see if this endpoint port has a SNR
        newSet = proj.getPortProperty(myEP.mapInfo.guiContainer, "WlanPortSignalNoiseRatio");
        // A negative result means the port has no such property. The order of preference is SNR,
        // then this port's in-load, then the remote port's out-load.
        if (newSet >= 0)
        {
            myEP.historyProperty = "WlanPortSignalNoiseRatio";
            myEP.historyContainer = newSet;
            isSnr = true;
        } else
        {
            // Now try to get local port inload first
            newSet = proj.getPortProperty(myEP.mapInfo.guiContainer, "PortInLoad");
            if (newSet >= 0)
            {
                myEP.historyProperty = "PortInLoad";
                myEP.historyContainer = newSet;
                isLoad = true;
            } else
            {
                // Get the remote ports output load....
                newSet = proj.getPortProperty(remoteEP.mapInfo.guiContainer, "PortOutLoad");
                if (newSet >= 0)
                {
                    myEP.historyProperty = "PortOutLoad";
                    myEP.historyContainer = newSet;
                    isLoad = true;
                } else
                {
                    // if we cant find load accountability we end up here...
                    myEP.historyProperty = null;
                    myEP.historyContainer = -1;
                }
            }
        }
        // If we still cant find what we're looking for, get out
        if (myEP.historyProperty == null)
        {
            // Without a property, no grapher is added and the updater is never started, so this
            // endpoint's load text stays empty.
            return;
        }

        // The grapher is reused on later builds. It is moved only when first created, so repeated
        // builds do not shift it again.
        if (myEP.grapher == null)
        {
            //Initialize the graphs on this object
            myEP.grapher = new GrapherFigure(gwidth, gheight);
            myEP.grapher.moveBy(xOffset, yOffset);
            myEP.grapher.setValueLimits(0, 100);
        }
        // update this grid index
        updateGrapher(gridIndex);
        updateLoad(gridIndex);
        // add the grapher to the map view
        mapView.add(myEP.grapher);
        // start the updater with the property's polling interval, this gets the history data for this property
        long time = proj.getPollIntForProperty(myEP.historyContainer, myEP.historyProperty);
        // The poll interval is in seconds here and the timer wants milliseconds. For example, 30 s
        // gives 30000 ms. Values under one second are raised to 1000 ms by
        // GrapherUpdater.setDelay.
        myEP.updater.setDelay((int) (time * 1000));
        myEP.updater.start();

    }

    /** Retrieve entries from server and calculate data for graphable value for each property */
    private Vector[] retrieveGraphData(int container, String property, double lowThresh, double upperThresh)
    {
        HistoryValueEntry[] result = ProjectCache.instance().getRemoteProject().getHistoryForProperty(container);
        Vector gframes = new Vector();
        Vector lowframes = new Vector();
        Vector upframes = new Vector();
        Graph dat = new Graph(property + " ", ModelContainer.getMaxHistoryCount());
        Graph lowDat = new Graph(" ", ModelContainer.getMaxHistoryCount());
        Graph upDat = new Graph(" ", ModelContainer.getMaxHistoryCount());
        // -1 is the marker for "no threshold line". That graph is emptied and gets no points
        // below. A real threshold of exactly -1 is treated the same way.
        if (lowThresh == -1)
        {
            lowDat.getData().removeAllElements();
        }
        if (upperThresh == -1)
        {
            upDat.getData().removeAllElements();
        }
        for (int i = 0; i < result.length; i++)
        {
            // A history value that is not numeric throws NumberFormatException out of this method.
            // It is not caught here.
            dat.addValue(new Graphable(new Date(result[i].timestamp), Double.parseDouble(result[i].value)));
            if (lowThresh != -1)
            {
                lowDat.addValue(new Graphable(new Date(result[i].timestamp), lowThresh));
            }
            if (upperThresh != -1)
            {
                upDat.addValue(new Graphable(new Date(result[i].timestamp), upperThresh));
            }
        }
        gframes.addElement(dat);
        lowframes.addElement(lowDat);
        upframes.addElement(upDat);
        // The order low, upper, data must match grapher lists 0, 1 and 2. updateLoad reads list 2
        // for the current value.
        Vector[] retVal = new Vector[3];
        retVal[0] = lowframes;
        retVal[1] = upframes;
        retVal[2] = gframes;
        return retVal;
    }

    /** updates the load property display of the connection. */
    private synchronized void updateLoad(int gridIndex)
    {
        String load;
        ConnectionEndPoint cep = endPoints[gridIndex];
        // Reads the last point of the last graph in list 2. An empty history makes lastElement
        // throw NoSuchElementException, which shows the "not available" text.
        try
        {
            // get last element for endpoint's history
            double result = ((Graphable) ((Graph) cep.grapher.getGraphDataList(2).get(cep.grapher.getGraphDataList(2).size() - 1)).getData().lastElement()).getValue();
            // convert result to a string...
            load = loadNumberFormat.format(result);
            // append percent mark if we're displaying current load
            if (isLoad)
            {
                load += "%";
            }
            if (isSnr)
            {
                load += "dB";
            }
        } catch (NoSuchElementException ex)
        {
            // display 'not available'
            load = Translator.instance().getTranslation("LOAD_NOT_AVAILABLE");
            // For SNR ports the SNR-specific text replaces the generic load text.
            if (isSnr)
            {
                load = Translator.instance().getTranslation("WLAN_PORT_SNR_NOT_AVAILABLE");
            }
        }
        // update window
        cep.load.setText(load);

    }

    /**
     * Updates a GUI grid for one of this connection's endpoints
     *
     * @param gridIndex Grid index (0 or 1) of the endpoint to be updated
     */
    private synchronized void updateGrapher(int gridIndex)
    {
        ConnectionEndPoint cep = endPoints[gridIndex];
        ConnectionEndPoint rep = endPoints[1 - gridIndex];
        ProjectCache cache = com.renvaza.ihivision.gui.ProjectCache.instance();
        // Calculate the actual threshold data values here....
        double[] threshes = DialogPropertyConnection.calcConnectionThresholds(cep.mapInfo.linkTarget, rep.mapInfo.linkTarget);
        double lowerThresh = threshes[0];
        double upperThresh = threshes[1];
        // The vector containing the new graph data we will use to update the display
        Vector[] newDat = null;
        // Thresholds are drawn only when both the lower and the upper threshold are enabled on the
        // parent container. Otherwise -1 is passed for both.
        try
        {
            // show thresholds only if both are enabled for the parent container
            if (cache.getRemoteProject().getLowerThreshold(ProjectCache.instance().getParentGuiContainer(cep.mapInfo.guiContainer)) && cache.getRemoteProject().getUpperThreshold(ProjectCache.instance().getParentGuiContainer(cep.mapInfo.guiContainer)))
            {
                newDat = retrieveGraphData(cep.historyContainer, cep.historyProperty, lowerThresh, upperThresh);
            } else
            {
                newDat = retrieveGraphData(cep.historyContainer, cep.historyProperty, -1, -1);
            }
        } catch (NoSuchGuiContainerException e)
        {
            java.util.logging.Logger.getLogger(MapPresentationConnection.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
            newDat = retrieveGraphData(cep.historyContainer, cep.historyProperty, -1, -1);
        }
        // Now update the grid with the new data by setting it on the grid lists
        cep.grapher.setGraphDataList(newDat[0],0);
        cep.grapher.setGraphDataList(newDat[1],1);
        cep.grapher.setGraphDataList(newDat[2],2);
        // update this endpoint's value as well
        updateLoad(gridIndex);
        cep.grapher.invalidate();
    }

    @Override
    public void propertyChange(java.beans.PropertyChangeEvent evt)
    {
        // if we touch 1 preference, redraw the connector's length
        if (evt.getPropertyName().equals(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH))
        {
            // resets gap size, etc
            init();
        } // otherwise, look for a change to update the grapher
        else
        {
            // The source carries a container ID. It is compared with historyContainer, the
            // container being graphed, not the endpoint's own container.
            if (evt.getSource() instanceof Number)
            {
                int cont = ((Number) evt.getSource()).intValue();
                for (int i = 0; i < endPoints.length; i++)
                {
                    if (endPoints[i].historyContainer == cont)
                    {
                        if (evt.getPropertyName().equals("ModelContainer.value"))
                        {
                            // Timer.restart waits the initial delay, not the delay. setDelay never
                            // changes the initial delay, so it stays at the 1000 ms set in the
                            // constructor.
                            endPoints[i].updater.restart();
                        } else if (evt.getPropertyName().equals("ModelContainer.pollingInterval"))
                        {
                            // the new value is a string specifying the poll interval....
                            String newInterval = (String) evt.getNewValue();
                            // Unlike initGrapher, this interval string is converted straight to
                            // milliseconds, so no further scaling by 1000 is applied.
                            long poll = com.renvaza.common.components.beans.BeanTimeIntervalEditor.getPollingIntervalInMilliSec(newInterval);
                            endPoints[i].updater.setDelay((int) poll);
                            endPoints[i].updater.restart();
                        }
                    }
                }
            }
        }
    }

    /** Checks whether a remote event concerns one of the endpoints or the viewed root node */
    private boolean matchesMe(RemoteGuiContainerEvent evt)
    {
        for (int i = 0; i < endPoints.length; i++)
        {
            // mapInfo is null after deactivate or before the first build, so an endpoint can only
            // match once it has been built.
            if (endPoints[i].mapInfo != null && evt.guiContainer == endPoints[i].mapInfo.guiContainer)
            {
                return true;
            }
        }
        // Events whose parent is the viewed root also match, covering changes among the root's
        // children.
        return mapView.getRootNode() == evt.parent;
    }

    /**
     * Forces a full redraw of the map view if any of the events concerns this presentation.
     * @param evt Array containing one or more remote events
     */
    @Override
    public void remoteGuiContainerEvent(RemoteGuiContainerEvent[] evt)
    {
        boolean match = false;
        // The update clause calls matchesMe before incrementing, and the condition is tested
        // before each pass, so the loop stops right after the first matching event. Later events
        // are not checked, and an empty array leaves match false.
        for (int i = 0; ((i < evt.length) && (!match)); match = matchesMe(evt[i]), i++)
        {
        }
        if (match)
        {
            // The redraw is queued onto the Swing event thread rather than run on the thread that
            // delivered the remote event.
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    mapView.forceFullRedraw();
                }
            });
        }
    }

    /**
     * Called from parent's drop target. The drop target needs to know when we
     * are receiving the object and when that object leaves.
     * @param entering boolean value specifying if entering or leaving drag field
     */
    public void inDragAndDrop(boolean entering)
    {
    }

    /**
     * Does nothing for this presentation.
     */
    @Override
    public void disablePopupMenu()
    {
    }

    /**
     * Do not use this to set the root node of the currently viewed object.
     * @param rootNode ID of the root GuiContainer for this map object
     */
    @Override
    public void setRootNode(int rootNode)
    {
        // The root node is managed by MapView. Calling this always throws.
        throw new IllegalArgumentException("Do not call setRootNode here. Use MapView.setRootNode() instead.");
    }

    /**
     * Utility timer class used to periodically update
     * the grapher of one endpoint.
     */
    private class GrapherUpdater extends javax.swing.Timer implements java.awt.event.ActionListener
    {
        int index;

        /**
         * Creates the timer with 1000ms delay....
         */
        public GrapherUpdater(int grapherIndex)
        {
            // Created without a listener, then registers itself, so every tick calls
            // actionPerformed.
            super(1000, null);
            this.index = grapherIndex;
            addActionListener(this);
        }

        /**
         * Sets the delay with a minimum of 1000ms
         */
        @Override
        public void setDelay(int value)
        {
            // Keeps polling at most once per second. A zero or 500 ms interval both become 1000
            // ms.
            super.setDelay(Math.max(1000, value));
        }

        /**
         * Updates the grapher of this endpoint
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // javax.swing.Timer fires on the Swing event thread. updateGrapher is synchronized
            // with updateLoad on this presentation.
            updateGrapher(index);
        }
    }
}

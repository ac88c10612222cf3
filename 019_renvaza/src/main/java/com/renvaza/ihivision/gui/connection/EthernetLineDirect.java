/*
 * Draws one network connection on a map as a multi-segment line between two GUI containers. Its
 * color, width, label and end bullets follow a model status and user preferences. The constructor
 * reads the preferences and registers with UserPrefs, and release undoes that registration.
 * propertyChange takes both preference changes and model events whose source is an Integer
 * container id, updates the matching fields and asks for a repaint; draw, getWidth and decorate
 * then read those fields. Each segment carries a SegmentInfo bend offset, which drawLine hands to
 * the current painter and segmentContainsPoint uses for hit testing, while setEndPoints chooses
 * between the wireless and direct painter.
 */
package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.figures.AbstractLineDecoration;
import com.renvaza.common.draw.figures.LineConnection;
import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureChangeEvent;
import com.renvaza.common.draw.framework.Handle;
import com.renvaza.common.draw.util.Geom;
import com.renvaza.common.draw.util.StorableInput;
import com.renvaza.common.draw.util.StorableOutput;
import com.renvaza.common.utils.Blinkable;
import com.renvaza.common.utils.Blinker;
import com.renvaza.common.utils.StringListProperties;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiContainerHolder;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.LineHelper;
import com.renvaza.ihivision.gui.common.VlanHelper;
import com.renvaza.ihivision.gui.component.MapView;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.MediaType;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * While registered with Blinker through startBlinking, setBlinkState is called to toggle
 * visibility; stopBlinking ends the registration.
 */
public class EthernetLineDirect extends LineConnection implements Blinkable,
        GuiContainerHolder, PropertyChangeListener {
    public static final Color CONNECTOR_COLOR = Color.gray;

    public static final Color HANDLE_COLOR = Color.gray;

    public static final Color DEFAULT_LINE_COLOR = Color.gray;
    public static final Color DEFAULT_SHADED_COLOR = new Color(220, 220, 220);
    public static final Color DEFAULT_TEXT_COLOR = Color.white;

    /**
     * Pixels added on every side in displayBox, so a box 50 pixels wide grows to 250.
     */
    private static final int DISPLAY_BOX_SAFETY_ZONE = 100;

    private LineHelper helper;

    /**
     * Id of the model container this line stands for; propertyChange applies status, label, speed
     * and other events only when their Integer source equals it.
     */
    private int guiContainer;

    private Color textColor = Color.black;

    /**
     * Used as an index into the status color arrays in draw, so it must lie within them; 0, and 2
     * in some cases, give default gray, while 3 and above widen the line.
     */
    private int status = 0;

    private double speed = 0;

    /**
     * When false and canBlink is true, draw skips the line body and labels but still draws the
     * bullets; stopBlinking resets it to true.
     */
    private boolean blinkState = true;
    private boolean statusChanged = false;

    private boolean canBlink = true;
    private boolean colorForOk = false;
    private boolean drawLabel = true;
    private boolean drawLabelOnHover = false;

    private boolean lineWidthSourceStatus = true;
    private boolean lineWidthSourceSpeedPrefs = false;
    private boolean lineWidthSourceSpeed = false;

    /**
     * Label bounds returned by the helper on the last draw and used by containsPoint; null until
     * the line has been drawn once.
     */
    private Rectangle textBox = null;
    private boolean drawEndPointLabels;
    private boolean drawEndPointLabelsOnHover;

    /**
     * Both stay -1 until setEndInfos; they choose the bullets' data source and match end label
     * events in propertyChange.
     */
    private int realStartGc = -1;
    private int realEndGc = -1;

    private int minLineWidth = 1;

    private String statusReason;

    private int connectionState;

    private boolean editable = true;

    private MapView mapView;
    /**
     * Kept false while propertyChange runs and restored in its finally block, so code reached from
     * changed() can use wasChangedByUser to tell model-driven updates from user edits.
     */
    private boolean changedByUser = true;

    private boolean mouseOver = false;

    private boolean bendMode = true;

    /**
     * Starts as the direct painter; only setEndPoints replaces it.
     */
    private EthernetLinePainter linePainter = new EthernetLineDirectPainter();

    /**
     * Null after the no-arg constructor until setGuiContainer creates it; draw, clone and
     * setSelectedVlan check for that.
     */
    private VlanHelper vlanHelper;

    public  boolean getBendMode() {
        return bendMode;
    }

    /**
     * Looks up the connection's own media type; if its container is not cached, MT_UNSET stays and
     * each bullet takes monitoring and media type from its end container instead. The casts rely
     * on the constructor having installed EthernetBullet decorations.
     */
    public void updateDecorations() {
        MediaType mediaType = MediaType.MT_UNSET;
        try {
            mediaType = ProjectCache.instance().getInfo(guiContainer).mediaType;
        } catch (NoSuchGuiContainerException e) {
            // if this container is not yet in the cache, the mediatype is set
            // to the default
        }
        updateDecoration((EthernetBullet) getStartDecoration(), realStartGc,
                mediaType);
        updateDecoration((EthernetBullet) getEndDecoration(), realEndGc,
                mediaType);
    }

    public void setChangedByUser(boolean b) {
        changedByUser = b;
    }

    public boolean wasChangedByUser() {
        return changedByUser;
    }

    /**
     * With an unset connection media type, the bullet is monitored only if the end container has a
     * polling child and takes that container's media type; otherwise it is always monitored and
     * takes the connection's type. changed() fires only when one of the two differs from before.
     * Any exception, such as a failed lookup for an end id of -1, ends the update silently, and a
     * setMonitored already made stays.
     */
    private void updateDecoration(EthernetBullet bullet, int gc,
            MediaType conMediaType) {
        boolean m = bullet.isMonitored();
        MediaType oldMediaType = bullet.getMediaType();
        try {
            boolean p = (conMediaType == MediaType.MT_UNSET) ? GuiContainerAttributeHelper
                    .hasPollingChild(gc)
                    : true;
            bullet.setMonitored(p);
            MediaType mediaType = (conMediaType == MediaType.MT_UNSET) ? ProjectCache
                    .instance().getInfo(gc).mediaType
                    : conMediaType;
            bullet.setMediaType(mediaType);
            if (p != m || oldMediaType != mediaType)
                changed();
        } catch (Exception e) {} // ignore

    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * The superclass recomputes the geometry first; the bullets are then refreshed so end
     * attribute changes show up.
     */
    public void updateConnection() {
        super.updateConnection();
        updateDecorations();
    }

    /**
     * Builds a line with no model container: every display flag comes from the current preferences
     * and no VLAN helper exists yet.
     */
    public EthernetLineDirect() {
        UserPrefs up = UserPrefs.instance();
        this.fMaxClickDist = 10; // allow some space for mouseclicks

        setStartDecoration(new EthernetBullet());
        setEndDecoration(new EthernetBullet());

        // release removes this registration; until then UserPrefs holds a reference to the line.
        UserPrefs.instance().addPropertyChangeListener(this);

        canBlink = up.getBoolProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE);
        colorForOk = up.getBoolProperty(UserPrefs.PROPERTY_COLORFOROK);
        drawLabel = up
                .getBoolProperty(UserPrefs.PROPERTY_DRAWCONNECTIONLABEL);
        drawEndPointLabels = up
                .getBoolProperty(UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS);
        drawLabelOnHover = up
                .getBoolProperty(UserPrefs.PROPERTY_DRAWCONNECTIONLABEL_ONHOVER);
        drawEndPointLabelsOnHover = up
                .getBoolProperty(UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER);
        lineWidthSourceStatus = up
                .getBoolProperty(UserPrefs.PROPERTY_LINEWIDTHSOURCE_STATUS);
        lineWidthSourceSpeedPrefs = up
                .getBoolProperty(UserPrefs.PROPERTY_LINEWIDTHSOURCE_SPEED);
        minLineWidth = up.getIntProperty(UserPrefs.PROPERTY_MIN_LINE_WIDTH);

        int fontSize = up.getIntProperty(UserPrefs.PROPERTY_FONTSIZE);
        Font font = new Font(up.getStringProperty(UserPrefs.PROPERTY_FONT),
                Font.PLAIN, fontSize);
        boolean filledBackground = UserPrefs.instance().getBoolProperty(
                UserPrefs.PROPERTY_FILLEDBACKGROUND);
        boolean drawFrame = UserPrefs.instance().getBoolProperty(
                UserPrefs.PROPERTY_FRAMEAROUNDOBJECT);

        setFrameColor(DEFAULT_LINE_COLOR);
        textColor = DEFAULT_TEXT_COLOR;
        // getWidth runs here with status 0 and speed 0, so the helper starts with width 1 raised
        // to minLineWidth.
        helper = new LineHelper(font, getWidth(), filledBackground, drawFrame);
        helper.setLabel("");
    }

    public EthernetLineDirect(MapView mapView, int guiContainer, String label,
            int status, double speed, String statusReason, boolean statusChanged,
            int connectionState, boolean lineWidthSourceSpeed, int[] vlanIds) {
        // The no-arg constructor must run first so that helper exists before setGuiContainer calls
        // setName; mapView is needed later by connectionChanged.
        this();
        this.status = status;
        this.statusReason = statusReason;
        this.connectionState = connectionState;
        this.mapView = mapView;
        setGuiContainer(guiContainer, label, status, speed, statusChanged, lineWidthSourceSpeed, vlanIds);
    }

    public void toggleBendMode() {
        // The new value reaches only bend handles created afterwards, since handles() builds them
        // anew on each call.
        bendMode = !bendMode;
        changed();
    }

    // ----------------------------------Model------------------------

    public void connectionChanged(int index, Connector c) {
        // Reports a reconnected end to the map view with the owning figure's container id, or -1
        // when the end was disconnected; owners that are not GuiContainerFigure cause no call.
        if (c != null) {
            Figure f = c.owner();
            if (f instanceof GuiContainerFigure)
                mapView.connectionChanged(this, index, ((GuiContainerFigure) f)
                    .getGuiContainer());
        } else
            mapView.connectionChanged(this, index, -1);
    }

    /**
     * Built fresh on each call and empty when not editable: one edge handle per inner point, one
     * bend handle per segment if the painter supports bending, plus start and end handles. For 4
     * points that gives 2 edge, 3 bend and 2 end handles, 7 in all.
     */
    public java.util.Vector handles() {
        Vector handles = new Vector();
        if (editable) {
            for (int i = 1; i < pointCount() - 1; i++)
                handles.add(new EthernetLineEdgeHandle(this, locator(i), i));

            if (linePainter.hasBendHandle()) {
                for (int i = 0; i < pointCount() - 1; i++) {
                    EthernetLineBendHandle bh = new EthernetLineBendHandle(this,
                            i);
                    bh.setBendMode(bendMode);
                    handles.add(bh);
                }
            }

            handles.addElement(new EthernetChangeConnectionStartHandle(this));
            handles.addElement(new EthernetChangeConnectionEndHandle(this));
        }
        return handles;
    }
    public boolean getStatusChanged(){
        return statusChanged;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        return ModelStatusUtils.getStatusLabel(status);
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Create default user data for line segment.
     *
     * @param template
     *            user data to clone
     */
    protected Object createDefaultUserData(Object template) {
        // A null template gives a segment with offset 0; otherwise a separate copy is returned, so
        // bending the new segment leaves the template's offset untouched.
        if (template == null)
            return new SegmentInfo();
        else
            return ((SegmentInfo) template).clone();
    }

    /**
     * Get the bend offset of the given segment.
     *
     * @param segmentNo
     *            segment number
     * @return bend offset
     */
    public int getBendOffset(int segmentNo) {
        // The cast holds because createDefaultUserData only ever supplies SegmentInfo objects.
        SegmentInfo si = (SegmentInfo) userDataAt(segmentNo);
        return si.bendOffset;
    }

    /**
     * Get segment info for given line segment.
     *
     * @param i
     *            the segment number
     * @return the corresponding segment info
     */
    private SegmentInfo segmentInfoAt(int i) {
        return (SegmentInfo) userDataAt(i);
    }

    /**
     * Bend the specified line segment by the given offset.
     *
     * @param segmentNo
     *            the segment number
     * @param bendOffset
     *            the new bend offset
     */
    public void bend(int segmentNo, int bendOffset) {
        // willChange before and changed after bracket the update, so both the old and the new bent
        // shape get repainted.
        willChange();
        segmentInfoAt(segmentNo).bendOffset = bendOffset;
        changed();
    }

    /**
     * Set the wireless port attribute, because a line is either a direct line
     * or a wireless line.
     *
     * @param startPoint the gc id of the startpoint of the line
     * @param endPoint the gc id of the endpoint of the line
     */
    public void setEndPoints(int startPoint, int endPoint) {
        // Counts how many valid ends, with id 0 or above, are ports and how many are WLAN ports.
        // The wireless painter is chosen when there is at least one of each, even on the same end:
        // a start that is both, with an end of -1, gives 1 and 1 and so a wireless line. No
        // repaint is requested here.
        int wlanPorts = 0;
        int numPorts = 0;
        if (startPoint >= 0) {
            if (GuiContainerAttributeHelper.isPort(startPoint)) {
                numPorts++;
            }
            if (GuiContainerAttributeHelper.isWlanPort(startPoint)) {
                wlanPorts++;
            }
        }
        if (endPoint >= 0) {
            if (GuiContainerAttributeHelper.isPort(endPoint)) {
                numPorts++;
            }
            if (GuiContainerAttributeHelper.isWlanPort(endPoint)) {
                wlanPorts++;
            }
        }
        if (numPorts > 0 && wlanPorts > 0) {
            linePainter = new EthernetLineWirelessPainter();
        } else {
            linePainter = new EthernetLineDirectPainter();
        }
    }

    public String getStartLabel() {
        return helper.getStartLabel();
    }

    public String getEndLabel() {
        return helper.getEndLabel();
    }

    /**
     * Sets both ends of this line
     *
     * @param realStartGc
     *            gc id of first object, preferably module
     * @param startLabel
     *            label of first object, preferably module
     * @param realEndGc
     *            gc id of second object, preferably module
     * @param endLabel
     *            label of second object, preferably module
     */
    public void setEndInfos(int realStartGc, String startLabel, int realEndGc,
            String endLabel) {
        // Labels are translated before storing, while null is passed through untouched; the two
        // ids also drive updateDecoration and the end label events in propertyChange.
        this.realStartGc = realStartGc;
        if (startLabel != null)
            helper.setStartLabel(Translator.instance().getTranslation(
                    startLabel));
        else
            helper.setStartLabel(startLabel);

        this.realEndGc = realEndGc;
        if (endLabel != null)
            helper.setEndLabel(Translator.instance().getTranslation(endLabel));
        else
            helper.setEndLabel(endLabel);
    }

    /**
     * Set GC and related information
     *
     * @param guiContainer
     *            gc id
     * @param label
     *            label
     * @param status
     *            status of the line
     */
    public final void setGuiContainer(int guiContainer, String label,
            int status, double speed, boolean statusChanged, boolean lineWidthSourceSpeed,
            int[] vlanIds) {
        // Final because the full constructor calls it. Each call replaces the VLAN helper;
        // blinking starts only when statusChanged is true, and a false value leaves any current
        // blink registration as it is.
        this.guiContainer = guiContainer;
        this.statusChanged = statusChanged;
        this.status = status;
        this.speed = speed;
        this.lineWidthSourceSpeed = lineWidthSourceSpeed;
        vlanHelper = new VlanHelper(this, vlanIds);
        setName(label);
        if (statusChanged) {
            startBlinking();
        }
    }

    public int getGuiContainer() {
        return guiContainer;
    }

    public void setName(String name) {
        // Every label is passed through the translator, including labels set at construction.
        helper.setLabel(Translator.instance().getTranslation(name));
    }
    public String getStatusReason(){
        return statusReason;
    }
    // ----------------------------------View------------------------

    public void draw(java.awt.Graphics g) {
        // Without preferences nothing can be colored, so drawing is skipped.
        if (UserPrefs.instance() == null)
            return;
        try {
            // A status outside the color arrays throws here; the catch below prints it and skips
            // the rest of draw, including the bullets.
            setFrameColor(UserPrefs.instance().getColorProperty(
                    UserPrefs.PROPERTY_STATUSCOLOR_BG[status]));

            textColor = UserPrefs.instance().getColorProperty(
                    UserPrefs.PROPERTY_STATUSCOLOR_FG[status]);

            // Gray is used for status 0, and for status 2 unless OK coloring is on or the status
            // just changed. The text is then white on a filled background and black otherwise.
            if ((status == 2 && !colorForOk && !statusChanged)
                    || status == 0) {
                // draw default line color
                setFrameColor(DEFAULT_LINE_COLOR);

                textColor = DEFAULT_TEXT_COLOR;
                if (!helper.hasFilledBackground())
                    textColor = Color.black;
            }
            // The label background is filled only inside the selected VLAN; outside it, the gray
            // shade below overrides any status color.
            if (vlanHelper != null)
                helper.setFilledBackground(vlanHelper.isInSelectedVlan());
            if (vlanHelper != null && !vlanHelper.isInSelectedVlan()) {
                setFrameColor(DEFAULT_SHADED_COLOR);
                textColor = DEFAULT_SHADED_COLOR;
            }

            // while blinking, the line is only drawn in the visible phase
            if (blinkState || !canBlink) {
                super.draw(g);

                // Equivalent to drawLabel && (!drawLabelOnHover || mouseOver); the next line
                // applies the same rule to the end point labels.
                boolean labelVisible = drawLabel
                        && (!drawLabelOnHover || (drawLabelOnHover && mouseOver));
                boolean endPointsVisible = drawEndPointLabels
                        && (!drawEndPointLabelsOnHover || (drawEndPointLabelsOnHover && mouseOver));

                int points = pointCount();

                // Picks the segment that carries the label: 2 points give 0, the only segment, and
                // 5 points give 1, the segment between points 1 and 2, whose bend offset is passed
                // on.
                int middleIdx = points / 2 - 1;

                helper.setBendOffset(getBendOffset(middleIdx));

                helper.setStartSegment(pointAt(0), pointAt(1));
                helper.setEndSegment(pointAt(points - 2), pointAt(points - 1));
                textBox = helper.draw(g, labelVisible, endPointsVisible, pointAt(middleIdx), pointAt(middleIdx + 1), getLineColor(),
                        textColor);
            }
            // Outside the blink check, so the end bullets stay visible while the line blinks.
            decorate(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a line between two points in the given segment. Subclasses can
     * implement this method to deviate from the default.
     *
     * @param g
     *            graphics context
     * @param x1
     *            x coordinate of first point
     * @param y1
     *            y coordinate of first point
     * @param x2
     *            x coordinate of second point
     * @param y2
     *            y coordinate of second point
     * @param segmentNo
     *            segment number
     */
    protected void drawLine(Graphics g, int x1, int y1, int x2, int y2, int segmentNo) {
        // If the bend offset cannot be read, the error is printed and 0 is used, so the painter
        // draws that segment unbent; the painter also gets the current width and connection state.
        g.setColor(getLineColor());
        int bend = 0;
        try {
            bend = getBendOffset(segmentNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        linePainter.drawLine(new Point(x1, y1), new Point(x2, y2), g, getWidth(),
                connectionState, bend);
    }

    /**
     * Hovering darkens the status color, which also darkens the label passed to the helper.
     */
    private Color getLineColor() {
        Color c = mouseOver ? getFrameColor().darker() : getFrameColor();
        return c;
    }

    /**
     * Gets the actual width of the line.
     *
     * @return the width
     */
    private int getWidth() {
        // Starts at 1, adds 2 for status 3 and 4 for status 4 or above, then adds 2 per power of
        // ten the speed exceeds above 10. Speed 1000 passes the checks at 10 and 100 but not at
        // 1000, giving +4, so status 4 yields 9. Speeds of 10 or less add nothing, and the result
        // is raised to minLineWidth.
        int width = 1;
        if (lineWidthSourceStatus) {
            if (status >= 3) {
                width += 2;
            }
            if (status >= 4) {
                width += 2;
            }
        }

        if (lineWidthSourceSpeedPrefs || lineWidthSourceSpeed) {
            for (double testSpeed = 10; speed > testSpeed; testSpeed *= 10) {
                width += 2;
            }
        }

        if (width < minLineWidth)
            width = minLineWidth;

        return width;
    }

    /**
     * An unconnected end is drawn as a hollow bullet with a white fill; a connected end is filled
     * in the line color.
     */
    private void setColor(AbstractLineDecoration dec, Connector con) {
        if (con == null) {
            dec.setBorderColor(getFrameColor());
            dec.setFillColor(Color.white);
        } else {
            dec.setBorderColor(getFrameColor());
            dec.setFillColor(getFrameColor());
        }
    }

    /**
     * The start bullet is oriented by points 0 and 1 and the end bullet by the last point toward
     * the one before it, so each faces along the line from its own end. Errors such as too few
     * points are ignored per bullet.
     */
    protected void decorate(Graphics g) {
        if (getStartDecoration() != null)
            try {
                // take the neighbouring points of the line as reference
                // points.
                Point p1 = pointAt(0);
                Point p2 = pointAt(1);
                AbstractLineDecoration dec = getStartDecoration();
                setColor(dec, start());
                dec.draw(g, p1.x, p1.y, p2.x, p2.y);
            } catch (Exception e) {
                // ignore
            }
        if (getEndDecoration() != null)
            try {
                Point p3 = pointAt(pointCount() - 2);
                Point p4 = pointAt(pointCount() - 1);
                AbstractLineDecoration dec = getEndDecoration();
                setColor(dec, end());
                getEndDecoration().draw(g, p4.x, p4.y, p3.x, p3.y);
            } catch (Exception e) {
                // ignore
            }
    }

    public Rectangle displayBox() {
        // Handle positions, present only when editable, are merged in first; the helper then
        // extends the box for labels before the margin is added.
        Rectangle r = super.displayBox();
        Iterator it = handles().iterator();
        while (it.hasNext()) {
            Handle h = (Handle) it.next();
            r.add(h.locate());
        }
        Rectangle db = helper.displayBox(r);

        // add safety zone around line ends to ensure
        // that endpoint info is completely displayed
        db.x -= DISPLAY_BOX_SAFETY_ZONE;
        db.y -= DISPLAY_BOX_SAFETY_ZONE;
        db.width += (2 * DISPLAY_BOX_SAFETY_ZONE);
        db.height += (2 * DISPLAY_BOX_SAFETY_ZONE);

        return db;
    }

    // ----------------------------------Persistence------------------------

    public void write(StorableOutput dw) {
        // The label follows the superclass data, and read consumes it in the same order; status,
        // container id and bends are not written.
        super.write(dw);
        dw.writeString(helper.getLabel());
    }

    public void read(StorableInput dr) throws IOException {
        super.read(dr);
        helper.setLabel(dr.readString());
    }

    /**
     * Stops blinking and leaves UserPrefs, so neither Blinker nor the preferences keep referring
     * to a removed line.
     */
    public void release() {
        super.release();
        stopBlinking();
        UserPrefs.instance().removePropertyChangeListener(this);
    }

    // ----------------------------------Misc-------------------------------

    /**
     * Clones the line.
     */
    public Object clone() {
        // Builds a new line from the same model state, but with an empty label and without this
        // line's points or bend offsets; without a VLAN helper, an empty id list is used.
        int[] vlanIds = new int[0];
        // the vlan helper is not set when created by the default constructor
        if (vlanHelper != null) {
            vlanIds = vlanHelper.getVlanIds();
        }
        return new EthernetLineDirect(mapView, guiContainer, "", this.status, speed, statusReason, statusChanged, connectionState, lineWidthSourceSpeed, vlanIds);
    }

    /**
     * Only ethernet connectors can be connected.
     */
    public boolean canConnect(Connector target) {
        // Only EthernetConnector ends are accepted; every other connector is refused.
        return target instanceof EthernetConnector;
    }

    /**
     * Handles figure removed events.
     */
    public void figureRemoved(FigureChangeEvent e) {
        // Recomputing the connection also refreshes the bullets through updateConnection.
        updateConnection();
    }

    /**
     * Two stages: preference names are matched first, with status colors matched by prefix, and
     * each updates a field and calls changed() or invalidate(). Then, whether or not a preference
     * matched, the source is read as an Integer container id. A wrong value type throws out of the
     * method, though the finally block still restores changedByUser.
     */
    public void propertyChange(PropertyChangeEvent e) {
        changedByUser = false;
        try {
            if (e.getPropertyName().equals(UserPrefs.PROPERTY_FLASHSTATUSCHANGE)) {
                canBlink = ((Boolean) e.getNewValue()).booleanValue();
                changed();
            } else if (e.getPropertyName().equals(
                            UserPrefs.PROPERTY_COLORFOROK)) {
                colorForOk = ((Boolean) e.getNewValue()).booleanValue();
                helper.backgroundChanged();
                changed();
            } else if (e.getPropertyName().equals(UserPrefs.PROPERTY_FILLEDBACKGROUND)) {
                boolean filledBackground = ((Boolean) e.getNewValue()).booleanValue();
                helper.setFilledBackground(filledBackground);
                changed();
            } else if (e.getPropertyName().equals(UserPrefs.PROPERTY_FRAMEAROUNDOBJECT)) {
                boolean drawFrame = ((Boolean) e.getNewValue()).booleanValue();
                helper.setDrawFrame(drawFrame);
                invalidate();
            } else if (e.getPropertyName().equals(
                            UserPrefs.PROPERTY_DRAWCONNECTIONLABEL)) {
                drawLabel = ((Boolean) e.getNewValue()).booleanValue();
                helper.backgroundChanged();
                invalidate();
            } else if (e.getPropertyName().equals(
                            UserPrefs.PROPERTY_DRAWCONNECTIONLABEL_ONHOVER)) {
                drawLabelOnHover = ((Boolean) e.getNewValue()).booleanValue();
                helper.backgroundChanged();
                invalidate();
            } else if (e.getPropertyName().equals(
                            UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS)) {

                drawEndPointLabels = ((Boolean) e.getNewValue())
                        .booleanValue();
                changed();
            } else if (e.getPropertyName().equals(
                            UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER)) {

                drawEndPointLabelsOnHover = ((Boolean) e.getNewValue())
                        .booleanValue();
                changed();
            }else if (e.getPropertyName().equals(
                    UserPrefs.PROPERTY_MIN_LINE_WIDTH)) {
                minLineWidth = ((Integer) e.getNewValue())
                        .intValue();
                changed();
            } else if (e.getPropertyName().equals(
                    UserPrefs.PROPERTY_LINEWIDTHSOURCE_STATUS)) {
                lineWidthSourceStatus = ((Boolean) e.getNewValue())
                        .booleanValue();
                helper.setLineWidth(getWidth());
                changed();
            } else if (e.getPropertyName().equals(
            UserPrefs.PROPERTY_LINEWIDTHSOURCE_SPEED)) {
                lineWidthSourceSpeedPrefs = ((Boolean) e.getNewValue())
                    .booleanValue();
                helper.setLineWidth(getWidth());
                changed();
            } else if (e.getPropertyName().equals(
                            UserPrefs.PROPERTY_FONTSIZE)) {
                int fontSize = ((Integer) e.getNewValue()).intValue();
                helper.setFont(new Font(helper.getFont().getName(), Font.PLAIN, fontSize));
                invalidate();
            } else if (e.getPropertyName().equals(
                            UserPrefs.PROPERTY_FONT)) {
                Font oldFont = helper.getFont();
                helper.setFont(new Font((String)e.getNewValue(), Font.PLAIN, oldFont.getSize()));
                invalidate();
            } else if (e.getPropertyName().startsWith(
                            UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE)) {
                helper.backgroundChanged();
                changed();
            } else if (e.getPropertyName().startsWith(
                            UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE)) {
                helper.backgroundChanged();
                changed();
            }

            // A non-Integer source, as from preferences, makes the cast fail and ends processing
            // here.
            int sourceGc = Integer.MIN_VALUE;
            try {
                sourceGc = ((Integer) e.getSource()).intValue();
            } catch (Exception ex) {
                return; // event not sent by GC -> ignore
            }

            // End label events are handled before the own-id check, because end ids usually differ
            // from guiContainer; if one id matches both ends, the end label wins.
            if (sourceGc == realEndGc
                    && e.getPropertyName().equals("GuiContainer.label")) {
                helper.setEndLabel((String) e.getNewValue());
                changed();
                return;
            }
            if (sourceGc == realStartGc
                    && e.getPropertyName().equals("GuiContainer.label")) {
                helper.setStartLabel((String) e.getNewValue());
                changed();
                return;
            }
            // Every event below concerns only the line's own container.
            if (sourceGc != guiContainer)
                return;
            if (e.getPropertyName().equals("ModelStatus.status")) {
                status = ((Integer) e.getNewValue()).intValue();
                helper.backgroundChanged();
                changed();
                return;
            }
            // Stored without a repaint, since draw does not show the reason.
            if (e.getPropertyName().equals("GuiContainer.statusReason")) {
                statusReason = (String) e.getNewValue();
                return;
            }
            if (e.getPropertyName().equals("GuiContainer.label")) {
                helper.setLabel((String) e.getNewValue());
                helper.backgroundChanged();
                invalidate();
                return;
            }
            if (e.getPropertyName().equals("GuiContainer.connectionState")) {
                connectionState = ((Integer) e.getNewValue()).intValue();
                changed();
                return;
            }
            if (e.getPropertyName().equals("GuiContainer.speed")) {
                speed = ((Double) e.getNewValue()).doubleValue();
                changed();
                return;
            }
            // Reads the lineWidthSpeed attribute; a missing attribute parses as false, and a parse
            // failure returns with nothing changed. After success the code falls through to the
            // next check, which cannot match this name.
            if (e.getPropertyName().equals("GuiContainer.persistentAttributes")) {
                try {
                    StringListProperties slp = new StringListProperties((String) e.getNewValue());
                    String s = slp.getAttribute("lineWidthSpeed");
                    lineWidthSourceSpeed = Boolean.parseBoolean(s);
                    changed();
                } catch (Exception exc) {
                    return;
                }
            }
            // A true value registers the line with the blinker and a false value unregisters it
            // and shows the line again.
            if (e.getPropertyName().equals("ModelStatus.statusChanged")) {
                statusChanged = ((Boolean) e.getNewValue()).booleanValue();
                helper.backgroundChanged();
                if (statusChanged)
                    startBlinking();
                else
                    stopBlinking();
                    }
        } finally {
            // Runs on every exit, including the early returns above.
            changedByUser = true;
        }
    }

    /**
     * Geometry errors are swallowed, so the line keeps its last shape.
     */
    public void figureInvalidated(FigureChangeEvent e) {
        try {
            updateConnection();
        } catch (Exception ex) {
        }
    }

    /**
     * Matches only the exact handle class, not subclasses; since handles() is empty when not
     * editable, that case returns null.
     */
    public Handle isOverHandle(int x, int y, Class handleClass) {
        List handles = handles();
        if (handles == null)
            return null;

        Iterator it = handles.iterator();
        while (it.hasNext()) {
            Handle h = (Handle) it.next();
            if (h.getClass() == handleClass && h.containsPoint(x, y))
                return h;
        }

        return null;
    }

    /**
     * Also accepts clicks on the label text.
     */
    public boolean containsPoint(int x, int y) {
        // Clicks on the label count only while labels are enabled, using the text box from the
        // last draw.
        boolean b = super.containsPoint(x, y);
        if (b)
            return b;

        if (drawLabel && textBox != null)
            return textBox.contains(x, y);

        return false;
    }

    /**
     * A straight segment uses a plain distance test. A bent one is treated as half an ellipse
     * centred on the chord midpoint m, with semi-axes a, half the chord, and b, the distance to
     * the bend handle point. The foci lie on the longer axis at sqrt(|a²−b²|) from m. A click hits
     * when its side of the chord matches the bend point and its summed distance to the foci is
     * within fMaxClickDist of the major axis.
     */
    protected boolean segmentContainsPoint(int i, int x, int y) {
        Point s1 = pointAt(i);
        Point s2 = pointAt(i + 1);
        int bend = getBendOffset(i);
        if (bend == 0) {
            return Geom.lineContainsPoint(s1.x, s1.y, s2.x, s2.y, x, y, fMaxClickDist);
        }
        Point s3 = EthernetLineBendHandle.locateBendHandle(this, i);
        Point m = new Point((s2.x + s1.x) / 2, (s2.y + s1.y) / 2);
        int a = (int) Geom.length(m.x, m.y, s2.x, s2.y);
        int b = (int) Geom.length(m.x, m.y, s3.x, s3.y);
        Point f1 = null;
        Point f2 = null;
        int majorAxis = 2 * a;
        if (a >= b) {
            // Zero means the axis has no length; returning false here also avoids dividing by zero
            // below.
            if (a == 0) {
                return false;
            }
            // For s1 (0,0), s2 (100,0) and a bend handle at (50,30): a=50, b=30 and f=40, giving
            // foci (90,0) and (10,0) and a major axis of 100. The point (50,30) lies 50 from each
            // focus, a sum of 100, so it hits.
            int f = (int) Math.sqrt(a * a - b * b);
            f1 = new Point(m.x + (s2.x - m.x) * f / a, m.y + (s2.y - m.y) * f / a);
            f2 = new Point(m.x - (s2.x - m.x) * f / a, m.y - (s2.y - m.y) * f / a);
        } else {
            if (b == 0) {
                return false;
            }
            int f = (int) Math.sqrt(b * b - a * a);
            f1 = new Point(m.x + (s3.x - m.x) * f / b, m.y + (s3.y - m.y) * f / b);
            f2 = new Point(m.x - (s3.x - m.x) * f / b, m.y - (s3.y - m.y) * f / b);
            majorAxis = 2 * b;
        }
        // For a vertical chord, the side is compared by x; otherwise the y of the chord line at
        // each x is compared. A point lying on the chord line gives sign 0 and fails unless the
        // bend point does too.
        if (s1.x == s2.x) {
            if (Math.signum(s1.x - s3.x) != Math.signum(s1.x - x)) {
                return false;
            }
        } else {
            double d = (double) (s2.y - s1.y) / (double) (s2.x - s1.x);
            int refs3y = s1.y + (int) ((s3.x - s1.x) * d);
            int refy = s1.y + (int) ((x - s1.x) * d);
            if (Math.signum(refs3y - s3.y) != Math.signum(refy - y)) {
                return false;
            }
        }
        int d1 = (int) Geom.length(x, y, f1.x, f1.y);
        int d2 = (int) Geom.length(x, y, f2.x, f2.y);
        int dist = Math.abs(majorAxis - (d1 + d2));
        return dist < fMaxClickDist;
    }

    protected void startBlinking() {
        Blinker.instance().addBlinkListener(this);
    }

    protected void stopBlinking() {
        Blinker.instance().removeBlinkListener(this);
        // Resetting to visible ensures the line is not left hidden when blinking stops during the
        // off phase.
        blinkState = true;
        invalidate();
    }

    public void setBlinkState(boolean state) {
        blinkState = state;
        invalidate();
    }

    public String getLabel() {
        return helper.getLabel();
    }

    /**
     * User data object associated with a single line segment
     */
    public class SegmentInfo {
        /**
         * Offset that drawLine passes to the painter and segmentContainsPoint turns into a curve;
         * 0 means a straight segment.
         */
        public int bendOffset;

        public Object clone() {
            SegmentInfo si = new SegmentInfo();
            si.bendOffset = bendOffset;
            return si;
        }
    }

    public static void main(String[] args) {
        // Runs clone on a line built without a VLAN helper, the case clone checks for.
        EthernetLineDirect d = new EthernetLineDirect();
        d.clone();
    }
    public void setEditable(boolean editable) {
        // A repaint is requested only on a real change, since handles and the display box depend
        // on this flag.
        boolean oldEditable = this.editable;
        this.editable = editable;
        if (oldEditable != editable)
        invalidate();
    }
    public void mouseOver(boolean over) {
        // Repaints only on a transition; hovering darkens the line and can reveal labels set to
        // show on hover.
        if (over == mouseOver)
            return;
        mouseOver = over;
        changed();
    }

    @Override
    public void setSelectedVlan(int vlanId) {
        // Does nothing for a line without a helper; no repaint is requested here.
        if (vlanHelper != null)
            vlanHelper.setSelectedVlan(vlanId);
    }
}

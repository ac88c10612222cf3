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
 * 
 * A connection between two gui containers drawn directly on the map.
 * 
 * The actual line is drawn by an {@link EthernetLinePainter}.
 * 
 */
public class EthernetLineDirect extends LineConnection implements Blinkable,
        GuiContainerHolder, PropertyChangeListener {

    // do we want to make this configurable?
    public static final Color CONNECTOR_COLOR = Color.gray;
    public static final Color HANDLE_COLOR = Color.gray;
    public static final Color DEFAULT_LINE_COLOR = Color.gray;
    /**
     * Line and text color for connections outside the selected VLAN.
     */
    public static final Color DEFAULT_SHADED_COLOR = new Color(220, 220, 220);
    public static final Color DEFAULT_TEXT_COLOR = Color.white;

    /**
     * The amount of space to add around the label while computing the box so
     * that we can add handles later
     */
    private static final int DISPLAY_BOX_SAFETY_ZONE = 100;

    /** The helper which does the actual drawing of the labels. */
    private LineHelper helper;

    /** the gui container which this figure represents . */
    private int guiContainer;

    /** The color of the label . */
    private Color textColor = Color.black;

    /** The status of the container last time we updated it . */
    private int status = 0;

    /** Current speed of the connection in Mbps . */
    private double speed = 0;

    /** Controls blinking on or off . */
    private boolean blinkState = true;

    /** Indicates whether the status has changed since the last poll . */
    private boolean statusChanged = false;

    /**
     * Follows the flash-status-change preference. When false, the line is never hidden during a
     * blink.
     */
    private boolean canBlink = true;

    /**
     * When set, status 2 uses its status color instead of the default grey.
     */
    private boolean colorForOk = false;

    /** Whether to draw the connection label . */
    private boolean drawLabel = true;


    
    /** Whether to draw the label only when the mouse is hovering over it . */
    private boolean drawLabelOnHover = false;

    /** True if we are to vary line width according to the status . */
    private boolean lineWidthSourceStatus = true;

    /**
     * True if we are to vary line width according to the speed according to the
     * user prefrences
     */
    private boolean lineWidthSourceSpeedPrefs = false;

    /** True if the line width is to varied according to the speed . */
    private boolean lineWidthSourceSpeed = false;

    /** Pointer to rectangle where we last drew the label . */
    private Rectangle textBox = null;

    /** Should we draw text next to endpoints (like eth4/1-eth8/1,8]). */
    private boolean drawEndPointLabels;

    /** Should we draw endpoint labels only when the mouse is hovering over the line? */
    private boolean drawEndPointLabelsOnHover;

    /** The real ends that we started with. */
    private int realStartGc = -1;

    /** Other real end. */
    private int realEndGc = -1;

    /** The minimum width of this line. */
    private int minLineWidth = 1;

    /**
     * Human readable label for the reason why the status of the connection is
     * the way it is
     */
    private String statusReason;

    /** Connection state . */
    private int connectionState;
    
    /** Is the connection editable? */
	private boolean editable = true;

	private MapView mapView;



	/**
	 * Returned by wasChangedByUser; false only while propertyChange runs, unless set through
	 * setChangedByUser.
	 */
	private boolean changedByUser = true;

	private boolean mouseOver = false;

	private boolean bendMode = true;

	/**
	 * Replaced by setEndPoints. It decides whether bend handles are offered.
	 */
	private EthernetLinePainter linePainter = new EthernetLineDirectPainter();

	private VlanHelper vlanHelper;

    /**
     * Default constructor . Only sets default little stuff, application that
     * wants us to actually do something will need to add several settings like
     * source and destination
     */
    public EthernetLineDirect() {
        // This line registers itself with the UserPrefs singleton below and stays registered until
        // release() is called.
        UserPrefs up = UserPrefs.instance();
        // Click tolerance in pixels, used by both the straight and the bent segment hit tests.
        fMaxClickDist = 10;
        setStartDecoration(new EthernetBullet());
        setEndDecoration(new EthernetBullet());

        // Setup listener so that we catch colour settings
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

        this.setFrameColor(DEFAULT_LINE_COLOR);
        textColor = DEFAULT_TEXT_COLOR;

        // getWidth() reads minLineWidth and the width-source flags, so those preferences must be
        // loaded above before the helper is built. status and speed are still 0 at this point.
        helper = new LineHelper(font, getWidth(), filledBackground, drawFrame);

        helper.setLabel("");
    }

    /** Convenience constructor that saves a few calls. */
    public EthernetLineDirect(final MapView mapView, final int gc, final String name,
            final int status, final double speed, final String statusReason, final boolean statusChanged, int connectionState,
            boolean lineWidthSourceSpeed, int [] vlanIds) {
        this();
        this.status = status;
        this.statusReason = statusReason;
        this.connectionState = connectionState;
        
        this.mapView = mapView;

        setGuiContainer(gc, name, status, speed, statusChanged, lineWidthSourceSpeed, vlanIds);
    }
    
    /** While drawing: do we draw a line from endpoint to bend handle? */
    public boolean getBendMode() {
    	return bendMode;
    }

    /** Update the type and monitored state of the decorations. */
    public void updateDecorations() {
    	MediaType myType = MediaType.MT_UNSET;
    	
    	try {
			// If this connection's own info is missing, the type stays MT_UNSET and both bullets
			// fall back to their endpoints.
			myType = ProjectCache.instance().getInfo(guiContainer).mediaType;
		} catch (NoSuchGuiContainerException e) {}
		
		EthernetBullet bullet1, bullet2;
		bullet1 = (EthernetBullet) getStartDecoration();
		bullet2 = (EthernetBullet) getEndDecoration();

		updateDecoration(bullet1, realStartGc, myType);
		updateDecoration(bullet2, realEndGc, myType);
	}

	/** Remember that this change was done by some user interaction. */
	public void setChangedByUser(boolean value) {
		changedByUser  = value;
	}
    
	/** Are we currently changing in response to an user action? */
	@Override
	public boolean wasChangedByUser() {
		return changedByUser;
	}

	/** If the connection has no media type, the monitored state depends on
	 * whether the endpoint has a polling child and the media type is taken
	 * from the endpoint. Otherwise the bullet is monitored and uses the
	 * connection's media type.
	 * */
	private void updateDecoration(EthernetBullet bullet, int endpoint, MediaType ct) {
		boolean previousMonitorState = bullet.isMonitored();
		MediaType previousMediaType = bullet.getMediaType();
		
		try {
			// With no connection media type, the bullet is monitored only if the endpoint has a
			// polling child, and it takes the endpoint's media type.
			boolean monitored = ct == MediaType.MT_UNSET ?
					GuiContainerAttributeHelper.hasPollingChild(endpoint) :
						true;
			bullet.setMonitored(monitored);
			
			// The monitored state is already set before this lookup. If the lookup throws, that
			// state stays, but no changed() is fired.
			MediaType newMediaType = ct == MediaType.MT_UNSET ? 
					ProjectCache.instance().getInfo(endpoint).mediaType :
						ct;
			bullet.setMediaType(newMediaType);
			
			// Repaint only when the monitored state or the media type actually differs.
			if (monitored != previousMonitorState
					|| previousMediaType != newMediaType) {
				changed();
			}
		} catch (Exception e) {
			// If it's some other type which set as the endpoint of the
			// connection
			// and so it wont do...
		}
	}

	/** Get the back-reference to the MapView figure. */
	public MapView getMapView() {
		return mapView;
	}

	/** Extend the connection update with a "redraw decorations" hint. */
    @Override
	public void updateConnection() {
		super.updateConnection();
		updateDecorations();
	}
    
    /** Toggles bendMode, the condition to show a line from
     *  the endpoints to the bend handle.
     */
    public void toggleBendMode() {
    	bendMode = !bendMode;
    	
    	changed();
    }

    /**
     * Reports the changed end to the map view with the container id of the new target, or -1 when
     * the end was disconnected. Ends on figures other than GuiContainerFigure are not reported.
     * mapView must be set.
     */
    public void connectionChanged(int point, Connector dest) {
        if (dest != null) {
            Figure fs = dest.owner();
            if (fs instanceof GuiContainerFigure) {
                mapView.connectionChanged(this,point, ((GuiContainerFigure)fs).getGuiContainer());
            }
        } else {
            mapView.connectionChanged(this, point, -1);
        }
    }
    
    /** Return a list of all points which can currently be used to adjust 
     *  the appearence of the line. Depending on the current linePainter, 
     *  this is usually a bend handle, or the two endpoints. */
    @Override
    public Vector handles() {
    	// A non-editable line returns no handles, which also shrinks displayBox to the line and
    	// its label.
    	Vector result = new Vector();
    	if (!editable)
			return result;
		
		// add one handle for each point except 1st and last one 
		for (int i = 1; i < pointCount()-1; i++)
			result.add(new EthernetLineEdgeHandle(this, locator(i), i));

		// create the above mentioned handles, if desired.
		if (linePainter.hasBendHandle()) {
			// One bend handle per segment, so n points give n - 1 bend handles. Interior points
			// also get the edge handles added above.
			for (int i = 0; i < pointCount()-1; i++) {
				EthernetLineBendHandle handle;
				handle = new EthernetLineBendHandle(this, i);
				handle.setBendMode(bendMode);
				result.add(handle);
			}
		}
	    
		// add a new handle for each 1st/last point
	    result.addElement(new EthernetChangeConnectionStartHandle(this));
	    result.addElement(new EthernetChangeConnectionEndHandle(this));
		
		return result;
    }

    /**
     * 
     * Returns true if the status of the connection has changed since last poll
     * or because of user actions and will need to to be displayed .
     * 
     * @return true if status has changed, false otherwise
     */
    public boolean getStatusChanged() {
        return statusChanged;
    }

    /** Returns the ModelStatus . */
    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public String getStatusString() {
        return ModelStatusUtils.getStatusLabel(this.status);
    }
    
    /** Return the current state (link/bridged/mirrored). */
    public int getConnectionState() {
        return connectionState;
    }
    
	/**
     * 
     * Return the userData to be used for the line
     * 
     * @return a EthernetLineDirect.userData object
     */
    @Override
    protected Object createDefaultUserData(final Object oldUserData) {
    	// With no previous data the segment starts with the SegmentInfo default offset. Otherwise
    	// it gets a copy, so bending one segment does not move another.
    	if (oldUserData == null)
    		return new SegmentInfo();
    	
    	return ((SegmentInfo) oldUserData).clone();
    }

    /** Returns the bending offset for a specific segment of the line . */
    public int getBendOffset(final int segment) {
    	return ((SegmentInfo) userDataAt(segment)).bendOffset;
    }

    /** Extract the user data from the i-th point. */
    private SegmentInfo segmentInfoAt(int i) {
    	Object userData = userDataAt(i);
        return (SegmentInfo) userData;
    }

    /** Bends a specific line's segment with a given offset . */
    public void bend(int segment, int offset) {
        // willChange before and changed after bracket the edit, so both the old and the new extent
        // are reported.
        willChange();
        
        SegmentInfo info = segmentInfoAt(segment);
    	info.bendOffset = offset;
        
        changed();
    }
    
    /** Based on their types, set the painter to use when drawing. */
    public void setEndPoints(int id1, int id2) {
        // Flags are collected over both ends. The wireless painter is chosen when any valid end is
        // a port and any valid end is a WLAN port, possibly the same end. Negative ids are
        // skipped.
        boolean port = false;
        boolean wlan = false;
        
        if (id1 >= 0) {
        	if (GuiContainerAttributeHelper.isPort(id1))
        		port = true;
        	if (GuiContainerAttributeHelper.isWlanPort(id1))
        		wlan = true;
        }
        if (id2 >= 0) {
		    if (GuiContainerAttributeHelper.isPort(id2))
		        port = true;
		    if (GuiContainerAttributeHelper.isWlanPort(id2))
		    	wlan = true;
        }

        if (port && wlan) {
        	linePainter = new EthernetLineWirelessPainter();
        }
        else {
        	linePainter = new EthernetLineDirectPainter();
        }
    }
    
    /** Get the label of endpoint 1. */
    public String getStartLabel() {
    	return helper.getStartLabel();
    }
    
    /** Get the label of endpoint 2. */
    public String getEndLabel() {
    	return helper.getEndLabel();
    }
    
    /** Set the labels at the endpoints as well as the original gui container ids */
    public void setEndInfos(int eid1, String label1, int eid2, String label2) {
    	realStartGc = eid1;
    	
    	if (label1 != null) {
			Translator t = Translator.instance();
			label1 = t.getTranslation(label1);
		}

    	helper.setStartLabel(label1);
    	realEndGc = eid2;
    	if (label2 != null) {
			Translator t = Translator.instance();
			label2 = t.getTranslation(label2);
		}

    	helper.setEndLabel(label2);
    }

    /** Set's the line's GC id, name, status and speed . */
    public final void setGuiContainer(int gc, String name, int status,
            double speed, boolean statusChanged,
            boolean lineWidthSourceSpeed, int[] vlanIds) {
        this.guiContainer = gc;
        this.statusChanged = statusChanged;
        this.status = status;
        this.speed = speed;
        this.lineWidthSourceSpeed = lineWidthSourceSpeed;
        // Every call replaces the VlanHelper with a new one for the given ids.
        vlanHelper = new VlanHelper(this, vlanIds);
        setName(name);

        // A false statusChanged does not stop a blink that is already running.
        if (statusChanged) {
            startBlinking();
        }
    }

    /** Returns the gui container this class represents . */
    @Override
    public int getGuiContainer() {
        return guiContainer;
    }

    /** Set the name of the connection . */
    public void setName(final String name) {
        String translatedName = Translator.instance().getTranslation(name);
        helper.setLabel(translatedName);
    }

    /**
     * Returns the statusReason.
     */
    @Override
    public String getStatusReason() {
        return statusReason;
    }

    /** Overrides the {@link LineConnection#draw} method so we can control the
     *  blinking of the line.
     */
    @Override
    public void draw(final Graphics g) {

        if (UserPrefs.instance() == null) {
            return;
        }

        try {
            // status is used as an index into the status color arrays. An index outside them
            // throws, and the catch below skips the whole frame, bullets included.
            this.setFrameColor(UserPrefs.instance().getColorProperty(
                    UserPrefs.PROPERTY_STATUSCOLOR_BG[status]));
            this.textColor = UserPrefs.instance().getColorProperty(
                    UserPrefs.PROPERTY_STATUSCOLOR_FG[status]);

            // && binds tighter than ||. Status 0 is always grey; status 2 is grey only while
            // colorForOk is off and no status change is pending.
            if (status == 2
                    && colorForOk == false
                    && statusChanged == false
                    || status == 0) {
                this.setFrameColor(DEFAULT_LINE_COLOR);
                this.textColor = DEFAULT_TEXT_COLOR;

                // black text is more readable if the background is not filled
                if (!helper.hasFilledBackground())
                	this.textColor = Color.black;
            }

            // VLAN shading is applied last, so it overrides both status colors and default colors.
            helper.setFilledBackground(vlanHelper.isInSelectedVlan());
            if (!vlanHelper.isInSelectedVlan()) {
            	this.setFrameColor(DEFAULT_SHADED_COLOR);
            	textColor = DEFAULT_SHADED_COLOR;
            }

            // draw user defined colored line per default
            if (blinkState || !canBlink) {
                
                // draw line first
                super.draw(g);

                // draw label if necessary
                boolean shallDraw = drawLabel
                && (!drawLabelOnHover || drawLabelOnHover && mouseOver);
                boolean shallDrawEndPointLabels = 
                	drawEndPointLabels 
                	&& (!drawEndPointLabelsOnHover || drawEndPointLabelsOnHover && mouseOver);
                
                // The label sits on the middle segment, index nPoints/2 - 1: 2 or 3 points give
                // segment 0 and 4 points give segment 1. At least two points are needed here.
                int nPoints = pointCount();
                int i = nPoints / 2 - 1;
                helper.setBendOffset(getBendOffset(i));
                helper.setStartSegment(pointAt(0), pointAt(1));
                helper.setEndSegment(pointAt(nPoints - 2), pointAt(nPoints - 1));
                
                // textBox changes only on frames that reach this call. During the off phase of a
                // blink only bullets are drawn, and containsPoint keeps using the previous
                // rectangle.
                textBox = helper.draw(g, shallDraw, shallDrawEndPointLabels,
                		pointAt(i), pointAt(i + 1), getLineColor(), textColor);
            }

            // draw bullets at line ends
            decorate(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The line color is affected by the mouse over state. */
    @Override
    protected void drawLine(final Graphics g, int x1, int y1, int x2, int y2, int segment) {
        g.setColor(getLineColor());
        
        // A segment whose bend offset cannot be read is drawn straight.
        int offset = 0;
        try {
        	offset = getBendOffset(segment);
        } catch (Exception e) {
			e.printStackTrace();
		}
		
		linePainter.drawLine(new Point(x1, y1), new Point(x2, y2),
				g, getWidth(), connectionState, offset);
    }

    /**
     * The hovered line is drawn one step darker. The label gets this color too.
     */
    private Color getLineColor() {
    	return mouseOver ? getFrameColor().darker() : getFrameColor();
    }

    /** Calculates the line's width according to preferences . */
    private int getWidth() {
        // Width starts at 1, gains 2 for status >= 3 and another 2 for status >= 4, then gains 2
        // for each power of ten from 10 up that the speed exceeds. The result is raised to
        // minLineWidth. Example: speed 1000 exceeds 10 and 100 but not 1000, so status 4 at speed
        // 1000 gives 1 + 4 + 4 = 9.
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
            double factor = 10;
            double checkAgainst = factor;
            // The body runs once even at speed 0; nothing is added then.
            do {
                if (speed > checkAgainst) {
                    width += 2;
                }
                checkAgainst = checkAgainst * factor;
            } while (speed > checkAgainst);
        }

        if (width < minLineWidth) {
            width = minLineWidth;
        }

        return width;
    }

    /**
     * Open ends get a white-filled bullet; connected ends get one filled with the line color.
     */
    private void setColor(AbstractLineDecoration decoration, Connector c)
    {
        if(c == null) {
            decoration.setBorderColor(this.getFrameColor());
            decoration.setFillColor(Color.white);
        } else {
            // fill the decoration only if the end is connected
            decoration.setBorderColor(this.getFrameColor());
            decoration.setFillColor(this.getFrameColor());
        }
    }
    
    @Override
    protected void decorate(final Graphics g) {
        // at start
        if (getStartDecoration() != null) {
            try {
                // Any exception is ignored, so a line with fewer than two points draws no start
                // bullet.
                Point start = pointAt(0);
                Point next = pointAt(1);
                AbstractLineDecoration mystart = (AbstractLineDecoration)getStartDecoration();
                setColor(mystart, start());
                mystart.draw(g, start.x, start.y, next.x, next.y);
            } catch (Exception e) {
            }
        }

        // at end
        if (getEndDecoration() != null) {
            try {
                Point prev = pointAt(pointCount() - 2);
                Point end = pointAt(pointCount() - 1);
                // The end bullet gets end and previous point swapped so that it faces along the
                // last segment.
                setColor((AbstractLineDecoration)getEndDecoration(), end());
                // switch start and end points to get correct angle
                getEndDecoration().draw(g, end.x, end.y, prev.x, prev.y);
            } catch (Exception e1) {
            }
        }
    }

    /** Returns the enclosing rectangle of the figure . */
    @Override
    public Rectangle displayBox() {
        // The box covers the line and every handle; the helper then adds the label area.
        Rectangle result = super.displayBox();

        for (Iterator i = this.handles().iterator(); i.hasNext();) {
            Handle h = (Handle)i.next();
            Rectangle r = h.locate();
            result.add(r);
        }

        Rectangle helperDisplayBox = helper.displayBox(result);

        // Add a safety zone to make sure that handles of this connection
        // can be used without demanding too precise mouse positioning
        helperDisplayBox.x -= DISPLAY_BOX_SAFETY_ZONE;
        helperDisplayBox.y -= DISPLAY_BOX_SAFETY_ZONE;
        helperDisplayBox.width += 2 * DISPLAY_BOX_SAFETY_ZONE;
        helperDisplayBox.height += 2 * DISPLAY_BOX_SAFETY_ZONE;

        return helper.displayBox(result);
    }

    /** Overrides the parent's write method to save the line's info . */
    @Override
    public void write(final StorableOutput dw) {
        super.write(dw);
        // read must consume exactly what write stores: the parent's data followed by this label
        // string.
        dw.writeString(helper.getLabel());
    }

    /** Overrides the parent's read method to restore the line's info . */
    @Override
    public void read(final StorableInput dr) throws IOException {
        super.read(dr);

        helper.setLabel(dr.readString());
    }

    /** Overrides the default release method to stop listening preference changes. */
    @Override
    public void release() {
        // Besides stopping the blink, this is the only place the line leaves the UserPrefs
        // listener list.
        super.release();
        stopBlinking();
        UserPrefs.instance().removePropertyChangeListener(this);
    }

    /** Overrides the {@link LineConnection#clone} method.
     * Helpful when user copies a connection . */
    @Override
    public Object clone() {
    	// A line made with the default constructor has no VlanHelper, so its copy gets no VLAN
    	// ids.
    	int[] vlans = new int[0];
    	if (vlanHelper != null)
    		vlans = vlanHelper.getVlanIds();
    	
        // The copy is built through the constructor with an empty name. This line's label,
        // endpoint labels, endpoint ids and bend offsets are not passed.
        return new EthernetLineDirect(mapView,
                guiContainer, "", status, speed, statusReason, statusChanged, 
                connectionState, lineWidthSourceSpeed, vlans);
    }

    /** Accepts connection only to an {@link EthernetConnector} . */
    @Override
    public boolean canConnect(final Connector c) {
        return c instanceof EthernetConnector;
    }

    /**
     * This method is called when a connected figure is removed; it updates
     * the connection.
     */
    @Override
    public void figureRemoved(FigureChangeEvent e) {
        updateConnection();
    }

    /** Sets the line's color according to user preferences or our status . */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Changes made while handling preference or model events are not reported as user changes.
        // The finally block restores the flag, also on every early return.
        changedByUser = false;
        
    	try {     
            // change values if changed
            if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_FLASHSTATUSCHANGE)) {
                this.canBlink = ((Boolean) event.getNewValue()).booleanValue();
                changed();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_COLORFOROK)) {
                this.colorForOk = ((Boolean) event.getNewValue()).booleanValue();
helper.backgroundChanged();
                changed();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_FILLEDBACKGROUND)) {
                Boolean newVal = (Boolean) (event.getNewValue());
                helper.setFilledBackground(newVal);
                this.changed();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_FRAMEAROUNDOBJECT)) {
                Boolean newVal = (Boolean) (event.getNewValue());
                helper.setDrawFrame(newVal);
                this.invalidate();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_DRAWCONNECTIONLABEL)) {
                this.drawLabel = ((Boolean) event.getNewValue())
                        .booleanValue();
helper.backgroundChanged();
                this.invalidate();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_DRAWCONNECTIONLABEL_ONHOVER)) {
                this.drawLabelOnHover = ((Boolean) event.getNewValue())
                        .booleanValue();
helper.backgroundChanged();
                this.invalidate();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS)) {
                 drawEndPointLabels = ((Boolean) event.getNewValue()).booleanValue();
                 changed();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER)) {
                 drawEndPointLabelsOnHover  = ((Boolean) event.getNewValue()).booleanValue();
                 changed();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_MIN_LINE_WIDTH)) {
                 minLineWidth = (Integer) event.getNewValue();
                 changed();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_LINEWIDTHSOURCE_STATUS)) {
                this.lineWidthSourceStatus = ((Boolean) event.getNewValue())
                        .booleanValue();
                helper.setLineWidth(getWidth());
                this.changed();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_LINEWIDTHSOURCE_SPEED)) {
                this.lineWidthSourceSpeedPrefs = ((Boolean) event.getNewValue())
                        .booleanValue();
                helper.setLineWidth(getWidth());
                this.changed();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_FONTSIZE)) {
                // A font size change keeps the current font name, and a font change keeps the
                // current size. The style is always plain.
                int newSize = ((Integer) event.getNewValue()).intValue();
                Font oldFont = helper.getFont();
                helper
                        .setFont(new Font(oldFont.getName(), Font.PLAIN,
                                newSize));
                this.invalidate();
            } else if (event.getPropertyName().equals(
                    UserPrefs.PROPERTY_FONT)) {
                Font oldFont = helper.getFont();
                helper
                        .setFont(new Font((String) event.getNewValue(),
                                Font.PLAIN, oldFont.getSize()));
                this.invalidate();
            } else if (event.getPropertyName().startsWith(
                    UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE)) {
                helper.backgroundChanged();
                changed();
            } else if (event.getPropertyName().startsWith(
                    UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE)) {
                helper.backgroundChanged();
                changed();
            }

            // everything below is bound to a gui container id as event source

            int sourceGc = Integer.MIN_VALUE;
            // An event whose source is not an Integer, or is null, ends here after the preference
            // branches above.
            try {
                sourceGc = (Integer) event.getSource();
            } catch (Exception e) {
                return;
            }

            // the label of an endpoint has changed
            if (sourceGc == realEndGc
                    && event.getPropertyName().equals(
                            "GuiContainer.label")) {
                // The end label is checked first, so if both ends refer to the same container only
                // the end label is updated.
                helper.setEndLabel((String) event.getNewValue());
                changed();
                return;
            }

            // the label of an endpoint has changed
            if (sourceGc == realStartGc
                    && event.getPropertyName().equals(
                            "GuiContainer.label")) {
            	helper.setStartLabel((String) event.getNewValue());
                changed();
                return;
            }

            // The remaining events apply only when they come from the container this line
            // represents.
            if (sourceGc != this.guiContainer) {
                return;
            }

            if (event
                    .getPropertyName()
                    .equals("ModelStatus.status")) {
                this.status = ((Integer) event.getNewValue()).intValue();
                helper.backgroundChanged();
                changed();
            } else if (event
                    .getPropertyName()
                    .equals("GuiContainer.statusReason")) {
                this.statusReason = (String) event.getNewValue();
            } else if (event.getPropertyName().equals(
                    "GuiContainer.label")) {
                this.helper.setLabel((String) event.getNewValue());
helper.backgroundChanged();
                this.invalidate();
            } else if (event.getPropertyName().equals(
                    "GuiContainer.connectionState")) {
                this.connectionState = ((Integer) event.getNewValue())
                        .intValue();
                changed();
            } else if (event.getPropertyName().equals(
                    "GuiContainer.speed")) {
                this.speed = ((Double) event.getNewValue()).doubleValue();
                changed();
            } else if (event
                    .getPropertyName()
                    .equals(
                            "GuiContainer.persistentAttributes")) {
            	try {
            		StringListProperties prop;
            		prop = new StringListProperties((String)event.getNewValue());
            		// A missing lineWidthSpeed attribute parses as false. A parse failure returns
            		// without a repaint.
            		lineWidthSourceSpeed = Boolean.parseBoolean(
            				prop.getAttribute("lineWidthSpeed"));
            	} catch (Exception e) {
            		return;
            	}
            	changed();
            } else if (event.getPropertyName().equals(
                    "ModelStatus.statusChanged")) {
                this.statusChanged = (Boolean) event.getNewValue();
helper.backgroundChanged();

                // Blinking stops, and the line is made visible again, as soon as the model clears
                // statusChanged.
                if (statusChanged) {
                    startBlinking();
                } else {
                    stopBlinking();
                }
            }
        } finally {
            changedByUser = true;
        }
    }

    /**
     * This method is called each time our connector changes; it updates the
     * connection and ignores any error doing so.
     */
    @Override
    public void figureInvalidated(FigureChangeEvent e) {
        try {
            updateConnection();
        } catch (Exception e1) {
        }
    }

    /**
     * Only handles whose class is exactly clazz match; subclasses do not. handles() is rebuilt on
     * every call.
     */
    public Handle isOverHandle(int intX, int intY, Class clazz) {
        List l = handles();
        if (l == null) {
            return null;
        }
        Iterator i = l.iterator();
        while (i.hasNext()) {
            Handle h = (Handle) i.next();
            if (h.getClass() == clazz) {
                if (h.containsPoint(intX, intY)) {
                    return h;
                }
            }
        }
        return null;
    }
    /**
     * Extends the default implementation so that the line is also
     * considered clicked when its drawn label is clicked
     */
    @Override
    public boolean containsPoint(int x, int y) {
        boolean usualChance = super.containsPoint(x, y);
        if (usualChance) {
            return usualChance;
        }
        
        // The label area counts only while labels are enabled and after it has been drawn at least
        // once.
        if (drawLabel && textBox != null) {

            return textBox.contains(x, y);
        }
        return false;
    }

    /**
     * Tests whether the point lies close to the given segment, taking the
     * segment's bend into account.
     */
    @Override
    protected boolean segmentContainsPoint(int i, int x, int y) {
    	
    	Point start = pointAt(i);
    	Point end = pointAt(i + 1);
    	
    	// no bend -> simple test on straight line
    	if (getBendOffset(i) == 0)
    		return Geom.lineContainsPoint(start.x, start.y, end.x, end.y,
    				x, y, fMaxClickDist);
    	
    	// else: get the approximative arc.
    	Point bend = EthernetLineBendHandle.locateBendHandle(this, i);
    	// A bent segment is treated as an ellipse centred on the segment midpoint. Its semi-axes
    	// are r1 (half the segment) and r2 (midpoint to bend handle); m1 and m2 are its foci and r
    	// is its major axis.
    	Point center = new Point((end.x + start.x) / 2, (end.y + start.y) / 2);
    	int r1 = (int) Geom.length(center.x, center.y,
    			end.x, end.y);
    	int r2 = (int) Geom.length(center.x, center.y,
    			bend.x, bend.y);
    	Point m1 = null, m2 = null;
    	int r = 2 * r1;
    	
    	if (r1 >= r2 ) {
    		// A zero radius would divide by zero in the focus computation below.
    		if (r1 == 0)
    			return false;
    		// The focal distance is z = sqrt(a² - b²), taken along the longer axis. Example: start
    		// (0,0), end (100,0) and bend (50,30) give r1 = 50, r2 = 30 and z = 40, so the foci
    		// are (90,0) and (10,0) and r = 100.
    		int z = (int) Math.sqrt(r1 * r1 - r2 * r2);
    		m1 = new Point(center.x + z * (end.x - center.x) / r1,
    				center.y + z * (end.y - center.y) / r1);
    		m2 = new Point(center.x - z * (end.x - center.x) / r1,
    				center.y - z * (end.y - center.y) / r1);

    	} else {
    		if (r2 == 0)
    			return false;
    		int z = (int) Math.sqrt(r2 * r2 - r1 * r1);
    		m1 = new Point(center.x + z * (bend.x - center.x) / r2,
    				center.y + z * (bend.y - center.y) / r2);
    		m2 = new Point(center.x - z * (bend.x - center.x) / r2,
    				center.y - z * (bend.y - center.y) / r2);
    		r = 2 * r2;
    	}
    	
    	// check across which side we have to lay our test.
    	int test;
    	// Only the half of the ellipse on the bend's side of the chord counts. A click on the
    	// other side is rejected before the distance test.
    	if (start.x == end.x) {
    		int side1 = (int) Math.signum(start.x - bend.x);
    		int side2 = (int) Math.signum(start.x - x);
    		if (side1 != side2)
    			return false;

    	} else {
    		// For a non-vertical chord, the chord's y at the bend's x and at the click's x tells
    		// on which side each point lies.
    		double grad = (double) (end.y - start.y) / (end.x - start.x);
    		int b =  start.y + (int) ((bend.x - start.x) * grad);
    		int test2 = start.y + (int) ((x - start.x) * grad);
    		if (Math.signum(b - bend.y) != Math.signum(test2 - y))
    			return false;
    	}
    	
    	// lastly, check if point (x,y) is on the line (m1,m2).
    	test = (int) Geom.length(x, y, m1.x, m1.y) +
    		(int) Geom.length(x, y, m2.x, m2.y);
    	
    	// A point lies on the ellipse when its two focal distances sum to r. In the example above,
    	// (50,30) gives 50 + 50 = 100. Each length is truncated to int before the sum.
    	return (Math.abs(r - test) < fMaxClickDist);
    }

    /** Starts the blinking process in case that this connection has an error
     *  and currently there was a transition from ok to error.
     */
    protected void startBlinking() {
        Blinker.instance().addBlinkListener(this);
    }

    /** Stop blinking this figure. */
    protected void stopBlinking() {
        Blinker.instance().removeBlinkListener(this);
        // Reset to visible, so a blink stopped in its off phase does not leave the line hidden.
        blinkState = true;
        this.invalidate();
    }

    /** Called by the blinker when it wants to toggle the state. */
    @Override
    public void setBlinkState(boolean blinkState) {
        this.blinkState = blinkState;
        this.invalidate();
    }

    /** Returns the name of the line connection .*/
    @Override
    public String getLabel() {
        return helper.getLabel();
    }

    /** Test method. */
    public static void main(final String[] args) {
        EthernetLineDirect hc = new EthernetLineDirect();
        hc.clone();
    }

	/** Controls whether this EthernetLineDirect should be editable. 
	 *  If not, handles() will refrain from adding handles. 
	 */
	@Override
	public void setEditable(boolean editable) {
		boolean wasEditable = this.editable;
        this.editable = editable;
        
        if (wasEditable != editable)
        	// So that only now the handles show up/disappear
        	invalidate();
	}

	@Override
	public void mouseOver(boolean over) {
		// Repeated calls with the same state cause no repaint.
		if (over == mouseOver)
			return;
		
		mouseOver = over;
		changed();
	}
	
	/** Changes the id of the VLAN that should be drawn normally. */
	@Override
	public void setSelectedVlan(int vlanId) {
		vlanHelper.setSelectedVlan(vlanId);
	}

	/** Stores the bend offset of a segment. */
    public class SegmentInfo {
    	/**
    	 * Zero means a straight segment, which segmentContainsPoint tests as a plain line.
    	 */
    	public int bendOffset;
    	
    	@Override
    	public Object clone() {
    		SegmentInfo result = new SegmentInfo();
        	result.bendOffset = bendOffset;
			return result;
        }
    }
}

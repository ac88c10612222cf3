package com.renvaza.ihivision.gui.figure;

import com.renvaza.common.draw.figures.ImageFigure;
import com.renvaza.common.draw.framework.ConnectionFigure;
import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.Handle;
import com.renvaza.common.draw.framework.Locator;
import com.renvaza.common.draw.standard.EdgeConnector;
import com.renvaza.common.draw.standard.OffsetLocator;
import com.renvaza.common.draw.standard.RelativeLocator;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.Blinkable;
import com.renvaza.common.utils.Blinker;
import com.renvaza.common.utils.GradientImageHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiContainerHolder;
import com.renvaza.ihivision.gui.GuiExecutorPool;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.IconUtils;
import com.renvaza.ihivision.gui.common.VlanHelper;
import com.renvaza.ihivision.gui.component.MapPresentationTopology;
import com.renvaza.ihivision.gui.component.MapView;
import com.renvaza.ihivision.gui.connection.EthernetLineDirect;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.ConnectionElsewhereInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Figure for a device in the topology view. It draws additional information
 * (flags for upward connections) beyond the figure's bounding rectangle.
 */
public class GuiContainerFigure extends ImageFigure implements GuiContainerHolder, Blinkable, PropertyChangeListener, Serializable {
	
	private static ConnectionFigure prototype = new EthernetLineDirect(); // this line is the connection
																			// prototype for all device figures.
	private static Image[] statusIcons;
	private static Image defaultImage;

	private int width; //
	private int height; // width and height of the symbol without any flag
	private Vector handles;
	private int guiContainer; //unique id in the model
	private boolean blinkState = true; // if currently blinking state is shown or not > use setBlinkState() to set it
	private OffsetLocator connectorLocator;
	private Point centerLocation; //location in the view
	private Image bgImage;
	private Connector connector;
	private MapView mapView;
	private MapConnectionHandle connectionHandle;
	private boolean editable = true; // if the figures can be connected or selected
	private boolean changedByUser = true;
	private boolean isText = true;
	private boolean isImage = true;
	private boolean isDrawingElement = false;

	private int mapIconSize; // size of the symbol
	private int fontSize;
	private Font font;
	private FontRenderContext fontRenderContext;

	private int status;
	private boolean statusChanged;
	private boolean isLink;
	private boolean isProperty;
	private Device.OperationalState operState;
	private String value;
	private String valueFract;
	private String name;
	private String nameFract;
	private String imagePath;
	private String symbolPath; //used only if showSymbol is raised
	private String statusReason;
	private int reloadState;
	private final List<ElsewhereInfo> upwardConnections = new ArrayList<ElsewhereInfo>();
	private boolean blinkComplete = true;
	private boolean imageBackground = false;
	private boolean statusIcon = true;
	private boolean showSymbol = false;
	private boolean canBlink = true;

	private boolean colorForOk = false; // configurable whether green icon frame should be shown on status = ok
	
	private boolean drawFrame = true; // configurable, draw a frame around the object in the map

	private int maxWidth = 150; // Maximum width of a map object

	private VlanHelper vlanHelper;
	private boolean isForTopologySnapShot;
	
	// keep synch with size of Topology Icons!
	private static final int FILL_BORDER = 3;
	private static final int FRAME_BORDER = 3;
	private static final int GAP = 2;
	private static final int FLAGSTAFF = 8;
	// Maximum width of the label shown next to the flag
	private static final int FLAG_TEXTLIMIT = 120;

	private static final String LINE_SEPARATOR = "\n";

	/**
	 * creates a new topology GUI graphical representation of a device
	 * 
	 * @param containerAttributes
	 *            containing all persistent attributes for creation of a gui
	 *            elements
	 * @param mapView
	 *            the map view where the items will be part of
	 * @param isForTopologySnapShot
	 *            indicates if a snapshot is taken
	 */
	public GuiContainerFigure(GuiContainerAttributes containerAttributes, MapView mapView, boolean isForTopologySnapShot) {
		// getDefaultImage() also sets the static defaultImage, which retrieveImages() returns as a
		// placeholder, so it has to run before the first draw.
		super(GuiContainerFigure.getDefaultImage(), GuiContainerImpl.getImageName(containerAttributes.image), new Point(containerAttributes.x,
				containerAttributes.y));

		this.mapView = mapView;
		this.name = Translator.instance().getTranslation(containerAttributes.label);
		this.imagePath = GuiContainerImpl.getImageName(containerAttributes.image);
		this.symbolPath = GuiContainerImpl.getImageName(containerAttributes.symbol);
		this.guiContainer = containerAttributes.guiContainer; // unique client object's UID. -> used to manage changes of the underlying client object.
		this.isForTopologySnapShot = isForTopologySnapShot;

		//display settings
		getAttributes();

		if (containerAttributes.statusChanged == true && !isForTopologySnapShot) {
			startBlinking();
		}

		// The ordinal must be a valid index into OperationalState.values(); otherwise an
		// ArrayIndexOutOfBoundsException is thrown.
		operState = Device.OperationalState.values()[containerAttributes.operState];
		isLink = GuiContainerAttributeHelper.isLinkFlag(containerAttributes.attributeFlags);
		isDrawingElement = GuiContainerAttributeHelper.isDrawingElementFlag(containerAttributes.attributeFlags);
		// Drawing elements are either text or image, never both; all other figures keep both flags
		// true.
		if (isDrawingElement) {
			isText = GuiContainerAttributeHelper.isTextFlag(containerAttributes.attributeFlags);
			isImage = !isText;
		}
		status = containerAttributes.status; //status of underlying client object 
		statusReason = containerAttributes.statusReason; //statusReason of underlying client object 
		statusChanged = containerAttributes.statusChanged; //if blinking status of underlying client object is set 
		reloadState = containerAttributes.initializingState; //
		vlanHelper = new VlanHelper(this, containerAttributes.vlanIds);
		isProperty = GuiContainerAttributeHelper.isPropertyFlag(containerAttributes.attributeFlags);
		if (containerAttributes.value != null) {
			value = Translator.instance().getTranslation(containerAttributes.value);
		}

		// Removed again in release(); until then the preference singleton keeps a reference to
		// this figure.
		UserPrefs.instance().addPropertyChangeListener(this);

		// the connector provides a connection mechanism between the figures
		Locator baseLoc = RelativeLocator.northWest();
		connectorLocator = new OffsetLocator(baseLoc);
		connectionHandle = new MapConnectionHandle(this, connectorLocator, EthernetLineDirect.HANDLE_COLOR, prototype);

		connector = new EdgeConnector(this);

		centerLocation = new Point(containerAttributes.x, containerAttributes.y);
		// Must come last, because it uses font, mapIconSize, name, value, connectorLocator and
		// centerLocation, which are all set above.
		updateContents();
	}

	/**
	 * creates a new topology GUI graphical representation of a device.
	 * with this constructor no snapshot is taken!
	 * 
	 * @param containerAttributes
	 *            containing all persistent attributes for creation of a gui
	 *            elements
	 * @param mapView
	 *            the map view where the items will be part of
	 */
	public GuiContainerFigure(GuiContainerAttributes containerAttributes, MapView mapView) {
		this(containerAttributes, mapView, false);
	}

	@Override
	public void setSelectedVlan(int vid) {
		vlanHelper.setSelectedVlan(vid);
	}

	/**
	 * All upward connections of the icon.
	 * 
	 * @param connections
	 *            an array of connection/endpoint identifiers.
	 */
	public synchronized void setUpwardConnections(ConnectionElsewhereInfo[] connections) {
		// Listeners that call wasChangedByUser() during changed() see false for this update. The
		// finally restores true even if the update throws.
		changedByUser = false;
		try {
			// Locked on the list as well, because draw(), isInFlag(), getFlagToolTip() and
			// getUpwardTargets() read it under that lock, not under this object's monitor.
			synchronized (upwardConnections) {
				upwardConnections.clear();
				// A null array throws here, after the list has already been cleared.
				for (int i = 0; i < connections.length; i++) {
					upwardConnections.add(new ElsewhereInfo(connections[i].connection, connections[i].endPoint));
				}
			}
			changed();
		} finally {
			changedByUser = true;
		}
	}

	@Override
	public boolean wasChangedByUser() {
		return changedByUser;
	}

	private void updateContents() {
		// A throwaway 10x10 image supplies a FontRenderContext so text can be measured outside
		// painting.
		BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) img.getGraphics();
		fontRenderContext = g.getFontRenderContext();
		g.dispose();

		// The width of the map object is the maximum of the width of the map
		// symbol
		// and the width of the device name string which is shown below the map
		// icon.
		// If we try it from bottom to top, the map icon could be wider than the
		// device text string.
		width = mapIconSize;
		int textWidth = 0;
		if (isText) {
			textWidth = (int) font.getStringBounds(name, fontRenderContext).getWidth();
		}
		if (textWidth > width) {
			width = textWidth;
		}

		height = 0;
		if (isImage) {
			height += mapIconSize;
		}
		if (isText) {
			height += fontSize;
		}
		if (isText && isImage) {
			height += GAP;
		}

		// Allow a border of 'FILL_BORDER' always. Not touch the containing
		// frame
		height += 2 * FILL_BORDER + 2 * FRAME_BORDER;
		// Example: icon 32 and name 80 wide give width 80 + 6 + 6 + 4 = 96. Icon 32 and font 12
		// give height 32 + 12 + 2 + 12 = 58.
		width += 2 * FILL_BORDER + 2 * FRAME_BORDER + 2 * GAP;
		// Only non-drawing figures are capped at maxWidth; drawing elements keep their full text
		// width and uncut text.
		if (!isDrawingElement) {
			if (width > maxWidth) {
				width = maxWidth;
			}
		}

		// calculate display text values with maximum cut to
		// maximum width (frame border, fill border)
		if (isText) {
			if (isDrawingElement) {
				nameFract = name;
				valueFract = value;
			} else {
				// Removes the same 16 pixels that were added above, so with maxWidth 150 the text
				// may be up to 134 wide.
				int maxTextWidth = width - 2 * FILL_BORDER - 2 * FRAME_BORDER - 2 * GAP;
				nameFract = cutString(name, maxTextWidth);
				int newLineSeparatorIndex = -1;
				// Only the first line of a multi-line value is shown.
				newLineSeparatorIndex = (value == null) ? -1 : value.indexOf(LINE_SEPARATOR);
				if (newLineSeparatorIndex > -1) {
					valueFract = cutString(value.substring(0, newLineSeparatorIndex), maxTextWidth);
				} else {
					valueFract = (value == null) ? null : cutString(value, maxTextWidth);
				}
			}
		}

		// Puts the connector at the horizontal center and at the icon's vertical center, measured
		// from the north-west corner.
		connectorLocator.moveTo(width / 2, FILL_BORDER + mapIconSize / 2);
		// Only ul sets the position; displayBox() always resets the size to width x height,
		// whatever lr says.
		Point ul = new Point(centerLocation.x - width / 2, centerLocation.y - height / 2);
		Point lr = new Point(centerLocation.x + width, centerLocation.y + height);
		displayBox(ul, lr);
	}

	private void getAttributes() {
		fontSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_FONTSIZE);
		font = new Font(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_FONT), Font.PLAIN, fontSize);
		mapIconSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPICONSIZE);
		blinkComplete = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ICONFLASHING);
		imageBackground = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FILLEDBACKGROUND);
		drawFrame = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FRAMEAROUNDOBJECT);
		statusIcon = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWSTATUSICON);
		showSymbol = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL);
		maxWidth = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH);
		canBlink = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE);
		colorForOk = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_COLORFOROK);
	}

	/**
	 * Reads the icon size from UserPrefs, not from a change event. The result is shared by all
	 * instances.
	 */
	private static Image getDefaultImage() {
		int iconSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPICONSIZE);
		defaultImage = Iconkit.instance().getEmergencyImage().getScaledInstance(iconSize, iconSize, 0);
		return defaultImage;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getStatusString() {
		return ModelStatusUtils.getStatusLabel(status);
	}

	/**
	 * Because we have a connector at the upper left corner, only the bounding
	 * box is moved, not the connectors relative location.
	 */
	public void moveCenterTo(int x, int y) {
		centerLocation = new Point(x, y);
		updateContents();
	}

	/**
	 * Returns the cached image at once. On a miss it returns the shared default image and submits
	 * a task that polls every 200 ms until the images load, then repaints via changed() on the
	 * Swing thread. Each call that misses the cache submits its own task.
	 */
	private Image retrieveImages(final List unshadedImageNames, final List shadedImageNames) {
		int w = mapIconSize;
		int h = mapIconSize;

		// Take cached image if available.
		Image img = Iconkit.instance().getCombinedCachedScaledImage(unshadedImageNames, shadedImageNames, w, h);
		if (img != null) {
			return img;
		}

		// Trigger image loading
		GuiExecutorPool.execute(new Runnable() {
			@Override
			public void run() {
				// block until we have image
				while (true) {
					// The size is read again on every attempt, so an icon size change while
					// waiting loads images at the new size.
					int w = mapIconSize;
					int h = mapIconSize;
					Image i = Iconkit.instance().getCombinedScaledImage(unshadedImageNames, shadedImageNames, w, h);
					if (i != null) {
						// trigger update
						// -> next repaint shows image
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								changed();
							}
						});
						return;
					}
					try {
						// Interruption does not end the loop; only a non-null image does.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						// just retry to retrieve image
					}
				}
			}
		});

		// return default image -> image loading will trigger repainting topology
		return GuiContainerFigure.defaultImage;
	}

	/**
	 * Loads synchronously so a snapshot gets the real image in the same paint pass, not the
	 * placeholder that is replaced by a later repaint.
	 */
	private Image retrieveImagesForTopologyExport(final List unshadedImageNames, final List shadedImageNames) {
		int w = mapIconSize;
		int h = mapIconSize;
		//do not cache the image if a Topology snapShot is taken
		return Iconkit.instance().getCombinedScaledImage(unshadedImageNames, shadedImageNames, w, h);
	}

	private static void getStatusIcons() {
		if (GuiContainerFigure.statusIcons == null) {
			// Indexed by status: slots 0 and 1 stay null, so draw() shows no status icon for them.
			// A status above 4 would throw. The icons are loaded once and reloaded only after an
			// icon theme change resets the array.
			GuiContainerFigure.statusIcons = new Image[5];
			String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
			GuiContainerFigure.statusIcons[2] = Iconkit.instance().getImageScaled(iconTheme + "map/ok.png", 16, 16); // $NON-NLS-1$
			GuiContainerFigure.statusIcons[3] = Iconkit.instance().getImageScaled(iconTheme + "map/warning.png", 16, 16);
			GuiContainerFigure.statusIcons[4] = Iconkit.instance().getImageScaled(iconTheme + "map/error.png", 16, 16);
		}
	}

	public boolean isProperty() {
		return isProperty;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Final because the constructor calls it; an override would run on a partly built subclass.
	 */
	protected final void startBlinking() {
		Blinker.instance().addBlinkListener(this);
	}

	/**
	 * Leaves the figure in its visible phase so it does not stay hidden after blinking stops.
	 */
	protected void stopBlinking() {
		Blinker.instance().removeBlinkListener(this);
		blinkState = true;
		invalidate();
	}

	@Override
	public String getStatusReason() {
		return statusReason;
	}

	@Override
    public synchronized void propertyChange(PropertyChangeEvent evt) {
		changedByUser = false;
		try {
			if (evt.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME)) {
				statusIcons = null;
				changed();
			} else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_FONTSIZE)) {
				// changes font size but keeps font family
				fontSize = ((Integer) evt.getNewValue()).intValue();
				font = new Font(font.getName(), Font.PLAIN, fontSize);
				updateContents();
				bgImage = null;
			} else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_FONT)) {
				// changes font family but same font size
				font = new Font((String) evt.getNewValue(), Font.PLAIN, fontSize);
				updateContents();
				bgImage = null;
			} else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_MAPICONSIZE)) {
				// Replaces the shared placeholder for every figure, not just this one.
				defaultImage = getDefaultImage();
				mapIconSize = ((Integer) evt.getNewValue()).intValue();
				updateContents();
				bgImage = null;
				changed();
			} else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_FILLEDBACKGROUND)) {
				imageBackground = ((Boolean) evt.getNewValue()).booleanValue();
				changed();
			} else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_FRAMEAROUNDOBJECT)) {
				drawFrame = ((Boolean) evt.getNewValue()).booleanValue();
				changed();
			} else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_SHOWSTATUSICON)) {
				statusIcon = ((Boolean) evt.getNewValue()).booleanValue();
				changed();
			} else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_ICONFLASHING)) {
				blinkComplete = ((Boolean) evt.getNewValue()).booleanValue();
				changed();
			} else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH)) {
				maxWidth = ((Integer) evt.getNewValue()).intValue();
				updateContents();
				bgImage = null;
			} else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_SHOWDEVICESYMBOL)) {
				showSymbol = ((Boolean) evt.getNewValue()).booleanValue();
				changed();
			} else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_FLASHSTATUSCHANGE)) {
				canBlink = ((Boolean) evt.getNewValue()).booleanValue();
				changed();
			} else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_COLORFOROK)) {
				colorForOk = ((Boolean) evt.getNewValue()).booleanValue();
				changed();
			} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE)) {
				bgImage = null;
				changed();
			}
			// Everything above applies to every figure. The model events below are only handled
			// when the event source is an Integer equal to this figure's id; any other source,
			// including preference events, returns here.
			try {
				int sourceGc = ((Integer) evt.getSource()).intValue();
				if (sourceGc != guiContainer) {
					return;
				}
			} catch (Exception ex) {
				// not specific to us -> ignore
				return;
			}
			if (evt.getPropertyName().equals("ModelStatus.statusChanged")) {
				statusChanged = ((Boolean) evt.getNewValue()).booleanValue();
				bgImage = null;
				if (statusChanged) {
					startBlinking();
				} else {
					stopBlinking();
				}
			} else if (evt.getPropertyName().equals("ModelStatus.status")) {
				status = ((Integer) evt.getNewValue()).intValue();
				bgImage = null;
				changed();
			} else if (evt.getPropertyName().equals("GuiContainer.persistentAttributes")) {
				try {
					long attrs = ProjectCache.instance().getInfo(guiContainer).attributeFlags;
					isLink = GuiContainerAttributeHelper.isLinkFlag(attrs);
					isDrawingElement = GuiContainerAttributeHelper.isDrawingElementFlag(attrs);
					if (isDrawingElement) {
						isText = GuiContainerAttributeHelper.isTextFlag(attrs);
						isImage = !isText;
					} else {
						isText = true;
						isImage = true;
					}
					isProperty = GuiContainerAttributeHelper.isPropertyFlag(attrs);
					updateContents();
				} catch (NoSuchGuiContainerException s) {
					// NOP
				}
			} else if (evt.getPropertyName().equals("GuiContainer.statusReason")) {
				statusReason = (String) evt.getNewValue();
			} else if (evt.getPropertyName().equals("GuiContainer.label")) {
				name = Translator.instance().getTranslation((String) evt.getNewValue());
				updateContents();
				bgImage = null;
			} else if (evt.getPropertyName().equals("GuiContainer.image")) {
				imagePath = (String) evt.getNewValue();
				// Repaints only if the image path is the one draw() would use.
				if (!showSymbol) {
					changed();
				}
			} else if (evt.getPropertyName().equals("GuiContainer.symbol")) {
				symbolPath = (String) evt.getNewValue();
				if (showSymbol) {
					changed();
				}
			} else if (evt.getPropertyName().equals("ModelContainer.valueLabel")) {
				value = Translator.instance().getTranslation((String) evt.getNewValue());
				updateContents();
			} else if (evt.getPropertyName().equals("Device.initializing")) {
				reloadState = ((Integer) evt.getNewValue()).intValue();
				changed();
			} else if (evt.getPropertyName().equals("GuiContainer.position")) {
				Point p = (Point) evt.getNewValue();
				moveCenterTo(p.x, p.y);
			} else if (evt.getPropertyName().equals("Device.OperState")) {
				int osIdx = ((Integer) evt.getNewValue()).intValue();
				operState = Device.OperationalState.values()[osIdx];
				// Same ordinal rule as in the constructor.
				changed();
			} else if (evt.getPropertyName().equals("GuiContainer.vlans")) {
				updateVlans();
			}
		} finally {
			changedByUser = true;
		}
	}

	private void updateVlans() {
		// The ProjectCache lookup runs on its executor; the repaint is posted back to the Swing
		// thread.
		ProjectCache.instance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					int[] vlanIds = ProjectCache.instance().getInfo(guiContainer).vlanIds;
					vlanHelper.setVlanIds(vlanIds);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							changed();
						}
					});
				} catch (NoSuchGuiContainerException e) {
					// NOP
				}
			}
		});
	}

	@Override
	public void release() {
		// Removes the figure from the Blinker and UserPrefs singletons so neither keeps calling or
		// holding it.
		super.release();
		stopBlinking();
		UserPrefs.instance().removePropertyChangeListener(this);
		bgImage = null;
	}

	public Font getFont() {
		return font;
	}

	@Override
	public int getGuiContainer() {
		return guiContainer;
	}

	@Override
	public Rectangle displayBox() {
		Rectangle box = super.displayBox();
		box.setSize(width, height);
		return box;
	}

	private int getFlagHeight() {
		return fontSize;
	}

	private int getFlagWidth() {
		// The flag is 1.5 times as wide as it is tall; fontSize 12 gives 12 x 18.
		return getFlagHeight() * 3 / 2;
	}

	/**
	 * Draw method. This methods draws the complete symbol with the status color behind (filled, only as icon colored), 
	 * the status overlay and the upward connections as flag above it
	 * Abbreviations: fd -> full device
	 */
	@Override
	public void draw(Graphics g) {
		// Guard for shutdown, when the preferences instance may already be gone.
		if (UserPrefs.instance() == null) {
			// Prevent NPE during shutdown!
			return;
		}

		Rectangle r = displayBox(); //contains the complete figure bounding
		int flagsX = 0; // width of the flag
		int flagsY = 0; // height of the flag

		// Determine width and height of the Flags which indicate the exisiting upward connectors.
		//the flag height does not consider the size of the flag yet (started containing zero)
		synchronized (upwardConnections) {
			// if client has added upward connections we show a flag above the indicator
			if (upwardConnections.size() > 0) {
				// Only extra width to the right of the figure's center is reserved, for the flag
				// and its label. Example: width 96, fontSize 12 gives 120 + 18 - 48 = 90; one
				// connection gives height 8 + 12 = 20.
				flagsX = FLAG_TEXTLIMIT + getFlagWidth() - r.width / 2;
				if (flagsX < 0) {
					flagsX = 0;
				}
				flagsY = FLAGSTAFF + (upwardConnections.size() * getFlagHeight());
			}
		}
		//now add the flag size to the complete size of the fd
		Rectangle rc = new Rectangle(r.x, r.y - flagsY, r.width + flagsX + 1, r.height + flagsY + 1);
        try{
	        Rectangle clipRect = g.getClipBounds();
	        if (clipRect != null && !clipRect.intersects(rc)) {
	            return;
	        }
        }catch(NullPointerException dirtyQuickFix){
            //NOP
        }	
		
		int imgX = (r.width - mapIconSize) / 2; //if no text available the imgX is the complete x position, no need to recalculate
		int fontHeight = font.getSize();
		int stringWidth = 0;

		if (isText) {
			stringWidth = (int) font.getStringBounds(nameFract, fontRenderContext).getWidth();
		}

		int textStartX = (r.width - stringWidth) / 2;
		int textStartY = r.height - FRAME_BORDER - FILL_BORDER + GAP;
		Color statusColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[status]);
		// Reads as ((status is neither 0 nor an OK status hidden by colorForOk) or statusChanged)
		// and in the selected VLAN. A pending status change shows the color even for status 0, but
		// a figure outside the selected VLAN never shows it.
		boolean statusColorVisible = (
			// OK status has its own preference
			(status != 2 || colorForOk)
			&&
	        status != 0
	        || statusChanged)
	        && vlanHelper.isInSelectedVlan();
		boolean isSelected = (isForTopologySnapShot) ? false : mapView.isSelected(this);
		if (drawFrame && !isDrawingElement) {
			if (isSelected) {
				//background color gray if selected
				g.setColor(Color.lightGray);
				g.fillRoundRect(r.x, r.y, r.width, r.height, (4), (4)); 
			}

			Color frameColor = statusColor;
			if (!statusColorVisible) {
				frameColor = Color.lightGray;
			}
			g.setColor(frameColor);
			
			g.drawRoundRect(r.x, r.y, r.width, r.height, (4), (4));

			// Upward-connection flags appear only when a frame is drawn.
			drawUpwardConnections(g, r);
		} 

		// With flashing enabled, the status background follows the blink phase.
		boolean needsToBeDrawn = statusColorVisible;
		if (canBlink) {
			needsToBeDrawn = blinkState && needsToBeDrawn;
		}
		if (needsToBeDrawn) {
			if (imageBackground) {
				Image bgImg = getGradientImage(statusColor, r.width - 2 * FRAME_BORDER, r.height - 2 * FRAME_BORDER);
				g.drawImage(bgImg, r.x + FRAME_BORDER, r.y + FRAME_BORDER, null);
			}
		}

		// The icon disappears in the off phase only when both whole-icon flashing and
		// status-change flashing are on; otherwise only the background blinks.
		if ((blinkState || !blinkComplete || !canBlink) && isImage) {
			String imgPath = symbolPath;
			// The symbol is used only when enabled and non-empty; otherwise the device image is
			// used.
			if (!showSymbol || symbolPath.length() == 0) {
				imgPath = imagePath;
			}

			List unshadedImages = new ArrayList();
			List shadedImages = new ArrayList();
			IconUtils.addToImageNameList(unshadedImages, shadedImages, imgPath, isLink, reloadState, operState,
					vlanHelper.isInSelectedVlan());

			Image img = null;
			if (!isForTopologySnapShot) {
				img = retrieveImages(unshadedImages, shadedImages);
			} else {
				img = retrieveImagesForTopologyExport(unshadedImages, shadedImages);
			}
			
			g.drawImage(img, r.x + imgX, r.y + FILL_BORDER + FRAME_BORDER, mapIconSize, mapIconSize, null);
		}

		if (needsToBeDrawn && statusIcon && needsToBeDrawn && isImage) {
			getStatusIcons();
			Image statusImg = statusIcons[status];
			if (statusImg != null) {
				int sw = statusImg.getWidth(null);
				int sh = statusImg.getHeight(null);

				g.setColor(statusColor);
				// Puts the status icon at the bottom-right corner of the map icon.
				int ix = r.x + imgX + mapIconSize - sw;
				int iy = r.y + FILL_BORDER + mapIconSize - sh;
				g.fillOval(ix + 1, iy + 1, sw - 2, sh - 2);
				g.drawImage(statusImg, ix, iy, sw, sh, null);
			}
		}

		if ((blinkState || !blinkComplete || !canBlink) && isText) {
			g.setFont(font);

			Color labelColor = Color.black;
			// Non-operational figures and figures outside the selected VLAN get a gray label,
			// darker when selected.
			boolean unshaded = (operState == Device.OperationalState.Operational) && vlanHelper.isInSelectedVlan();
			if (!unshaded) {
				labelColor = isSelected ? Color.gray : Color.lightGray;
			} else if (blinkState) {
				if (imageBackground) {
					labelColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[status]);
				}
			}

			g.setColor(labelColor);

			// Display device name
			if (nameFract != null) {
				g.drawString(nameFract, r.x + textStartX, r.y + textStartY -2);
			}
			
			// Display value (a device attribute) if available
			g.setFont(font);
			if (valueFract != null && valueFract.length() > 0) {
				Color valueColor = (unshaded) ? Color.black : Color.lightGray;
				int sw = (int) font.getStringBounds(valueFract, fontRenderContext).getWidth();
				int tx = (r.width - sw) / 2;
				int ty = r.height - FRAME_BORDER - GAP - mapIconSize / 2;

				g.setColor(Color.white);
				// The white filled box keeps the value readable where it overlaps the icon.
				g.fillRoundRect(r.x + tx - 1, r.y + ty - fontHeight + 2, sw + 2, fontHeight, 2, 2);
				g.setColor(valueColor);
				g.drawRoundRect(r.x + tx - 1, r.y + ty - fontHeight + 2, sw + 2, fontHeight, 2, 2);
				g.setColor(valueColor);
				if(valueFract!=null){
					g.drawString(valueFract, r.x + tx, r.y + ty);
				}
			}
		}
	}

	public String getFlagToolTip() {
		synchronized (upwardConnections) {
			// A single connection already has its description as the flag label, so only two or
			// more get a tooltip.
			if (upwardConnections.size() < 2) {
				return null; // single or no connection -> no tooltip
			} else {
				String html = "<html>";

				Iterator it = upwardConnections.iterator();
				while (it.hasNext()) {
					ElsewhereInfo info = (ElsewhereInfo) it.next();
					String endLabel = MapPresentationTopology.getEndPointDescription(info.endPoint, -1);
					html += "-> " + Translator.instance().getTranslation(endLabel);
					html += "<br>";
				}

				html += "</html>";
				return html;
			}
		}
	}

	public int[] getUpwardTargets() {
		synchronized (upwardConnections) {
			// Targets come in the order set by setUpwardConnections().
			int[] targets = new int[upwardConnections.size()];
			for (int i = 0; i < upwardConnections.size(); i++) {
				ElsewhereInfo info = (ElsewhereInfo) upwardConnections.get(i);
				targets[i] = info.endPoint;
			}
			return targets;
		}
	}
	
	/**
	 * Returns if x,y coordinate are within flag. Map controller uses method to detect flag cursor (hand cursor) 
	 * @param x
	 * @param y
	 * @return true if (x,y) coordinate are within flag
	 */
	public boolean isInFlag(int x, int y){
		synchronized (upwardConnections) {
			if (upwardConnections.isEmpty()) {
				return false;
			} else {
				//calculating position of flag using the bounding box height of the figure and adding flag sixe based on font
				Rectangle r = displayBox();
				int flagHeight = getFlagHeight();
				int flagWidth = getFlagWidth();
				// Matches the triangle's bounding box in drawUpwardConnections(); the label beside
				// it is not part of the hit area.
				Rectangle flagBox = new Rectangle(r.x + r.width / 2, r.y - FLAGSTAFF - flagHeight, flagWidth, flagHeight );
				return flagBox.contains(x,y);
			}
		}
	}

	private void drawUpwardConnections(Graphics g, Rectangle r) {
		synchronized (upwardConnections) {
			if (upwardConnections.isEmpty()) {
				return;
			}

			int px = r.x + r.width / 2;
			int py = r.y;

			int flagHeight = getFlagHeight();
			int flagWidth = getFlagWidth();
			int fh = flagHeight / 2;
			int fsh = fontSize / 2;

			
			int flagY = py - FLAGSTAFF;
			
			g.setColor(Color.gray);
			g.drawLine(px, py, px, flagY);

			// With several connections the label is a translation key followed by the count; with
			// exactly one it is that endpoint's description.
			String label = "${OTHER_FOLDERS} " + upwardConnections.size();
			if (upwardConnections.size() == 1) {
				ElsewhereInfo info = (ElsewhereInfo) upwardConnections.get(0);
				label = MapPresentationTopology.getEndPointDescription(info.endPoint, -1);
			}
			label = Translator.instance().getTranslation(label);
			// Limited to FLAG_TEXTLIMIT, the same width draw() reserves for the label.
			label = cutString(label, FLAG_TEXTLIMIT);

			int[] xps = new int[] { px, px, px + flagWidth };
			int[] yps = new int[] { flagY, flagY - flagHeight, flagY - fh };
			g.drawPolygon(xps, yps, 3); // draw flag
			g.setFont(font);
			g.drawString(label, px + flagWidth + 5, flagY - fh + fsh);
		}
	}

	private Image getGradientImage(Color color, int dx, int dy) {
		// The cached gradient is reused whatever color and size are passed in, so every change
		// that alters the status color or the box size must reset bgImage to null, as the property
		// handlers and zoomChanged() do.
		if (bgImage != null) {
			return bgImage;
		}

		bgImage = GradientImageHelper.createGradientImage(color, dx, dy);

		return bgImage;
	}

	/**
	 * Drops one character at a time, appends "..", and measures again, e.g. "Switch-01" becomes
	 * "Switch-0..", then "Switch-..". The cost grows with the string length. Returns "." once no
	 * characters are left.
	 */
	private String cutString(String s, int maxWidth) {
		int l = s.length();
		while (true) {
			int stringWidth = (int) font.getStringBounds(s, fontRenderContext).getWidth();
			if (stringWidth <= maxWidth) {
				return s;
			}
			if (l == 0) {
				return "."; // String could not be built
			}
			l--;
			s = s.substring(0, l) + "..";
		}
	}

	public MapConnectionHandle getConnectionHandle() {
		// Drawing elements and non-editable figures offer no connection handle.
		return ((!editable) || isDrawingElement) ? null : connectionHandle;
	}

	/**
	 * could connections to this connectable be established (and moved)
	 */
	@Override
	public void setEditable(boolean editable) {
		boolean oldEditable = this.editable;
		this.editable = editable;
		// Clears the cached handles so handles() rebuilds them with or without the connection
		// handle.
		this.handles = null;
		if (editable != oldEditable) {
			invalidate();
		}
	}

	/**
	 * Returns the handles used to manipulate the figure.
	 */
	public Vector handles() {
		// Built lazily; the four corner null handles replace the default figure handles.
		if (handles == null) {
			handles = new Vector();

			if (editable && !isDrawingElement) {
				handles.addElement(connectionHandle);
			}

			/*
			 * You can not use default figure handles, because we use extra
			 * animation indicators
			 */
			handles.addElement(new MapNullHandle(this, RelativeLocator.southEast()));
			handles.addElement(new MapNullHandle(this, RelativeLocator.southWest()));
			handles.addElement(new MapNullHandle(this, RelativeLocator.northEast()));
			handles.addElement(new MapNullHandle(this, RelativeLocator.northWest()));
		}
		return handles;
	}

	/**
	 * Indicates focus on the null handles of the icon.
	 */
	public void setFocus(boolean focus) {
		Enumeration e = handles().elements();
		while (e.hasMoreElements()) {
			Handle h = (Handle) e.nextElement();
			if (h instanceof MapNullHandle) {
				MapNullHandle mh = (MapNullHandle) h;
				mh.setFocus(focus);
			}
		}
		invalidate();
	}

	public Connector connectorAt(int x, int y, ConnectionFigure cf) {
		// Drawing elements accept no connections.
		return isDrawingElement ? null : connector;
	}

	/**
	 * Every Figure has its own connector which provides to other Figures
	 * connection capabilities
	 * 
	 * @return connector
	 */
	public Connector getConnector() {
		return connector;
	}

	/**
	 * returns the symbolic name of a connectable (free form text - your choice)
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * sets the symbolic name of a connectable (free form text - your choice)
	 * 
	 * @param name
	 */
	public void setName(String name) {
		// Unlike the label event, the name is stored without translation.
		this.name = name;
		updateContents();
	}

	public void userCreatedConnection(GuiContainerFigure start, GuiContainerFigure end) {
		try {
			// Snapshot figures never forward user connections to the view.
			if (!isForTopologySnapShot) {
				mapView.userCreatedConnection(start, end);
			}
		} catch (Exception x) {
			// whenever mapView is null (if no mapView is initialized or mapView
			// is out of frame) no connection can be established
		}
	}

	public void setBlinkState(boolean bs) {
		blinkState = bs;
		changed();
	}

    @Override
    public String getLabel() {
    	return getName();
    }

	public void zoomChanged() {
		updateContents();
		bgImage = null;
	}

	@Override
	public void mouseOver(boolean over) {
	}

    class ElsewhereInfo {
		public int connection;
		public int endPoint;
		public String label;

		public ElsewhereInfo(int conn, int point) {
			connection = conn;
			endPoint = point;
		}
	}

}

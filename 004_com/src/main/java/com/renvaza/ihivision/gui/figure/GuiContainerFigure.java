/*
 * Draws one map object as a framed icon with a name label, an optional value label, status
 * colouring, a status badge, blinking and a flag for upward connections, and lets other figures
 * connect to it. The constructor reads the display settings from UserPrefs, then updateContents
 * works out the size, the shortened texts and the box around the stored center point, and draw
 * paints from those cached values. One propertyChange listener on UserPrefs takes both setting
 * changes and per-object model events, and the model events are filtered by the numeric event
 * source. Icons load through Iconkit, with a placeholder and a background retry when they are not
 * cached yet. release must be called to leave UserPrefs and the Blinker.
 */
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
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class GuiContainerFigure extends ImageFigure implements Blinkable, GuiContainerHolder,
		PropertyChangeListener, Serializable {

	/**
	 * Shared connection template passed to every figure's connection handle; it is static, so all
	 * instances use the same object.
	 */
	private static ConnectionFigure prototype = new EthernetLineDirect();

	private int width, height;
	/**
	 * Lazily built handle list; setting it to null makes handles() rebuild it, which is needed
	 * whenever editable or isDrawingElement changes.
	 */
	private Vector handles;
	/**
	 * Numeric id of the model object; propertyChange ignores per-object events whose Integer
	 * source differs from it.
	 */
	private int guiContainer;
	private boolean blinkState = true;
	private OffsetLocator connectorLocator;
	/**
	 * The figure is positioned by its center; updateContents derives the top-left corner from it
	 * and the current width and height.
	 */
	private Point centerLocation;

	/**
	 * Static placeholder shared by all figures, rescaled to the icon size by getDefaultImage and
	 * returned while the real icon is still loading.
	 */
	private static Image defaultImage;
	/**
	 * Cached gradient fill; getGradientImage reuses it whatever size is asked for, so every change
	 * of size or status colour must null it.
	 */
	private Image bgImage;

	private Connector connector;
	private MapView mapView;
	private MapConnectionHandle connectionHandle;
	private boolean editable = true;
	/**
	 * False only while the figure is changed from the model or from settings; wasChangedByUser
	 * reports it so listeners can tell those changes from user edits.
	 */
	private boolean changedByUser = true;

	private boolean isText = true;
	private boolean isImage = true;
	private boolean isDrawingElement = false;
	private int mapIconSize;
	private int fontSize;
	private Font font;
	private FontRenderContext fontRenderContext;
	private int status;
	private boolean statusChanged;
	private boolean isLink;
	private boolean isProperty;
	private Device.OperationalState operState;
	private String value, valueFract;
	private String name, nameFract;
	private String imagePath;
	private String symbolPath;
	private String statusReason;
	private int reloadState;
	/**
	 * Guarded by its own monitor, because draw and the hit tests read it on the painting thread
	 * while setUpwardConnections replaces its contents.
	 */
	private final List<ElsewhereInfo> upwardConnections = new ArrayList<ElsewhereInfo>();

	private boolean blinkComplete = true;
	private boolean imageBackground = false;
	private boolean statusIcon = true;
	private boolean showSymbol = false;
	private boolean canBlink = true;
	private boolean colorForOk = false;
	private boolean drawFrame = true;
	private int maxWidth = 150;

	private VlanHelper vlanHelper;
	private boolean isForTopologySnapShot;

	private static final int FILL_BORDER = 3;
	private static final int FRAME_BORDER = 3;
	private static final int GAP = 2;
	private static final int FLAGSTAFF = 8;
	private static final int FLAG_TEXTLIMIT = 120;
	private static final String LINE_SEPARATOR = "\n";

	public GuiContainerFigure(GuiContainerAttributes container, MapView mapView) {
		this(container, mapView, false);
	}

	public GuiContainerFigure(GuiContainerAttributes container, MapView mapView,
			boolean isForTopologySnapShot) {
		// The placeholder image goes to the superclass; the real icon is resolved on each draw.
		super(getDefaultImage(), GuiContainerImpl.getImageName(container.image), new Point(
				container.x, container.y));
		this.mapView = mapView;
		name = Translator.instance().getTranslation(container.label);
		this.imagePath = GuiContainerImpl.getImageName(container.image);
		this.symbolPath = GuiContainerImpl.getImageName(container.symbol);

		this.guiContainer = container.guiContainer;
		this.isForTopologySnapShot = isForTopologySnapShot;

		// Must run before updateContents, which needs font, fontSize and mapIconSize to be set.
		getAttributes();

		if (container.statusChanged && !isForTopologySnapShot) {
			startBlinking();
		}

		// The integer from the container is used as an ordinal of OperationalState, so it must lie
		// within values().
		operState = Device.OperationalState.values()[container.operState];
		isLink = GuiContainerAttributeHelper.isLinkFlag(container.attributeFlags);
		isDrawingElement = GuiContainerAttributeHelper.isDrawingElementFlag(container.attributeFlags);

		// A drawing element shows either text or an image, never both; ordinary objects keep both
		// flags true.
		if (isDrawingElement) {
			isText = GuiContainerAttributeHelper.isTextFlag(container.attributeFlags);
			isImage = !isText;
		}

		status = container.status;
		statusReason = container.statusReason;
		statusChanged = container.statusChanged;
		reloadState = container.initializingState;

		vlanHelper = new VlanHelper(this, container.vlanIds);

		isProperty = GuiContainerAttributeHelper.isPropertyFlag(container.attributeFlags);
		if (container.value != null) {
			value = Translator.instance().getTranslation(container.value);
		}

		// Registration is undone only in release; until then the figure receives every settings
		// and model event.
		UserPrefs.instance().addPropertyChangeListener(this);

		Locator l = RelativeLocator.northWest();
		// The connector locator must exist before updateContents, which moves it to the icon's
		// center.
		connectorLocator = new OffsetLocator(l);
		connectionHandle = new MapConnectionHandle(this, connectorLocator, EthernetLineDirect.HANDLE_COLOR, prototype);
		connector = new EdgeConnector(this);

		centerLocation = new Point(container.x, container.y);
		updateContents();
	}

	@Override
	public void setSelectedVlan(int selectedVlan) {
		vlanHelper.setSelectedVlan(selectedVlan);
	}

	/**
	 * Replaces the whole flag list under its lock, then calls changed() so the flag is redrawn;
	 * changedByUser is reset in finally even if the array is null and the loop throws.
	 */
	public synchronized void setUpwardConnections(ConnectionElsewhereInfo[] newConnections) {
		changedByUser = false;
		try {
			synchronized (upwardConnections) {
				upwardConnections.clear();
				for (int i = 0; i < newConnections.length; i++) {
					upwardConnections.add(new ElsewhereInfo(newConnections[i].connection,
							newConnections[i].endPoint));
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

	/**
	 * Recomputes width, height, the shortened texts and the box. Example with mapIconSize 32,
	 * fontSize 12, a 50 px name, text and image: width = max(32, 50) + 2*2 + 2*(3+3) = 66, height
	 * = 32 + 12 + 2 + 12 = 58.
	 */
	private void updateContents() {
		// A throwaway 10x10 image supplies a FontRenderContext, so text measuring here and in
		// cutString does not depend on a screen Graphics.
		Graphics2D g2d = (Graphics2D) new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB)
				.getGraphics();
		fontRenderContext = g2d.getFontRenderContext();
		g2d.dispose();
		this.width = mapIconSize;
		int nameLength = 0;
		if (isText) {
			Rectangle2D textBounds = font.getStringBounds(name, fontRenderContext);
			nameLength = (int) textBounds.getWidth();
		}

		if (nameLength > width) {
			width = nameLength;
		}
		this.height = 0;
		if (isImage) {
			this.height += mapIconSize;
		}
		if (isText) {
			this.height += fontSize;
		}
		if (isText && isImage) {
			this.height += GAP;
		}

		this.height += 2 * FRAME_BORDER + 2 * FILL_BORDER;
		this.width = width + 2 * GAP + 2 * (FILL_BORDER + FRAME_BORDER);

		// The cap applies to the full width including borders, and only to ordinary objects;
		// drawing elements keep their measured width.
		if (!isDrawingElement) {
			if (width > maxWidth) {
				width = maxWidth;
			}
		}

		if (isText) {
			if (isDrawingElement) {
				nameFract = name;
				valueFract = value;
			} else {
				// Room for text inside the frame, fill and gaps: with width 66 it is 66 - 6 - 6 -
				// 4 = 50 px.
				int widthForText = width - 2 * FRAME_BORDER - 2 * FILL_BORDER - 2 * GAP;
				nameFract = cutString(name, widthForText);

				int lineSepIdx = -1;
				// Only the first line of a multi-line value is shown, cut to the same text width.
				lineSepIdx = value == null ? -1 : value.indexOf(LINE_SEPARATOR);
				if (lineSepIdx > -1) {
					valueFract = cutString(value.substring(0, lineSepIdx), widthForText);
				} else {
					valueFract = value == null ? null : cutString(value, widthForText);
				}
			}
		}

		// Keeps the connection handle at the horizontal center of the figure and the vertical
		// center of the icon.
		connectorLocator.moveTo(width / 2, FRAME_BORDER + (mapIconSize / 2));

		// The origin centers the box on centerLocation; the size comes from the displayBox()
		// override, which always sets width by height.
		displayBox(new Point(centerLocation.x - width / 2, centerLocation.y - height / 2),
				new Point(centerLocation.x + width, centerLocation.y + height));
	}

	private void getAttributes() {
		fontSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_FONTSIZE);
		font = new Font(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_FONT),
				Font.PLAIN, fontSize);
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
	 * Scales the emergency image to the icon size in the settings and stores it in the shared
	 * static field as well as returning it.
	 */
	private static Image getDefaultImage() {
		int mapIconSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPICONSIZE);
		defaultImage = Iconkit.instance().getEmergencyImage().getScaledInstance(mapIconSize, mapIconSize, 0);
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

	public void moveCenterTo(int x, int y) {
		centerLocation = new Point(x, y);
		updateContents();
	}

	/**
	 * Returns the cached combined icon if there is one. Otherwise it starts a background task and
	 * returns the placeholder. The task retries every 200 ms until Iconkit produces the image,
	 * then schedules changed() on the Swing thread so the next draw finds it cached.
	 */
	private Image retrieveImages(final List unshadedImageNames, final List shadedImageNames) {
		int size_x = mapIconSize;
		int size_y = mapIconSize;

		BufferedImage image = Iconkit.instance().getCombinedCachedScaledImage(unshadedImageNames,
				shadedImageNames, size_x, size_y);
		if (image != null) {
			return image;
		}
		GuiExecutorPool.execute(new Runnable() {

			@Override
			public void run() {
				while (true) {
					// The size is read again on each try so that a change of icon size during
					// loading is followed.
					int size_x = mapIconSize;
					int size_y = mapIconSize;

					BufferedImage image = Iconkit.instance().getCombinedScaledImage(
							unshadedImageNames, shadedImageNames, size_x, size_y);
					if (image != null) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								changed();
							}
						});
						break;
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		return defaultImage;
	}

	/*
	 * gets the image synchronously, without the asynchronous fallback used by
	 * retrieveImages.
	 */
	private Image retrieveImagesForTopologyExport(final List unshadedImageNames,
			final List shadedImageNames) {
		int size_x = mapIconSize;
		int size_y = mapIconSize;

		return Iconkit.instance().getCombinedScaledImage(unshadedImageNames, shadedImageNames,
				size_x, size_y);

	}

	private static Image[] statusIcons;
	private static final int ICONSIZE = 16;

	/**
	 * Builds the shared badge array once, for the current icon theme. Slots 0 and 1 stay null, so
	 * draw shows no badge for those statuses; propertyChange nulls the array on a theme change so
	 * it is rebuilt.
	 */
	private static void getStatusIcons() {
		if (statusIcons == null) {
			statusIcons = new Image[5];

			String theme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
			statusIcons[2] = Iconkit.instance().getImageScaled(
					theme + "map/ok.png", ICONSIZE, ICONSIZE);
			statusIcons[3] = Iconkit.instance().getImageScaled(
					theme + "map/warning.png", ICONSIZE, ICONSIZE);
			statusIcons[4] = Iconkit.instance().getImageScaled(
					theme + "map/error.png", ICONSIZE, ICONSIZE);
		}
	}

	public boolean isProperty() {
		return isProperty;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Registers with the shared Blinker, which then calls setBlinkState to toggle blinkState.
	 */
	protected final void startBlinking() {
		Blinker.instance().addBlinkListener(this);
	}

	/**
	 * Resets blinkState to true so a figure stopped in its off phase becomes visible again.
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
	public synchronized void propertyChange(PropertyChangeEvent event) {
		changedByUser = false;
		try {
			if (event.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME)) {
				statusIcons = null;
				changed();
			} else if (event.getPropertyName().equals(UserPrefs.PROPERTY_FONTSIZE)) {
				fontSize = ((Integer) event.getNewValue()).intValue();
				font = new Font(font.getName(), Font.PLAIN, fontSize);
				updateContents();
				bgImage = null;
			} else if (event.getPropertyName().equals(UserPrefs.PROPERTY_FONT)) {
				font = new Font((String) event.getNewValue(), Font.PLAIN, fontSize);
				updateContents();
				bgImage = null;
			} else if (event.getPropertyName().equals(UserPrefs.PROPERTY_MAPICONSIZE)) {
				// Refreshes the shared placeholder from the settings, then resizes and lays out
				// this figure.
				getDefaultImage();
				mapIconSize = ((Integer) event.getNewValue()).intValue();
				updateContents();
				bgImage = null;
				changed();
			} else if (event.getPropertyName().equals(UserPrefs.PROPERTY_FILLEDBACKGROUND)) {
				imageBackground = ((Boolean) event.getNewValue()).booleanValue();
				changed();
			} else if (event.getPropertyName().equals(UserPrefs.PROPERTY_FRAMEAROUNDOBJECT)) {
				drawFrame = ((Boolean) event.getNewValue()).booleanValue();
				changed();
			} else if (event.getPropertyName().equals(UserPrefs.PROPERTY_SHOWSTATUSICON)) {
				statusIcon = ((Boolean) event.getNewValue()).booleanValue();
				changed();
			} else if (event.getPropertyName().equals(UserPrefs.PROPERTY_ICONFLASHING)) {
				blinkComplete = ((Boolean) event.getNewValue()).booleanValue();
				changed();
			} else if (event.getPropertyName().equals(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH)) {
				maxWidth = ((Integer) event.getNewValue()).intValue();
				updateContents();
				bgImage = null;
			} else if (event.getPropertyName().equals(UserPrefs.PROPERTY_SHOWDEVICESYMBOL)) {
				showSymbol = ((Boolean) event.getNewValue()).booleanValue();
				changed();
			} else if (event.getPropertyName().equals(UserPrefs.PROPERTY_FLASHSTATUSCHANGE)) {
				canBlink = ((Boolean) event.getNewValue()).booleanValue();
				changed();
			} else if (event.getPropertyName().equals(UserPrefs.PROPERTY_COLORFOROK)) {
				colorForOk = ((Boolean) event.getNewValue()).booleanValue();
				changed();
			} else if (event.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE)) {
				bgImage = null;
				changed();
			}

			try {
				// A non-Integer source throws ClassCastException, which the catch turns into an
				// ignored event.
				if (((Integer) event.getSource()).intValue() != guiContainer) {
					return;
				}
			} catch (Exception e) {
				return;
			}

			if (event.getPropertyName().equals("ModelStatus.statusChanged")) {
				statusChanged = ((Boolean) event.getNewValue()).booleanValue();
				bgImage = null;
				// Starting or stopping the Blinker registration is what makes the figure flash
				// after a status change.
				if (statusChanged) {
					startBlinking();
				} else {
					stopBlinking();
				}
			} else if (event.getPropertyName().equals("ModelStatus.status")) {
				status = ((Integer) event.getNewValue()).intValue();
				bgImage = null;
				changed();
			} else if (event.getPropertyName().equals("GuiContainer.persistentAttributes")) {
				try {
					// Rereads the flags from ProjectCache instead of the event value. Ordinary
					// objects get both text and image; drawing elements get exactly one. handles
					// is dropped because the connection handle depends on isDrawingElement.
					long newAttributes = ProjectCache.instance().getInfo(guiContainer).attributeFlags;
					isLink = GuiContainerAttributeHelper.isLinkFlag(newAttributes);
					isDrawingElement = GuiContainerAttributeHelper.isDrawingElementFlag(newAttributes);
					isText = !isDrawingElement || GuiContainerAttributeHelper.isTextFlag(newAttributes);
					isImage = !isDrawingElement || !isText;
					isProperty = GuiContainerAttributeHelper.isPropertyFlag(newAttributes);
					handles = null;

					updateContents();
				} catch (NoSuchGuiContainerException e) {
				}
			} else if (event.getPropertyName().equals("GuiContainer.statusReason")) {
				statusReason = ((String) event.getNewValue());
			} else if (event.getPropertyName().equals("GuiContainer.label")) {
				name = Translator.instance().getTranslation((String) event.getNewValue());
				updateContents();
				bgImage = null;
			} else if (event.getPropertyName().equals("GuiContainer.image")) {
				imagePath = (String) event.getNewValue();
				// Only repaints when the changed path is the one currently shown, which depends on
				// showSymbol.
				if (!showSymbol) {
					changed();
				}
			} else if (event.getPropertyName().equals("GuiContainer.symbol")) {
				symbolPath = (String) event.getNewValue();
				if (showSymbol) {
					changed();
				}
			} else if (event.getPropertyName().equals("ModelContainer.valueLabel")) {
				value = Translator.instance().getTranslation((String) event.getNewValue());
				updateContents();
			} else if (event.getPropertyName().equals("Device.initializing")) {
				reloadState = ((Integer) event.getNewValue()).intValue();
				changed();
			} else if (event.getPropertyName().equals("GuiContainer.position")) {
				Point newPoint = (Point) event.getNewValue();
				moveCenterTo(newPoint.x, newPoint.y);
			} else if (event.getPropertyName().equals("Device.OperState")) {
				int i = ((Integer) event.getNewValue()).intValue();
				operState = Device.OperationalState.values()[i];
				changed();
			} else if (event.getPropertyName().equals("GuiContainer.vlans")) {
				updateVlans();
			}
		} finally {
			changedByUser = true;
		}
	}

	/**
	 * Reads the VLAN ids on the ProjectCache executor, then schedules the repaint on the Swing
	 * thread.
	 */
	private void updateVlans() {
		ProjectCache.instance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					int[] vlans = ProjectCache.instance().getInfo(guiContainer).vlanIds;
					vlanHelper.setVlanIds(vlans);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							changed();
						}
					});
				} catch (NoSuchGuiContainerException e) {
				}
			}
		});
	}

	@Override
	public void release() {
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
		Rectangle r = super.displayBox();
		r.setSize(width, height);
		return r;
	}

	private int getFlagHeight() {
		return fontSize;
	}

	/**
	 * The flag is 1.5 times the font size: fontSize 12 gives an 18 by 12 flag.
	 */
	private int getFlagWidth() {
		return getFlagHeight() * 3 / 2;
	}

	@Override
	public void draw(Graphics g) {
		if (UserPrefs.instance() == null) {
			return;//no fgproperties
		}
		Rectangle r = displayBox();
		int flagPoleHeight = 0;
		int flagWidth = 0;

		// Widens the area tested against the clip so that the flag and its text count as part of
		// the figure. Example: fontSize 12, width 66, two connections gives flagWidth 120 + 18 -
		// 33 = 105 and a pole height of 8 + 2*12 = 32.
		synchronized (upwardConnections) {
			if (upwardConnections.size() > 0) {
				flagWidth = FLAG_TEXTLIMIT + getFlagWidth() - (r.width / 2);
				flagWidth = flagWidth < 0 ? 0 : flagWidth;
				flagPoleHeight = FLAGSTAFF + upwardConnections.size() * getFlagHeight();
			}
		}

		Rectangle displayBox = new Rectangle(r.x, r.y - flagPoleHeight, r.width + flagWidth + 1,
				r.height + flagPoleHeight + 1);

		try {
			Rectangle clip = g.getClipBounds();
			if ((clip != null) && (!clip.intersects(displayBox))) {
				return;
			}
		} catch (java.lang.NullPointerException npe) {
		}

		int imageIndent = (r.width - mapIconSize) / 2;
		int ascent = font.getSize();
		int stringWidth = 0;

		if (isText) {
			Rectangle2D textBounds = font.getStringBounds(nameFract, fontRenderContext);
			stringWidth = (int) textBounds.getWidth();
		}
		int indent = (r.width - stringWidth) / 2;
		int textBaseLine = r.height - FRAME_BORDER - FILL_BORDER + GAP;
		Color bgColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[status]);

		// Status 0 counts as normal, and status 2 does too unless colorForOk is set; a pending
		// status change always counts as not normal.
		boolean modelStatusOK = (((status == 2) && (!colorForOk)) || ((status == 0))) && (!statusChanged);
		// objects outside the selected VLAN are drawn without status color
		if (!vlanHelper.isInSelectedVlan()) {
			modelStatusOK = true;
		}

		// Snapshot figures have no map view, so selection is not queried for them.
		boolean isFocused = false;
		if (!isForTopologySnapShot) {
			isFocused = mapView.isSelected(this);
		}
		if (drawFrame && !isDrawingElement) {
			if (isFocused) {
				g.setColor(Color.lightGray);
				g.fillRoundRect(r.x, r.y, r.width, r.height, 4, 4);
			}
			g.setColor(modelStatusOK ? Color.lightGray : bgColor);
			g.drawRoundRect(r.x, r.y, r.width, r.height, 4, 4);

			drawUpwardConnections(g, r);
		}

		// Only abnormal objects are highlighted; when flashing is enabled the highlight follows
		// blinkState.
		boolean doBlink = !modelStatusOK;
		if (canBlink) {
			doBlink = blinkState && doBlink;
		}
		if (doBlink && imageBackground) {
			g.drawImage(getGradientImage(bgColor, r.width - 2 * FILL_BORDER, r.height - 2
					* FILL_BORDER), r.x + FILL_BORDER, r.y + FILL_BORDER, null);
		}

		// With full flashing enabled, the icon itself vanishes in the off phase; otherwise it is
		// always drawn.
		if ((blinkState || (!blinkComplete) || (!canBlink)) && isImage) {
			String drawImagePath = symbolPath;
			// The symbol replaces the image only when symbols are switched on and the symbol path
			// is not empty.
			if ((!showSymbol) || (symbolPath.length() == 0)) {
				drawImagePath = imagePath;
			}
			List unshadedImages;
			List shadedImages;

			unshadedImages = new ArrayList();
			shadedImages = new ArrayList();

			IconUtils.addToImageNameList(unshadedImages, shadedImages, drawImagePath, isLink,
					this.reloadState, this.operState, vlanHelper.isInSelectedVlan());

			Image image;
			// Snapshots load the icon synchronously, so they never get the placeholder.
			if (!isForTopologySnapShot) {
				image = retrieveImages(unshadedImages, shadedImages);
			} else {
				image = retrieveImagesForTopologyExport(unshadedImages, shadedImages);
			}
			g.drawImage(image, r.x + imageIndent, r.y + FILL_BORDER + FRAME_BORDER, mapIconSize,
					mapIconSize, null);
		}

		if (doBlink) {
			if (statusIcon && doBlink && isImage) {
				getStatusIcons();
				// status indexes the five-slot array, so it must be 0 to 4.
				Image statIcon = statusIcons[status];
				if (statIcon != null) {
					int statWidth = statIcon.getWidth(null);
					int statHeight = statIcon.getHeight(null);
					g.setColor(bgColor);
					// Puts the badge at the bottom-right corner of the icon over a filled circle
					// in the status colour.
					int iconPositionX = r.x + imageIndent + mapIconSize - statWidth;
					int iconPositionY = r.y + FRAME_BORDER + mapIconSize - statHeight;
					g.fillOval(iconPositionX + 1, iconPositionY + 1, statWidth - 2, statHeight - 2);
					g.drawImage(statIcon, iconPositionX, iconPositionY, statWidth, statHeight, null);
				}
			}
		}

		if ((blinkState || (!blinkComplete) || (!canBlink)) && isText) {
			g.setFont(font);
			Color textColor = Color.black;
			// Objects that are not operational, or are outside the selected VLAN, get greyed text;
			// the status foreground colour is used only on a filled background in the on phase.
			boolean ok = operState == Device.OperationalState.Operational && vlanHelper.isInSelectedVlan();
			if (!ok) {
				textColor = isFocused ? Color.gray : Color.lightGray;
			} else if (blinkState && imageBackground) {
				textColor = UserPrefs.instance().getColorProperty(
						UserPrefs.PROPERTY_STATUSCOLOR_FG[status]);
			}

			g.setColor(textColor);
			if (nameFract != null)
				g.drawString(nameFract, r.x + indent, r.y + textBaseLine - GAP);

			g.setFont(font);
			if (valueFract != null && valueFract.length() > 0) {
				Color wholeBackgroundColor = ok ? Color.black : Color.lightGray;
				int stringValueWidth = (int) font.getStringBounds(valueFract, fontRenderContext)
						.getWidth();
				int labelIndent = (r.width - stringValueWidth) / 2;
				// The value box sits about halfway up the icon: with height 58 and mapIconSize 32
				// its baseline is 58 - 19 - 2 = 37 px below the top.
				int valueTextDescent = FRAME_BORDER + (mapIconSize / 2);
				int valueTextOffset = r.height - valueTextDescent - GAP;

				g.setColor(Color.white);
				g.fillRoundRect(r.x + labelIndent - 1, r.y + valueTextOffset - ascent + GAP,
						stringValueWidth + 2, ascent, 2, 2);
				g.setColor(wholeBackgroundColor);
				g.drawRoundRect(r.x + labelIndent - 1, r.y + valueTextOffset - ascent + GAP,
						stringValueWidth + 2, ascent, 2, 2);

				g.setColor(wholeBackgroundColor);
				if (valueFract != null)
					g.drawString(valueFract, r.x + labelIndent, r.y + valueTextOffset);
			}
		}
	}

	/**
	 * A single connection is already named in the flag text, so the tooltip lists targets only
	 * when there are two or more.
	 */
	public String getFlagToolTip() {
		synchronized (upwardConnections) {
			if (upwardConnections.size() < 2) {
				return null;
			}
			String toolTip = "<html>";
			for (ElsewhereInfo info : upwardConnections) {
				String text = MapPresentationTopology.getEndPointDescription(info.endPoint, -1);
				toolTip += "-> " + Translator.instance().getTranslation(text);
				toolTip += "<br>";
			}
			toolTip += "</html>";
			return toolTip;
		}
	}

	/**
	 * Returns a copy of the endpoint ids taken under the lock, so callers can iterate it without
	 * holding the lock.
	 */
	public int[] getUpwardTargets() {
		synchronized (upwardConnections) {
			int[] result = new int[upwardConnections.size()];
			for (int i = 0; i < upwardConnections.size(); i++) {
				result[i] = upwardConnections.get(i).endPoint;
			}
			return result;
		}
	}

	/**
	 * Hit test for the flag triangle only, above the flagstaff and starting at the horizontal
	 * center; the pole and the text are not included.
	 */
	public boolean isInFlag(int x, int y) {
		synchronized (upwardConnections) {
			if (upwardConnections.isEmpty()) {
				return false;
			}
			Rectangle r = displayBox();
			int height = getFlagHeight();
			int width = getFlagWidth();
			Rectangle box = new Rectangle(r.x + r.width / 2, r.y - FLAGSTAFF - height, width,
					height);
			return box.contains(x, y);
		}
	}

	/**
	 * Draws a grey pole from the top edge, a triangular flag and one line of text. The text is the
	 * endpoint description for one connection, or a translated text with the count for several,
	 * and it is cut to FLAG_TEXTLIMIT pixels.
	 */
	private void drawUpwardConnections(Graphics g, Rectangle r) {
		synchronized (upwardConnections) {
			if (upwardConnections.isEmpty()) {
				return;
			}
			int x = r.x + r.width / 2;
			int baseY = r.y;
			int height = getFlagHeight();
			int width = getFlagWidth();

			int quarter = height / 2;
			int textOffset = fontSize / 2;

			int flagBaseY = baseY - FLAGSTAFF;
			g.setColor(Color.gray);
			g.drawLine(x, baseY, x, flagBaseY); // flagpole

			String text = "${OTHER_FOLDERS} " + upwardConnections.size();
			if (upwardConnections.size() == 1) {
				text = MapPresentationTopology.getEndPointDescription(
						upwardConnections.get(0).endPoint, -1);
			}

			text = cutString(Translator.instance().getTranslation(text), FLAG_TEXTLIMIT);

			int[] cornersX = new int[] { x, x, x + width };
			int[] cornersY = new int[] { flagBaseY, flagBaseY - height, flagBaseY - quarter };

			g.drawPolygon(cornersX, cornersY, 3);
			g.setFont(font);
			g.drawString(text, x + width + 5, flagBaseY - quarter + textOffset);
		}
	}

	/**
	 * Returns the cached image without checking the requested size; callers rely on bgImage being
	 * cleared whenever the size changes.
	 */
	private Image getGradientImage(Color colorTo, int width, int height) {
		if (bgImage != null) {
			return bgImage;
		}

		bgImage = GradientImageHelper.createGradientImage(colorTo, width, height);

		return bgImage;
	}

	/**
	 * Drops one character at a time and appends "..", until the text fits maxWidth pixels; if even
	 * the empty prefix plus ".." is too wide, it returns ".". The string must not be null.
	 * Example: "Core-Switch" in 40 px is tried as "Core-Switc..", then "Core-Swit..", and so on.
	 */
	private String cutString(String string, int maxWidth) {
		int length = string.length();
		while (true) {
			Rectangle2D textBounds = font.getStringBounds(string, fontRenderContext);
			if (textBounds.getWidth() <= maxWidth) {
				return string;
			} else {
				if (length == 0) {
					return ".";
				} else {
					string = string.substring(0, --length) + "..";
				}
			}
		}
	}

	/**
	 * Returns null for read-only maps and for drawing elements, which cannot be connected.
	 */
	public MapConnectionHandle getConnectionHandle() {
		if (editable && !isDrawingElement) {
			return connectionHandle;
		}
		return null;
	}

	@Override
	public void setEditable(boolean editable) {
		// The handle cache is always dropped, but a repaint is requested only when the flag really
		// changes.
		boolean savedEditable = this.editable;
		this.editable = editable;
		handles = null;
		if (editable != savedEditable) {
			invalidate();
		}
	}

	@Override
	public Vector handles() {
		if (handles == null) {
			handles = new Vector();
			if (editable && !isDrawingElement) {
				handles.addElement(connectionHandle);
			}
			handles.addElement(new MapNullHandle(this, RelativeLocator.southEast()));
			handles.addElement(new MapNullHandle(this, RelativeLocator.southWest()));
			handles.addElement(new MapNullHandle(this, RelativeLocator.northEast()));
			handles.addElement(new MapNullHandle(this, RelativeLocator.northWest()));
		}
		return handles;
	}

	/**
	 * Only the corner handles take the focus state; the connection handle is left unchanged.
	 */
	public void setFocus(boolean hasFocus) {
		Enumeration k = handles().elements();
		while (k.hasMoreElements()) {
			Handle h = (Handle) k.nextElement();
			if (h instanceof MapNullHandle) {
				((MapNullHandle) h).setFocus(hasFocus);
			}
		}
		invalidate();
	}

	@Override
	public Connector connectorAt(int x, int y, ConnectionFigure draggedFigure) {
		if (isDrawingElement) {
			return null;
		} else {
			return this.connector;
		}
	}

	public Connector getConnector() {
		return this.connector;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		updateContents();
	}

	/**
	 * Forwards to the map view except for snapshot figures; any exception from the view is
	 * swallowed.
	 */
	public void userCreatedConnection(GuiContainerFigure source, GuiContainerFigure target) {
		try {
			if (!isForTopologySnapShot) {
				mapView.userCreatedConnection(source, target);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void setBlinkState(boolean state) {
		blinkState = state;
		changed();
	}

	@Override
	public String getLabel() {
		return getName();
	}

	/**
	 * Relayouts and drops the cached gradient so that it is rebuilt at the new size.
	 */
	public void zoomChanged() {
		updateContents();
		bgImage = null;
	}

	@Override
	public void mouseOver(boolean mouseWithin) {
	}

	/**
	 * One upward connection: the connection id and the id of the endpoint that draws, the tooltip
	 * and getUpwardTargets use.
	 */
	class ElsewhereInfo {
		public int connection;
		public int endPoint;
		public String label;

		public ElsewhereInfo(int connection, int endPoint) {
			this.connection = connection;
			this.endPoint = endPoint;
		}
	}
}

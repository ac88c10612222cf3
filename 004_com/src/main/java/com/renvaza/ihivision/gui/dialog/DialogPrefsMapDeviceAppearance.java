/*
 * Shows a preferences page for how devices and connections are drawn on the map, and mirrors each
 * edit at once in a preview map of six demo devices and six demo connections. displayValues loads
 * the controls from UserPrefs. Each control's listener pushes its value into the preview figures
 * through firePropChange, and messageOK writes the displayed values back to UserPrefs. The blink
 * checkbox is the exception: it writes its preference immediately, and messageCancel restores the
 * value saved by displayValues. The preview is laid out lazily, because changes set
 * mustPlaceFigures and the map view's paint then calls placeDemoFigures.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.draw.framework.DrawingChangeEvent;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.utils.Disposable;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.component.MapView;
import com.renvaza.ihivision.gui.connection.EthernetLineDirect;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.ConnectionState;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.MediaType;
import com.renvaza.ihivision.model.corba.project.MonitoredState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Preferences panel for the appearance of devices and connections on the map, with a live preview.
 */
public final class DialogPrefsMapDeviceAppearance extends IHVPanel implements Disposable {

	/**
	 * Combo box codes: a code is the selected index plus one, and its bits are read separately.
	 * Bit 1 means "draw" and bit 2 means "on hover", so DRAW_ALWAYS (1) sets only draw, DRAW_NEVER
	 * (2) sets only on hover, and DRAW_ON_HOVER (3) sets both.
	 */
	private static final int DRAW_ALWAYS = 1;
	private static final int DRAW_NEVER = 2;
	private static final int DRAW_ON_HOVER = 3;

	/**
	 * Entry order must match the codes above minus one, because setComboBox and setComboBoxProps
	 * convert by index. The entries are added to the connection combo boxes exactly as written
	 * here.
	 */
	private static final String[] DRAW_ENTRIES = new String[] {
		"DRAW_ALWAYS",
		"DRAW_NEVER",
		"DRAW_WHEN_MOUSE_OVER"
	};

	/**
	 * Six demo devices, created once the map view exists; while null, firePropChange ignores every
	 * call. Even indices hold the acknowledged variant and odd indices the status-changed variant
	 * of OK, WARNING and ERROR.
	 */
	private GuiContainerFigure[] previewFigure;
	/**
	 * Six demo connections, created alongside the figures and paired the same way, at 10 and 100
	 * Mbit.
	 */
	private EthernetLineDirect[] previewConnection;
	private MapView mapView;
	/**
	 * Set whenever figure sizes may have changed; the next paint of the map view re-runs
	 * placeDemoFigures, which clears it again.
	 */
	private boolean mustPlaceFigures = false;
	/**
	 * Current maximum object width in pixels, taken from the preferences or the width combo box;
	 * placeDemoFigures uses it as the column width.
	 */
	private int maxWidth;
	
	/**
	 * Current font size, kept in step with the font size combo box; placeDemoFigures uses it for
	 * the vertical spacing of the connection rows.
	 */
	private int fontSize;

	/**
	 * Blink preference as it was when the values were last loaded or confirmed; messageCancel
	 * writes it back, because the blink checkbox changes UserPrefs directly.
	 */
	private boolean orgBlinkSetting;

	/**
	 * Logical font names in the same order as the three items fillComboBoxes adds to the font
	 * combo box, so a combo index maps directly to a name.
	 */
	private final String[] logicalFont = { Font.SANS_SERIF, Font.SERIF, Font.MONOSPACED };

	/**
	 * Used as a set: each key maps to itself. It collects every preference name displayValues has
	 * read, so the reset button can push the default of each one to the preview.
	 */
	private final Map<String, String> usedProperties = new HashMap<String, String>();

	private BeanSeparator appearanceCommonSeparator;
	private BeanSeparator appearanceConnectionSeparator;
	private BeanSeparator appearanceDeviceSeparator;
	private JCheckBox blinkCheckBox;
	private JPanel configPanel;
	private JComboBox connEndpointComboBox;
	private JLabel connEndpointLabel;
	private JComboBox connLabelComboBox;
	private JLabel connLabelLabel;
	private JCheckBox drawFrameCheckBox;
	private JLabel fillLabelLeft;
	private JLabel fillLabelRight;
	private JComboBox fontComboBox;
	private JLabel fontLabel;
	private JComboBox fontSizeComboBox;
	private JLabel fontSizeLabel;
	private JCheckBox frameSymbolCheckbox;
	private BeanSeparator iconSeparator;
	private JComboBox iconSizeComboBox;
	private JLabel iconSizeLabel;
	private JRadioButton imageRadioButton;
	private JLabel lineWidthLabel;
	private JCheckBox lineWidthSpeedCheckBox;
	private JCheckBox lineWidthStatusCheckBox;
	private JComboBox maxWidthComboBox;
	private JComboBox minLineWidthComboBox;
	private JLabel minLineWidthLabel;
	private JLabel objWidthLabel;
	private JPanel outerPreviewPanel;
	private JPanel previewPanel;
	private JButton resetButton;
	private JPanel resetButtonPanel;
	private JPanel rightPanel;
	private JCheckBox showGreenForOkCheckBox;
	private JCheckBox smileyCheckbox;
	private BeanSeparator statusSeparator;
	private JCheckBox symbolFlashCheckBox;
	private ButtonGroup symbolGroup;
	private JRadioButton symbolRadioButton;


	// constructor =====================================================================================================================
	/**
	 * Creates new form DialogPrefsMapDeviceAppearance
	 */
	public DialogPrefsMapDeviceAppearance(final IhvDialogContext dialogContext) {
		super(dialogContext);
		
		// Builds the controls first; createMapView adds the map view into previewPanel, which only
		// exists after this call.
		initComponents();

		this.previewPanel.setBackground(Color.white);

		// The map view must exist before createPreviewObjects, which adds the demo figures to it.
		this.createMapView(dialogContext);

		// The combo boxes need their items before displayValues can select stored values in them.
		this.fillComboBoxes();
		// This first pass runs while previewFigure is still null, so listener calls triggered by
		// programmatic selection stop early in firePropChange.
		this.displayValues();

		this.mapView.setEditMode(false);
		// Creating the figures makes firePropChange live and flags the first layout.
		this.createPreviewObjects();
		// The second pass repeats the selections now that the preview exists. Listeners that fire
		// on programmatic changes, such as the combo boxes' action listeners, then push the stored
		// values into the demo figures.
		this.displayValues();
	}

	// createMapView ===================================================================================================================
	private void createMapView(final IhvDialogContext context) {
		// The 300 by 300 map view is subclassed so that the preview repaints itself on every
		// drawing change and lays out its demo figures during painting.
		this.mapView = new MapView(context, 300, 300) {

			public void drawingInvalidated(final DrawingChangeEvent e) {
				// After the standard invalidation handling, an explicit repaint follows, so
				// changed figures show up without any outside trigger.
				super.drawingInvalidated(e);
				this.repaint();
			}

			public void paint(final Graphics g) {
				// Layout happens after painting, so displayBox heights reflect figures that have
				// already been drawn with the current settings. placeDemoFigures then moves them,
				// and the map view is notified once the figure change listener is re-added.
				super.paint(g);

				if (DialogPrefsMapDeviceAppearance.this.mustPlaceFigures) {
					DialogPrefsMapDeviceAppearance.this.placeDemoFigures();
				}
			}


			// Left empty so that the preview never shows tooltips.
			public void setToolTipText(final String txt) {
			}

		};
		// The scroll pane is placed in the center of previewPanel's BorderLayout, so it fills the
		// preview area.
		this.previewPanel.add("Center", new JScrollPane(this.mapView));
		// the preview does not react to the global GUI actions
		IndHiVisionGuiActions.instance().removeActionListener(this.mapView);
	}

	/**
	 * Records the key in usedProperties and returns it unchanged, so it can wrap any key passed to
	 * a UserPrefs getter.
	 */
	private String cacheProp(final String key) {
		this.usedProperties.put(key, key);
		return key;
	}

	// displayValues ===================================================================================================================
	/**
	 * displays the actual UserPrefs-Values
	 *
	 */
	public void displayValues() {
		// With an empty postfix, the current preference values are shown; the reset button passes
		// ".default" instead.
		this.displayValues("");
	}

	/**
	 * Converts a combo selection back into the two boolean preferences using the code bits. For
	 * example, index 2 (DRAW_ON_HOVER) gives code 3, which stores true for both names. Index 1
	 * gives code 2, which stores false for draw and true for on hover.
	 */
	private void setComboBoxProps(final JComboBox combo, final String propertyName, final String propertyName_onHover) {
		final UserPrefs prefs = UserPrefs.instance();
		final int i = combo.getSelectedIndex() + 1;
		prefs.setProperty(propertyName, ((i & 1) != 0));
		prefs.setProperty(propertyName_onHover, ((i & 2) != 0));
	}

	/**
	 * Inverse of setComboBoxProps. Both flags true selects DRAW_ON_HOVER, and only the draw flag
	 * selects DRAW_ALWAYS. A false draw flag selects DRAW_NEVER whatever the hover flag holds, so
	 * the pair (false, true) written for DRAW_NEVER round-trips to the same entry.
	 */
	private void setComboBox(final JComboBox combo, final String propertyName, final String propertyName_onHover) {
		final UserPrefs prefs = UserPrefs.instance();
		final boolean drawAlways = prefs.getBoolProperty(this.cacheProp(propertyName));
		final boolean onHover = prefs.getBoolProperty(this.cacheProp(propertyName_onHover));

		if (drawAlways) {
			if (onHover) {
				combo.setSelectedIndex(DRAW_ON_HOVER - 1);
			} else {
				combo.setSelectedIndex(DRAW_ALWAYS - 1);
			}
		} else {
			combo.setSelectedIndex(DRAW_NEVER - 1);
		}
	}

	/**
	 * Each key is the preference name plus the postfix, and every name read goes through
	 * cacheProp. With ".default", the suffixed names are also recorded in usedProperties, so later
	 * resets iterate over them too.
	 */
	private void displayValues(final String postfix) {
		final UserPrefs prefs = UserPrefs.instance();
		// Both radio buttons are set from the same flag, so exactly one of them is on; the
		// ButtonGroup also keeps them exclusive.
		this.imageRadioButton.setSelected(!prefs.getBoolProperty(this.cacheProp(UserPrefs.PROPERTY_SHOWDEVICESYMBOL + postfix)));
		this.symbolRadioButton.setSelected(prefs.getBoolProperty(this.cacheProp(UserPrefs.PROPERTY_SHOWDEVICESYMBOL + postfix)));
		this.frameSymbolCheckbox.setSelected(prefs.getBoolProperty(this.cacheProp(UserPrefs.PROPERTY_FILLEDBACKGROUND + postfix)));
		this.drawFrameCheckBox.setSelected(prefs.getBoolProperty(this.cacheProp(UserPrefs.PROPERTY_FRAMEAROUNDOBJECT + postfix)));
		this.smileyCheckbox.setSelected(prefs.getBoolProperty(this.cacheProp(UserPrefs.PROPERTY_SHOWSTATUSICON + postfix)));
		this.symbolFlashCheckBox.setSelected(prefs.getBoolProperty(this.cacheProp(UserPrefs.PROPERTY_ICONFLASHING + postfix)));
		this.blinkCheckBox.setSelected(prefs.getBoolProperty(this.cacheProp(UserPrefs.PROPERTY_FLASHSTATUSCHANGE + postfix)));
		this.showGreenForOkCheckBox.setSelected(prefs.getBoolProperty(this.cacheProp(UserPrefs.PROPERTY_COLORFOROK + postfix)));

		// Each connection label setting is stored as a draw flag plus an on-hover flag, and
		// setComboBox maps that pair to one of the three entries.
		this.setComboBox(this.connLabelComboBox, UserPrefs.PROPERTY_DRAWCONNECTIONLABEL + postfix, UserPrefs.PROPERTY_DRAWCONNECTIONLABEL_ONHOVER
				+ postfix);

		this.setComboBox(this.connEndpointComboBox, UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS + postfix,
				UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER + postfix);

		this.lineWidthSpeedCheckBox.setSelected(prefs.getBoolProperty(this.cacheProp(UserPrefs.PROPERTY_LINEWIDTHSOURCE_SPEED + postfix)));
		this.lineWidthStatusCheckBox.setSelected(prefs.getBoolProperty(this.cacheProp(UserPrefs.PROPERTY_LINEWIDTHSOURCE_STATUS + postfix)));

		// Integer preferences are selected as strings because the size combo boxes hold strings.
		// If a stored value is not among the items, the non-editable combo box keeps its previous
		// selection.
		this.iconSizeComboBox.setSelectedItem("" + prefs.getIntProperty(this.cacheProp(UserPrefs.PROPERTY_MAPICONSIZE + postfix)));

		// The field is updated as well as the combo box, so placeDemoFigures spaces rows correctly
		// even before any combo event arrives.
		this.fontSize = prefs.getIntProperty(this.cacheProp(UserPrefs.PROPERTY_FONTSIZE + postfix));
		this.fontSizeComboBox.setSelectedItem("" + this.fontSize);
		
		this.maxWidth = prefs.getIntProperty(this.cacheProp(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH + postfix));
		this.maxWidthComboBox.setSelectedItem("" + this.maxWidth);
		
		// The stored font is a logical font name. It selects the matching combo index. When no
		// name matches, the combo box keeps its current selection.
		final String logicalFontName = prefs.getStringProperty(this.cacheProp(UserPrefs.PROPERTY_FONT + postfix));
		for (int i = 0; i < this.logicalFont.length; i++) {
			if (this.logicalFont[i].equals(logicalFontName)) {
				this.fontComboBox.setSelectedIndex(i);
				break;
			}
		}

		// This reads the unsuffixed name even when defaults are displayed, so messageCancel always
		// restores the value currently held in UserPrefs.
		this.orgBlinkSetting = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE);

		int i = prefs.getIntProperty(this.cacheProp(UserPrefs.PROPERTY_MIN_LINE_WIDTH + postfix));
		
		// The minimum line width combo box holds Integer items (1, 3, 5), so the int is boxed and
		// matched by value.
		this.minLineWidthComboBox.setSelectedItem(i);
	}

	// main ============================================================================================================================
	/**
	 * In case this JPanel is running standalone for istance for development or testing by means of
	 * an instance of a {@link JFrame}.
	 *
	 * @param args
	 *            The command line arguments (if there are any)
	 */
	public static void main(final String[] args) {
		// Standalone start-up: the UserPrefs singleton must exist before the panel's constructor
		// reads from it.
		UserPrefs.createInstance();

		LookAndFeelHelper.setLookAndFeel();

		final JFrame f = new JFrame("Test");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.getContentPane().setLayout(new BorderLayout());
		final UserCredentials user = new UserCredentials(System.getProperty("user.name"), System.getProperty("user.name"));

		// The panel is built with a null dialog context here, which is passed on to the superclass
		// and to the MapView constructor.
		IhvDialogContext context = null;
		f.getContentPane().add("Center", new DialogPrefsMapDeviceAppearance(context));

		final Translator tranlator = Translator.instance();
		// The translator is run over the whole frame, so the key-like texts set in initComponents
		// are replaced by their translations.
		tranlator.localizeComponent(f);
		f.pack();
		f.setSize(800, 600);
		f.setVisible(true);
	}

	// createPreviewObjects ============================================================================================================
	private void createPreviewObjects() {
		// Three states (2, 3, 4, paired with OK, WARNING and ERROR), each in an acknowledged and a
		// status-changed variant. Type 1 uses the PC images and type 2 the ping device images.
		this.previewFigure = new GuiContainerFigure[6];

		this.previewFigure[0] = this.createDemoFigure("OK_ACKNOWLEDGED", 1, 2, false, 17, 210);
		this.previewFigure[1] = this.createDemoFigure("OK_STATUSCHANGED", 2, 2, true, 190, 10);
		this.previewFigure[2] = this.createDemoFigure("WARNING_ACKNOWLEDGED", 1, 3, false, 20, 160);
		this.previewFigure[3] = this.createDemoFigure("WARNING_STATUSCHANGED", 2, 3, true, 190, 160);
		this.previewFigure[4] = this.createDemoFigure("ERROR_ACKNOWLEDGED", 1, 4, false, 20, 310);
		this.previewFigure[5] = this.createDemoFigure("ERROR_STATUSCHANGED", 2, 4, true, 190, 310);

		// The connections repeat the three states, each at 10 Mbit without a status change and at
		// 100 Mbit with one.
		this.previewConnection = new EthernetLineDirect[6];

		this.previewConnection[0] = this.createDemoConnection("OK_ACKNOWLEDGED", 2, 10, false);
		this.previewConnection[1] = this.createDemoConnection("OK_STATUSCHANGED", 2, 100, true);
		this.previewConnection[2] = this.createDemoConnection("WARNING_ACKNOWLEDGED", 3, 10, false);
		this.previewConnection[3] = this.createDemoConnection("WARNING_STATUSCHANGED", 3, 100, true);
		this.previewConnection[4] = this.createDemoConnection("ERROR_ACKNOWLEDGED", 4, 10, false);
		this.previewConnection[5] = this.createDemoConnection("ERROR_STATUSCHANGED", 4, 100, true);

		// Their real positions are computed on the next paint, once display boxes are known.
		this.mustPlaceFigures = true;
	}

	/**
	 * Builds a figure from a GuiContainerAttributes record filled mostly with empty strings,
	 * zeros, -1 and nulls. Only the name, images, state, status-changed flag and the constants
	 * below vary, so the figure carries no real device data.
	 */
	private GuiContainerFigure createDemoFigure(final String node, final int type, final int state, final boolean stateChanged, final int posX,
			final int posY) {
		String imageFile = "/com/renvaza/ihivision/data/icons/standard/map/previewPc.png";
		// Any type other than 2 keeps the PC image and symbol.
		if (type == 2) {
			imageFile = "/com/renvaza/ihivision/data/icons/standard/map/previewPingdevice.png";
		}

		String symbolFile = "/com/renvaza/ihivision/data/icons/standard/map/previewSymbolPc.png";
		if (type == 2) {
			symbolFile = "/com/renvaza/ihivision/data/icons/standard/map/previewSymbolPingdevice.png";
		}

		final Translator tranlator = Translator.instance();

		// The node key is translated, and the result serves as both name and user label.
		final String name = tranlator.getTranslation(node);
		final String userLabel = name;
		final String ipAddress = "";
		final String snmpVersion = "";
		final String readCommunity = "";
		final String writeCommunity = "";
		final String deviceType_postfix = "";
		final String nameType_postfix = "";
		final ConnectionState finalConnectionState = ConnectionState.CS_INVALID;
		// The restart counter is a one-element array holding 1.
		final int[] restartedCounter = { 1 };

		final int operationalState = Device.OperationalState.Operational.ordinal();

		final double heatDissipation = 0;

		final GuiContainerAttributes containerAttributes = new GuiContainerAttributes(
			0
			, 0
			, name
			, userLabel
			, ipAddress
			, imageFile
			, symbolFile
			, deviceType_postfix
			, nameType_postfix
			, snmpVersion
			, readCommunity
			, writeCommunity
			, null
			, state
			, ""
			, stateChanged
			, finalConnectionState
			, 0L
			, null
			, -1
			, -1
			, 0
			, null
			, operationalState
			, heatDissipation
			, -1
			, MediaType.MT_COPPER
			, false
			, false, null
			, null
			, MonitoredState.MS_NOT_MONITORED
			, restartedCounter);

		// The figure is bound to the map view, added to it, and registered so that its changes
		// reach the map view. placeDemoFigure relies on that registration when it detaches and
		// re-attaches the listener.
		final GuiContainerFigure demoFigure = new GuiContainerFigure(containerAttributes, this.mapView);
		this.mapView.add(demoFigure);
		demoFigure.addFigureChangeListener(this.mapView);
		return demoFigure;
	}

	/**
	 * Builds a direct Ethernet line labelled with the translated state and the speed. For example,
	 * node "OK_ACKNOWLEDGED" with speed 10 gives the translation followed by " 10Mbit".
	 */
	private EthernetLineDirect createDemoConnection(final String node, final int state, final long speed, final boolean stateChanged) {
		final Translator tranlator = Translator.instance();

		final String space = " ";

		final EthernetLineDirect demoCon = new EthernetLineDirect(null, 0, tranlator.getTranslation(node) + space + speed + "Mbit", state, speed, "",
				stateChanged, 2, false, new int[]{});

		// Both end labels are filled, so the endpoint label setting has visible text in the
		// preview.
		demoCon.setEndInfos(0, tranlator.getTranslation("PREVIEW_START"), 0, tranlator.getTranslation("PREVIEW_END"));

		// The line gets endpoints before it is added to the map view; placeDemoConnection moves
		// them to their real row.
		demoCon.startPoint(0, 0);
		demoCon.endPoint(1, 1);
		this.mapView.add(demoCon);
		return demoCon;
	}

	/**
	 * Lines are always placed horizontally: callers pass the same y for both ends.
	 */
	private void placeDemoConnection(final EthernetLineDirect con, final int fromX, final int fromY, final int toX, final int toY) {
		con.startPoint(fromX, fromY);
		con.endPoint(toX, toY);
	}

	/**
	 * The map view listener is removed during the move, so moving a figure from inside paint sends
	 * no figure change event to the map view. The listener is added back afterwards.
	 */
	private void placeDemoFigure(final GuiContainerFigure fig, final int x, final int y) {
		fig.removeFigureChangeListener(this.mapView);
		fig.moveCenterTo(x, y);
		fig.addFigureChangeListener(this.mapView);
	}

	/**
	 * Lays out two columns of devices and then one row per connection below them. Example with
	 * maxWidth 100, figure height 40 and fontSize 12: px = 60 and py starts at 30. The pairs land
	 * at (60,30)/(170,30), (60,80)/(170,80) and (60,130)/(170,130), leaving py at 180.
	 */
	private void placeDemoFigures() {
		int tmp = 0;

		// Centers are placed half a column width in, so a figure of full maxWidth starts at x =
		// 10.
		tmp = this.maxWidth / 2;

		// All figures share one row height taken from the first figure, so rows stay aligned even
		// if other figures differ.
		final int height = this.previewFigure[0].displayBox().height;

		int px = 10 + tmp;
		int py = 0;
		py = 10 + height / 2;

		// Each pass places one pair: the left figure in column one and the right figure maxWidth
		// plus 10 further right. py advances by one figure height plus a 10 pixel gap.
		for (int i = 0; i < this.previewFigure.length; i += 2, py += 10 + height) {

			this.placeDemoFigure(this.previewFigure[i], px, py);
			this.placeDemoFigure(this.previewFigure[i + 1], px + 10 + this.maxWidth, py);

		}

		// In the example, py becomes 180 + 24 - 20 = 184 for the first connection row. The larger
		// the font, the more room is left for the device labels above.
		py += 2 * fontSize - height / 2;
		// The lines span from x = 20 to the right edge of the second column (210 in the example).
		px = 10 + 2 * this.maxWidth;
		// Rows are fontSize plus 17 pixels apart, so in the example the six lines sit at y = 184,
		// 213, 242, and so on.
		for (int i = 0; i < this.previewConnection.length; i++, py += fontSize + 17) {
			this.placeDemoConnection(this.previewConnection[i], 20, py, px, py);
		}

		// This is cleared only after a full layout; a later property change sets it again.
		this.mustPlaceFigures = false;
	}

	/**
	 * Delivers the event straight to each preview figure and connection rather than through a
	 * listener list. That is why old and new value can be the same object without the event being
	 * dropped.
	 */
	private void firePropChange(final String propName, final Object newValue) {
		// Controls fire while the constructor loads values before the preview exists; those calls
		// are ignored.
		if (this.previewFigure == null) {
			return;
		}

		// An Integer serves as the event source because EventObject rejects a null source.
		final PropertyChangeEvent pce = new PropertyChangeEvent(new Integer(0), propName, newValue, newValue);

		for (int i = 0; i < this.previewFigure.length; i++) {
			this.previewFigure[i].propertyChange(pce);
		}

		for (int i = 0; i < this.previewConnection.length; i++) {
			this.previewConnection[i].propertyChange(pce);
		}

		// Any setting may change figure sizes, so a new layout is flagged before the repaint.
		this.mustPlaceFigures = true;
		this.mapView.repaint();
	}

	/**
	 * Fills every combo box; the item order must match logicalFont, DRAW_ENTRIES and the string
	 * parsing in the listeners.
	 */
	private void fillComboBoxes() {
		// On Windows, only the label of the first font entry differs. The value stored for index 0
		// is still the logical sans-serif name.
		final boolean weAreOnWindowsAndThatLooksLikeWindowsToo = System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0;
		final Translator tranlator = Translator.instance();
		if (weAreOnWindowsAndThatLooksLikeWindowsToo) {
			this.fontComboBox.addItem(tranlator.getTranslation("FONT_SANS_SERIF_WINDOWS"));
		} else {
			this.fontComboBox.addItem(tranlator.getTranslation("FONT_SANS_SERIF"));
		}
		this.fontComboBox.addItem(tranlator.getTranslation("FONT_SERIF"));
		this.fontComboBox.addItem(tranlator.getTranslation("FONT_MONOSPACED"));

		// Font sizes 2 to 100 are added as strings, since the listeners and messageOK parse them
		// back to integers.
		for (int i = 2; i <= 100; i++) {
			this.fontSizeComboBox.addItem("" + i);
		}

		// Icon sizes run 16 to 64 in steps of 4 (13 entries), then 70 to 120 in steps of 10, then
		// 128, for 20 entries in all.
		for (int i = 16; i <= 64; i += 4) {
			this.iconSizeComboBox.addItem("" + i);
		}
		for (int i = 70; i <= 120; i += 10) {
			this.iconSizeComboBox.addItem("" + i);
		}
		this.iconSizeComboBox.addItem("128");

		// Maximum widths run 50 to 500 in steps of 50 (10 entries).
		for (int i = 50; i <= 500; i += 50) {
			this.maxWidthComboBox.addItem("" + i);
		}

		for (int i = 0; i < DRAW_ENTRIES.length; i++) {
			this.connLabelComboBox.addItem(DRAW_ENTRIES[i]);
			this.connEndpointComboBox.addItem(DRAW_ENTRIES[i]);
		}

		// Added as Integers, unlike the other size combo boxes, so
		// minLineWidthComboBoxItemStateChanged and messageOK cast the item instead of parsing it.
		this.minLineWidthComboBox.addItem(1);
		this.minLineWidthComboBox.addItem(3);
		this.minLineWidthComboBox.addItem(5);
	}

	// initComponents ==================================================================================================================
	/**
	 * This method is called from within the constructor to initialize the form. WARNING: Do NOT
	 * modify this code. The content of this method is always regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed"
	// desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {
		// Texts set here are translation keys; the surrounding dialog or main localizes them. The
		// left config column uses a grid whose columns 0 and 3 hold the filler labels, with the
		// controls in columns 1 and 2.
		this.symbolGroup = new ButtonGroup();
		this.configPanel = new JPanel();
		this.iconSeparator = new BeanSeparator();
		this.imageRadioButton = new JRadioButton();
		this.symbolRadioButton = new JRadioButton();
		this.statusSeparator = new BeanSeparator();
		this.blinkCheckBox = new JCheckBox();
		this.showGreenForOkCheckBox = new JCheckBox();
		this.smileyCheckbox = new JCheckBox();
		this.frameSymbolCheckbox = new JCheckBox();
		this.drawFrameCheckBox = new JCheckBox();
		this.symbolFlashCheckBox = new JCheckBox();
		this.appearanceCommonSeparator = new BeanSeparator();
		this.fontSizeLabel = new JLabel();
		this.fontSizeComboBox = new JComboBox<>();
		this.fontLabel = new JLabel();
		this.fontComboBox = new JComboBox<>();
		this.appearanceDeviceSeparator = new BeanSeparator();
		this.iconSizeLabel = new JLabel();
		this.iconSizeComboBox = new JComboBox<>();
		this.objWidthLabel = new JLabel();
		this.maxWidthComboBox = new JComboBox<>();
		this.appearanceConnectionSeparator = new BeanSeparator();
		this.connLabelLabel = new JLabel();
		this.connLabelComboBox = new JComboBox<>();
		this.connEndpointLabel = new JLabel();
		this.connEndpointComboBox = new JComboBox<>();
		this.lineWidthLabel = new JLabel();
		this.lineWidthSpeedCheckBox = new JCheckBox();
		this.lineWidthStatusCheckBox = new JCheckBox();
		this.minLineWidthLabel = new JLabel();
		this.minLineWidthComboBox = new JComboBox<>();
		this.fillLabelLeft = new JLabel();
		this.fillLabelRight = new JLabel();
		this.rightPanel = new JPanel();
		this.outerPreviewPanel = new JPanel();
		this.previewPanel = new JPanel();
		this.resetButtonPanel = new JPanel();
		this.resetButton = new JButton();

		this.setLayout(new GridBagLayout());

		this.configPanel.setLayout(new GridBagLayout());

		this.iconSeparator.setText("SYMBOL");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.iconSeparator, gridBagConstraints);

		// Both radio buttons share symbolGroup, so selecting one deselects the other; each button
		// also reports its own state to the preview.
		this.symbolGroup.add(this.imageRadioButton);
		this.imageRadioButton.setText("REALISTIC_IMAGE");
		this.imageRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.imageRadioButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		this.configPanel.add(this.imageRadioButton, gridBagConstraints);

		this.symbolGroup.add(this.symbolRadioButton);
		this.symbolRadioButton.setText("ABSTRACT_SYMBOL");
		this.symbolRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.symbolRadioButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		this.configPanel.add(this.symbolRadioButton, gridBagConstraints);

		this.statusSeparator.setText("STATUS_VISUALISATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 5, 5, 5);
		this.configPanel.add(this.statusSeparator, gridBagConstraints);

		// The blink checkbox is the only control whose handler writes UserPrefs directly instead
		// of updating the preview.
		this.blinkCheckBox.setText("BLINK_AFTER_STATUSCHANGE");
		this.blinkCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.blinkCheckBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		this.configPanel.add(this.blinkCheckBox, gridBagConstraints);

		this.showGreenForOkCheckBox.setText("SHOW_GREEN_FOR_OK");
		this.showGreenForOkCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.showGreenForOkCheckBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		this.configPanel.add(this.showGreenForOkCheckBox, gridBagConstraints);

		this.smileyCheckbox.setText("SMILEY_IN_SYMBOL");
		this.smileyCheckbox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.smileyCheckboxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		this.configPanel.add(this.smileyCheckbox, gridBagConstraints);

		this.frameSymbolCheckbox.setText("FILLED_BACKGROUND");
		this.frameSymbolCheckbox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.frameSymbolCheckboxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		this.configPanel.add(this.frameSymbolCheckbox, gridBagConstraints);

		this.drawFrameCheckBox.setText("FRAME_AROUND_OBJECT");
		this.drawFrameCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.drawFrameCheckBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		this.configPanel.add(this.drawFrameCheckBox, gridBagConstraints);

		this.symbolFlashCheckBox.setText("SYMBOL_FLASHING");
		this.symbolFlashCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.symbolFlashCheckBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		this.configPanel.add(this.symbolFlashCheckBox, gridBagConstraints);

		this.appearanceCommonSeparator.setText("FONT_MAP");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 5, 5, 5);
		this.configPanel.add(this.appearanceCommonSeparator, gridBagConstraints);

		this.fontSizeLabel.setText("FONT_SIZE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.fontSizeLabel, gridBagConstraints);

		this.fontSizeComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.fontSizeComboBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.fontSizeComboBox, gridBagConstraints);

		this.fontLabel.setText("FONT");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.fontLabel, gridBagConstraints);

		this.fontComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.fontComboBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.fontComboBox, gridBagConstraints);

		this.appearanceDeviceSeparator.setText("APPEARANCE_DEVICE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 5, 5, 5);
		this.configPanel.add(this.appearanceDeviceSeparator, gridBagConstraints);

		this.iconSizeLabel.setText("ICON_SIZE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.iconSizeLabel, gridBagConstraints);

		this.iconSizeComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.iconSizeComboBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.iconSizeComboBox, gridBagConstraints);

		this.objWidthLabel.setText("MAX_OBJECT_WIDTH");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.objWidthLabel, gridBagConstraints);

		this.maxWidthComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.maxWidthComboBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.maxWidthComboBox, gridBagConstraints);

		this.appearanceConnectionSeparator.setText("APPEARANCE_CONNECTION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 5, 5, 5);
		this.configPanel.add(this.appearanceConnectionSeparator, gridBagConstraints);

		this.connLabelLabel.setText("CONNECTION_LABEL");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.connLabelLabel, gridBagConstraints);

		this.connLabelComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.connLabelComboBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.connLabelComboBox, gridBagConstraints);

		this.connEndpointLabel.setText("CONNECTION_ENDPOINT_LABELS");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.connEndpointLabel, gridBagConstraints);

		this.connEndpointComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.connEndpointComboBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.connEndpointComboBox, gridBagConstraints);

		this.lineWidthLabel.setText("LINE_WIDTH");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.lineWidthLabel, gridBagConstraints);

		this.lineWidthSpeedCheckBox.setText("LINE_WIDTH_BY_SPEED");
		// The line width checkboxes use change listeners, so programmatic setSelected calls in
		// displayValues also reach the preview. The other checkboxes use action listeners, which
		// react only to user clicks.
		this.lineWidthSpeedCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent evt) {
				DialogPrefsMapDeviceAppearance.this.lineWidthSpeedCheckBoxStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.configPanel.add(this.lineWidthSpeedCheckBox, gridBagConstraints);

		this.lineWidthStatusCheckBox.setText("LINE_WIDTH_BY_STATUS");
		this.lineWidthStatusCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent evt) {
				DialogPrefsMapDeviceAppearance.this.lineWidthStatusCheckBoxStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.configPanel.add(this.lineWidthStatusCheckBox, gridBagConstraints);

		this.minLineWidthLabel.setText("MIN_LINE_WIDTH");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.minLineWidthLabel, gridBagConstraints);

		// This uses an item listener, so a selection change delivers one deselect and one select
		// event. Each one reads the current item and fires the same value to the preview.
		this.minLineWidthComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				DialogPrefsMapDeviceAppearance.this.minLineWidthComboBoxItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.configPanel.add(this.minLineWidthComboBox, gridBagConstraints);

		this.fillLabelLeft.setText("     ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 21;
		this.configPanel.add(this.fillLabelLeft, gridBagConstraints);

		this.fillLabelRight.setText("      ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 21;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// The right filler takes all spare space in the config panel, pushing the controls to the
		// top left.
		this.configPanel.add(this.fillLabelRight, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		// The config column stretches only vertically; weightx 1.0 on rightPanel gives all extra
		// width to the preview.
		this.add(this.configPanel, gridBagConstraints);

		this.rightPanel.setLayout(new BorderLayout());

		this.outerPreviewPanel
				.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(), "PREVIEW")));
		this.outerPreviewPanel.setLayout(new BorderLayout());

		this.previewPanel.setLayout(new BorderLayout());

		this.outerPreviewPanel.add(this.previewPanel, BorderLayout.CENTER);

		this.rightPanel.add(this.outerPreviewPanel, BorderLayout.CENTER);

		this.resetButton.setText("RESET_TO_DEFAULTS");
		this.resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				DialogPrefsMapDeviceAppearance.this.resetButtonActionPerformed(evt);
			}
		});
		this.resetButtonPanel.add(this.resetButton);

		this.rightPanel.add(this.resetButtonPanel, BorderLayout.SOUTH);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		this.add(this.rightPanel, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * The selected index plus one gives the code, whose bits go to the on-hover and draw
	 * properties. For example, DRAW_NEVER (index 1, code 2) sends on hover true and draw false.
	 * The on-hover event goes first.
	 */
	private void connEndpointComboBoxActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_connEndpointComboBoxActionPerformed
		final int i = this.connEndpointComboBox.getSelectedIndex() + 1;
		this.firePropChange(UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER, ((i & 2) != 0));
		this.firePropChange(UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS, ((i & DRAW_ALWAYS) != 0));
	}// GEN-LAST:event_connEndpointComboBoxActionPerformed

	/**
	 * Same code conversion as for endpoint labels, applied to the connection label properties.
	 */
	private void connLabelComboBoxActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_connLabelComboBoxActionPerformed
		final int i = this.connLabelComboBox.getSelectedIndex() + 1;
		this.firePropChange(UserPrefs.PROPERTY_DRAWCONNECTIONLABEL_ONHOVER, ((i & 2) != 0));
		this.firePropChange(UserPrefs.PROPERTY_DRAWCONNECTIONLABEL, ((i & DRAW_ALWAYS) != 0));
	}// GEN-LAST:event_connLabelComboBoxActionPerformed

	private void drawFrameCheckBoxActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_drawFrameCheckBoxActionPerformed
		final boolean enableFrameAroundObject = this.drawFrameCheckBox.isSelected();
		this.firePropChange(UserPrefs.PROPERTY_FRAMEAROUNDOBJECT, enableFrameAroundObject);
	}// GEN-LAST:event_drawFrameCheckBoxActionPerformed

	/**
	 * Only the preview and the controls are reset; UserPrefs itself changes only if the user
	 * confirms with messageOK.
	 */
	private void resetButtonActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_resetButtonActionPerformed
		final UserPrefs prefs = UserPrefs.instance();

		// For each recorded property name, the value stored under its default name is sent to the
		// preview, so the preview shows defaults before the controls are updated.
		for (final Iterator i = this.usedProperties.keySet().iterator(); i.hasNext();) {
			final String propName = (String) i.next();
			this.firePropChange(propName, prefs.getProperty(UserPrefs.getDefaultPropertyName(propName)));
		}

		// Loading the ".default" keys puts the defaults into the controls, so a following
		// messageOK stores them as the current preferences.
		this.displayValues(".default");
	}// GEN-LAST:event_resetButtonActionPerformed

	private void showGreenForOkCheckBoxActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_showGreenForOkCheckBoxActionPerformed
		final boolean enableGreenForOK = this.showGreenForOkCheckBox.isSelected();

		this.firePropChange(UserPrefs.PROPERTY_COLORFOROK, enableGreenForOK);
	}// GEN-LAST:event_showGreenForOkCheckBoxActionPerformed

	// blinkCheckBoxActionPerformed ====================================================================================================
	private void blinkCheckBoxActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_blinkCheckBoxActionPerformed
		// The checkbox state is written to UserPrefs immediately and is not sent to the preview;
		// messageCancel undoes it from orgBlinkSetting.
		final boolean enableFlashOK = this.blinkCheckBox.isSelected();
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE, enableFlashOK);
	}// GEN-LAST:event_blinkCheckBoxActionPerformed

	// symbolRadioButtonActionPerformed ================================================================================================
	private void symbolRadioButtonActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_symbolRadioButtonActionPerformed
		// The selected symbol button means "show symbol"; only user clicks reach this, since radio
		// buttons fire action events only on user clicks.
		final boolean showSymbol = this.symbolRadioButton.isSelected();
		this.firePropChange(UserPrefs.PROPERTY_SHOWDEVICESYMBOL, showSymbol);
	}// GEN-LAST:event_symbolRadioButtonActionPerformed

	// imageRadioButtonActionPerformed =================================================================================================
	private void imageRadioButtonActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_imageRadioButtonActionPerformed
		// The image button sends the inverse, so both buttons drive the same property with
		// opposite meaning.
		final boolean showSymbol = this.imageRadioButton.isSelected();
		this.firePropChange(UserPrefs.PROPERTY_SHOWDEVICESYMBOL, !showSymbol);
	}// GEN-LAST:event_imageRadioButtonActionPerformed

	// maxWidthComboBoxActionPerformed =================================================================================================
	private void maxWidthComboBoxActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_maxWidthComboBoxActionPerformed
		// The value is parsed from the string item. When the selection cannot be parsed (for
		// example, no selection), the exception is swallowed, and neither maxWidth nor the preview
		// changes.
		final String maxWidthEntry = (String) this.maxWidthComboBox.getSelectedItem();
		try {
			// maxWidth is updated before the event is fired, so the layout triggered by it already
			// uses the new column width.
			this.maxWidth = new Integer(maxWidthEntry).intValue();
			this.firePropChange(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH, new Integer(this.maxWidth));
		} catch (final NumberFormatException nfe) {
		}
	}// GEN-LAST:event_maxWidthComboBoxActionPerformed

	// symbolFlashCheckBoxActionPerformed ==============================================================================================
	private void symbolFlashCheckBoxActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_symbolFlashCheckBoxActionPerformed
		final boolean enableFlashSymbol = this.symbolFlashCheckBox.isSelected();
		this.firePropChange(UserPrefs.PROPERTY_ICONFLASHING, enableFlashSymbol);
	}// GEN-LAST:event_symbolFlashCheckBoxActionPerformed

	// smileyCheckboxActionPerformed ===================================================================================================
	private void smileyCheckboxActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_smileyCheckboxActionPerformed
		final boolean enableShowSmiley = this.smileyCheckbox.isSelected();
		this.firePropChange(UserPrefs.PROPERTY_SHOWSTATUSICON, enableShowSmiley);
	}// GEN-LAST:event_smileyCheckboxActionPerformed

	// frameSymbolCheckboxActionPerformed ==============================================================================================
	private void frameSymbolCheckboxActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_frameSymbolCheckboxActionPerformed
		final boolean enableFrame = this.frameSymbolCheckbox.isSelected();
		this.firePropChange(UserPrefs.PROPERTY_FILLEDBACKGROUND, enableFrame);
	}// GEN-LAST:event_frameSymbolCheckboxActionPerformed

	// iconSizeComboBoxActionPerformed =================================================================================================
	private void iconSizeComboBoxActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_iconSizeComboBoxActionPerformed
		// Sends the parsed icon size to the preview; unlike maxWidth and fontSize, the value is
		// not kept in a field because the layout does not use it.
		final String sizeEntry = (String) this.iconSizeComboBox.getSelectedItem();
		try {
			int value = new Integer(sizeEntry).intValue();
			this.firePropChange(UserPrefs.PROPERTY_MAPICONSIZE, new Integer(value));
		} catch (final NumberFormatException nfe) {
		}
	}// GEN-LAST:event_iconSizeComboBoxActionPerformed

	// fontComboBoxActionPerformed =====================================================================================================
	private void fontComboBoxActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_fontComboBoxActionPerformed
		// An index of -1 means nothing is selected, and it would be out of range for logicalFont,
		// so the event is dropped.
		int value = this.fontComboBox.getSelectedIndex();
		if (value < 0) {
			return;
		}
		this.firePropChange(UserPrefs.PROPERTY_FONT, this.logicalFont[value]);
	}// GEN-LAST:event_fontComboBoxActionPerformed

	// fontSizeComboBoxActionPerformed =================================================================================================
	private void fontSizeComboBoxActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_fontSizeComboBoxActionPerformed
		// The same parse-or-ignore pattern as maxWidth: fontSize is updated first, so the next
		// layout spaces the rows with it.
		final String fontSizeEntry = (String) this.fontSizeComboBox.getSelectedItem();
		try {
			this.fontSize = Integer.parseInt(fontSizeEntry);
			this.firePropChange(UserPrefs.PROPERTY_FONTSIZE, new Integer(this.fontSize));
		} catch (final NumberFormatException nfe) {
		}
	}// GEN-LAST:event_fontSizeComboBoxActionPerformed

	// lineWidthStatusCheckBoxStateChanged ============================================================================================
	private void lineWidthStatusCheckBoxStateChanged(final ChangeEvent evt) {// GEN-FIRST:event_lineWidthStatusCheckBoxStateChanged
		final boolean selected = this.lineWidthStatusCheckBox.isSelected();
		this.firePropChange(UserPrefs.PROPERTY_LINEWIDTHSOURCE_STATUS, selected);
	}// GEN-LAST:event_lineWidthStatusCheckBoxStateChanged

	// lineWidthSpeedCheckBoxStateChanged =============================================================================================
	private void lineWidthSpeedCheckBoxStateChanged(final ChangeEvent evt) {// GEN-FIRST:event_lineWidthSpeedCheckBoxStateChanged
		final boolean selected = this.lineWidthSpeedCheckBox.isSelected();
		this.firePropChange(UserPrefs.PROPERTY_LINEWIDTHSOURCE_SPEED, selected);
	}// GEN-LAST:event_lineWidthSpeedCheckBoxStateChanged

	// minLineWidthComboBoxItemStateChanged ===========================================================================================
	private void minLineWidthComboBoxItemStateChanged(final ItemEvent evt) {// GEN-FIRST:event_minLineWidthComboBoxItemStateChanged
		// The item is cast, not parsed, because the combo box holds Integer items.
		int value = (Integer) this.minLineWidthComboBox.getSelectedItem();
		this.firePropChange(UserPrefs.PROPERTY_MIN_LINE_WIDTH, value);
	}// GEN-LAST:event_minLineWidthComboBoxItemStateChanged

	// MESSAGE =========================================================================================================================
	/**
	 * Restores the flash setting that was active before the changes in this panel.
	 */
	public boolean messageCancel() {
		// Only the blink setting needs undoing; every other control changed the preview alone and
		// never UserPrefs. Always returns true.
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE, this.orgBlinkSetting);
		return true;
	}

	/**
	 * Stores the displayed values in the user preferences.
	 */
	public boolean messageOK(final boolean isCancel) {
		final UserPrefs prefs = UserPrefs.instance();
		// The stored symbol flag is the inverse of the image radio button, matching how
		// displayValues sets the two buttons.
		prefs.setProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL, !this.imageRadioButton.isSelected());
		prefs.setProperty(UserPrefs.PROPERTY_FILLEDBACKGROUND, this.frameSymbolCheckbox.isSelected());
		prefs.setProperty(UserPrefs.PROPERTY_FRAMEAROUNDOBJECT, this.drawFrameCheckBox.isSelected());
		prefs.setProperty(UserPrefs.PROPERTY_SHOWSTATUSICON, this.smileyCheckbox.isSelected());
		prefs.setProperty(UserPrefs.PROPERTY_ICONFLASHING, this.symbolFlashCheckBox.isSelected());
		prefs.setProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE, this.blinkCheckBox.isSelected());
		// The confirmed value becomes the new baseline, so a later messageCancel does not revert
		// it.
		this.orgBlinkSetting = this.blinkCheckBox.isSelected();
		prefs.setProperty(UserPrefs.PROPERTY_COLORFOROK, this.showGreenForOkCheckBox.isSelected());
		// The combo index is mapped to its logical font name, which displayValues later matches
		// back to an index.
		prefs.setProperty(UserPrefs.PROPERTY_FONT, this.logicalFont[this.fontComboBox.getSelectedIndex()]);
		prefs.setProperty(UserPrefs.PROPERTY_LINEWIDTHSOURCE_SPEED, this.lineWidthSpeedCheckBox.isSelected());
		prefs.setProperty(UserPrefs.PROPERTY_LINEWIDTHSOURCE_STATUS, this.lineWidthStatusCheckBox.isSelected());

		// Each connection combo box is stored as its two boolean preferences through the code
		// bits.
		this.setComboBoxProps(this.connLabelComboBox, UserPrefs.PROPERTY_DRAWCONNECTIONLABEL, UserPrefs.PROPERTY_DRAWCONNECTIONLABEL_ONHOVER);

		this
				.setComboBoxProps(this.connEndpointComboBox, UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS,
						UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER);

		// The three string sizes are parsed in order. If one parse throws, the writes after it in
		// this block, including the minimum line width, are skipped, and the method still returns
		// true.
		try {
			prefs.setProperty(UserPrefs.PROPERTY_MAPICONSIZE, new Integer((String) this.iconSizeComboBox.getSelectedItem()));
			prefs.setProperty(UserPrefs.PROPERTY_FONTSIZE, new Integer((String) this.fontSizeComboBox.getSelectedItem()));
			prefs.setProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH, new Integer((String) this.maxWidthComboBox.getSelectedItem()));

			// The minimum line width is written from the Integer item directly, with no parsing.
			prefs.setProperty(UserPrefs.PROPERTY_MIN_LINE_WIDTH, (Integer) this.minLineWidthComboBox.getSelectedItem());
		} catch (final NumberFormatException nfe) {
		}

		return true;
	}

	public void destroy() {
		// The map view is released with the normal release context, since the panel owns it.
		this.mapView.release(ReleaseContext.NORMAL);
	}

}

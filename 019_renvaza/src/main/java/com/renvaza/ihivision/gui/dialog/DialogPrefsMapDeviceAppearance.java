/*
 * Lets the user edit how devices and connections are drawn on the map, with a live preview beside
 * the controls. Six demo device figures and six demo Ethernet lines sit in a private MapView. Each
 * control's listener sends the edited value to all of them as a PropertyChangeEvent through
 * firePropChange, so the preview changes without touching UserPrefs. displayValues fills the
 * controls from UserPrefs, either from the live keys or from the ".default" keys. messageOK writes
 * the controls back to UserPrefs. The blink setting is the one exception: it is written straight
 * away and restored by messageCancel.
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
 * Panel with appearance settings for devices and connections on the map
 *
 *
 */
public final class DialogPrefsMapDeviceAppearance extends IHVPanel implements Disposable {

	/**
	 * Each mode is a combo index plus one, read as two bits: bit 1 means "draw" and bit 2 means
	 * "on hover". So ALWAYS is 1 (draw only), NEVER is 2 (hover only, which has no effect without
	 * draw) and ON_HOVER is 3 (draw and hover).
	 */
	private static final int DRAW_ALWAYS = 1;
    private static final int DRAW_NEVER = 2;
    private static final int DRAW_ON_HOVER = 3;

    /**
     * Item keys for the two connection-label combos, in the same order as the DRAW_ constants
     * minus one, so a selected index maps straight to its constant.
     */
    private static final String[] DRAW_ENTRIES = new String[] {
        "DRAW_ALWAYS",
        "DRAW_NEVER",
        "DRAW_WHEN_MOUSE_OVER"
    };

    /**
     * The preview objects are created once in createPreviewObjects. Until then both arrays are
     * null, and firePropChange uses that null as its signal to do nothing.
     */
    private GuiContainerFigure[] previewFigure;
    private EthernetLineDirect[] previewConnection;
    private MapView mapView;
    /**
     * Set whenever the preview needs laying out again. It is checked and cleared inside the map's
     * paint, so positions are worked out with the figure sizes from the latest drawing.
     */
    private boolean mustPlaceFigures = false;
    /**
     * Read by placeDemoFigures to space the two figure columns and to set how long the connection
     * lines are.
     */
    private int maxWidth;	// has always to be set
    private int fontSize;	// has always to be set
    /**
     * The live blink preference as it stood before this panel changed it. The blink checkbox
     * writes UserPrefs directly, so messageCancel puts this value back.
     */
    private boolean orgBlinkSetting;

    /**
     * Java logical font names that are stored in the preference. Index i matches item i of
     * fontComboBox, because fillComboBoxes adds the three font items in this same order.
     */
    private final String[] logicalFont = new String[]{"SansSerif", "Serif", "Monospaced"};

	/**
	 * Used as a set: key and value are always the same property name. It collects every name
	 * displayValues has read, so the reset button knows which properties to send defaults for. A
	 * name read twice is stored once.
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

    /**
     * Create new DialogPrefsMapDeviceAppearance
     *
     * @param context The context of the IhV dialog
     */
    public DialogPrefsMapDeviceAppearance(IhvDialogContext context) {
        super(context);
        initComponents();
        previewPanel.setBackground(Color.white);
        // The map view needs previewPanel, which initComponents creates, so this call must come
        // after it.
        createMapView(context);
        // The combos must be filled before displayValues selects items in them, because
        // setSelectedItem on a non-editable combo ignores a value that is not in its list.
        fillComboBoxes();
        // This first pass runs while previewFigure is still null, so firePropChange ignores
        // whatever listeners it triggers. It mainly sets maxWidth and fontSize, which
        // placeDemoFigures needs on the first paint.
        displayValues();
        mapView.setEditMode(false);
        // Builds the demo figures and lines and sets mustPlaceFigures, so the next paint lays them
        // out.
        createPreviewObjects();
        // Runs again now that the preview objects exist, so any control listener this pass
        // triggers also reaches the preview.
        displayValues();
    }

    private void createMapView(IhvDialogContext context) {
        // A 300 by 300 map. It repaints itself on every drawing change, and it lays out the demo
        // objects during paint when a layout is pending.
        mapView = new MapView(context, 300, 300) {
            public void drawingInvalidated(DrawingChangeEvent e) {
                super.drawingInvalidated(e);
                repaint();
            }

            // Layout happens after super.paint, so displayBox sizes reflect the current font and
            // icon settings. The new positions show up on the next repaint.
            public void paint(Graphics g) {
                super.paint(g);

                if(mustPlaceFigures)
                    placeDemoFigures();
            }

            // Tooltip text set on the preview map is dropped, so no tooltip is shown for the demo
            // objects.
            public void setToolTipText(String s) {
                // ignore
            }
        };

        previewPanel.add("Center", new JScrollPane(mapView));
        // Takes the preview map off the IndHiVisionGuiActions listener list, so actions sent to
        // that listener list do not reach this preview.
        IndHiVisionGuiActions.instance().removeActionListener(mapView);
    }

	/**
	 * Records the name in usedProperties and returns it unchanged, so it can wrap a property name
	 * wherever the name is used.
	 */
	private String cacheProp(String propertyName) {
		usedProperties.put(propertyName, propertyName);
		return propertyName;
	}

    /**
     * (Re-)display all preference values.
     */
    public void displayValues() {
        // An empty suffix reads the live preference keys. It also refreshes orgBlinkSetting (see
        // the existing note in the suffixed version).
        displayValues("");
    }

    /**
     * Turns a combo selection back into two boolean preferences. Worked example: index 2 (on
     * hover) gives idx 3, so draw = 3&1 = true and hover = 3&2 = true. Index 1 (never) gives idx
     * 2, so draw = false and hover = true.
     */
    private void setComboBoxProps(JComboBox cb, String propDraw, String propHover) {
        UserPrefs up = UserPrefs.instance();
        int idx = cb.getSelectedIndex() + 1;
        up.setProperty(propDraw, (idx & DRAW_ALWAYS) != 0);
        up.setProperty(propHover, (idx & 2) != 0);
    }

    /**
     * Inverse of setComboBoxProps. Hover is only looked at when draw is true, so "never" is chosen
     * whenever draw is false, whatever hover holds. Both names go through cacheProp so the reset
     * button covers them.
     */
    private void setComboBox(JComboBox cb, String propDraw, String propHover) {
        UserPrefs up = UserPrefs.instance();
		final boolean draw = up.getBoolProperty(cacheProp(propDraw));
		final boolean hover = up.getBoolProperty(cacheProp(propHover));

        if(draw) {
            if(hover)
                cb.setSelectedIndex(2);	// DRAW_ON_HOVER
            else
                cb.setSelectedIndex(0);	// DRAW_ALWAYS
        }
        else
            cb.setSelectedIndex(1);	// DRAW_NEVER
    }

    /**
     * Fills every control from UserPrefs keys formed as base name plus suffix: "" for the current
     * values, ".default" for the reset defaults. Each name read is recorded by cacheProp. Setting
     * a selection may fire control listeners, which then pass the value to the preview.
     */
    private void displayValues(String suffix) {
        UserPrefs up = UserPrefs.instance();
		// Both radio buttons are set from the same symbol property, the image one negated, so
		// exactly one of them matches the stored value.
		imageRadioButton.setSelected(!up.getBoolProperty(cacheProp(UserPrefs.PROPERTY_SHOWDEVICESYMBOL+suffix)));
        symbolRadioButton.setSelected(up.getBoolProperty(cacheProp(UserPrefs.PROPERTY_SHOWDEVICESYMBOL+suffix)));

		frameSymbolCheckbox.setSelected(up.getBoolProperty(cacheProp(UserPrefs.PROPERTY_FILLEDBACKGROUND+suffix)));

		drawFrameCheckBox.setSelected(up.getBoolProperty(cacheProp(UserPrefs.PROPERTY_FRAMEAROUNDOBJECT+suffix)));

		smileyCheckbox.setSelected(up.getBoolProperty(cacheProp(UserPrefs.PROPERTY_SHOWSTATUSICON+suffix)));
		symbolFlashCheckBox.setSelected(up.getBoolProperty(cacheProp(UserPrefs.PROPERTY_ICONFLASHING+suffix)));
		blinkCheckBox.setSelected(up.getBoolProperty(cacheProp(UserPrefs.PROPERTY_FLASHSTATUSCHANGE+suffix)));
		showGreenForOkCheckBox.setSelected(up.getBoolProperty(cacheProp(UserPrefs.PROPERTY_COLORFOROK+suffix)));

		setComboBox(connLabelComboBox, UserPrefs.PROPERTY_DRAWCONNECTIONLABEL+suffix, UserPrefs.PROPERTY_DRAWCONNECTIONLABEL_ONHOVER+suffix);
		setComboBox(connEndpointComboBox, UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS+suffix, UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER+suffix);

		lineWidthSpeedCheckBox.setSelected(up.getBoolProperty(cacheProp(UserPrefs.PROPERTY_LINEWIDTHSOURCE_SPEED+suffix)));
		lineWidthStatusCheckBox.setSelected(up.getBoolProperty(cacheProp(UserPrefs.PROPERTY_LINEWIDTHSOURCE_STATUS+suffix)));

		// The size combos hold strings, so the stored int is turned into text to match an item. A
		// size that is not in the list leaves the earlier selection in place.
		iconSizeComboBox.setSelectedItem(""+up.getIntProperty(cacheProp(UserPrefs.PROPERTY_MAPICONSIZE+suffix)));

		// fontSize and maxWidth are kept in fields as well as shown, because placeDemoFigures uses
		// them for layout.
		fontSize = up.getIntProperty(cacheProp(UserPrefs.PROPERTY_FONTSIZE+suffix));
		fontSizeComboBox.setSelectedItem(""+fontSize);

		maxWidth = up.getIntProperty(cacheProp(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH+suffix));
		maxWidthComboBox.setSelectedItem(""+maxWidth);

		// Finds the stored name in logicalFont and selects the matching index. If no name matches,
		// the font combo keeps whatever it showed before.
		final String fontName = up.getStringProperty(cacheProp(UserPrefs.PROPERTY_FONT+suffix));
        for(int i=0;i<logicalFont.length;++i) {
            if(logicalFont[i].equals(fontName)) {
                fontComboBox.setSelectedIndex(i);
                break;
            }
        }

        // Taken only when the widgets show the live, unsuffixed values, so that Cancel restores
        // what was in effect before the dialog changed it.
        if(suffix.length() == 0)
            orgBlinkSetting = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE);

        // This combo holds Integer items, not strings, so the int is boxed and compared by value
        // against the items 1, 3 and 5.
        int minLineWidth = up.getIntProperty(cacheProp(UserPrefs.PROPERTY_MIN_LINE_WIDTH+suffix));
        minLineWidthComboBox.setSelectedItem(minLineWidth);
    }

    /**
     * Test method.
     *
     * @param args Unused
     */
    public static void main(String[] args) {
        // Standalone harness: sets up UserPrefs and the look and feel, then shows the panel in an
        // 800 by 600 frame with a null dialog context.
        UserPrefs.createInstance();
        LookAndFeelHelper.setLookAndFeel();
        JFrame f = new JFrame("Test");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().setLayout(new BorderLayout());
        // The new object is not kept. Only its construction happens here, before the panel is
        // built.
        new UserCredentials(System.getProperty("user.name"), System.getProperty("user.name"));
        f.getContentPane().add("Center", new DialogPrefsMapDeviceAppearance(null));
        // Called after the panel is added, so the translation pass can reach the key texts set on
        // its controls.
        Translator.instance().localizeComponent(f);
        f.pack();
        f.setSize(800,600);
        f.setVisible(true);
    }

    private void createPreviewObjects() {
        // Makes three pairs of figures. In each pair the first is drawn with the first image set
        // and no blinking, the second with the second image set and blinking. Each pair gets its
        // own status value: 2, 3 or 4.
        previewFigure = new GuiContainerFigure[6];

        previewFigure[0] = createDemoFigure("OK_ACKNOWLEDGED",      1, 2, false, 17,210);
        previewFigure[1] = createDemoFigure("OK_STATUSCHANGED",     2, 2, true,  190,10);

        previewFigure[2] = createDemoFigure("WARNING_ACKNOWLEDGED", 1, 3, false, 20,160);
        previewFigure[3] = createDemoFigure("WARNING_STATUSCHANGED",2, 3, true,  190,160);

        previewFigure[4] = createDemoFigure("ERROR_ACKNOWLEDGED",   1, 4, false, 20,310);
        previewFigure[5] = createDemoFigure("ERROR_STATUSCHANGED",  2, 4, true,  190,310);

        // Six lines in the same three status pairs. Within each pair the first line is 10 Mbit and
        // not blinking, the second 100 Mbit and blinking, which shows how speed and blinking
        // affect line drawing.
        previewConnection = new EthernetLineDirect[6];

        previewConnection[0] = createDemoConnection("OK_ACKNOWLEDGED",	   2,  10, false);
        previewConnection[1] = createDemoConnection("OK_STATUSCHANGED",    2, 100, true);

        previewConnection[2] = createDemoConnection("WARNING_ACKNOWLEDGED",3,  10, false);
        previewConnection[3] = createDemoConnection("WARNING_STATUSCHANGED",3, 100, true);

        previewConnection[4] = createDemoConnection("ERROR_ACKNOWLEDGED",  4,  10, false);
        previewConnection[5] = createDemoConnection("ERROR_STATUSCHANGED", 4, 100, true);

        // Real positions depend on figure sizes that are only known once the map has been drawn,
        // so layout waits for the next paint.
        mustPlaceFigures = true;
    }

    /**
     * Only idx 2 picks the second image and symbol files. Any other idx falls back to the first
     * set. The label key is translated and used as both names in the attributes. The figure is
     * added to the map, and the map is then registered for its change events.
     */
    private GuiContainerFigure createDemoFigure(String label, int idx, int status, boolean blink, int x, int y) {
		String image = "/com/renvaza/ihivision/data/icons/standard/map/previewPc.png";
        if(idx == 2)
            image = "/com/renvaza/ihivision/data/icons/standard/map/previewPingdevice.png";
        String symbol = "/com/renvaza/ihivision/data/icons/standard/map/previewSymbolPc.png";
        if(idx == 2)
            symbol = "/com/renvaza/ihivision/data/icons/standard/map/previewSymbolPingdevice.png";

		label = Translator.instance().getTranslation(label);

		// Most fields are zero, empty, -1 or null. Only the label, the two image paths, the
		// status, the blink flag, the media type and the operational state are taken from this
		// method.
		final GuiContainerAttributes info =
			new GuiContainerAttributes(0, 0, label, label, "", image, symbol, "", "", "", "", "", null,
				status, "", blink, ConnectionState.CS_INVALID, 0L, null, -1, -1, 0, null, Device.OperationalState
					.Operational.ordinal(), 0.0, -1, MediaType.MT_COPPER, false, false, null, null,
					MonitoredState.MS_NOT_MONITORED, new int[] { 1 });
        GuiContainerFigure f = new GuiContainerFigure(info, mapView);
        mapView.add(f);
        f.addFigureChangeListener(mapView);
        return f;
    }

    /**
     * The label becomes the translated key plus the speed. For example "…_ACKNOWLEDGED" with 10
     * turns into its translation followed by " 10Mbit". The two ends get the translated
     * PREVIEW_START and PREVIEW_END texts.
     */
    private EthernetLineDirect createDemoConnection(String label, int status, long speedMbit, boolean blink) {

		Translator tl = Translator.instance();
		final String speedLabel = " " + speedMbit + "Mbit";
		EthernetLineDirect l = new EthernetLineDirect(null, 0, tl.getTranslation(label)+speedLabel, status,
			speedMbit, "", blink, 2, false, new int[0]);
        l.setEndInfos(0, tl.getTranslation("PREVIEW_START"), 0, tl.getTranslation("PREVIEW_END"));

        // Placeholder end points. placeDemoFigures later moves the line to its real position.
        l.startPoint(0,0);
        l.endPoint(1,1);
        mapView.add(l);
        return l;
    }

    private void placeDemoConnection(EthernetLineDirect l, int x1, int y1, int x2, int y2) {
        l.startPoint(x1,y1);
        l.endPoint(x2,y2);
    }

    /**
     * The map is taken off the figure's listeners while it moves and added back afterwards, so
     * moving the figure during paint does not send change events to the map.
     */
    private void placeDemoFigure(GuiContainerFigure f, int x, int y) {
        f.removeFigureChangeListener(mapView);
        f.moveCenterTo(x, y);
        f.addFigureChangeListener(mapView);
    }

    /**
     * Two columns of figure pairs, then a stack of horizontal lines beneath them. Worked example
     * with maxWidth 150, figure height 40 and fontSize 12: mwh is 75 and the first row is at y 30.
     * The left figures are centred at x 85 and the right ones at x 245, and the rows step by 50 (y
     * 30, 80, 130). After the loop py is 180.
     */
    private void placeDemoFigures() {
        int mwh = maxWidth/2;
        int mh = previewFigure[0].displayBox().height;

        int py = 10 + mh/2;

        for(int i=0;i< previewFigure.length;i+=2) {
            placeDemoFigure(previewFigure[i],    10 + mwh,  py);
            placeDemoFigure(previewFigure[i+1],  20 + mwh + maxWidth, py);
            py += 10+mh;
        }

        // Continuing the example: py becomes 180 + 24 - 20 = 184 and px becomes 310. The lines run
        // from x 20 to 310 at y 184, 213, 242, and so on, each step being fontSize + 17.
        py += 2*fontSize - mh/2;
        int px = 10 + 2 * maxWidth;

        for(int i=0;i< previewConnection.length;++i) {
            placeDemoConnection(previewConnection[i], 20, py, px, py);
            py += (fontSize+17);
        }

        // Cleared last, so the next paint does not lay out again unless a later change sets the
        // flag.
        mustPlaceFigures = false;
    }

    /**
     * Hands the value straight to each preview figure and line. Before createPreviewObjects the
     * arrays are null and the call does nothing.
     */
    private void firePropChange(String name, Object newVal) {
        if(previewFigure == null)
            return;

        // Old and new value are the same object. Because propertyChange is called directly, no
        // support class can drop the event for being unchanged.
        PropertyChangeEvent e = new PropertyChangeEvent(new Integer(0), name, newVal, newVal);
        for(int i=0;i<previewFigure.length;++i)
            previewFigure[i].propertyChange(e);
        for(int i=0;i<previewConnection.length;++i)
            previewConnection[i].propertyChange(e);

        // A changed font, size or width can change figure sizes, so the layout is redone on the
        // repaint that follows.
        mustPlaceFigures = true;
        mapView.repaint();
    }

    /**
     * Fills every combo. The items are strings, except the connection modes, which are key texts,
     * and the minimum line width, which holds Integers.
     */
    private void fillComboBoxes() {
        // Only the label of the first font item depends on the operating system. The value stored
        // for it is always "SansSerif", taken from logicalFont.
        boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0;
		Translator tl = Translator.instance();
        if(isWindows)
            fontComboBox.addItem(tl.getTranslation("FONT_SANS_SERIF_WINDOWS"));
        else
            fontComboBox.addItem(tl.getTranslation("FONT_SANS_SERIF"));

        fontComboBox.addItem(tl.getTranslation("FONT_SERIF"));
        fontComboBox.addItem(tl.getTranslation("FONT_MONOSPACED"));

        // Font sizes 2 to 100, as strings.
        for(int i=2; i<=100; ++i)
            fontSizeComboBox.addItem(""+i);

        // Icon sizes 16 to 64 in steps of 4, then 70 to 120 in steps of 10, then 128: twenty sizes
        // in all.
        for(int i=16; i<=64; i+=4)
            iconSizeComboBox.addItem(""+i);
        for(int i=70; i<=120; i+=10)
            iconSizeComboBox.addItem(""+i);
        iconSizeComboBox.addItem("128");

        // Widths 50 to 500 in steps of 50, as strings.
        for(int i=50; i<=500; i+=50)
            maxWidthComboBox.addItem(""+i);

        for(int i=0;i<DRAW_ENTRIES.length; ++i) {
            connLabelComboBox.addItem(DRAW_ENTRIES[i]);
            connEndpointComboBox.addItem(DRAW_ENTRIES[i]);
        }

        // Integer items. The handler and messageOK cast the selection to Integer, so any new items
        // must be Integers too.
        minLineWidthComboBox.addItem(1);
        minLineWidthComboBox.addItem(3);
        minLineWidthComboBox.addItem(5);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        // Builds a two-column GridBag layout. On the left, configPanel holds the settings, grouped
        // under separators spanning four columns, with labels in column 1 and controls in column
        // 2. On the right, rightPanel holds the titled preview and the reset button. Button and
        // combo texts are keys. createMapView later puts the map inside previewPanel.
        GridBagConstraints gridBagConstraints;

        symbolGroup = new ButtonGroup();
        configPanel = new JPanel();
        iconSeparator = new BeanSeparator();
        imageRadioButton = new JRadioButton();
        symbolRadioButton = new JRadioButton();
        statusSeparator = new BeanSeparator();
        blinkCheckBox = new JCheckBox();
        showGreenForOkCheckBox = new JCheckBox();
        smileyCheckbox = new JCheckBox();
        frameSymbolCheckbox = new JCheckBox();
        drawFrameCheckBox = new JCheckBox();
        symbolFlashCheckBox = new JCheckBox();
        appearanceCommonSeparator = new BeanSeparator();
        fontSizeLabel = new JLabel();
        fontSizeComboBox = new JComboBox();
        fontLabel = new JLabel();
        fontComboBox = new JComboBox();
        appearanceDeviceSeparator = new BeanSeparator();
        iconSizeLabel = new JLabel();
        iconSizeComboBox = new JComboBox();
        objWidthLabel = new JLabel();
        maxWidthComboBox = new JComboBox();
        appearanceConnectionSeparator = new BeanSeparator();
        connLabelLabel = new JLabel();
        connLabelComboBox = new JComboBox();
        connEndpointLabel = new JLabel();
        connEndpointComboBox = new JComboBox();
        lineWidthLabel = new JLabel();
        lineWidthSpeedCheckBox = new JCheckBox();
        lineWidthStatusCheckBox = new JCheckBox();
        minLineWidthLabel = new JLabel();
        minLineWidthComboBox = new JComboBox();
        fillLabelLeft = new JLabel();
        fillLabelRight = new JLabel();
        rightPanel = new JPanel();
        outerPreviewPanel = new JPanel();
        previewPanel = new JPanel();
        resetButtonPanel = new JPanel();
        resetButton = new JButton();

        setLayout(new GridBagLayout());

        configPanel.setLayout(new GridBagLayout());

        iconSeparator.setText("SYMBOL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(iconSeparator, gridBagConstraints);

        // Both radio buttons share this group, so selecting one deselects the other.
        symbolGroup.add(imageRadioButton);
        imageRadioButton.setText("REALISTIC_IMAGE");
        imageRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                imageRadioButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        configPanel.add(imageRadioButton, gridBagConstraints);

        symbolGroup.add(symbolRadioButton);
        symbolRadioButton.setText("ABSTRACT_SYMBOL");
        symbolRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                symbolRadioButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        configPanel.add(symbolRadioButton, gridBagConstraints);

        statusSeparator.setText("STATUS_VISUALISATION");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        configPanel.add(statusSeparator, gridBagConstraints);

        blinkCheckBox.setText("BLINK_AFTER_STATUSCHANGE");
        blinkCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                blinkCheckBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        configPanel.add(blinkCheckBox, gridBagConstraints);

        showGreenForOkCheckBox.setText("SHOW_GREEN_FOR_OK");
        showGreenForOkCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showGreenForOkCheckBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        configPanel.add(showGreenForOkCheckBox, gridBagConstraints);

        smileyCheckbox.setText("SMILEY_IN_SYMBOL");
        smileyCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                smileyCheckboxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        configPanel.add(smileyCheckbox, gridBagConstraints);

        frameSymbolCheckbox.setText("FILLED_BACKGROUND");
        frameSymbolCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                frameSymbolCheckboxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        configPanel.add(frameSymbolCheckbox, gridBagConstraints);

        drawFrameCheckBox.setText("FRAME_AROUND_OBJECT");
        drawFrameCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                drawFrameCheckBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        configPanel.add(drawFrameCheckBox, gridBagConstraints);

        symbolFlashCheckBox.setText("SYMBOL_FLASHING");
        symbolFlashCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                symbolFlashCheckBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        configPanel.add(symbolFlashCheckBox, gridBagConstraints);

        appearanceCommonSeparator.setText("FONT_MAP");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        configPanel.add(appearanceCommonSeparator, gridBagConstraints);

        fontSizeLabel.setText("FONT_SIZE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(fontSizeLabel, gridBagConstraints);

        fontSizeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fontSizeComboBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(fontSizeComboBox, gridBagConstraints);

        fontLabel.setText("FONT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(fontLabel, gridBagConstraints);

        fontComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fontComboBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(fontComboBox, gridBagConstraints);

        appearanceDeviceSeparator.setText("APPEARANCE_DEVICE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        configPanel.add(appearanceDeviceSeparator, gridBagConstraints);

        iconSizeLabel.setText("ICON_SIZE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(iconSizeLabel, gridBagConstraints);

        iconSizeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                iconSizeComboBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(iconSizeComboBox, gridBagConstraints);

        objWidthLabel.setText("MAX_OBJECT_WIDTH");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(objWidthLabel, gridBagConstraints);

        maxWidthComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                maxWidthComboBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(maxWidthComboBox, gridBagConstraints);

        appearanceConnectionSeparator.setText("APPEARANCE_CONNECTION");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        configPanel.add(appearanceConnectionSeparator, gridBagConstraints);

        connLabelLabel.setText("CONNECTION_LABEL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(connLabelLabel, gridBagConstraints);

        connLabelComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connLabelComboBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(connLabelComboBox, gridBagConstraints);

        connEndpointLabel.setText("CONNECTION_ENDPOINT_LABELS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(connEndpointLabel, gridBagConstraints);

        connEndpointComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connEndpointComboBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(connEndpointComboBox, gridBagConstraints);

        lineWidthLabel.setText("LINE_WIDTH");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(lineWidthLabel, gridBagConstraints);

        lineWidthSpeedCheckBox.setText("LINE_WIDTH_BY_SPEED");
        // A ChangeListener fires on any change in the button model, such as rollover or press, not
        // only on selection. The handler may therefore send the same value to the preview more
        // than once.
        lineWidthSpeedCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                lineWidthSpeedCheckBoxStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        configPanel.add(lineWidthSpeedCheckBox, gridBagConstraints);

        lineWidthStatusCheckBox.setText("LINE_WIDTH_BY_STATUS");
        lineWidthStatusCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                lineWidthStatusCheckBoxStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        configPanel.add(lineWidthStatusCheckBox, gridBagConstraints);

        minLineWidthLabel.setText("MIN_LINE_WIDTH");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(minLineWidthLabel, gridBagConstraints);

        // An ItemListener fires once for the item being deselected and once for the item being
        // selected. Both calls send the current selection to the preview.
        minLineWidthComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                minLineWidthComboBoxItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        configPanel.add(minLineWidthComboBox, gridBagConstraints);

        fillLabelLeft.setText("     ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        configPanel.add(fillLabelLeft, gridBagConstraints);

        // The only cell with weights in configPanel, so it takes all spare space and keeps the
        // controls packed at the top left.
        fillLabelRight.setText("      ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        configPanel.add(fillLabelRight, gridBagConstraints);

        // configPanel stretches vertically only. rightPanel gets all the horizontal weight, so
        // extra width goes to the preview.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        add(configPanel, gridBagConstraints);

        rightPanel.setLayout(new BorderLayout());

        outerPreviewPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "PREVIEW")));
        outerPreviewPanel.setLayout(new BorderLayout());

        previewPanel.setLayout(new BorderLayout());

        outerPreviewPanel.add(previewPanel, BorderLayout.CENTER);

        rightPanel.add(outerPreviewPanel, BorderLayout.CENTER);

        resetButton.setText("RESET_TO_DEFAULTS");
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });

        resetButtonPanel.add(resetButton);

        rightPanel.add(resetButtonPanel, BorderLayout.SOUTH);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(rightPanel, gridBagConstraints);

    }

    /**
     * Splits the selection into its two bits the same way setComboBoxProps does, but only sends
     * them to the preview. Worked example: index 0 gives idx 1, so hover is false and draw is
     * true.
     */
    private void connEndpointComboBoxActionPerformed(ActionEvent evt) {
        int idx = connEndpointComboBox.getSelectedIndex() + 1;
        firePropChange(UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER, (idx&2) != 0);
        firePropChange(UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS, (idx&DRAW_ALWAYS) != 0);
    }

    private void connLabelComboBoxActionPerformed(ActionEvent evt) {
        int idx = connLabelComboBox.getSelectedIndex() + 1;
        firePropChange(UserPrefs.PROPERTY_DRAWCONNECTIONLABEL_ONHOVER, (idx&2) != 0);
        firePropChange(UserPrefs.PROPERTY_DRAWCONNECTIONLABEL, (idx&DRAW_ALWAYS) != 0);
    }

    /**
     * This handler and those like it only update the preview. UserPrefs gets the value in
     * messageOK.
     */
    private void drawFrameCheckBoxActionPerformed(ActionEvent evt) {
        final boolean b = drawFrameCheckBox.isSelected();
        firePropChange(UserPrefs.PROPERTY_FRAMEAROUNDOBJECT, b);
    }

    /**
     * For each property name recorded by cacheProp, sends the value stored under its default name
     * to the preview. It then shows the ".default" values in the controls. Nothing is saved until
     * messageOK.
     */
    private void resetButtonActionPerformed(ActionEvent evt) {
		UserPrefs up = UserPrefs.instance();
		for (final String pn : usedProperties.keySet()) {
			firePropChange(pn, up.getProperty(UserPrefs.getDefaultPropertyName(pn)));
		}

        // With a non-empty suffix, orgBlinkSetting is left alone, so Cancel still restores the
        // value from before the dialog.
        displayValues(".default");
    }

    private void showGreenForOkCheckBoxActionPerformed(ActionEvent evt) {
        final boolean b = showGreenForOkCheckBox.isSelected();
        firePropChange(UserPrefs.PROPERTY_COLORFOROK, b);
    }

    /**
     * Unlike the other checkboxes, this writes the live preference straight away, so the preview
     * is not used. messageCancel undoes it from orgBlinkSetting.
     */
    private void blinkCheckBoxActionPerformed(ActionEvent evt) {
        final boolean b = blinkCheckBox.isSelected();
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE, b);
    }

    private void symbolRadioButtonActionPerformed(ActionEvent evt) {
        final boolean b = symbolRadioButton.isSelected();
        firePropChange(UserPrefs.PROPERTY_SHOWDEVICESYMBOL, b);
    }

    /**
     * The image button stands for "symbol off", so the preview gets the negated selection.
     */
    private void imageRadioButtonActionPerformed(ActionEvent evt) {
        final boolean b = imageRadioButton.isSelected();
        firePropChange(UserPrefs.PROPERTY_SHOWDEVICESYMBOL, !b);
    }

    /**
     * Updates maxWidth before firing, so the layout that follows already uses the new column
     * width. A null or non-numeric item throws NumberFormatException, which is ignored and leaves
     * both the field and the preview unchanged.
     */
    private void maxWidthComboBoxActionPerformed(ActionEvent evt) {
        final String ssize = (String)maxWidthComboBox.getSelectedItem();
        try {
            final Integer mw = new Integer(ssize);
            maxWidth = mw;
            firePropChange(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH, mw);
        }
        catch(NumberFormatException e) {
        }
    }

    private void symbolFlashCheckBoxActionPerformed(ActionEvent evt) {
        final boolean b = symbolFlashCheckBox.isSelected();
        firePropChange(UserPrefs.PROPERTY_ICONFLASHING, b);
    }

    private void smileyCheckboxActionPerformed(ActionEvent evt) {
        final boolean b = smileyCheckbox.isSelected();
        firePropChange(UserPrefs.PROPERTY_SHOWSTATUSICON, b);
    }

    private void frameSymbolCheckboxActionPerformed(ActionEvent evt) {
        final boolean b = frameSymbolCheckbox.isSelected();
        firePropChange(UserPrefs.PROPERTY_FILLEDBACKGROUND, b);
    }

    /**
     * A null or non-numeric item throws NumberFormatException, which is ignored, so nothing is
     * sent.
     */
    private void iconSizeComboBoxActionPerformed(ActionEvent evt) {
	    final String ssize = (String)iconSizeComboBox.getSelectedItem();
        try {
            firePropChange(UserPrefs.PROPERTY_MAPICONSIZE, new Integer(ssize));
        }
        catch (NumberFormatException e) {
        }
    }

    /**
     * The index is -1 when nothing is selected. The early return prevents logicalFont from being
     * indexed with -1.
     */
    private void fontComboBoxActionPerformed(ActionEvent evt) {
        final int idx = fontComboBox.getSelectedIndex();
        if(idx < 0)
            return;
        firePropChange(UserPrefs.PROPERTY_FONT, logicalFont[idx]);
    }

    /**
     * Updates the fontSize field used in layout before firing. Text that does not parse leaves the
     * field and the preview as they were.
     */
    private void fontSizeComboBoxActionPerformed(ActionEvent evt) {
	    final String ssize = (String)fontSizeComboBox.getSelectedItem();
        try {
            fontSize = Integer.parseInt(ssize);
            firePropChange(UserPrefs.PROPERTY_FONTSIZE, new Integer(fontSize));
        }
        catch(NumberFormatException e) {
        }
    }

    private void lineWidthStatusCheckBoxStateChanged(ChangeEvent evt) {
        final boolean b = lineWidthStatusCheckBox.isSelected();
        firePropChange(UserPrefs.PROPERTY_LINEWIDTHSOURCE_STATUS, b);
    }

    private void lineWidthSpeedCheckBoxStateChanged(ChangeEvent evt) {
        final boolean b = lineWidthSpeedCheckBox.isSelected();
        firePropChange(UserPrefs.PROPERTY_LINEWIDTHSOURCE_SPEED, b);
    }

    private void minLineWidthComboBoxItemStateChanged(ItemEvent evt) {
	    final int mw = (Integer)minLineWidthComboBox.getSelectedItem();
        firePropChange(UserPrefs.PROPERTY_MIN_LINE_WIDTH, mw);
    }

    /**
     * Only the blink preference was changed live, so it is the only one restored. Every other
     * change reached only the preview.
     */
    public boolean messageCancel() {
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE, orgBlinkSetting);
        return true;
    }

    /**
     * Writes every control back to the live UserPrefs keys and always returns true. The boolean
     * parameter is not read.
     */
    @Override
    public boolean messageOK(boolean showError) {
        UserPrefs up = UserPrefs.instance();
        up.setProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL, !imageRadioButton.isSelected());
        up.setProperty(UserPrefs.PROPERTY_FILLEDBACKGROUND, frameSymbolCheckbox.isSelected());

        up.setProperty(UserPrefs.PROPERTY_FRAMEAROUNDOBJECT, drawFrameCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_SHOWSTATUSICON, smileyCheckbox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_ICONFLASHING, symbolFlashCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE, blinkCheckBox.isSelected());
        // Keeps the saved value as the new baseline, so a later Cancel does not undo what was just
        // saved.
        orgBlinkSetting = blinkCheckBox.isSelected();

        up.setProperty(UserPrefs.PROPERTY_COLORFOROK, showGreenForOkCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_FONT, logicalFont[fontComboBox.getSelectedIndex()]);
        up.setProperty(UserPrefs.PROPERTY_LINEWIDTHSOURCE_SPEED, lineWidthSpeedCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_LINEWIDTHSOURCE_STATUS, lineWidthStatusCheckBox.isSelected());

        // Turns each connection combo into its draw and hover booleans. Worked example: "never" is
        // saved as draw false, hover true.
        setComboBoxProps(connLabelComboBox, UserPrefs.PROPERTY_DRAWCONNECTIONLABEL, UserPrefs.PROPERTY_DRAWCONNECTIONLABEL_ONHOVER);
        setComboBoxProps(connEndpointComboBox, UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS, UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER);

        // Runs in order. If a size fails to parse, the NumberFormatException is ignored, and that
        // write and every write after it in this block are skipped.
        try {
            up.setProperty(UserPrefs.PROPERTY_MAPICONSIZE,
                    new Integer((String)iconSizeComboBox.getSelectedItem()));
            up.setProperty(UserPrefs.PROPERTY_FONTSIZE,
                    new Integer((String)fontSizeComboBox.getSelectedItem()));
            up.setProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH,
                    new Integer((String)maxWidthComboBox.getSelectedItem()));
            up.setProperty(UserPrefs.PROPERTY_MIN_LINE_WIDTH, (Integer)minLineWidthComboBox.getSelectedItem());
        }
        catch(NumberFormatException e) {
        }

        return true;
    }

    /**
     * Releases the preview map with the NORMAL release context.
     */
    public void destroy() {
        mapView.release(ReleaseContext.NORMAL);
    }
}

/*
 * Builds a preferences panel where the user picks foreground and background colors for five status
 * kinds, shows each pair on a sample label, and saves them when OK is pressed. The constructor
 * lays out the grid and collects each status's buttons and sample label into parallel arrays
 * indexed 0 to 4. It then loads the saved colors from UserPrefs into fgColors and bgColors and
 * paints the samples. Color buttons and the reset button change only these arrays and the samples.
 * messageOK writes the arrays back, pairing slot i with PROPERTY_STATUSCOLOR_FG[i] and
 * PROPERTY_STATUSCOLOR_BG[i].
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.ZoomableDrawingView;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Preferences dialog to change the status colors.
 */
public class DialogPrefsStatusColors extends IHVPanel implements ActionListener
{

	/**
	 * Constructor of the status colors preferences panel.
	 * @param context Context of this independent dialog.
	 */
	public DialogPrefsStatusColors(IhvDialogContext context)
	{
		super(context);
		// initComponents must come before initArrays, because initArrays copies the button and
		// label references into arrays. If the order were swapped, the arrays would hold nulls and
		// adding listeners would throw a NullPointerException.
		initComponents();
		initArrays();
		// The colors are loaded and painted here, and displayValues then repeats the same load and
		// paint from the stored preferences.
		initColors();
		setColors();
		displayValues();
	}

	/**
	 * Starts the programme stand-alone (e.g. for GUI designer).
	 * 
	 * @param args the command line arguments
	 */
	public static void main(String[] args)
	{
		LookAndFeelHelper.setLookAndFeel();
		Translator trans = Translator.instance();
		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());

		// The panel gets a null context here, so this launcher depends on IHVPanel accepting null.
		frame.getContentPane().add("Center", new DialogPrefsStatusColors(null));
		// Component texts are set to upper-case keys such as "ST_OK:", so the frame is localized
		// after the panel has been added.
		trans.localizeComponent(frame);
		frame.pack();
		frame.setSize(800, 600);
		frame.setVisible(true);
	}

	/**
	 * Displays the current settings in the dialog and starts the GUI according to the values found.
	 */
	public void displayValues()
	{
		// Re-reading from UserPrefs drops any colors picked with the buttons or reset that
		// messageOK has not yet saved.
		initColors();
		setColors();
	}

	/**
	 * Initialize the button arrays to allow looping over all status types.
	 */
	private void initArrays()
	{
		// initialize the array containing the fore ground buttons
		JButton[] fg =
		{ noStatusFgButton, unavailableFgButton, okFgButton, warningFgButton, errorFgButton };
		// The order of these initializers sets each status's index: 0 no status, 1 unavailable, 2
		// ok, 3 warning, 4 error. The same index is used for fgColors, bgColors and the UserPrefs
		// property arrays, and actionPerformed checks index 2 as a special case.
		this.fgButton = fg;

		// initialize the array containing the back ground buttons
		JButton[] bg =
		{ noStatusBgButton, unavailableBgButton, okBgButton, warningBgButton, errorBgButton };
		this.bgButton = bg;

		// initialize the array containing the labels for preview
		JLabel[] pl =
		{ noStatusTestLabel, unavailableTestLabel, okTestLabel, warningTestLabel,
				errorTestLabel };
		this.previewLabel = pl;

		// add listener for all buttons
		for (int i = 0; i < 5; i++)
		{
			// The loop bound of 5 must match the length of all three arrays and of the two color
			// arrays. The panel itself handles every button click, so actionPerformed must work
			// out from the event source which slot was clicked.
			fgButton[i].addActionListener(this);
			bgButton[i].addActionListener(this);
		}

		// While hidden, this button cannot be clicked, so bgColors[0] keeps whatever was loaded or
		// reset. It is still shown on its sample label and saved by messageOK.
		noStatusBgButton.setVisible(false);
	}

	/**
	 * Initialize the colors arrays with the current user settings.
	 */
	private void initColors()
	{
		UserPrefs userPrefs = UserPrefs.instance();
		for (int i = 0; i < 5; i++)
		{
			// Reads slot i of each property-name array, so both arrays must have at least five
			// entries in the same status order as the button arrays.
			fgColors[i] = userPrefs.getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[i]);
			bgColors[i] = userPrefs.getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[i]);
		}
	}

	/**
	 * Apply the colors to the GUI elements according to the displayed colors arrays.
	 */
	private void setColors()
	{
		for (int i = 0; i < 5; i++)
		{
			// The sample labels are opaque, so the background color set here is actually painted
			// behind the text.
			previewLabel[i].setForeground(fgColors[i]);
			previewLabel[i].setBackground(bgColors[i]);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		this.statusColorsSeparator = new BeanSeparator();
		this.okLabel = new JLabel();
		this.okFgButton = new JButton();
		this.okBgButton = new JButton();
		this.okTestLabel = new JLabel();
		this.warningLabel = new JLabel();
		this.warningFgButton = new JButton();
		this.warningBgButton = new JButton();
		this.warningTestLabel = new JLabel();
		this.errorLabel = new JLabel();
		this.errorFgButton = new JButton();
		this.errorBgButton = new JButton();
		this.errorTestLabel = new JLabel();
		this.unavailableLabel = new JLabel();
		this.unavailableFgButton = new JButton();
		this.unavailableBgButton = new JButton();
		this.unavailableTestLabel = new JLabel();
		this.noStatusLabel = new JLabel();
		this.noStatusFgButton = new JButton();
		this.noStatusBgButton = new JButton();
		this.noStatusTestLabel = new JLabel();
		this.fillerLeft = new JLabel();
		this.fillerRight = new JLabel();
		this.resetButton = new JButton();

		// Grid columns: 0 is an indent filler, 1 the status name (right-aligned), 2 the foreground
		// button, 3 the background button, 4 the sample label and 5 a filler that takes up extra
		// width.
		setLayout(new GridBagLayout());

		this.statusColorsSeparator.setText("STATUS_COLORS");
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 0;
		// The separator spans all six columns of row 0, and its horizontal fill stretches it to
		// the panel's width.
		gridBagConstraints4.gridwidth = 6;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints4.insets = new Insets(5, 5, 5, 7);
		add(this.statusColorsSeparator, gridBagConstraints4);

		// Rows 1 to 5 show ok, warning, error, unavailable and no status. This visual order
		// differs from the array index order set in initArrays.
		this.okLabel.setText("ST_OK:");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints4.insets = new Insets(0, 0, 0, 5);
		add(this.okLabel, gridBagConstraints4);

		this.okFgButton.setText("SET_FG...");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
		add(this.okFgButton, gridBagConstraints4);

		this.okBgButton.setText("SET_BG...");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 3;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
		add(this.okBgButton, gridBagConstraints4);

		this.okTestLabel.setText("STATUS_TEST_TEXT");
		this.okTestLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// A JLabel is transparent by default, so without this call setBackground in setColors
		// would have no visible effect.
		this.okTestLabel.setOpaque(true);
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 4;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.insets = new Insets(2, 5, 2, 2);
		add(this.okTestLabel, gridBagConstraints4);

		this.warningLabel.setText("ST_WARNING:");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints4.insets = new Insets(0, 0, 0, 5);
		add(this.warningLabel, gridBagConstraints4);

		this.warningFgButton.setText("SET_FG...");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
		add(this.warningFgButton, gridBagConstraints4);

		this.warningBgButton.setText("SET_BG...");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 3;
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
		add(this.warningBgButton, gridBagConstraints4);

		this.warningTestLabel.setText("STATUS_TEST_TEXT");
		this.warningTestLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		this.warningTestLabel.setOpaque(true);
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 4;
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.insets = new Insets(2, 5, 2, 2);
		add(this.warningTestLabel, gridBagConstraints4);

		this.errorLabel.setText("ST_ERROR:");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints4.insets = new Insets(0, 0, 0, 5);
		add(this.errorLabel, gridBagConstraints4);

		this.errorFgButton.setText("SET_FG...");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
		add(this.errorFgButton, gridBagConstraints4);

		this.errorBgButton.setText("SET_BG...");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 3;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
		add(this.errorBgButton, gridBagConstraints4);

		this.errorTestLabel.setText("STATUS_TEST_TEXT");
		this.errorTestLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		this.errorTestLabel.setOpaque(true);
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 4;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.insets = new Insets(2, 5, 2, 2);
		add(this.errorTestLabel, gridBagConstraints4);

		this.unavailableLabel.setText("ST_UNAVAILABLE:");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 4;
		gridBagConstraints4.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints4.insets = new Insets(0, 0, 0, 5);
		add(this.unavailableLabel, gridBagConstraints4);

		this.unavailableFgButton.setText("SET_FG...");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 4;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
		add(this.unavailableFgButton, gridBagConstraints4);

		this.unavailableBgButton.setText("SET_BG...");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 3;
		gridBagConstraints4.gridy = 4;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
		add(this.unavailableBgButton, gridBagConstraints4);

		this.unavailableTestLabel.setText("STATUS_TEST_TEXT");
		this.unavailableTestLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		this.unavailableTestLabel.setOpaque(true);
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 4;
		gridBagConstraints4.gridy = 4;
		gridBagConstraints4.insets = new Insets(2, 5, 2, 2);
		add(this.unavailableTestLabel, gridBagConstraints4);

		this.noStatusLabel.setText("ST_NO_STATUS:");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 5;
		gridBagConstraints4.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints4.insets = new Insets(0, 0, 0, 5);
		add(this.noStatusLabel, gridBagConstraints4);

		this.noStatusFgButton.setText("SET_FG...");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 5;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
		add(this.noStatusFgButton, gridBagConstraints4);

		this.noStatusBgButton.setText("SET_BG...");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 3;
		gridBagConstraints4.gridy = 5;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
		add(this.noStatusBgButton, gridBagConstraints4);

		this.noStatusTestLabel.setText("STATUS_TEST_TEXT");
		this.noStatusTestLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		this.noStatusTestLabel.setOpaque(true);
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 4;
		gridBagConstraints4.gridy = 5;
		gridBagConstraints4.insets = new Insets(2, 5, 2, 2);
		add(this.noStatusTestLabel, gridBagConstraints4);

		// Five spaces give column 0 a small fixed width, which indents the status rows under the
		// separator.
		this.fillerLeft.setText("     ");
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 6;
		add(this.fillerLeft, gridBagConstraints4);

		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 5;
		gridBagConstraints4.gridy = 6;
		// As the only component with non-zero weights, this empty label takes all spare space,
		// which keeps the rows packed toward the top-left when the panel is enlarged.
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.weighty = 1.0;
		add(this.fillerRight, gridBagConstraints4);

		this.resetButton.setText("RESET_TO_DEFAULTS");
		// The reset button has its own anonymous listener rather than this panel, so the
		// slot-matching loop in actionPerformed never sees its events.
		this.resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				resetButtonActionPerformed(evt);
			}
		});
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 6;
		gridBagConstraints4.gridwidth = 2;
		// Anchored to the bottom of row 6 across the two button columns. The bottom inset keeps it
		// off the panel edge.
		gridBagConstraints4.anchor = GridBagConstraints.PAGE_END;
		gridBagConstraints4.insets = new Insets(0, 0, 5, 0);
		add(this.resetButton, gridBagConstraints4);
	}

	/**
	 * Reset all colors to the default values from the user preferences.
	 */
	private void resetButtonActionPerformed(ActionEvent evt)
	{
		UserPrefs u = UserPrefs.instance();
		for (int i = 0; i < 5; i++)
		{
			// The default value is read from the property whose name getDefaultPropertyName
			// derives from the normal name. Like the color buttons, this changes only the working
			// arrays and samples, and nothing is stored until messageOK.
			fgColors[i] =
					u.getColorProperty(UserPrefs.getDefaultPropertyName(UserPrefs.PROPERTY_STATUSCOLOR_FG[i]));
			bgColors[i] =
					u.getColorProperty(UserPrefs.getDefaultPropertyName(UserPrefs.PROPERTY_STATUSCOLOR_BG[i]));
		}
		setColors();
	}

	/**
	 * Calculate the distance of two colors in RGB-space.
	 * 
	 * @param color1
	 *            first color to check
	 * @param color2
	 *            second color to check
	 * @return Distance in RGB-space
	 */
	private double getRGBDistance(Color color1, Color color2)
	{
		// Euclidean distance over the red, green and blue channels, ignoring alpha. For example,
		// black (0,0,0) and white (255,255,255) give sqrt(3 × 65025) ≈ 441.7, which is the largest
		// possible value.
		double dist = Math.pow(color1.getRed() - color2.getRed(), 2);
		dist += Math.pow(color1.getGreen() - color2.getGreen(), 2);
		dist += Math.pow(color1.getBlue() - color2.getBlue(), 2);
		return Math.sqrt(dist);
	}

	/**
	 * Check whether two colors are nearly the same color (here: distance < 100). This is done to
	 * warn a user about an ambiguous color selection.
	 * @param color1 First color to check
	 * @param color2 Second color to check
	 * @return true, if colors are congruent, false if they are different
	 */
	private boolean isNearlySameColor(Color color1, Color color2)
	{
		// The comparison is strict. For example, (0,0,0) against (50,50,50) gives sqrt(7500) ≈
		// 86.6, so they count as nearly the same. Against (60,60,60) the result is sqrt(10800) ≈
		// 103.9, so they do not.
		return getRGBDistance(color1, color2) < 100;
	}

	/**
	 * Invoked when an action occurs.
	 * 
	 * @param e
	 *            ActionEvent to handle
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Color tmpCol;
		TranslationProvider trans = Translator.instance();
		// Compares the event source by identity with each slot's two buttons. A source matches at
		// most one button, so at most one color dialog opens per event.
		for (int i = 0; i < 5; i++)
		{
			if (e.getSource() == fgButton[i])
			{
				// The dialog blocks until the user closes it, starts on the slot's current
				// foreground color, and returns null if cancelled, which leaves the slot
				// unchanged.
				tmpCol =
						JColorChooser.showDialog(this, trans.getTranslation("SELECT_COLOR"),
								fgColors[i]);
				if (tmpCol != null)
				{
					// For slot 2 (ok), the foreground is also checked against
					// ZoomableDrawingView.DEFAULT_BACKGROUND as well as the slot's own background.
					if (isNearlySameColor(tmpCol, bgColors[i])
							|| ((i == 2) && isNearlySameColor(tmpCol, ZoomableDrawingView.DEFAULT_BACKGROUND)))
					{
						// The warning is only advisory: after it is dismissed, the chosen color is
						// still stored.
						IHVOptionPane.showMessageDialog(this, trans
								.getTranslation("SELECT_COLOR_WARNING"), trans
								.getTranslation("SELECT_COLOR"), JOptionPane.WARNING_MESSAGE);
					}
					fgColors[i] = tmpCol;
					// Repaints all five samples, not only slot i.
					setColors();
				}
			}
			if (e.getSource() == bgButton[i])
			{
				tmpCol = JColorChooser.showDialog(this, trans.getTranslation("SELECT_COLOR"), bgColors[i]);
				if (tmpCol != null)
				{
					// The background is checked only against the same slot's foreground. The extra
					// drawing-background check for slot 2 applies only to foreground picks.
					if (isNearlySameColor(tmpCol, fgColors[i]))
					{
						IHVOptionPane.showMessageDialog(this, trans
								.getTranslation("SELECT_COLOR_WARNING"), trans
								.getTranslation("SELECT_COLOR"), JOptionPane.WARNING_MESSAGE);
					}
					bgColors[i] = tmpCol;
					setColors();
				}
			}
		}
	}

	/**
	 * Copies the changed status color values to the user preferences.
	 */
	@Override
	public boolean messageOK(boolean showError)
	{
		// Writes all ten working colors, including the hidden no-status background. The showError
		// flag is not used, and the result is always true.
		UserPrefs u = UserPrefs.instance();
		for (int i = 0; i < 5; i++)
		{
			u.setProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[i], fgColors[i]);
			u.setProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[i], bgColors[i]);
		}
		return true;
	}

	/**
	 * Each of these component fields is created in initComponents and added to the grid there.
	 */
	private BeanSeparator statusColorsSeparator;
	private JLabel warningLabel;
	private JButton warningFgButton;
	private JButton warningBgButton;
	private JLabel warningTestLabel;
	private JLabel errorLabel;
	private JButton errorFgButton;
	private JButton errorBgButton;
	private JLabel errorTestLabel;
	private JLabel unavailableLabel;
	private JButton unavailableFgButton;
	private JButton unavailableBgButton;
	private JLabel unavailableTestLabel;
	private JLabel noStatusLabel;
	private JButton noStatusFgButton;
	private JButton noStatusBgButton;
	private JLabel noStatusTestLabel;
	private JLabel okLabel;
	private JButton okFgButton;
	private JButton okBgButton;
	private JLabel okTestLabel;
	private JLabel fillerLeft;
	private JLabel fillerRight;
	private JButton resetButton;
	/**
	 * Working copies of the colors, one slot per status. The arrays are allocated when the field
	 * is initialized, which happens before the constructor body calls initColors to fill them.
	 */
	private Color[] fgColors = new Color[5];
	private Color[] bgColors = new Color[5];
	/**
	 * These stay null until initArrays runs, and they then alias the individual button and label
	 * fields.
	 */
	private JButton[] fgButton;
	private JButton[] bgButton;
	private JLabel[] previewLabel;

}

/*
 * Builds the login screen: a BannerPanel on top, and below it a gradient area that centers a
 * bevelled input panel. That panel holds the product name, an optional security banner, and a form
 * with user, password, language, an optional role row, a card of buttons and a status line.
 * Launcher code drives it through package-private methods for cursors, status messages, switching
 * between the OK and role-selection cards, and reading the chosen locale. CompanyDefaults supplies
 * colors, flags and preset values, so it must be configured before construction.
 */
package com.renvaza.deviceMgmt.quickstart;

import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.utils.oem.DemoDefaults;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class LoginPanel extends JPanel implements ItemListener {

	public static final long serialVersionUID = 226901954637797413L;

	// appearance 
	private static final int FONT_SIZE_HEAD = 32;
	/**
	 * Monospaced text at 80 columns by 4 rows sets the banner's initial viewport; longer text
	 * wraps and scrolls.
	 */
	private static final Font BANNER_FONT = new Font("Monospaced", Font.PLAIN, 12);
	private static final int BANNER_COLS = 80;
	private static final int BANNER_ROWS = 4;

	// banner
	private String loginBanner;

	/**
	 * Comma-separated language codes, one combo entry per code; 'en,de' when the company setting
	 * is absent.
	 */
	private String supportedLang;

	// banner
	private JTextArea bannerArea;
	// buttons
	private JPanel buttonPanel;
	// login name
	JComboBox loginNameComboBox;
	private JLabel loginNameLabel;
	// password
	JPasswordField passwordField;
	private JLabel pwLabel;
	// buttons
	JButton okButton;
	/**
	 * loginButton, cancelButton and roleComboBox are created only when the centralized-login flag
	 * and roleBasedLogin are both on; otherwise they stay null.
	 */
	JButton loginButton;
	JButton cancelButton;
	private JComboBox languageComboBox;
	JComboBox roleComboBox;
	private JLabel langLabel;
	JLabel loginLabel;
	// information about access
	JLabel informationLabel;

	/**
	 * Used only when the company image is clicked, to open the company link, so it must be set
	 * before that can happen.
	 */
	private AppletContext appletContext;
	private boolean roleBasedLogin;

	public LoginPanel(String productName, String productVersion, String loginBanner, boolean roleBasedLogin) {
		super();
		// A null banner or the single string '.' leaves loginBanner null, so no banner area is
		// built.
		if (loginBanner == null || loginBanner.equals(".")) {
		} else {
			this.loginBanner = loginBanner;
		}
		supportedLang = CompanyDefaults.getString("GLOBAL_SUPPORTED_LANG", "en,de");
		this.roleBasedLogin = roleBasedLogin;
		initGUI(productName, productVersion);
	}

	void setAppletContext(AppletContext appletContext) {
		this.appletContext = appletContext;
	}

	/**
	 * Shows the busy cursor over the language box, OK button and password field; disableWaitCursor
	 * restores the default on the same three.
	 */
	void setWaitCursor() {
		if (languageComboBox != null) {
			languageComboBox.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		okButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		passwordField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	void disableWaitCursor() {
		if (languageComboBox != null) {
			languageComboBox.setCursor(Cursor.getDefaultCursor());
		}
		okButton.setCursor(Cursor.getDefaultCursor());
		passwordField.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * True only when 'de' appears in the supported list and the JVM default language is German;
	 * PrivateLocale uses this to pick German or English display names.
	 */
	private boolean supportsGerman() {
		return supportedLang.contains("de")
			&& Locale.getDefault().getLanguage().equals(new Locale("de", "", "").getLanguage());
	}

	// -------------------------------------------------------------------------------------------
	// Message Information
	// -------------------------------------------------------------------------------------------

	void showAccessCheckInfo() {
		informationLabel.setText(Utilities.getString("message.string.checkAccessWait"));
	}

	void showAccessNotAllowedInfo() {
		informationLabel.setText(Utilities.getString("errorMessage.string.accessNotAllowed"));
	}

	void showLoadingApplicationInfo() {
		informationLabel.setText(Utilities.getString("message.string.loadingApplication"));
	}
	
	/**
	 * token is a resource key, resolved through Utilities like the fixed messages above.
	 */
	void showLauncherError(String token) {
        informationLabel.setText(Utilities.getString(token));
    }
	
	/**
	 * A single space instead of an empty string keeps the label's line height, so the form does
	 * not shift when a message appears.
	 */
	void disableStatusMessage() {
		informationLabel.setText(" ");
	}

	// -------------------------------------------------------------------------------------------
	// GUI
	// -------------------------------------------------------------------------------------------

	private void initGUI(String productName, String productVersion) {
		// yPos advances only after a row's last cell, so a label and its field share a row.
		// Traced: company 0, version 1, user 2, password 3, language 4, role 5 when enabled, then
		// the buttons and the status line.
		int yPos = 0; // drawing coordinate
		Color backGround = CompanyDefaults.getColor("LOGINSCREEN_CENTER_MIDDLE_COLOR");
		Color textCol = CompanyDefaults.getColor("LOGINSCREEN_CENTER_TEXT_COLOR");

		setLayout(new BorderLayout());

		JPanel mainPanel = new JPanel(new GridBagLayout()) {
			@Override
			protected void paintComponent(Graphics g) {
				// Painting on a copy and disposing it keeps the antialias hint and the vertical
				// top-to-bottom gradient from carrying over to the children painted afterwards.
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				GradientPaint redtowhite = new GradientPaint(0, 0,
						CompanyDefaults.getColor("LOGINSCREEN_CENTER_TOP_COLOR"), 0, getHeight(),
						CompanyDefaults.getColor("LOGINSCREEN_CENTER_BOTTOM_COLOR"));
				g2.setPaint(redtowhite);
				g2.fillRect(0, 0, getWidth(), getHeight());
				g2.dispose();
			};
		};

		// Main window
		// inputPanel consists of { logo + northPanel + centerPanel }
		JPanel inputPanel = new JPanel(new BorderLayout());
		inputPanel.setBackground(backGround);
		inputPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
				CompanyDefaults.getColor("LOGINSCREEN_CENTER_FRAME_COLOR"), Color.black));

		// mainWindow
		add(mainPanel, BorderLayout.CENTER);
		BannerPanel bannerPanel = new BannerPanel();
		add(bannerPanel, BorderLayout.NORTH);

		JLabel companyLabel = bannerPanel.getCompanyLabel();
		// Clicking the company image opens the company link in a new browser window through the
		// applet context; a malformed link is only printed.
		if (companyLabel != null) {
			companyLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent event) {
					try {
						appletContext.showDocument(new URL(CompanyDefaults.getCompanyLink()), "_blank");
					} catch (MalformedURLException ex) {
						ex.printStackTrace();
					}
				}
			});
		}

		// inputPanel is mainPanel's only cell with zero weights, so GridBagLayout centers it at
		// its preferred size on the gradient.
		placeComponent(mainPanel, inputPanel, 0, 0, 1, 1);

		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.setBackground(backGround);
		JLabel logo = new JLabel(productName);
		logo.setHorizontalAlignment(SwingConstants.CENTER);
		logo.setFont(new Font("SansSerif", Font.PLAIN, FONT_SIZE_HEAD));
		logo.setForeground(textCol);
		logo.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		// Display security notice
		if (loginBanner != null) {
			// The banner arrives with literal backslash-n and backslash-t pairs, which become real
			// newlines and tabs. replaceFirst takes a regex, so '.' drops the first character of
			// any kind: '.Authorized use\nonly' becomes 'Authorized use' and 'only' on two lines.
			loginBanner = loginBanner.replace("\\n", "\n");
			loginBanner = loginBanner.replace("\\t", "\t");
			loginBanner = loginBanner.replaceFirst(".", "");
			bannerArea = new JTextArea(BANNER_ROWS, BANNER_COLS);
			bannerArea.setFont(BANNER_FONT);
			bannerArea.setEditable(false);
			bannerArea.setLineWrap(true);
			bannerArea.setText(loginBanner);

			JScrollPane scrollPane = new JScrollPane(bannerArea);
			scrollPane.setBackground(backGround);

			scrollPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(10, 10, 10, 10),
				BorderFactory.createLineBorder(Color.BLACK)));

			// The scroll pane is not shrunk below the banner's viewport size.
			northPanel.add(scrollPane, BorderLayout.CENTER);
			scrollPane.setMinimumSize(bannerArea.getPreferredScrollableViewportSize());
		}

		final JPanel centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setBackground(backGround);

		loginNameLabel = new JLabel(Utilities.getString("label.string.user"));
		loginNameLabel.setForeground(textCol);
		loginNameComboBox = new JComboBox(new String[] { "user", "admin" });
		loginNameComboBox.setEditable(true);

		pwLabel = new JLabel(Utilities.getString("label.string.password"));
		pwLabel.setForeground(textCol);
		passwordField = new JPasswordField(25);
		// The configured default password is pre-filled and selected, so the first keystroke
		// replaces it.
		final String defaultPassword = CompanyDefaults.getString("GLOBAL_DEFAULT_LOGIN_PASSWORD");
		passwordField.setText(defaultPassword);
		passwordField.selectAll();

		// A CardLayout holds the 'okPanel' card for the first login step and, when centralized
		// login is active, a 'loginCancelPanel' card for choosing a role.
		buttonPanel = new JPanel(new CardLayout());

		// ok button panel
		JPanel okPanel = new JPanel();
		okPanel.setBackground(backGround);
		okButton = new JButton(Utilities.getString("button.string.ok"));
		okButton.setForeground(textCol);
		okButton.setBackground(backGround);

		// loginButton
		{
			okPanel.add(okButton);

			// Role selection needs both the company flag and the roleBasedLogin argument; the same
			// test gates the role row below and the toggles in setLoginPanel.
			if ((CompanyDefaults.getBoolean("GLOBAL_CENTRALIZED_LOGIN_FEATURE") && roleBasedLogin)) {
				JPanel loginCancelPanel = new JPanel();
				loginCancelPanel.setBackground(backGround);
				loginButton = new JButton(Utilities.getString("button.string.login"));
				loginButton.setForeground(textCol);
				loginButton.setBackground(backGround);
				loginCancelPanel.add(loginButton);

				cancelButton = new JButton(Utilities.getString("button.string.cancel"));
				cancelButton.setForeground(textCol);
				cancelButton.setBackground(backGround);

				loginCancelPanel.add(cancelButton);
				buttonPanel.add("loginCancelPanel", loginCancelPanel);

				roleComboBox = new JComboBox();
				// The role box stays disabled until setRolePanel.
				roleComboBox.setEnabled(false);
			}

			// When loginCancelPanel exists it was added first, so CardLayout would show it first;
			// setLoginPanel at the end of initGUI switches to okPanel.
			buttonPanel.add("okPanel", okPanel);
		}

		// assemble centerPanel

		buildLanguageComboBox();

		final JLabel company = new JLabel(CompanyDefaults.getString("GLOBAL_COMPANY_NAME"));
		company.setHorizontalAlignment(SwingConstants.CENTER);
		company.setForeground(textCol);
		placeComponent(centerPanel, company, 0, yPos++, 2, 1);

		JLabel relInfo = new JLabel("");
		// Without the flag or a version this stays an empty label, so the row is present either
		// way and the later rows keep their positions.
		if (CompanyDefaults.getBoolean("LOGINSCREEN_CENTER_SHOW_PRODUCTVERSION") && productVersion != null) {
			relInfo = new JLabel(Utilities.getString("label.string.softwareVersion")+productVersion);
		}
		relInfo.setHorizontalAlignment(SwingConstants.CENTER);
		relInfo.setForeground(textCol);
		placeComponent(centerPanel, relInfo, 0, yPos++, 2, 1);
		placeComponent(centerPanel, loginNameLabel, 0, yPos, 1, 1);
		placeComponent(centerPanel, loginNameComboBox, 1, yPos++, 1, 1);
		placeComponent(centerPanel, pwLabel, 0, yPos, 1, 1);
		placeComponent(centerPanel, passwordField, 1, yPos++, 1, 1);

		if (languageComboBox != null) {
			langLabel = new JLabel(Utilities.getString("label.string.language"));
			langLabel.setForeground(textCol);
			placeComponent(centerPanel, langLabel, 0, yPos, 3, 1);
			placeComponent(centerPanel, languageComboBox, 1, yPos++, 1, 1);
		}

		if (CompanyDefaults.getBoolean("GLOBAL_CENTRALIZED_LOGIN_FEATURE") && roleBasedLogin) {
			final JLabel roleLabel = new JLabel(Utilities.getString("label.string.userRole"));
			roleLabel.setForeground(textCol);
			placeComponent(centerPanel, roleLabel, 0, yPos, 1, 1);
			placeComponent(centerPanel, roleComboBox, 1, yPos++, 1, 1);
		}

		placeComponent(centerPanel, buttonPanel, 0, yPos++, 2, 1);
		informationLabel = new JLabel();
		placeComponent(centerPanel, informationLabel, 0, yPos++, 2, 1);
		informationLabel.setForeground(textCol);
		informationLabel.setHorizontalAlignment(SwingConstants.CENTER);
		informationLabel.setText(" ");

		// fill inputpanel
		inputPanel.add(logo, BorderLayout.NORTH);
		inputPanel.add(northPanel, BorderLayout.CENTER);
		inputPanel.add(centerPanel, BorderLayout.SOUTH);

		setLoginPanel();
	}

	/**
	 * Second login step: shows Login/Cancel and locks name, password and language so only the role
	 * can change. Call it only when the role controls were built at construction; setLoginPanel
	 * reverses it.
	 */
	void setRolePanel() {
		CardLayout cl = (CardLayout) buttonPanel.getLayout();
		cl.show(buttonPanel, "loginCancelPanel");
		loginNameComboBox.setEnabled(false);
		passwordField.setEnabled(false);
		languageComboBox.setEnabled(false);
		roleComboBox.setEnabled(true);
	}

	/**
	 * Initial state and first step: shows the OK card, and it runs the enable toggles only when
	 * the role controls exist.
	 */
	void setLoginPanel() {

		CardLayout cl = (CardLayout) buttonPanel.getLayout();
		cl.show(buttonPanel, "okPanel");
		if ((CompanyDefaults.getBoolean("GLOBAL_CENTRALIZED_LOGIN_FEATURE") && roleBasedLogin)) {
			loginNameComboBox.setEnabled(true);
			passwordField.setEnabled(true);
			languageComboBox.setEnabled(true);
			roleComboBox.setEnabled(false);
		}
	}

	// -------------------------------------------------------------------------------------------
	// language
	// -------------------------------------------------------------------------------------------

	PrivateLocale getPrivateLocale() {
		return new PrivateLocale();
	}

	/**
	 * Combo-box entry for one language code. toString gives the visible text, and equals compares
	 * only the language, so a default locale of de_DE matches the 'de' entry.
	 */
	private class PrivateLocale {
		Locale locale;

		PrivateLocale(String iso693Language) {
			locale = new Locale(iso693Language, "");
		}

		PrivateLocale() {
			locale = Locale.getDefault();
		}

		@Override
		public String toString() {
			return supportsGerman() ? locale.getDisplayLanguage() : locale.getDisplayLanguage(Locale.ENGLISH);
		}

		@Override
		public boolean equals(Object anObject) {
			if (anObject instanceof PrivateLocale) {
				PrivateLocale anotherLocale = (PrivateLocale) anObject;
				return locale.getLanguage().equals(anotherLocale.locale.getLanguage());
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			int hash = 7;
			hash = 13 * hash + (this.locale != null ? this.locale.hashCode() : 0);
			return hash;
		}

		/**
		 * English maps to the root locale, with empty language and country; any other language is
		 * returned unchanged.
		 */
		Locale getLocale() {
			if (locale.equals(Locale.ENGLISH)) {
				return new Locale("", "");
			} else {
				return locale;
			}
		}
	}

	/**
	 * A null code keeps the current selection. The box is not editable, so a code missing from the
	 * list also leaves the selection unchanged.
	 */
	void setDefaultLanguage(String iso693LanguageCode) {
		if (iso693LanguageCode != null) {
			languageComboBox.setSelectedItem(new PrivateLocale(iso693LanguageCode));
		}
	}

	/**
	 * Assumes every item is a PrivateLocale, which buildLanguageComboBox ensures.
	 */
	Locale getSelectedLocale() {
		PrivateLocale locale = (PrivateLocale) languageComboBox.getSelectedItem();

		return locale.getLocale();
	}

	/**
	 * Adds one entry per code, then preselects the entry matching the JVM default language. The
	 * first added item is already selected, so with 'en,de' and a French default the box stays on
	 * English. The listener is registered first, so a changed selection reaches itemStateChanged.
	 */
	private void buildLanguageComboBox() {
		languageComboBox = new JComboBox();
		final String[] iso693Languages = supportedLang.split(",");

		for (String o693Language : iso693Languages) {
			languageComboBox.addItem(new PrivateLocale(o693Language));
		}

		languageComboBox.addItemListener(this);
		languageComboBox.setSelectedItem(getPrivateLocale());
	}

	// -------------------------------------------------------------------------------------------
	// HILFSMETHODE
	// -------------------------------------------------------------------------------------------

	private static void placeComponent(Container parent, Component component, int x, int y, int w, int h) {
		// The parent must use GridBagLayout. Each cell fills its area, has 6-pixel vertical and
		// 8-pixel horizontal insets, and keeps zero weight, so the grid stays at its preferred
		// size.
		GridBagLayout layout = (GridBagLayout) parent.getLayout();
		final GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = w;
		c.gridheight = h;
		c.insets = new Insets(6, 8, 6, 8);

		parent.add(component);
		layout.setConstraints(component, c);
	}

	@Override
	public void itemStateChanged(ItemEvent e) { // combobox selection changed.
		// Repaints when the language selection changes; events from any other source are ignored.
		if (e.getSource().equals(languageComboBox)) {
			repaint();
		}
	}

	public static void main(String[] args) {
		// Defaults are installed first because the constructor reads colors, flags and texts from
		// them.
		CompanyDefaults.setCompanyDefault(new DemoDefaults());
		JFrame frame = new JFrame();
		frame.add(new LoginPanel("test", "test", "test", false));
		frame.setSize(new Dimension(1024, 768));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}

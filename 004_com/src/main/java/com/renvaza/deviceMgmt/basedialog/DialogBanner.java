/*
 * Paints a gradient banner for a dialog, holding a title label, an optional company icon and an
 * annotation label. Colors and the title and icon positions are read from CompanyDefaults, with
 * West and East used when no position is configured. Once setAgent is called, the banner listens
 * to the agent's property changes and updateDisplay rewrites the annotation. A password notice
 * takes precedence over a service-mode notice, and the annotation is hidden when neither property
 * is true. The stored icon is reapplied to the title label whenever the title or the display is
 * updated.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The banner of the dialog.
 * 
 * 
 */
public class DialogBanner extends JPanel implements PropertyChangeListener {

	/**
	 * Styling for the password notice, used only when defaultPasswordChanged is true.
	 */
	private static final Font PASSWORD_FONT = new Font("SansSerif", Font.BOLD, 16);
	private static final Color PASSWORD_COLOR = new Color(0xa6, 0x00, 0x00);
	/**
	 * The service-mode notice uses a larger font and is used only when the password flag is not
	 * set.
	 */
	private static final Font SERVICE_MODE_FONT = new Font("SansSerif", Font.BOLD, 32);
	private static final Color SERVICE_MODE_COLOR = Color.RED;

	private JLabel companyLabel;
	private JLabel annotationLabel = new JLabel();
	private JLabel titleLabel;
	private AgentModel agent;
	/**
	 * Kept so updateIcon can reapply it; while it is null, the title label's icon is never
	 * touched.
	 */
	private Icon icon;

	/**
	 * Default constructor.
	 * 
	 * @param title Default title (can be changed).
	 */

	public DialogBanner(String title) {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		// The annotation takes the BorderLayout center, between the title and the company icon.
		add("Center", annotationLabel);
		companyLabel = new JLabel();
		companyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Without a company bitmap the label is hidden, but it is still added below.
		ImageIcon ii = CompanyDefaults.getImageIcon("GLOBAL_COMPANY_BITMAP");
		if (ii != null) {
			companyLabel.setIcon(ii);
		} else {
			companyLabel.setVisible(false);
		}

		titleLabel = new JLabel();
		titleLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setOpaque(false);

		titleLabel.setForeground(CompanyDefaults.getColor("DIALOG_TOP_TITLE_TEXT_COLOR"));
		titleLabel.setFont(new Font("SansSerif", Font.BOLD, 16));
		// Because setTitle ignores null, a null title leaves the label without text.
		setTitle(title);
		// The configured value is passed straight to add, so it must be a valid BorderLayout
		// constraint string.
		add(CompanyDefaults.getString("DIALOG_TOP_TITLE_LABEL_BORDERLAYOUT_POS") == null
		        ? "West"
		        : CompanyDefaults.getString("DIALOG_TOP_TITLE_LABEL_BORDERLAYOUT_POS"), titleLabel);

		add(CompanyDefaults.getString("DIALOG_TOP_COMPANY_ICON_BORDERLAYOUT_POS") == null
		        ? "East"
		        : CompanyDefaults.getString("DIALOG_TOP_COMPANY_ICON_BORDERLAYOUT_POS"), companyLabel);
	}

	@Override
	public void paintComponent(Graphics g) {
		Rectangle rect = getBounds();

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Fills the banner's bounds with a gradient from the configured left color to the right
		// color, with antialiasing on.
		g2d.setPaint(new GradientPaint(rect.x, rect.y, CompanyDefaults.getColor("DIALOG_TOP_BANNER_LEFT_COLOR"), rect.x
		        + rect.width, rect.x + rect.height, CompanyDefaults.getColor("DIALOG_TOP_BANNER_RIGHT_COLOR")));
		g2d.fill(rect);
	}

	/**
	 * Returns the company label.
	 * 
	 * @return Returns the company label
	 */
	public JLabel getCompanyLabel() {
		return companyLabel;
	}

	/**
	 * Sets the title of this banner. A null title is ignored.
	 * 
	 * @param title The title
	 */
	public void setTitle(String title) {
		if (title != null) {
			titleLabel.setText(title);
			updateIcon();
		}
	}

	/**
	 * Sets the text displayed on pane.
	 * 
	 * @param text The text to be displayed
	 */
	public void setBannerText(String text) {
		// Unlike setTitle, this passes a null text through and does not reapply the icon.
		if (titleLabel != null) {
			titleLabel.setText(text);
		}
	}

	/**
	 * Returns the text displayed on pane.
	 * 
	 * @return The text to be displayed
	 */
	public String getBannerText() {
		if (titleLabel != null) {
			return titleLabel.getText();
		}
		return "";
	}

	/**
	 * Sets the icon.
	 * This will be set every time the title is set.
	 * 
	 * @param i The new icon
	 */
	public void setIcon(Icon i) {
		// A null icon is stored, but updateIcon then leaves whatever icon the title label already
		// shows.
		this.icon = i;
		updateIcon();
	}

	private void updateIcon() {
		if (icon != null) {
			titleLabel.setIcon(icon);
		}
	}

	private void setAnnotationText(String annotationText) {
		// Null or empty text clears the label and hides it.
		if (annotationText != null && annotationText.length() > 0) {
			annotationLabel.setText(annotationText);
			annotationLabel.setVisible(true);
		} else {
			annotationLabel.setText("");
			annotationLabel.setVisible(false);
		}
	}

	private void setAnnotationFont(Font font) {
		if (font != null) {
			annotationLabel.setFont(font);
		}
	}

	private void setAnnotationColour(Color color) {
		if (color != null) {
			annotationLabel.setForeground(color);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from any source other than the current agent are ignored.
		if (evt.getSource().equals(agent)) {
			updateDisplay();
		}
	}

	private void updateDisplay() {
		// A missing property counts as false; the value is cast to Boolean.
		Boolean serviceMode = (Boolean) agent.getProperty("serviceMode");
		if (serviceMode == null) {
			serviceMode = false;
		}
		Boolean defaultPasswordChanged = (Boolean) agent.getProperty("defaultPasswordChanged");
		if (defaultPasswordChanged == null) {
			defaultPasswordChanged = false;
		}

		// Example: with serviceMode and defaultPasswordChanged both true, the password text is
		// shown in 16pt dark red and the label is visible.
		boolean visible = serviceMode || defaultPasswordChanged;
		if (defaultPasswordChanged) {
			setAnnotationText(BaseDialogUtilities.getString("dialogBanner.defaultPassword.text"));
			setAnnotationFont(PASSWORD_FONT);
			setAnnotationColour(PASSWORD_COLOR);
		} else if (serviceMode) {
			setAnnotationText(BaseDialogUtilities.getString("dialogBanner.serviceMode.text"));
			setAnnotationFont(SERVICE_MODE_FONT);
			setAnnotationColour(SERVICE_MODE_COLOR);
		} else {
			setAnnotationText("");
		}
		annotationLabel.setVisible(visible);
		updateIcon();
	}

	/**
	 * Sets the agent.
	 * 
	 * @param agent The agent.
	 */
	public void setAgent(AgentModel agent) {
		this.agent = agent;
		// The agent must not be null. updateDisplay runs immediately, so the banner shows the
		// current state without waiting for a change event.
		agent.addPropertyChangeListener("defaultPasswordChanged", this);
		agent.addPropertyChangeListener("serviceMode", this);
		agent.addPropertyChangeListener("configChanged", this);
		updateDisplay();
	}
}

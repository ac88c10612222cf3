/*
 * Wraps one dashboard widget component, created reflectively from the widget type's class, in a
 * closable internal frame that, except on macOS, shows the type's icon scaled to 16x16. If the
 * component cannot be created, an "Error" label fills the frame and getComponent returns null.
 * Translators are handed to the component and also translate the frame title. Error messages
 * appear on a lazily built glass pane overlay and are hidden again by passing null.
 */
package hmi.dashboard.core;

import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.translation.TranslationProvider;

import hmi.dashboard.config.DashboardWidgetType;
import hmi.dashboard.model.DashboardDataSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class DashboardWidget extends JInternalFrame {
	public final DashboardWidgetType widgetType;
	private DashboardWidgetComponent widgetComponent;
	private JLabel errorLabel;

	DashboardWidget(DashboardWidgetType widgetType) {
		// Not resizable, closable, not maximizable, not iconifiable.
		super (widgetType.label, false, true, false, false);
		this.widgetType = widgetType;

		setName(widgetType.name);
		
		if (!OSHelper.isMacOs()) {
			try {
			        // Any failure loading or scaling the icon is ignored and the default frame
			        // icon stays.
			        BufferedImage img = ImageIO.read(getClass().getClassLoader().getResourceAsStream(widgetType.icon));
			        Image iconImg = img.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
				setFrameIcon(new ImageIcon(iconImg));
			}
			catch(Exception x) { }
		}
		
		try {
			// Class.newInstance needs an accessible no-argument constructor on the widget class.
			widgetComponent = widgetType.widgetClass.newInstance();
			widgetComponent.setName(widgetType.name);
			getContentPane().add(BorderLayout.CENTER, widgetComponent);
			widgetComponent.setValueTranslator(widgetType.dataTypeTranslator);
			// A drop listener is set up for the component only when the type declares drop info.
			if (widgetType.dropInfo != null) {
				new DashboardWidgetDropTargetListener(widgetType.dropInfo, widgetComponent);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace(System.err);
			getContentPane().add(BorderLayout.CENTER, new JLabel("Error"));
		}
	}
	
	public DashboardWidgetComponent getComponent() {
		return widgetComponent;
	}
	
	public void setDashboardData(DashboardDataSet dataSet) {
		widgetComponent.setDashboardData(dataSet);
	}
	
	public DashboardWidgetType getType() {
		return widgetType;
	}
	
	public void setTranslators(TranslationProvider languageTranslator, DashboardStatusTranslator statusTranslator) {
		// Skipped when the component could not be created, so the title stays the untranslated
		// label.
		if (widgetComponent != null) {
			widgetComponent.setTranslators(languageTranslator, statusTranslator);
			setTitle(languageTranslator.getTranslation(widgetType.label));
		}
	}
	
	public void displayError(String message) {
		if (message == null) {
			getGlassPane().setVisible(false);
		}
		else {
			// The overlay is built on the first message and reused afterwards; later calls only
			// change its text.
			if (errorLabel == null) {
				JPanel glassPanel = new JPanel(new GridBagLayout());
				glassPanel.setOpaque(false);
				errorLabel = new JLabel();
				errorLabel.setFont(new Font("SansSerif", Font.BOLD, 20));
				errorLabel.setForeground(Color.red);
				errorLabel.setOpaque(true);
				errorLabel.setHorizontalAlignment(JLabel.CENTER);
				errorLabel.setVerticalAlignment(JLabel.CENTER);
				
				Border frameBorder = BorderFactory.createLineBorder(errorLabel.getBackground().darker(), 1, true);
				Border emptyBorder = BorderFactory.createEmptyBorder(15, 15, 15, 15);
				errorLabel.setBorder(BorderFactory.createCompoundBorder(frameBorder, emptyBorder));
				
				GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0);
				glassPanel.add(errorLabel, c);
				setGlassPane(glassPanel);
			}
			// HTML wrapping lets long messages break across lines and stay centred.
			errorLabel.setText("<html><center>" + message + "</center></html>");
			getGlassPane().setVisible(true);
		}
	}
	
}

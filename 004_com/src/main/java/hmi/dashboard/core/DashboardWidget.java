/*
 * Wraps one dashboard widget in a closable internal frame: the constructor sets the frame icon,
 * creates the widget's component from its type's class by reflection and places it in the centre
 * of the content pane. Data and translators are passed on to that component. displayError lays a
 * centred red message over the frame through its glass pane. If creating the component fails, an
 * Error label is shown, and the pass-through calls do nothing when no component was assigned.
 */
package hmi.dashboard.core;

import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.translation.TranslationProvider;

import hmi.dashboard.config.DashboardWidgetType;
import hmi.dashboard.model.DashboardDataSet;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class DashboardWidget extends JInternalFrame {
    public final DashboardWidgetType widgetType;
    private DashboardWidgetComponent widgetComponent;
    private JLabel errorLabel;

    DashboardWidget(final DashboardWidgetType widgetType) {
        // The title is the untranslated label until setTranslators runs; the flags make the frame
        // closable but not resizable, maximizable or iconifiable.
        super(widgetType.label, false, true, false, false);
        this.widgetType = widgetType;
        setName(widgetType.name);

        // The frame icon is not set on macOS; elsewhere a failed load leaves the frame icon
        // unchanged.
        if (!OSHelper.isMacOs()) {
            try {
                Image iconImage = ImageIO.read(getClass().getClassLoader().getResourceAsStream(widgetType.icon));
                iconImage = iconImage.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
                final Icon widgetIcon = new ImageIcon(iconImage);
                setFrameIcon(widgetIcon);
            }
            catch (Exception ex) {
                // Ignore this, we're running without an icon.
            }
        }

        try {
            // If this throws, widgetComponent stays null. If a later step throws, widgetComponent
            // is still set, so setDashboardData and setTranslators keep reaching it while an Error
            // label takes the centre.
            widgetComponent = widgetType.widgetClass.newInstance();
            widgetComponent.setName(widgetType.name);
            getContentPane().add("Center", widgetComponent);
            widgetComponent.setValueTranslator(widgetType.dataTypeTranslator);
            if (widgetType.dropInfo != null) {
                // No reference to the listener is kept here; it receives the drop info and the
                // component it serves.
                new DashboardWidgetDropTargetListener(widgetType.dropInfo, widgetComponent);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace(System.err);
            getContentPane().add("Center", new JLabel("Error"));
        }
    }

    public DashboardWidgetComponent getComponent() {
        return widgetComponent;
    }

    public void setDashboardData(DashboardDataSet dashboardData) {
        if (widgetComponent != null) {
            widgetComponent.setDashboardData(dashboardData);
        }
    }

    public DashboardWidgetType getType() {
        return widgetType;
    }

    public void setTranslators(TranslationProvider languageTranslator, DashboardStatusTranslator dashboardTranslator) {
        if (widgetComponent != null) {
            widgetComponent.setTranslators(languageTranslator, dashboardTranslator);
            // The title is translated only when a component exists; otherwise the frame keeps the
            // raw label.
            setTitle(languageTranslator.getTranslation(widgetType.label));
        }
    }

    public void displayError(String message) {
        // Null hides the overlay; any other message shows it.
        if (message == null) {
            getGlassPane().setVisible(false);
        }
        else {
            // The glass pane and label are built on the first error and reused after that, so
            // later calls only change the text.
            if (errorLabel == null) {
                final JPanel glassPane = new JPanel(new GridBagLayout());
                glassPane.setOpaque(false);
                
                errorLabel = new JLabel();
                errorLabel.setFont(new Font("SansSerif", Font.BOLD, 20));
                errorLabel.setForeground(Color.red);
                errorLabel.setOpaque(true);
                errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
                errorLabel.setVerticalAlignment(SwingConstants.CENTER);
                
                final Border outerBorder = BorderFactory.createLineBorder(errorLabel.getBackground().darker(), 1, true);
                final Border innerBorder = BorderFactory.createEmptyBorder(15, 15, 15, 15);
                errorLabel.setBorder(BorderFactory.createCompoundBorder(outerBorder, innerBorder));
                
                final GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0);
                glassPane.add(errorLabel, c);

                setGlassPane(glassPane);
            }
            
            // The message is wrapped in HTML so each of its lines is centred inside the label.
            errorLabel.setText("<html><center>" + message + "</center></html>");

            getGlassPane().setVisible(true);
        }
    }
}

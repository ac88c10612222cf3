/*
 * Shows one row that counts unacknowledged events for each severity, details of one chosen event,
 * and a button that acknowledges that event. The constructor builds the widgets, registers with
 * EventManager and UserPrefs, and then loads the icons and runs buildSummary. Each of the three
 * event-list callbacks, and any change to a status-colour preference, rebuilds the whole summary
 * from EventManager's list. buildSummary stores the event it shows in theEvent. The acknowledge
 * button passes that event's key to EventManager, together with the session user's name.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.EventListListener;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * EventSummary. Das Panel zeigt eine Zusammenfassung der unquittierten Ereignisse an.
 */

public class EventSummary extends JPanel implements EventListListener, PropertyChangeListener {

	/**
	 * The icon size
	 */
	private static final int ICON_SIZE = 10;

	/**
	 * The theEvent
	 */
	private Event theEvent;

	/**
	 * The dateFormat
	 */
	private final DateFormat dateFormat;

	/**
	 * The authorizedSession
	 */
	private final AuthorizedSession authorizedSession;

	/**
	 * The Swing variables
	 */
	private JButton acknowledgeButton;
	private JLabel allLabel;
	/**
	 * The three count labels show the number of unacknowledged events with severity 2, 1 and 0.
	 * infosAllLabel also supplies the neutral colours that setupLabel gives to any label whose
	 * count is zero.
	 */
	private JLabel errorsAllLabel;
	private JLabel errorIconLabel;
	private JLabel warningIconLabel;
	private JLabel infoIconLabel;
	private JLabel infosAllLabel;
	private JLabel lastEventLabel;
	/**
	 * Time, source and message of the event that buildSummary picks, or " - " when it picks none.
	 */
	private JLabel lastMessageLabel;
	private JLabel lastSourceLabel;
	private JLabel lastTimeLabel;
	private JLabel titleLabel;
	private JLabel warningsAllLabel;
	// end of swing variables
	
	/**
	 * Creates a new instance of EventSummary
	 * 
	 * @param authorizedSession 
	 */
	public EventSummary(AuthorizedSession authorizedSession) {
		this.authorizedSession = authorizedSession;
		
		// Must run before the tooltip lines below, because it creates the labels they use.
		initComponents();

		Translator trans = Translator.instance();
		errorsAllLabel.setToolTipText(trans.getTranslation("ERROR_EVENTS_TOOLTIP"));
		warningsAllLabel.setToolTipText(trans.getTranslation("WARNING_EVENTS_TOOLTIP"));
		infosAllLabel.setToolTipText(trans.getTranslation("INFO_EVENTS_TOOLTIP"));
		allLabel.setVisible(false);
		// Assigned before buildSummary runs at the end of the constructor, which formats
		// timestamps with it; the pattern is a short date with a medium time.
		dateFormat = DateTimeFormatter.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

		try {
			// If either call throws a NullPointerException, the registrations stop at that point,
			// construction goes on, and the panel then misses later updates from the listener that
			// was not added.
			EventManager.instance().addEventListListener(this);
			UserPrefs.instance().addPropertyChangeListener(this);
		} catch (NullPointerException e) {
		}
		
		// Replaces the "000" and "XXX" placeholders from initComponents with real icons, counts
		// and event details.
		setIcons();
		buildSummary();
	}
	
	
	/**
	 * Sets the icons.
	 */
	private void setIcons() {
		// This path is used only when reading the preference throws a NullPointerException. Icon
		// paths are built by appending to the theme, so the theme has to end with a slash.
		String iconTheme = "/com/renvaza/ihivision/data/icons/standard/";
		try {
			iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
		} catch (NullPointerException e) {
			// keep the default icon theme
		}

		// All three icons are scaled to ICON_SIZE by ICON_SIZE pixels and are reloaded whenever
		// the icon theme changes.
		errorIconLabel.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconTheme + "general/error.png", ICON_SIZE, ICON_SIZE)));
		warningIconLabel.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconTheme + "general/warning.png", ICON_SIZE, ICON_SIZE)));
		infoIconLabel.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconTheme + "general/info.png", ICON_SIZE, ICON_SIZE)));
	}

	// Private metods

	/**
	 * Setups the labels.
	 * 
	 * @param e 
	 * @param w 
	 */
	private void setupLabels(int[] e /* values (status) of error boxes */, int[] w /* values (status) of warning boxes */) {
		// Severity 2 uses status colour index 4 and severity 1 uses index 3, the same severity + 2
		// mapping as in buildSummary. The info count label is not coloured here.
		setupLabel(errorsAllLabel, 4, e[2]);
		setupLabel(warningsAllLabel, 3, e[1]);
	}

	/**
	 * Setups the label.
	 * 
	 * @param label 
	 * @param status 
	 * @param count 
	 */
	private void setupLabel(JLabel label, int status, int count) {
		// Opaque is set so that the background colour is actually painted.
		label.setOpaque(true);
		// A positive count takes the status colours at that index from UserPrefs. A zero count
		// copies the info label's colours, which is how buildSummary resets the detail labels.
		if (count > 0) {
			UserPrefs pref = UserPrefs.instance();
			label.setBackground(pref.getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[status]));
			label.setForeground(pref.getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[status]));
		} else {
			label.setBackground(infosAllLabel.getBackground());
			label.setForeground(infosAllLabel.getForeground());
		}
	}

	/**
	 * Builds the summary.
	 */
	@SuppressWarnings("boxing")
	private synchronized void buildSummary() {
		// Declared synchronized so that two rebuilds never interleave on the same panel. If there
		// is no EventManager, the labels keep whatever they showed before.
		EventManager eventManger = EventManager.instance();
		if (eventManger == null) {
			return;
		}
		// Events are counted by severity value, used directly as the index, so the loop expects
		// values from 0 to 2. The warning array stays all zero.
		int[] error = { 0, 0, 0 }; // Hier werden die Fehlermeldungen via Index
									// reingespeist.
		int[] warning = { 0, 0, 0 };
		// Keeps the first unacknowledged event met for each severity, in the order the list gives
		// them.
		Event[] lastEvent = new Event[3];
		// Cleared first, so that when nothing is unacknowledged the acknowledge button does
		// nothing and the tooltip is built from null.
		theEvent = null;

		// Iterates over a new Vector copied from the list, so the loop works on a snapshot of the
		// events.
		for (Event event : new Vector<Event>(eventManger.getAllEventsList())) {
			if (event == null) {
				continue;
			}

			// Acknowledged events are neither counted nor chosen for display.
			if (event.acknowledged) {
				continue;
			}

			int severity = event.severity.value();
				
			error[severity]++;

			if (lastEvent[severity] == null) {
				lastEvent[severity] = event;
			}
		}

		// Example: counts {5, 0, 2} for severities 0, 1 and 2 show "  2  " errors, "  0  "
		// warnings and "  5  " infos.
		errorsAllLabel.setText("  " + error[2] + "  ");
		warningsAllLabel.setText("  " + error[1] + "  ");
		infosAllLabel.setText("  " + error[0] + "  ");

		// The detail labels are reset to " - " with neutral colours first, so they stay that way
		// when no severity has a count.
		lastMessageLabel.setText(" - ");
		lastSourceLabel.setText(" - ");
		lastTimeLabel.setText(" - ");
		setupLabel(lastMessageLabel, 0, 0);
		setupLabel(lastSourceLabel, 0, 0);
		setupLabel(lastTimeLabel, 0, 0);

		// Hier werden die einzelnen Labels angezeigt
		for (int severity = 2; severity >= 0; severity--) {
			// The loop runs from the highest severity down, and the break below stops it at the
			// first severity with a count. Only that severity's event is shown, and it becomes
			// theEvent.
			if (error[severity] > 0) {

				theEvent = lastEvent[severity];

				if (theEvent != null) {

					// The timestamp is taken as milliseconds since the epoch.
					lastTimeLabel.setText(dateFormat.format(new Date(theEvent.timestamp)));

					String source = Translator.instance().getTranslation(theEvent.source);
					String componentname = Translator.instance().getTranslation(theEvent.componentname);
					if (componentname != null && componentname.length() > 0) {
						source = source + "/" + componentname;
					}
					// Example: a 42-character "source/component" text becomes its first 30
					// characters plus "...", 33 characters in all.
					if (source.length() > 30) {
						source = source.substring(0, 30) + "...";
					}
					lastSourceLabel.setText(source);

					lastMessageLabel.setText(Translator.instance().getTranslation(theEvent.message));

					// Severity 0 gets count 0 below, so info events keep the neutral colours.
					// Severity 1 uses status index 3 and severity 2 uses index 4.
					boolean showColour = (severity == 0) ? false : true;

					setupLabel(lastTimeLabel, severity + 2, showColour ? 1 : 0);
					setupLabel(lastSourceLabel, severity + 2, showColour ? 1 : 0);
					setupLabel(lastMessageLabel, severity + 2, showColour ? 1 : 0);

					// database errors are always shown red on black
					final String dberror = "DB Error";
					// Applied after the status colours, so a "DB Error" message is always painted
					// red on black whatever its severity.
					if (dberror.equals(theEvent.message)) {
						lastMessageLabel.setBackground(Color.BLACK);
						lastMessageLabel.setForeground(Color.RED);
					}

					break;
				}
			}
		}

		setupLabels(error, warning);

		// Runs even when theEvent is null, so the tooltip must also be cleared for an empty
		// summary.
		String tooltip = EventTableModel.buildToolTip(theEvent);
		lastTimeLabel.setToolTipText(tooltip);
		lastSourceLabel.setToolTipText(tooltip);
		lastMessageLabel.setToolTipText(tooltip);
	}	
	
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        titleLabel = new javax.swing.JLabel();
        lastTimeLabel = new javax.swing.JLabel();
        allLabel = new javax.swing.JLabel();
        errorsAllLabel = new javax.swing.JLabel();
        warningsAllLabel = new javax.swing.JLabel();
        infosAllLabel = new javax.swing.JLabel();
        lastEventLabel = new javax.swing.JLabel();
        errorIconLabel = new javax.swing.JLabel();
        warningIconLabel = new javax.swing.JLabel();
        infoIconLabel = new javax.swing.JLabel();
        acknowledgeButton = new javax.swing.JButton();
        lastMessageLabel = new javax.swing.JLabel();
        lastSourceLabel = new javax.swing.JLabel();

        // Every widget sits in grid row 0. From left to right: title, all-events label, then icon
        // and count pairs for errors, warnings and infos, the last-event caption, time, source,
        // message, and the button in column 12.
        setLayout(new java.awt.GridBagLayout());

        titleLabel.setText("EVENTS:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 5);
        add(titleLabel, gridBagConstraints);

        lastTimeLabel.setText("XXX");
        lastTimeLabel.setBorder(new javax.swing.border.EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 3);
        add(lastTimeLabel, gridBagConstraints);

        allLabel.setText("ALL_EVENTS:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 15, 3, 5);
        add(allLabel, gridBagConstraints);

        errorsAllLabel.setText("000");
        errorsAllLabel.setBorder(new javax.swing.border.EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 1, 3, 1);
        add(errorsAllLabel, gridBagConstraints);

        warningsAllLabel.setText("000");
        warningsAllLabel.setBorder(new javax.swing.border.EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 1, 3, 1);
        add(warningsAllLabel, gridBagConstraints);

        infosAllLabel.setText("000");
        infosAllLabel.setBorder(new javax.swing.border.EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 1, 3, 1);
        add(infosAllLabel, gridBagConstraints);

        lastEventLabel.setText("LAST_EVENT:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 15, 3, 5);
        add(lastEventLabel, gridBagConstraints);

        errorIconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 1);
        add(errorIconLabel, gridBagConstraints);

        warningIconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 1);
        add(warningIconLabel, gridBagConstraints);

        infoIconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 1);
        add(infoIconLabel, gridBagConstraints);

        acknowledgeButton.setText("EVENT_ACKNOWLEDGE");
        acknowledgeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acknowledgeButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 8);
        add(acknowledgeButton, gridBagConstraints);

        lastMessageLabel.setText("XXX");
        lastMessageLabel.setBorder(new javax.swing.border.EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Only the message label has horizontal weight, so it takes all the extra width and
        // stretches with the panel.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 5);
        add(lastMessageLabel, gridBagConstraints);

        lastSourceLabel.setText("XXX");
        lastSourceLabel.setBorder(new javax.swing.border.EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 3);
        add(lastSourceLabel, gridBagConstraints);

    }
    private void acknowledgeButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		// Acts only on the event currently displayed. After acknowledging it, the
		// eventsAcknowledged callback rebuilds the summary.
		if ( theEvent != null ){
			EventManager.instance().acknowledgeEvent(theEvent.internalKey, authorizedSession.getAuthorizedUser().getName(), true);
		}
	}   
    
    
// Public methods
    
	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.model.EventListListener#eventsInserted(com.renvaza.ihivision.model.corba.events.Event[])
	 */
	@Override
	public void eventsInserted(final Event[] events) {
		// Each list callback ignores its arguments and recounts the whole list.
		buildSummary();
		return;
	}

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.model.EventListListener#eventsRemoved(int[], int[])
	 */
	@Override
	public void eventsRemoved(final int[] rows, final int[] modelRows) {
		buildSummary();
		return;
	}

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.model.EventListListener#eventsAcknowledged(int[])
	 */
	@Override
	public void eventsAcknowledged(final int[] modelRows) {
		buildSummary();
		return;
	}


	/**
	 * Updates the icons or the summary when the icon theme or a status colour changes.
	 * 
	 * @param e 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent e) {
		// A theme change only reloads the icons. A change to a property named with a status-colour
		// prefix recolours the labels through a full rebuild.
		if (e.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME)) {
			setIcons();
		} else if (e.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE) || e.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE)) {
			buildSummary();
		}
	}


}

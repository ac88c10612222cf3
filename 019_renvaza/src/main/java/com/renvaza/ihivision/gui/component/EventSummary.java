/*
 * Shows a one-row strip of unacknowledged event counts for three severities, plus the time, source
 * and message of one chosen event, and lets the user acknowledge that event. The constructor lays
 * out the labels and subscribes to the event manager and user preferences. It then loads the icons
 * and computes the first summary. Every event-list notification and every status-color preference
 * change reruns buildSummary. That method recounts everything from a copy of the manager's list
 * and stores the chosen event in theEvent. The acknowledge button reads theEvent, so it acts on
 * whatever the latest rebuild selected.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.EventListListener;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * This panel displays a compact summary of events containing severity of last event, count of all events per severity and 
 * some more details of last event 
 */
public class EventSummary extends JPanel implements EventListListener, PropertyChangeListener {

    /**
     * Width and height in pixels to which the three severity icons are scaled.
     */
    private static final int ICON_SIZE = 10;

    /**
     * Event shown in the last-event labels and targeted by the acknowledge button; null when the
     * last rebuild found no unacknowledged event.
     */
    private Event theEvent;

    private final DateFormat dateFormat;

    /**
     * Supplies the user name recorded when the acknowledge button is pressed.
     */
    private final IAuthorizedSession authorizedSession;

    /** Creates new form EventSummary */
    public EventSummary(IAuthorizedSession authorizedSession) {
        this.authorizedSession = authorizedSession;
        // Must run first, because the tooltip, visibility and color calls below all dereference
        // labels that initComponents creates.
        initComponents();
        
        Translator tl = Translator.instance(); 
        errorsAllLabel.setToolTipText(tl.getTranslation("ERROR_EVENTS_TOOLTIP"));
        warningsAllLabel.setToolTipText(tl.getTranslation("WARNING_EVENTS_TOOLTIP"));
        infosAllLabel.setToolTipText(tl.getTranslation("INFO_EVENTS_TOOLTIP"));
        // allLabel is created and placed in column 1 but kept hidden, so GridBagLayout gives its
        // cell no space in the row.
        allLabel.setVisible(false);
        
        // Short date with medium time; it is assigned before buildSummary runs, because that
        // method formats the chosen event's timestamp with it.
        dateFormat = DateTimeFormatter.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.MEDIUM);
        
        // A NullPointerException here is swallowed, so the panel is still built, but without the
        // subscription whose call failed or any after it.
        try {
            EventManager.instance().addEventListListener(this);
            UserPrefs.instance().addPropertyChangeListener(this);
        }
        catch (NullPointerException npe) {
            // ignore
        }
        
        // Icons and summary are computed only now, after dateFormat exists and the listeners are
        // registered.
        setIcons();
        buildSummary();
    }

    private void setIcons() {
        // Fallback theme path, used when reading the preference throws NullPointerException. The
        // value is used as a directory prefix for the icon file names appended below.
        String iconTheme = "/com/renvaza/ihivision/data/icons/standard/";
        try {
            iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
        }
        catch (NullPointerException npe) {
            // ignore
        }

        // ia1, ia2 and ia3 sit in grid columns 2, 4 and 6, directly left of the error, warning and
        // info counts.
        ia1.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconTheme + "general/error.png",
            ICON_SIZE, ICON_SIZE)));
        ia2.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(
            iconTheme + "general/warning.png", ICON_SIZE, ICON_SIZE)));
        ia3.setIcon(new ImageIcon(Iconkit.instance()
            .getImageScaled(iconTheme + "general/info.png", ICON_SIZE, ICON_SIZE)));

    }

    /**
     * Colors the error and warning count labels with status colors 4 and 3 when their count is
     * positive; the info count label keeps its own colors, which setupLabel uses as the neutral
     * reference.
     */
    private void setupLabels(int[] countAll, int[] countSel) {
        setupLabel(errorsAllLabel, 4, countAll[2]);
        setupLabel(warningsAllLabel, 3, countAll[1]);
    }

    /**
     * status indexes the PROPERTY_STATUSCOLOR arrays, and callers map event severity s to status s
     * + 2. A count of zero or less copies the info count label's colors, so recoloring that label
     * would change how every neutral label looks.
     */
    private void setupLabel(JLabel label, int status, int count) {
        // A JLabel paints its background color only when opaque.
        label.setOpaque(true);
        if (count > 0) {
            UserPrefs up = UserPrefs.instance();
            label.setBackground(up.getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[status]));
            label.setForeground(up.getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[status]));
        }
        else {
            label.setBackground(infosAllLabel.getBackground());
            label.setForeground(infosAllLabel.getForeground());
        }

    }

    /**
     * Rebuilds the whole summary from scratch, and the lock serializes overlapping calls so their
     * updates of theEvent and the labels do not interleave. When the manager is unavailable it
     * returns without touching anything, leaving the placeholder texts from initComponents.
     */
    private synchronized void buildSummary() {
        EventManager em = EventManager.instance();
        if (em == null) {
            return;
        }

        // Indexed by severity value: 0 info, 1 warning, 2 error, as the label texts below read
        // them.
        int[] countAll = { 0, 0, 0 };
        int[] countSel = { 0, 0, 0 };

        // First unacknowledged event met for each severity, in list order.
        Event[] evt = new Event[3];

        // Cleared first so that an empty or fully acknowledged list leaves no event for the
        // acknowledge button.
        theEvent = null;
        // Iterates over a copy, so changes to the manager's list while this loop runs do not
        // affect it.
        Iterator<Event> it = new Vector<Event>(em.getAllEventsList()).iterator();
        while (it.hasNext()) {
            Event ev = it.next();
            if (ev != null) {
                if (!ev.acknowledged) {
                    // A severity value outside 0 to 2 would throw ArrayIndexOutOfBoundsException
                    // at the next line.
                    int sev = ev.severity.value();

                    countAll[sev]++;
                    // Keeps only the earliest event of each severity in list order; later ones are
                    // counted but not stored.
                    if (evt[sev] == null) {
                        evt[sev] = ev;
                    }
                }

            }
        }
        // Counts are padded with two spaces on each side to widen the bordered label.
        errorsAllLabel.setText("  " + countAll[2] + "  ");
        warningsAllLabel.setText("  " + countAll[1] + "  ");
        infosAllLabel.setText("  " + countAll[0] + "  ");

        // The detail labels are reset to a dash with neutral colors, so stale details never remain
        // when no event is chosen below.
        lastMessageLabel.setText(" - ");
        lastSourceLabel.setText(" - ");
        lastTimeLabel.setText(" - ");
        setupLabel(lastMessageLabel, 0, 0);
        setupLabel(lastSourceLabel, 0, 0);
        setupLabel(lastTimeLabel, 0, 0);
        // Scans from error down to info, so the most severe level with any unacknowledged event
        // supplies the shown event. For example, counts {5, 0, 2} pick evt[2], and counts {5, 0,
        // 0} pick evt[0].
        for (int i = 2; i >= 0; i--) {
            if (countAll[i] > 0) {
                theEvent = evt[i];
                // A positive count means evt[i] was filled in the same loop, so this check passes
                // whenever the count check does.
                if (theEvent != null) {
                    lastTimeLabel.setText(dateFormat.format(new Date(theEvent.timestamp)));
                    // Source and component name are passed through the translator as keys. The
                    // component is appended only when its translation is non-empty.
                    String ss = Translator.instance().getTranslation(theEvent.source);
                    String sc = Translator.instance().getTranslation(theEvent.componentname);
                    if (sc != null && sc.length() > 0) {
                        ss += "/" + sc;
                    }
                    // Caps the text at 30 characters plus an ellipsis: a 42-character
                    // source/component string shows as its first 30 characters followed by "...",
                    // 33 in all.
                    if (ss.length() > 30) {
                        ss = ss.substring(0, 30) + "...";
                    }
                    lastSourceLabel.setText(ss);
                    lastMessageLabel.setText(Translator.instance().getTranslation(theEvent.message));
                    // Info events pass a count of 0, so their labels stay neutral; warnings and
                    // errors pass 1 to get status colors 3 or 4.
                    int ct = (i == 0) ? 0 : 1;
                    setupLabel(lastTimeLabel, i + 2, ct);
                    setupLabel(lastSourceLabel, i + 2, ct);
                    setupLabel(lastMessageLabel, i + 2, ct);

                    // This exact message overrides the status colors with red on black, as the
                    // table renderer also does.
                    if ("DB Error".equals(theEvent.message)) {
                        lastMessageLabel.setBackground(Color.BLACK);
                        lastMessageLabel.setForeground(Color.RED);
                    }

                    // Only one event is shown, so the scan stops at the first match.
                    break;
                }
            }
        }
        // The count labels are recolored after their texts are set.
        setupLabels(countAll, countSel);
        // The same tooltip goes on all three detail labels. theEvent is null here when nothing was
        // chosen, and buildToolTip receives that null.
        String tt = EventTableModel.buildToolTip(theEvent);
        lastTimeLabel.setToolTipText(tt);
        lastSourceLabel.setToolTipText(tt);
        lastMessageLabel.setToolTipText(tt);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        titleLabel = new javax.swing.JLabel();
        lastTimeLabel = new javax.swing.JLabel();
        allLabel = new javax.swing.JLabel();
        errorsAllLabel = new javax.swing.JLabel();
        warningsAllLabel = new javax.swing.JLabel();
        infosAllLabel = new javax.swing.JLabel();
        lastEventLabel = new javax.swing.JLabel();
        ia1 = new javax.swing.JLabel();
        ia2 = new javax.swing.JLabel();
        ia3 = new javax.swing.JLabel();
        acknowledgeButton = new javax.swing.JButton();
        lastMessageLabel = new javax.swing.JLabel();
        lastSourceLabel = new javax.swing.JLabel();

        // All components share row 0, and their grid columns give the left-to-right order: title,
        // hidden all-events label, then an icon and count pair for error, warning and info, the
        // last-event caption, time, source, message and the button.
        setLayout(new java.awt.GridBagLayout());

        titleLabel.setText("EVENTS:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 5);
        add(titleLabel, gridBagConstraints);

        // Placeholder text, replaced by buildSummary whenever the event manager is available.
        lastTimeLabel.setText("XXX");
        lastTimeLabel.setBorder(new EtchedBorder());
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
        errorsAllLabel.setBorder(new EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 1, 3, 1);
        add(errorsAllLabel, gridBagConstraints);

        warningsAllLabel.setText("000");
        warningsAllLabel.setBorder(new EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 1, 3, 1);
        add(warningsAllLabel, gridBagConstraints);

        infosAllLabel.setText("000");
        infosAllLabel.setBorder(new EtchedBorder());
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

        ia1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 1);
        add(ia1, gridBagConstraints);

        ia2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 1);
        add(ia2, gridBagConstraints);

        ia3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 1);
        add(ia3, gridBagConstraints);

        acknowledgeButton.setText("EVENT_ACKNOWLEDGE");
        acknowledgeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                acknowledgeButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 8);
        add(acknowledgeButton, gridBagConstraints);

        lastMessageLabel.setText("XXX");
        lastMessageLabel.setBorder(new EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Only the message label has horizontal weight, so it absorbs any extra width of the
        // panel.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 5);
        add(lastMessageLabel, gridBagConstraints);

        lastSourceLabel.setText("XXX");
        lastSourceLabel.setBorder(new EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 3);
        add(lastSourceLabel, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents
    /**
     * Acknowledges theEvent through the manager as the session's user; it does nothing when the
     * last rebuild chose no event.
     */
    private void acknowledgeButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_acknowledgeButtonActionPerformed
        if (theEvent != null) {
            EventManager.instance().acknowledgeEvent(theEvent.internalKey,
                authorizedSession.getAuthorizedUser().getUserName(), true);
        }
    }// GEN-LAST:event_acknowledgeButtonActionPerformed

    /** {@inheritDoc} */
    public void eventsInserted(Event[] events) {
        // Each list notification ignores its arguments and recounts the whole list.
        buildSummary();
    }

    /** {@inheritDoc} */
    public void eventsRemoved(int[] eventKeys, int[] indices) {
        buildSummary();
    }

    /** {@inheritDoc} */
    public void eventsAcknowledged(int[] eventKeys) {
        buildSummary();
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton acknowledgeButton;

    private javax.swing.JLabel allLabel;

    private javax.swing.JLabel errorsAllLabel;

    private javax.swing.JLabel ia1;

    private javax.swing.JLabel ia2;

    private javax.swing.JLabel ia3;

    private javax.swing.JLabel infosAllLabel;

    private javax.swing.JLabel lastEventLabel;

    private javax.swing.JLabel lastMessageLabel;

    private javax.swing.JLabel lastSourceLabel;

    private javax.swing.JLabel lastTimeLabel;

    private javax.swing.JLabel titleLabel;

    private javax.swing.JLabel warningsAllLabel;

    // End of variables declaration//GEN-END:variables

    /** {@inheritDoc} */
    public void propertyChange(PropertyChangeEvent evt) {
        // A theme change reloads only the icons. A change to any status foreground or background
        // color rebuilds the summary so every colored label picks up the new color. Other
        // properties are ignored.
        if (evt.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME)) {
            setIcons();
        }
        else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE)
            || evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE)) {
            buildSummary();
        }
    }

}

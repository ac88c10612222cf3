/*
 * Hosts the zoom sliders, the fit button and the PDF export for a jaret TimeBarViewer, and takes
 * over its mouse handling. The constructor builds the widgets, puts a marker at the middle of the
 * model's time range and hooks its own wheel, motion, press, click and resize listeners into the
 * viewer's diagram. The time-scale slider is mapped exponentially to a number of displayed seconds
 * by calculateValue, which converts in both directions. A wheel turn or the fit routine sets the
 * slider, and its change handler then zooms the viewer. The first resize of the diagram fits all
 * events once. The export pages through the vertical scroll range and prints each view into one
 * PDF page.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.components;

import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiExecutorPool;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.ModelCreator;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.RowHeader;
import com.renvaza.ihivision.gui.eventhistory.jaret.renderers.OverlapStrategy;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.jaret.util.date.JaretDate;
import de.jaret.util.ui.timebars.TimeBarMarker;
import de.jaret.util.ui.timebars.TimeBarMarkerImpl;
import de.jaret.util.ui.timebars.model.TimeBarNode;
import de.jaret.util.ui.timebars.model.TimeBarRow;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ControlPanel extends javax.swing.JPanel {
    
    // "GUI Konstanten"
    private final int ICON_SIZE_BIG = 32;
    
    /**
     * Also receives the marker, and has its diagram's mouse listeners replaced in addListeners.
     */
    private final TimeBarViewer timeBarViewer;//Referenz zur timebar
    /**
     * Zoom anchor and scroll target; its date is moved by setMarkerInCenterAndScroll and read by
     * timeScaleSliderStateChanged.
     */
    private final TimeBarMarker marker;
    
    /**
     * Hilfsvariable für die Funktion, durch die bei einem Mousewheel über dem Zeitmaßstab
     * dieser um den Punkt zoomt an dem der Mauszeiger steht (und nicht die Mitte der Anzeige)
     */
    private JaretDate centerDate = null;
    
    /**
     * Referenz auf die Start-/Endzeit des TimeBarModels
     */
    private final JaretDate modelMinDate;
    private final JaretDate modelMaxDate;
    
    /**
     * Faktor (0 oder 1), mit dem die Breite der ScrollBar in der "fitAllEvents" Funktion berücksichtigt wird.
     */
    private int scrollBarNotVisible;
    
    // GUI Komponenten und deren Deklaration
    private javax.swing.JCheckBox exportAllPages;
    private javax.swing.JButton exportButton;
    private javax.swing.JButton fitAllEventsButton;
    private javax.swing.JPanel mainPanelSliders;
    private javax.swing.JLabel rowHeightLabel;
    private javax.swing.JSlider rowHeightSlider;
    private javax.swing.JLabel timeScaleLabel;
    private javax.swing.JSlider timeScaleSlider;
    
    /**
     * Order matters here: initComponents must create the sliders before they are used, and
     * timeBarViewer must be assigned before rowHeightSlider.setValue(25) fires
     * rowHeightSliderStateChanged.
     */
    public ControlPanel(final TimeBarViewer timeBarViewer, final JaretDate modelMinDate, final JaretDate modelMaxDate) {
        // In initComponents the sliders get setValue(-1) before their change listeners are
        // attached, so that call fires no handler while timeBarViewer is still unset.
        initComponents();
        
        this.timeBarViewer = timeBarViewer;
        this.modelMinDate = modelMinDate;
        this.modelMaxDate = modelMaxDate;
        
        //Marker wird auf den mittleren Zeitpunkt des Modells gesetzt, deshalb nicht fix bei x=0 (sonst nicht sichtbar)
        marker = new TimeBarMarkerImpl(true, new JaretDate(modelMinDate).advanceMillis(modelMaxDate.diffMilliSeconds(modelMinDate) / 2l));
        // The marker's initial position is the model midpoint. For example, a range from 10:00 to
        // 12:00 puts it at 11:00.
        this.timeBarViewer.addMarker(marker);
        
        //Fügt Control Panel Funktionen hinzu. Dabei wird MouseWheel umdefiniert und nicht mehr vom TimeBarViewer abgefangen!
        addListeners();
        
        //ToolTiptexte
        this.timeScaleSlider.setToolTipText(Translator.instance().getTranslation("EVENT_HISTORY_ZOOM_TIME_TOOLTIP"));
        this.timeScaleLabel.setToolTipText(Translator.instance().getTranslation("EVENT_HISTORY_ZOOM_TIME_TOOLTIP"));
        // The listener is already attached here, so this call applies 25 to the viewer through
        // setAutoScaleRows. Because the slider is inverted, 25 sits at the visual start of the
        // track.
        this.rowHeightSlider.setValue(25);
        this.rowHeightSlider.setToolTipText(Translator.instance().getTranslation("EVENT_HISTORY_ZOOM_ROW_TOOLTIP"));
        this.rowHeightLabel.setToolTipText(Translator.instance().getTranslation("EVENT_HISTORY_ZOOM_ROW_TOOLTIP"));
    }
    
    /**
     * Passt die Zeitskala so an, dass alle Events sichtbar sind.
     */
    public void fitAllEvents() {
        // doClick runs the button's action listener synchronously, so the fit is complete when
        // this method returns.
        fitAllEventsButton.doClick();
    }
    
    /**
     * Initialisiert alle Komponenten im ControlPanel.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        this.mainPanelSliders = new javax.swing.JPanel();
        this.timeScaleLabel = new javax.swing.JLabel();
        this.rowHeightLabel = new javax.swing.JLabel();
        this.timeScaleSlider = new javax.swing.JSlider();
        this.rowHeightSlider = new javax.swing.JSlider();
        this.fitAllEventsButton = new javax.swing.JButton();
        this.exportButton = new javax.swing.JButton();
        this.exportAllPages = new javax.swing.JCheckBox();
        
        this.setName("EVENT_HISTORY_CONTROL_PANEL"); //NOI18N
        this.setLayout(new java.awt.GridBagLayout());
        
        this.mainPanelSliders.setName("SLIDERS_PANEL"); //NOI18N
        this.mainPanelSliders.setLayout(new java.awt.GridBagLayout());
        
        this.timeScaleLabel.setText("EVENT_HISTORY_ZOOM_TIME"); //NOI18N
        this.timeScaleLabel.setName("EVENT_HISTORY_ZOOM_TIME"); //NOI18N
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        this.mainPanelSliders.add(this.timeScaleLabel, gridBagConstraints);
        
        this.rowHeightLabel.setText("EVENT_HISTORY_ZOOM_ROW"); //NOI18N
        this.rowHeightLabel.setName("EVENT_HISTORY_ZOOM_ROW"); //NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        this.mainPanelSliders.add(this.rowHeightLabel, gridBagConstraints);
        
        // The slider range is 0 to 1000. calculateValue maps 0 to the widest span and 1000 to 60
        // seconds.
        this.timeScaleSlider.setMaximum(1000);
        this.timeScaleSlider.setPaintTicks(true);
        this.timeScaleSlider.setToolTipText(""); //NOI18N
        // The default minimum is 0, so -1 is clamped to 0. No listener is registered yet, so
        // nothing fires.
        this.timeScaleSlider.setValue(-1);
        this.timeScaleSlider.setMaximumSize(new java.awt.Dimension(3000, 16));
        this.timeScaleSlider.setName("TIME_SCALE_SLIDER"); //NOI18N
        this.timeScaleSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(final javax.swing.event.ChangeEvent evt) {
                timeScaleSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        this.mainPanelSliders.add(this.timeScaleSlider, gridBagConstraints);
        this.timeScaleSlider.getAccessibleContext().setAccessibleName("_timeScaleSlider");
        
        // Range 3 to 25. The value is passed to setAutoScaleRows as a row count, and a Ctrl+wheel
        // turn outside the time scale changes it by one step per notch.
        this.rowHeightSlider.setMaximum(25);
        this.rowHeightSlider.setMinimum(3);
        this.rowHeightSlider.setPaintTicks(true);
        this.rowHeightSlider.setToolTipText("");
        this.rowHeightSlider.setValue(-1);
        this.rowHeightSlider.setInverted(true);
        this.rowHeightSlider.setMaximumSize(new java.awt.Dimension(3000, 16));
        this.rowHeightSlider.setName("ROW_HEIGHT_SLIDER");
        this.rowHeightSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(final javax.swing.event.ChangeEvent evt) {
                rowHeightSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        this.mainPanelSliders.add(this.rowHeightSlider, gridBagConstraints);
        
        this.fitAllEventsButton.setText("EVENT_HISTORY_FIT_EVENTS"); //NOI18N
        this.fitAllEventsButton.setName("EVENT_HISTORY_FIT_EVENTS"); //NOI18N
        this.fitAllEventsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                fitAllEventsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        this.mainPanelSliders.add(this.fitAllEventsButton, gridBagConstraints);
        
        this.exportButton.setText("EVENT_HISTORY_EXPORT"); //NOI18N
        this.exportButton.setName("EVENT_HISTORY_EXPORT"); //NOI18N
        this.exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        this.mainPanelSliders.add(this.exportButton, gridBagConstraints);
        
        // Selected by default, so an export covers the whole vertical scroll range unless the user
        // unticks it.
        this.exportAllPages.setSelected(true);
        this.exportAllPages.setText("EVENT_HISTORY_EXPORT_ALL"); //NOI18N
        this.exportAllPages.setToolTipText("");
        this.exportAllPages.setName("EVENT_HISTORY_EXPORT_ALL"); //NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        this.mainPanelSliders.add(this.exportAllPages, gridBagConstraints);
        
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 18;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.add(this.mainPanelSliders, gridBagConstraints);
    }

    // </editor-fold>
    private void timeScaleSliderStateChanged(final javax.swing.event.ChangeEvent evt) {
        // The seconds come from the current slider value via calculateValue(0).
        final int seconds = getSecondsForTimeScaleSliderValue();
        // centerDate is only non-null right after a Ctrl+wheel turn over the time scale.
        if (centerDate == null) {
            // Überprüfen, ob die aktuelle Marker Position in der zu verändernden Spanne liegt.
            if (timeBarViewer.isDisplayed(marker.getDate())) {
                // The zoom keeps the marker's date fixed when the marker is on screen.
                timeBarViewer.setSecondsDisplayed(seconds, marker.getDate());
            } else {
                // The marker is off screen, so the viewer is asked to zoom around the middle of
                // the view instead.
                timeBarViewer.setSecondsDisplayed(seconds, true);
            }
        } else { // Wenn jemand das Mausrad über der Zeitskala verwendet hat!
            timeBarViewer.setSecondsDisplayed(seconds, centerDate);
            // centerDate is cleared so that later slider drags fall back to the marker-based
            // anchor.
            centerDate = null; // Ansonsten würde die Funktion jetzt auch bei einem Wert != null immer vronstatten gehen
        }
        // Simple events are rebuilt with the number of seconds a 32-pixel icon now covers, so they
        // match the new zoom. The row heights are then recalculated.
        ModelCreator.recreateSimpleEvents(getSecondsForPixels(ICON_SIZE_BIG));
        ((OverlapStrategy)this.timeBarViewer.getOverlapStrategy()).updateRowHeights();
    }
    
    /**
     *
     * Dient dem Redefinieren der Verhaltensweise von Ctrl+MouseWheel und der Maus im Diagramm.
     * Bei Ctrl+MouseWheel über der Zeitskala wird die Zeit verändert, sonst die Zeilenhöhe.
     * Ohne Ctrl scrollt das MouseWheel wie gewohnt.
     */
    private void addListeners() {
        // All existing wheel and mouse listeners are taken off the diagram and re-added at the
        // end. This puts the panel's listeners ahead of them, so the wrappers can skip events
        // already consumed by mousePressed.
        final MouseWheelListener[] mwl = timeBarViewer._diagram.getMouseWheelListeners();
        for (final MouseWheelListener l : mwl) {
            timeBarViewer._diagram.removeMouseWheelListener(l);
        }
        final MouseListener[] mouseListeners = timeBarViewer._diagram.getMouseListeners();
        for (final MouseListener x : mouseListeners) {
            timeBarViewer._diagram.removeMouseListener(x);
        }
        
        // With Ctrl held down, the viewer's own wheel scrolling is switched off, and the wheel
        // changes the zoom or the row height instead.
        timeBarViewer._diagram.addMouseWheelListener(e -> {
            if (e.isControlDown()) {
                timeBarViewer.setAllowMouseWheelXAxisScrolling(false);
                timeBarViewer.setAllowMouseWheelYAxisScrolling(false);
                // The hit test uses the bounds of the time-scale renderer component, so only turns
                // over the scale strip change the time zoom.
                if (timeBarViewer.getTimeScaleRenderer().getRendererComponent(timeBarViewer, false).getBounds().contains(e.getPoint())) { // Wenn man etwas dreht wo die Zeitskala ist
                    // The date under the cursor becomes the one-shot anchor read by
                    // timeScaleSliderStateChanged.
                    centerDate = timeBarViewer.dateForX(e.getX());
                    // Each notch moves the slider by 10. Rolling away from the user gives a
                    // rotation of -1, which adds 10 to the slider, which means fewer seconds and a
                    // zoom in. The slider clamps the value to 0..1000.
                    timeScaleSlider.setValue(timeScaleSlider.getValue() - e.getWheelRotation() * 10);
                } else { // Wenn man etwas dreht wo nicht die Zeitskala ist.
                    // Moves the row slider one step per notch, clamped to 3..25.
                    rowHeightSlider.setValue(rowHeightSlider.getValue() + e.getWheelRotation());
                }
            } else {
                // Without Ctrl, scrolling is switched back on for the re-added original wheel
                // listeners.
                timeBarViewer.setAllowMouseWheelXAxisScrolling(true);
                timeBarViewer.setAllowMouseWheelYAxisScrolling(true);
            }
        });
        // Neuen MouseMotionListener bei dem neuen TimeBarViewer adden. Dadurch wird der Cursor geändert.
        this.timeBarViewer._diagram.addMouseMotionListener(new MouseAdapter() {
            
            @Override
            public void mouseMoved(final MouseEvent e) {
                // The hand cursor marks clickable places: the title, a hierarchy cell that has a
                // row, or an interval under the pointer. The hierarchy test is shifted one pixel
                // right so that the divider column counts as outside it.
                final boolean isInTitle = ControlPanel.this.timeBarViewer.getDelegate().getTitleRect().contains(e.getPoint());
                final boolean isInHierarchy = ControlPanel.this.timeBarViewer.getDelegate().getHierarchyRect().contains(new Point(e.getX() + 1, e.getY()));
                final boolean isOverRow = ControlPanel.this.timeBarViewer.getRowForY(e.getY()) != null;
                // getIntervalsAt can return intervals whose drawn bounds do not contain the point,
                // so each one is checked against getIntervalBounds.
                final boolean isInInterval = ControlPanel.this.timeBarViewer.getDelegate().getIntervalsAt(e.getX(), e.getY()).stream().anyMatch(t -> ControlPanel.this.timeBarViewer.getDelegate().getIntervalBounds(t).contains(e.getPoint()));
                
                if (isInTitle
                        || isInHierarchy && isOverRow
                        || isInInterval) {
                    // The cursor is only replaced when its type differs, which avoids creating a
                    // Cursor on every mouse move.
                    if (ControlPanel.this.timeBarViewer._diagram.getCursor().getType() != Cursor.HAND_CURSOR)
                        ControlPanel.this.timeBarViewer._diagram.setCursor(new Cursor(Cursor.HAND_CURSOR));
                } else if (e.getX() == ControlPanel.this.timeBarViewer.getGridRenderer().getRendererComponent(ControlPanel.this.timeBarViewer).getBounds().x - 1) {
                    // The one-pixel column left of the grid renderer is the hierarchy/diagram
                    // divider. It shows a resize cursor, and the original listeners handle the
                    // drag there.
                    ControlPanel.this.timeBarViewer._diagram.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
                } else {
                    if (ControlPanel.this.timeBarViewer._diagram.getCursor().getType() != Cursor.DEFAULT_CURSOR)
                        ControlPanel.this.timeBarViewer._diagram.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        
        // Handles row selection, the context menu and expand/collapse in the hierarchy area. It
        // consumes the press so that the wrapped original listeners ignore it.
        this.timeBarViewer._diagram.addMouseListener(new MouseAdapter() {
            
            /**
             * Für Rechtsklick Hierarchiemenu und Auf-/Zuklappen der Zeilen
             */
            @Override
            public void mousePressed(final MouseEvent e) {
                // Checkt, ob das Contextmenu aufgerufen werden kann
                final Rectangle hierarchyRect = ControlPanel.this.timeBarViewer.getDelegate().getHierarchyRect();
                // Presses outside the hierarchy area, or below the last row, are left unconsumed
                // and go to the original listeners.
                if (hierarchyRect.contains(e.getPoint())) {
                    final TimeBarRow rowForY = ControlPanel.this.timeBarViewer.getRowForY(e.getY());
                    if (rowForY != null) {
                        // The cast assumes every row of this viewer's model is a TimeBarNode whose
                        // header is a RowHeader.
                        final TimeBarNode node = (TimeBarNode) rowForY;
                        //geklickte Row selektieren
                        ControlPanel.this.timeBarViewer.getSelectionModel().clearRowSelection();
                        ControlPanel.this.timeBarViewer.getSelectionModel().addSelectedRow(node);
                        // BUTTON3 is normally the right mouse button.
                        if (MouseEvent.BUTTON3 == e.getButton()) {
                            ControlPanel.this.timeBarViewer.getHierarchyContextMenu().show(ControlPanel.this.timeBarViewer, e.getX(), e.getY());
                        } else {
                            final RowHeader rowHeader = (RowHeader) node.getRowHeader();
                            // The arrow hot zone is the leftmost getArrowAreaWidth() pixels of the
                            // hierarchy area, across its full height.
                            final Rectangle arrowBounds = new Rectangle(hierarchyRect.x, hierarchyRect.y, rowHeader.getArrowAreaWidth(), hierarchyRect.height);
                            if (arrowBounds.contains(e.getPoint())) {
                                // toggle expanded/collapse
                                ControlPanel.this.timeBarViewer.getHierarchicalViewState().setExpanded(node, !ControlPanel.this.timeBarViewer.getHierarchicalViewState().isExpanded(node));
                                // For user rows the header keeps its own expanded flag, which is
                                // flipped together with the view state. Only that node's height is
                                // then recalculated.
                                if (rowHeader.isUserRow()) {
                                    rowHeader.setUserRowExpanded(!rowHeader.isUserRowExpanded());
                                    // update the row heights
                                    ((OverlapStrategy) ControlPanel.this.timeBarViewer.getOverlapStrategy()).updateRowHeight(node);
                                }
                            }
                            
                        }
                        // A press on the divider column stays unconsumed so that the original
                        // listeners can start the column resize.
                        if (e.getX() != ControlPanel.this.timeBarViewer.getGridRenderer().getRendererComponent(ControlPanel.this.timeBarViewer).getBounds().x - 1) {
                            e.consume();
                        }
                    }
                }
            }
            
            // A double-click at or to the right of the time-scale renderer's left edge centres the
            // marker on the clicked date.
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Only the x coordinate is compared, so the check holds anywhere in the diagram to
                // the right of that edge, at any height.
                final boolean isInTimeScale = ControlPanel.this.timeBarViewer.getTimeScaleRenderer().getRendererComponent(ControlPanel.this.timeBarViewer, false).getX() <= e.getX();
                // Für Doppelklick auf TimeScale
                if (e.getClickCount() == 2 && isInTimeScale) {
                    
                    // Half the time-scale width in pixels. With a width of 800 and a click at
                    // x=500, the dates at x=100, 500 and 900 are collected.
                    final int timeScaleHalfWidth = ControlPanel.this.timeBarViewer.getTimeScaleRenderer().getRendererComponent(ControlPanel.this.timeBarViewer, true).getSize().width / 2;//Breite der TimeScale berechen. weil die zu verleichen Spanne = breite der TimeScale
                    final int currentX = e.getX();
                    final JaretDate currentDate = ControlPanel.this.timeBarViewer.dateForX(currentX);
                    final JaretDate dateLeft = ControlPanel.this.timeBarViewer.dateForX(currentX - timeScaleHalfWidth);
                    final JaretDate dateRight = ControlPanel.this.timeBarViewer.dateForX(currentX + timeScaleHalfWidth);
                    // After the marker is set, the clicked date and both edge dates are scrolled
                    // into view.
                    setMarkerInCenterAndScroll(currentDate, dateLeft, dateRight);
                }
            }
        });
        this.timeBarViewer._diagram.addComponentListener(new ComponentAdapter() {
            
            // Per-listener flag, so the automatic fit runs only on the diagram's first resize.
            private boolean isFirstResized = true;
            
            @Override
            public void componentResized(final ComponentEvent e) {
                
                //Beim ersten Resize werden alle Events eingepasst
                if (isFirstResized) {
                    isFirstResized = false;
                    // A value of 1 makes the fit reserve room for the vertical scroll bar's width.
                    // fitAllEventsButtonActionPerformed sets it back to 0 when it finishes.
                    scrollBarNotVisible = 1;
                    fitAllEvents();
                } else { // Bei dem Starten bestimmt fitAllEvents den Abstand, deshalb wird es hier sonst nochmal gemacht
                    ((OverlapStrategy) ControlPanel.this.timeBarViewer.getOverlapStrategy()).updateRowHeights();
                }
            }
        });
        
        // The original wheel listeners are re-added after the panel's own. They still scroll when
        // Ctrl is up, because of the allow flags set above.
        for (final MouseWheelListener l : mwl) {
            timeBarViewer._diagram.addMouseWheelListener(l);
        }
        
        // Ursprüngliche MouseListener nur aufrufen, wenn das Event nicht bereits konsumiert wurde
        for (final MouseListener x : mouseListeners) {
            // Each original mouse listener is wrapped, so it is called only for events the panel's
            // listener has not consumed.
            timeBarViewer._diagram.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (!e.isConsumed())
                        x.mouseClicked(e);
                }
                
                @Override
                public void mousePressed(MouseEvent e) {
                    if (!e.isConsumed())
                        x.mousePressed(e);
                }
                
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (!e.isConsumed())
                        x.mouseReleased(e);
                }
                
                @Override
                public void mouseEntered(MouseEvent e) {
                    if (!e.isConsumed())
                        x.mouseEntered(e);
                }
                
                @Override
                public void mouseExited(MouseEvent e) {
                    if (!e.isConsumed())
                        x.mouseExited(e);
                }
            });
        }
    }
    
    private void rowHeightSliderStateChanged(final javax.swing.event.ChangeEvent evt) {
        // The inverted slider value is handed to the viewer as the row count for automatic row
        // scaling. The overlap strategy then resizes rows to match.
        timeBarViewer.setAutoScaleRows(rowHeightSlider.getValue());
        ((OverlapStrategy) this.timeBarViewer.getOverlapStrategy()).updateRowHeights();
    }
    
    /**
     * Outcome returned from the export task to the event handler after the progress dialog.
     */
    private enum ExportEventHistoryResult {
        COMPLETED,
        ERROR
    }
    
    private void exportButtonActionPerformed(final ActionEvent evt) {
        
        // The chooser is subclassed so that an existing target can be confirmed before the dialog
        // closes.
        final JFileChooser fileChooser = new JFileChooser() {
            // Fragt vor dem Überschreiben nach, wenn die Datei schon existiert.
            @Override
            public void approveSelection() {
                    /*
                     * Man überprüft sowohl den gewählten Namen als auch die Variante mit angehängtem .pdf,
                     * weil beim Export die Endung .pdf ergänzt wird, falls sie fehlt.
                     */
                if ((getSelectedFile().exists() || new File(getSelectedFile().getAbsolutePath() + ".pdf").exists())
                        && getDialogType() == JFileChooser.SAVE_DIALOG) { //Dateinamen Abfrage nur wenn Dialog Speichern Dialog
                    // YES accepts the file. NO and a closed dialog keep the chooser open for
                    // another name. CANCEL closes the chooser with no export.
                    final int result = IHVOptionPane.showConfirmDialog(this, Translator.instance().getTranslation("SAVE_OVERWRITE_FILE"), Translator.instance().getTranslation("SAVE_FILE_ERROR"), JOptionPane.YES_NO_CANCEL_OPTION);
                    switch (result) {
                        case JOptionPane.YES_OPTION:
                            super.approveSelection();
                            return;
                        case JOptionPane.NO_OPTION:
                            return;
                        case JOptionPane.CANCEL_OPTION:
                            cancelSelection();
                            return;
                        case JOptionPane.CLOSED_OPTION:
                            return;
                        default:
                            break;
                    }
                }
                // Reached when no file exists, for non-save dialogs, and for any unexpected dialog
                // result.
                super.approveSelection();
            }
        };
        // The filter only affects what the chooser lists. The .pdf extension is appended later,
        // when the file is written.
        fileChooser.setFileFilter(new FileNameExtensionFilter("PDF Documents", "pdf"));
        
        if (fileChooser.showSaveDialog(timeBarViewer) == JFileChooser.APPROVE_OPTION) //Speichern Dialog anzeigen
        {
            try {
                // The paging and printing run inside ProgressWaitDialog.callAndGet with the GUI
                // executor pool. Its result is only inspected after the call returns.
                ExportEventHistoryResult result = ProgressWaitDialog.callAndGet(() -> {
                    // Get the heights of the sections of the viewer
                    final int hierarchyHeight = timeBarViewer.getDelegate().getHierarchyRect().height;
                    // The viewer's current size becomes the PDF page size, so each page is one
                    // screenshot of the viewer.
                    final int height = timeBarViewer.getHeight();
                    final int width = timeBarViewer.getWidth();
                    
                    // The start position is kept so the view can be restored after paging. The
                    // maximum is read once and reused as the stop bound.
                    final int scrollBarInitValue = timeBarViewer.getYScrollBar().getValue();
                    final int scrollBarMaxValue = timeBarViewer.getYScrollBar().getMaximum();
                    
                    // Deselect all
                    timeBarViewer.getSelectionModel().clearRowSelection();
                    // Only the current page is exported unless all pages are selected
                    boolean endOfEvents = !exportAllPages.isSelected();
                    //if export all events is enabled, initially scroll to the top of events
                    if (!endOfEvents) {
                        // When all pages are exported, paging starts from the top of the scroll
                        // range.
                        timeBarViewer.getYScrollBar().setValue(timeBarViewer.getYScrollBar().getMinimum());
                    }
                    
                    final Document document = new Document(new com.lowagie.text.Rectangle(width, height));
                    try {
                        String file = fileChooser.getSelectedFile().getAbsolutePath();
                        if (!file.endsWith(".pdf")) {
                            file = file + ".pdf";
                        }
                        // The output stream is opened here, so a missing directory or a locked
                        // file surfaces as FileNotFoundException and returns ERROR.
                        final PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
                        document.open();
                        final PdfContentByte contentByte = writer.getDirectContent();
                        
                        // Each pass prints the viewer as it currently stands into a new page. The
                        // loop then scrolls down by one hierarchy height.
                        while (true) {
                            document.newPage();
                            final PdfTemplate template = contentByte.createTemplate(width, height);
                            final Graphics2D viewerGraphics = template.createGraphics(width, height);
                            timeBarViewer.print(viewerGraphics);
                            viewerGraphics.dispose();
                            
                            // The template has the same size as the page and is placed at the
                            // origin, so the print fills the page.
                            contentByte.addTemplate(template, 0, 0);
                            if (endOfEvents) {
                                break;
                            }
                            
                            final int scrollBarVal = timeBarViewer.getYScrollBar().getValue();
                            // A full step is taken while two steps still fit below the maximum.
                            // Otherwise the bar jumps to the end for a last page. For example,
                            // with a height of 400 and a maximum of 1000: 0 goes to 400, then
                            // 400+800 is not below 1000, so the bar jumps to the end and the loop
                            // stops after that page.
                            if (scrollBarVal + hierarchyHeight * 2 < scrollBarMaxValue) {
                                timeBarViewer.getYScrollBar().setValue(scrollBarVal + hierarchyHeight);
                            } else {
                                timeBarViewer.getYScrollBar().setValue(scrollBarMaxValue);
                                endOfEvents = true;
                            }
                            
                            // ensure the scrollbar position is changed to avoid an infinite loop
                            final int newScrollBarVal = timeBarViewer.getYScrollBar().getValue();
                            // If the scroll bar could not move, for instance because all rows fit
                            // on one screen, the loop stops, so no page is printed twice.
                            if (scrollBarVal == newScrollBarVal) {
                                break;
                            }
                        }
                    } catch (DocumentException | FileNotFoundException ex) {
                        // The document is left unclosed here. The caller deletes the file for an
                        // ERROR result.
                        return ExportEventHistoryResult.ERROR;
                    }
                    
                    // reset the viewer to its original state
                    timeBarViewer.getYScrollBar().setValue(scrollBarInitValue);
                    
                    document.close();
                    
                    // The viewer has already been restored to its initial scroll position at this
                    // point.
                    return ExportEventHistoryResult.COMPLETED;
                }, "EVENT_HISTORY_EXPORT_PROGRESS", WindowHelper.getWindowAncestor(timeBarViewer), Translator.instance(), GuiExecutorPool.getExecutor(), false);
                
                if (result == ExportEventHistoryResult.COMPLETED) {
                    Logger.getLogger(ControlPanel.class.getName()).log(Level.INFO, "Saving Event History view to pdf complete");
                } else if (result == ExportEventHistoryResult.ERROR) {
                    final String path = fileChooser.getSelectedFile().getAbsolutePath();
                    // The same .pdf naming as in the export is used, so the partly written file is
                    // the one removed.
                    new File(path.endsWith(".pdf") ? path : path + ".pdf").delete();
                    IHVOptionPane.showMessageDialog(timeBarViewer, Translator.instance().getTranslation("ERROR"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            } catch (InterruptedException | ExecutionException ex) {
                // Interruption or a failure inside the task is only logged. No dialog is shown in
                // that case.
                Logger.getLogger(ControlPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * The zoom needed to show every event depends on the icon width in seconds, which itself
     * depends on the zoom. The loop repeats until the computed slider value stops changing.
     */
    private void fitAllEventsButtonActionPerformed(final ActionEvent evt) {
        // Span of the model in seconds. It is the base length that must fit on screen.
        final double allEventsDiffSeconds = modelMaxDate.diffSecondsL(modelMinDate);
        double lastSliderValue = timeScaleSlider.getValue();
        do {
            // The icon width is measured at the current zoom and padded by half, because
            // simple-event icons are not drawn left-aligned.
            final double secondsForSimpleEventsImage = 1.5 * getSecondsForPixels(ICON_SIZE_BIG); // 1.5 mal weil das SimpleEvent nicht Linksbündig ist.
            // This term is non-zero only during the first fit after the first resize, when
            // scrollBarNotVisible is 1.
            final double secondsForScrollBar = getSecondsForPixels(timeBarViewer.getYScrollBar().getWidth()) * scrollBarNotVisible;
            
            // The span is padded by one icon margin on each side plus the scroll-bar allowance.
            // For example, a span of 3600 s with 10 s icons and no scroll-bar allowance gives 3600
            // + 2 × 15 = 3630 s.
            final double totalDisplayedSeconds = allEventsDiffSeconds + 2.0 * secondsForSimpleEventsImage + secondsForScrollBar;
            
            /*
             * Die Zeitspanne sollte an die Größe des SlidersTimeScale angepasst sein.
             */
            double currentSliderValue = getTimeScaleSliderValueForSeconds((int) totalDisplayedSeconds);
            
            // A non-positive result, which includes a NaN logarithm cast to 0, is replaced by the
            // slider maximum so the loop always gets a usable value.
            if (currentSliderValue <= 0.) {// Endlos Schleifen Verhinderung!
                currentSliderValue = timeScaleSlider.getMaximum();
            }
            // Setting -1 first (clamped to 0) forces a change event, so the zoom is reapplied even
            // when the target equals the current value.
            timeScaleSlider.setValue(-1); // Da sonst für stateChanged kein "änderung" von value aufgetreten ist!
            timeScaleSlider.setValue((int) currentSliderValue);
            // Once two passes give the same slider value, the zoom is stable. The marker goes to
            // the midpoint of the padded span, and both padded edges are scrolled into view.
            if (lastSliderValue == currentSliderValue) {
                final JaretDate center = new JaretDate(modelMinDate).advanceSeconds(totalDisplayedSeconds / 2.0);
                setMarkerInCenterAndScroll(center, new JaretDate(modelMinDate).backSeconds(secondsForSimpleEventsImage), new JaretDate(modelMaxDate).advanceSeconds(secondsForSimpleEventsImage + secondsForScrollBar));
                break;
            }
            lastSliderValue = currentSliderValue;
        } while (true);
        
        // From now on, resize-driven refits ignore the scroll-bar width.
        scrollBarNotVisible = 0;
        
    }
    
    /**
     * @param x Die Pixelzahl, für die die Sekundenzahl ermittelt wird.
     * @return Berechnet die Anzahl der angezeigten Sekunden für die übergebene Pixelzahl.
     */
    private int getSecondsForPixels(final int x) {
        // Measures the seconds between the dates at pixel 0 and pixel x at the current zoom. The
        // +1 keeps the result at least 1 when x pixels cover less than a second.
        return timeBarViewer.dateForX(x).diffSeconds(timeBarViewer.dateForX(0)) + 1;
    }
    
    /*
     * Rechnet den derzeitigen Sliderwert in den dazugehörigen Zeitbereich um.
     */
    private int getSecondsForTimeScaleSliderValue() {
        // Passing 0 selects the slider-to-seconds direction in calculateValue.
        return calculateValue(0);
    }
    
    /*
     * Rechnet die übergebene Sekundenzahl in den dazugehörigen Sliderwert um.
     */
    private int getTimeScaleSliderValueForSeconds(final int secondsDisplayed) {
        // A secondsDisplayed of 0 would be read as the other direction, so this conversion only
        // works for non-zero spans.
        return calculateValue(secondsDisplayed);
    }
    
    /**
     * Berechnet einen der beiden Werte: SliderValue für Sekunden oder vice versa.
     *
     * @param secondsDisplayed Wenn gleich 0, dann wird der Sliderwert in eine Sekundenzahl ungerechnet. Ansonsten vice versa.
     * @return Die Sekundenzahl bzw. der Sliderwert.
     */
    private int calculateValue(final int secondsDisplayed) {
        // The curve is s(v) = min − f + f·2^((slidermax − v)·b). It gives max at v=0 and min at
        // v=slidermax. The other branch is its inverse.
        final int slidermax = timeScaleSlider.getMaximum();
        final double minMaxDiff = modelMaxDate.diffSecondsL(modelMinDate);
        final double min = 60.; // minimale Anzeigedauer in Sekunden
        // The widest zoom is twice the model span, and never less than 2 × 60 s. For example, a
        // one-hour model gives max = 7200.
        final double max = 2. * (minMaxDiff < min ? min : minMaxDiff);
        double b = 0.01;
        // f is chosen so the curve meets both ends. With slidermax 1000 and b 0.01, f = (max −
        // 60)/1023, so a one-hour model gives f ≈ 6.98.
        final double f = (min - max) / (1 - Math.pow(2, slidermax * b));
        
        double seconds;
        if (secondsDisplayed != 0) {
            
            // Umkehrfunktion der Exponentialfunktion 2^x: Logarithmus zur Basis 2, deshalb das Dividieren mit (ln 2)
            seconds = (Math.log((secondsDisplayed - (min - f)) / f) / Math.log(2.)) / b;
            // The slider runs opposite to the exponent, so 1000 − 500 = 500 is returned.
            seconds = slidermax - seconds;
        } else {
            // For the one-hour model at v=500: x=500, so s = 60 − 6.98 + 6.98·32 ≈ 276 seconds.
            final double x = slidermax - timeScaleSlider.getValue();
            seconds = min - f + f * Math.pow(2, x * b);
        }
        // Truncation toward zero can make the two directions differ by one on a round trip.
        return (int) seconds;
    }
    
    /**
     * Moves the marker and scrolls the centre, then each edge date, into view, so the last call
     * decides where the view ends up.
     */
    private void setMarkerInCenterAndScroll(final JaretDate centerDate, final JaretDate dateLeft, final JaretDate dateRight) {
        marker.setDate(centerDate);
        timeBarViewer.scrollDateToVisible(centerDate);
        timeBarViewer.scrollDateToVisible(dateLeft);
        timeBarViewer.scrollDateToVisible(dateRight);
    }
}

/*
 * Builds the control strip that sits beside a jaret TimeBarViewer and drives its zoom, row height,
 * fitting and PDF export. The time-scale slider is mapped exponentially to a number of seconds
 * shown, and every change re-zooms the viewer, rebuilds the simple events for the new scale and
 * refreshes row heights through the viewer's OverlapStrategy. addListeners takes over the
 * diagram's mouse handling: it removes the viewer's own wheel and mouse listeners, installs zoom,
 * cursor, expand/collapse and resize handlers, then re-adds the originals after them, wrapping
 * mouse listeners so events consumed earlier are skipped. A red marker is kept in the middle of
 * the visible time range by fit-all and double-click.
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

import de.jaret.util.date.Interval;
import de.jaret.util.date.JaretDate;
import de.jaret.util.ui.timebars.TimeBarMarker;
import de.jaret.util.ui.timebars.TimeBarMarkerImpl;
import de.jaret.util.ui.timebars.model.TimeBarNode;
import de.jaret.util.ui.timebars.model.TimeBarRow;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ControlPanel extends JPanel {

    /**
     * Width in pixels of a large event icon; its span in seconds sets the simple-event granularity
     * and the padding kept left and right of the data when fitting.
     */
    private final int ICON_SIZE_BIG = 32;
    private final TimeBarViewer timeBarViewer;
    /**
     * Single marker owned by this panel and added to the viewer once in the constructor; fit-all
     * and double-click move it to the new view centre.
     */
    private final TimeBarMarker marker;
    /**
     * Date under the mouse set by a Control+wheel zoom over the time scale; non-null only between
     * the wheel handler and the slider change it causes, which consumes and clears it.
     */
    private JaretDate centerDate = null;
    private final JaretDate modelMinDate;
    private final JaretDate modelMaxDate;
    /**
     * Multiplier 0 or 1 deciding whether the vertical scroll bar's width is added as extra right
     * padding in fit-all; it is 1 only for the fit run by the first resize and reset to 0 after
     * each fit.
     */
    private int scrollBarNotVisible;

    private JCheckBox exportAllPages;
    private JButton exportButton;
    private JButton fitAllEventsButton;
    private JPanel mainPanelSliders;
    private JLabel rowHeightLabel;
    private JSlider rowHeightSlider;
    private JLabel timeScaleLabel;
    private JSlider timeScaleSlider;

    /**
     * Creates new form ControlPanel
     */
    public ControlPanel(TimeBarViewer timeBarViewer, JaretDate modelMinDate, JaretDate modelMaxDate) {
        
        // Runs before the viewer field is assigned, which works only because initComponents sets
        // slider values before attaching their change listeners, so no handler touches the
        // still-null viewer.
        initComponents();
        this.timeBarViewer = timeBarViewer;
        this.modelMinDate = modelMinDate;
        this.modelMaxDate = modelMaxDate;
        // Marker starts at the midpoint of the model, e.g. min 10:00 and max 12:00 give a
        // 7,200,000 ms span, half of it added to min gives 11:00.
        this.marker = new TimeBarMarkerImpl(true, new JaretDate(modelMinDate).advanceMillis(modelMaxDate.diffMilliSeconds(modelMinDate) / 2L));
        this.timeBarViewer.addMarker(marker);

        // Must follow the viewer assignment, since every listener installed here works on the
        // viewer's diagram.
        addListeners();        
        
        timeScaleSlider.setToolTipText(Translator.instance().getTranslation("EVENT_HISTORY_ZOOM_TIME_TOOLTIP"));
        timeScaleLabel.setToolTipText(Translator.instance().getTranslation("EVENT_HISTORY_ZOOM_TIME_TOOLTIP"));
        // The row slider is at 3 after initComponents (its -1 is clamped to the minimum), so
        // moving it to 25 fires rowHeightSliderStateChanged and applies the initial row height now
        // that the viewer is set.
        rowHeightSlider.setValue(25);
        rowHeightSlider.setToolTipText(Translator.instance().getTranslation("EVENT_HISTORY_ZOOM_ROW_TOOLTIP"));
        rowHeightLabel.setToolTipText(Translator.instance().getTranslation("EVENT_HISTORY_ZOOM_ROW_TOOLTIP"));

    }
    
    public void fitAllEvents(){
        // Goes through the button so fit-all runs the same action-listener path as a user click.
        fitAllEventsButton.doClick();
    }

    // This method is called from within the constructor to initialize the form.
    private void initComponents() {

        mainPanelSliders = new JPanel();
        timeScaleLabel = new JLabel();
        rowHeightLabel = new JLabel();
        timeScaleSlider = new JSlider();
        rowHeightSlider = new JSlider();
        fitAllEventsButton = new JButton();
        exportButton = new JButton();
        exportAllPages = new JCheckBox();

        setName("EVENT_HISTORY_CONTROL_PANEL"); // NOI18N
        setLayout(new GridBagLayout());

        mainPanelSliders.setName("SLIDERS_PANEL"); // NOI18N
        mainPanelSliders.setLayout(new GridBagLayout());

        timeScaleLabel.setText("EVENT_HISTORY_ZOOM_TIME");
        timeScaleLabel.setName("EVENT_HISTORY_ZOOM_TIME"); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        mainPanelSliders.add(timeScaleLabel, gridBagConstraints);

        rowHeightLabel.setText("EVENT_HISTORY_ZOOM_ROW");
        rowHeightLabel.setName("EVENT_HISTORY_ZOOM_ROW"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        mainPanelSliders.add(rowHeightLabel, gridBagConstraints);

        // Slider runs 0..1000; calculateValue maps 0 to twice the model span in seconds and 1000
        // to 60 seconds, so higher values zoom in.
        timeScaleSlider.setMaximum(1000);
        timeScaleSlider.setPaintTicks(true);
        timeScaleSlider.setToolTipText("");
        // -1 is below the default minimum 0 and gets clamped to 0; it is set before the listener
        // is added, so no zoom runs yet.
        timeScaleSlider.setValue(-1);
        timeScaleSlider.setMaximumSize(new Dimension(3000, 16));
        timeScaleSlider.setName("TIME_SCALE_SLIDER"); // NOI18N
        timeScaleSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                timeScaleSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        mainPanelSliders.add(timeScaleSlider, gridBagConstraints);
        timeScaleSlider.getAccessibleContext().setAccessibleName("_timeScaleSlider");

        // Rows range 3..25 and the slider is inverted, so its visual direction runs opposite to
        // the numeric value passed to setAutoScaleRows.
        rowHeightSlider.setMaximum(25);
        rowHeightSlider.setMinimum(3);
        rowHeightSlider.setPaintTicks(true);
        rowHeightSlider.setToolTipText("");
        rowHeightSlider.setValue(-1);
        rowHeightSlider.setInverted(true);
        rowHeightSlider.setMaximumSize(new Dimension(3000, 16));
        rowHeightSlider.setName("ROW_HEIGHT_SLIDER"); // NOI18N
        rowHeightSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                rowHeightSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        mainPanelSliders.add(rowHeightSlider, gridBagConstraints);

        fitAllEventsButton.setText("EVENT_HISTORY_FIT_EVENTS");
        fitAllEventsButton.setName("EVENT_HISTORY_FIT_EVENTS"); // NOI18N
        fitAllEventsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fitAllEventsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        mainPanelSliders.add(fitAllEventsButton, gridBagConstraints);

        exportButton.setText("EVENT_HISTORY_EXPORT"); // NOI18N
        exportButton.setName("EVENT_HISTORY_EXPORT"); // NOI18N
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        mainPanelSliders.add(exportButton, gridBagConstraints);

        // Exporting every page is the default; unticking it exports only the currently visible
        // part of the view.
        exportAllPages.setSelected(true);
        exportAllPages.setText("EVENT_HISTORY_EXPORT_ALL");
        exportAllPages.setToolTipText("");
        exportAllPages.setName("EVENT_HISTORY_EXPORT_ALL"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        mainPanelSliders.add(exportAllPages, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 18;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(mainPanelSliders, gridBagConstraints);
    }


    private void timeScaleSliderStateChanged(ChangeEvent evt) {
        // Seconds to show for the current slider position, from calculateValue(0).
        int range = getSecondsForTimeScaleSliderValue();
        // Without a wheel-chosen date, the zoom keeps the marker fixed when it is on screen;
        // otherwise it uses the viewer's own boolean overload.
        if (centerDate == null) {
            if (timeBarViewer.isDisplayed(marker.getDate())) {
                timeBarViewer.setSecondsDisplayed(range, marker.getDate());
            } else {
                timeBarViewer.setSecondsDisplayed(range, true);
            }
        } else { //zoom against mouse cursor position - wheel event
            timeBarViewer.setSecondsDisplayed(range, centerDate);
            // Cleared so a later drag of the slider doesn't zoom around an old mouse position.
            centerDate = null;
        }
        
        // Rebuilds simple events with the number of seconds one big icon covers at the new scale,
        // then row heights are recomputed because overlap depends on that grouping.
        ModelCreator.recreateSimpleEvents(getSecondsForPixels(ICON_SIZE_BIG));
        ((OverlapStrategy)timeBarViewer.getOverlapStrategy()).updateRowHeights();
    }
    
    private void addListeners(){
        ///Zoom with control and mouse wheel /////////////////////////////////////////////////////
        //remove all default mouse wheel listeners
        MouseWheelListener[] mouseWheelListeners = timeBarViewer._diagram.getMouseWheelListeners();
        // The viewer's wheel listeners are detached here and re-added at the end of addListeners,
        // so the Control+wheel handler registered below runs before them.
        for (MouseWheelListener l : mouseWheelListeners) {
            timeBarViewer._diagram.removeMouseWheelListener(l);
        }
        //remove all default mouse listeners
        MouseListener[] mouseListeners = timeBarViewer._diagram.getMouseListeners();
        // Default mouse listeners are taken off and re-added later behind a wrapper, letting the
        // expand/collapse handler consume presses before they reach them.
        for (MouseListener l : mouseListeners) {
            timeBarViewer._diagram.removeMouseListener(l);
        }
        
        //add own mouse wheel listener        
        timeBarViewer._diagram.addMouseWheelListener(e -> {
            // With Control held, the viewer's own wheel scrolling is switched off so the wheel
            // zooms instead of scrolling.
            if (e.isControlDown()) {
                timeBarViewer.setAllowMouseWheelXAxisScrolling(false);
                timeBarViewer.setAllowMouseWheelYAxisScrolling(false);
                //if mouse cursor in time scale
                if (timeBarViewer.getTimeScaleRenderer().getRendererComponent(timeBarViewer, false).getBounds().contains(e.getPoint())) {
                    // The date under the pointer becomes the zoom centre; one notch up gives
                    // rotation -1, raising the time slider by 10 (zoom in), while a notch down
                    // lowers it by 10.
                    centerDate = timeBarViewer.dateForX(e.getX());
                    //zoom x axis
                    timeScaleSlider.setValue(timeScaleSlider.getValue() - e.getWheelRotation()*10);
                } else {
                    //zoom y range - row height
                    rowHeightSlider.setValue(rowHeightSlider.getValue() + e.getWheelRotation());
                }
            } else {
                // Without Control, normal wheel scrolling on both axes is switched back on.
                timeBarViewer.setAllowMouseWheelXAxisScrolling(true);
                timeBarViewer.setAllowMouseWheelYAxisScrolling(true);
            }
        });        
    
        /////HAND CURSOR FOR CLICKABLE COMPONENTS (TITLEHEADER, EXTEND BUTTON AND INTERVALS)/////////////////    
        timeBarViewer._diagram.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent mouseEvent) {
                // Pointer over the title header area at the top-left.
                boolean mouseOverTitleHeader = 
                        timeBarViewer.getDelegate().getTitleRect().contains(mouseEvent.getPoint());
                
                // Shifting x by one pixel right means the rightmost column of the hierarchy area
                // is not counted and one column left of it is.
                boolean mouseOverHierarchy = 
                        timeBarViewer.getDelegate().getHierarchyRect().contains(new Point(mouseEvent.getX() + 1, mouseEvent.getY()));
                
                // Only hierarchy positions that actually hit a row count as clickable, so empty
                // space below the last row keeps the default cursor.
                boolean mouseOverHierarchyRow = 
                        timeBarViewer.getRowForY(mouseEvent.getY()) != null;
                
                // Intervals near the point count only if the point is inside that interval's drawn
                // bounds.
                boolean mouseOverIntervals = 
                timeBarViewer.getDelegate().getIntervalsAt(mouseEvent.getX(), mouseEvent.getY())
                        .stream()
                        .anyMatch(interval 
                                -> timeBarViewer.getDelegate().getIntervalBounds((Interval) interval)
                .contains(mouseEvent.getPoint()));
                
                // Title, a hierarchy row or an interval gets a hand cursor; the column one left of
                // the grid renderer's x gets a west-resize cursor; anything else returns to
                // default.
                if (mouseOverTitleHeader || (mouseOverHierarchy && mouseOverHierarchyRow) || mouseOverIntervals) {
                    // The cursor is replaced only when its type differs, avoiding a new Cursor
                    // object on every mouse move.
                    if (timeBarViewer._diagram.getCursor().getType() != Cursor.HAND_CURSOR) {
                        timeBarViewer._diagram.setCursor(new Cursor(Cursor.HAND_CURSOR));
                    }
                } else if (mouseEvent.getX() == timeBarViewer.getGridRenderer().getRendererComponent(timeBarViewer).getBounds().x - 1) {
                    //cursor of diagram and hierarchy panel is different
                    timeBarViewer._diagram.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
                } else if (timeBarViewer._diagram.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                    timeBarViewer._diagram.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        
        ////EXPAND/COLAPS ROWS///////////////////////////////////////////////////////
        timeBarViewer._diagram.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        // Handles presses only inside the hierarchy area; presses elsewhere go
                        // untouched to the re-added default listeners.
                        Rectangle hierarchyRect = timeBarViewer.getDelegate().getHierarchyRect();
                        if (hierarchyRect.contains(e.getPoint())) {//inside hierarchy area (mouse x/y coordinate)
                            TimeBarRow row = timeBarViewer.getRowForY(e.getY());
                            if (row != null) {
                                TimeBarNode rowN = (TimeBarNode) row;
                                // The pressed row becomes the only selected row, whichever button
                                // was used.
                                timeBarViewer.getSelectionModel().clearRowSelection();
                                timeBarViewer.getSelectionModel().addSelectedRow(rowN);
                                // Button 3 is the right mouse button and opens the hierarchy
                                // context menu at the press point instead of toggling expansion.
                                if (3 == e.getButton()) {//right button
                                    timeBarViewer.getHierarchyContextMenu().show(timeBarViewer, e.getX(),e.getY());
                                } else {
                                    //... decide, whether we have to expand a node
                                    RowHeader rowHeader = (RowHeader) rowN.getRowHeader();
                                    // Arrow area spans the full hierarchy height but only the row
                                    // header's arrow width from the left edge, so clicks to the
                                    // right of the arrow just select.
                                    Rectangle arrowRect = new Rectangle(hierarchyRect.x, hierarchyRect.y, rowHeader.getArrowAreaWidth(), hierarchyRect.height);                            
                                    if (arrowRect.contains(e.getPoint())) {
                                        // clicked inside arrow area                                    
                                        timeBarViewer.getHierarchicalViewState().setExpanded(rowN, !timeBarViewer.getHierarchicalViewState().isExpanded(rowN)); 
                                        // User rows also keep their own expanded flag in the
                                        // RowHeader, flipped in step with the view state, and only
                                        // that row's height is recomputed.
                                        if (rowHeader.isUserRow()) {                                                                                   
                                            rowHeader.setUserRowExpanded(!rowHeader.isUserRowExpanded());
                                            ((OverlapStrategy)timeBarViewer.getOverlapStrategy()).updateRowHeight(rowN);                                        
                                        }
                                    }
                                } 
                                //workaround for not selected first vertical grid mark
                                if(e.getX() != timeBarViewer.getGridRenderer().getRendererComponent(timeBarViewer).getBounds().x - 1) {
                                    //workaround for not selecting event interval
                                    e.consume();
                                }                                                                
                            }
                        }
                    }                    
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // True when the click is at or to the right of the time-scale component's
                        // left edge, i.e. over the time axis rather than the hierarchy.
                        boolean mouseInTimeScale = timeBarViewer.getTimeScaleRenderer().getRendererComponent(timeBarViewer, false).getX() <= e.getX();                    
                        if (e.getClickCount() == 2 && mouseInTimeScale) {
                            //get center point of main timebar area (time axis)
                            int centerX = timeBarViewer.getTimeScaleRenderer().getRendererComponent(timeBarViewer, true).getSize().width / 2;
                            //get x axis position - mouse cursor
                            int currentX = e.getX();
                            // Local variable shadowing the centerDate field; the dates half a view
                            // width left and right of the click become the scroll bounds, so the
                            // clicked date ends up centred.
                            JaretDate centerDate = timeBarViewer.dateForX(currentX);                        
                            JaretDate leftScrollDate = timeBarViewer.dateForX(currentX - centerX);                        
                            JaretDate rightScrollDate = timeBarViewer.dateForX(currentX + centerX);
                            setMarkerInCenterAndScroll(centerDate, leftScrollDate, rightScrollDate);
                        } 
                    }
                });        
    
        timeBarViewer._diagram.addComponentListener(new ComponentAdapter() {

            // Per-listener flag; the first resize is the earliest point where the diagram has real
            // sizes for fit-all to measure.
            private boolean isFirstResized = true;

            @Override
            public void componentResized(ComponentEvent e) {
                // First resize fits all events with the scroll bar's width counted in; later
                // resizes only recompute row heights for the new size.
                if (isFirstResized) {
                    this.isFirstResized = false;
                    scrollBarNotVisible = 1;
                    fitAllEvents();
                } else {
                    ((OverlapStrategy) timeBarViewer.getOverlapStrategy()).updateRowHeights();
                }
            }
        });

        
        // Re-added after the own listeners, so they see wheel events afterwards and read the
        // scrolling flags set above.
        for (MouseWheelListener l : mouseWheelListeners) {
            timeBarViewer._diagram.addMouseWheelListener(l);
        }
        // re-add the default mouse listeners, skipping events consumed by the own listener
        for (MouseListener l : mouseListeners) {
            // Each original listener gets its own wrapper forwarding all five callbacks except
            // when the expand/collapse handler has already consumed the event.
            timeBarViewer._diagram.addMouseListener(new MouseListener() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if (!e.isConsumed()) {
                        l.mouseClicked(e);
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    if (!e.isConsumed()) {
                        l.mousePressed(e);
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (!e.isConsumed()) {
                        l.mouseReleased(e);
                    }
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    if (!e.isConsumed()) {
                        l.mouseEntered(e);
                    }
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    if (!e.isConsumed()) {
                        l.mouseExited(e);
                    }
                }
            });
        }
    }
    
    private void rowHeightSliderStateChanged(ChangeEvent evt) {
        // Slider value goes straight to the viewer as its auto-scale row setting, then the
        // OverlapStrategy recomputes the row heights that depend on it.
        timeBarViewer.setAutoScaleRows(rowHeightSlider.getValue());
        ((OverlapStrategy) timeBarViewer.getOverlapStrategy()).updateRowHeights();
    }

    /**
     * Result of the background export; ERROR makes the caller delete the partial file and show an
     * error dialog.
     */
    private enum ExportEventHistoryResult{ COMPLETED, ERROR }
    
    private void exportButtonActionPerformed(ActionEvent evt) {
        // Save dialog that asks before overwriting either the chosen file or the same name with
        // .pdf appended, since the export adds that suffix when missing.
        JFileChooser fc = new JFileChooser() {
            @Override
            public void approveSelection() {
                File selectedFile = getSelectedFile();
                // Ask before overwriting the file or the same file with .pdf appended
                if ((selectedFile.exists() || new File(selectedFile.getAbsolutePath() + ".pdf").exists()) && getDialogType() == SAVE_DIALOG) {
                    // Asks only for save dialogs when one of the two candidate files exists.
                    int answer = IHVOptionPane.showConfirmDialog(
                            this,
                            Translator.instance().getTranslation("SAVE_OVERWRITE_FILE"),
                            Translator.instance().getTranslation("SAVE_FILE_ERROR"),
                            JOptionPane.YES_NO_CANCEL_OPTION);
                    // Yes accepts; No or closing the question keeps the chooser open to pick
                    // another name; Cancel closes the chooser without a file.
                    switch (answer) {
                        case JOptionPane.YES_OPTION:
                            super.approveSelection();
                            return;

                        case JOptionPane.CLOSED_OPTION:
                            return;

                        case JOptionPane.NO_OPTION:
                            return;

                        case JOptionPane.CANCEL_OPTION:
                            cancelSelection();
                            return;

                    }
                }
                // Reached when no file exists, for non-save dialogs, or for an answer outside the
                // listed options.
                super.approveSelection();
            }

        };
        // Filter only limits what the chooser lists; the .pdf suffix is enforced separately when
        // writing.
        fc.setFileFilter(new FileNameExtensionFilter("PDF Documents", "pdf"));
        if (fc.showSaveDialog(timeBarViewer) == JFileChooser.APPROVE_OPTION) {

            try {
                // The whole export runs in this callable under a progress dialog on the GUI
                // executor; callAndGet returns the COMPLETED or ERROR value handed back below.
                ExportEventHistoryResult result = ProgressWaitDialog.callAndGet(() -> {                                    
                    // Hierarchy height is the page step when scrolling through rows; the old
                    // scroll value is restored once pages are written.
                    int hierarchyHeigth = timeBarViewer.getDelegate().getHierarchyRect().height;
                    int viewHeight = timeBarViewer.getHeight();
                    int viewWidth = timeBarViewer.getWidth();
                    int oldYScrollValue = timeBarViewer.getYScrollBar().getValue();
                    int scrollBarMaximum = timeBarViewer.getYScrollBar().getMaximum();

                    // clear rows selection ; remove selection borders before export ( only for last page )
                    timeBarViewer.getSelectionModel().clearRowSelection();

                    // Single-page mode prints the view exactly as it is scrolled now.
                    boolean onePage = !exportAllPages.isSelected();

                    if (!onePage) {
                        // Multi-page export starts from the top so every row appears on some page.
                        timeBarViewer.getYScrollBar().setValue(timeBarViewer.getYScrollBar().getMinimum());
                    }

                    // Each PDF page is exactly the viewer's pixel size, so one printed view fills
                    // one page with no scaling.
                    Document document = new Document(new com.lowagie.text.Rectangle(viewWidth, viewHeight));
                    try {
                        String filePath = fc.getSelectedFile().getAbsolutePath();
                        // Adds .pdf when the chosen name lacks it; the error path below repeats
                        // this so it deletes the same file.
                        if (!filePath.endsWith(".pdf")) {
                            filePath = filePath + ".pdf";
                        }
                        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(filePath));
                        document.open();

                        PdfContentByte directContent = writer.getDirectContent();

                        // set once the scrollbar has reached its maximum; one more page is printed
                        boolean finished = false;

                        // Prints the current view, then scrolls by one hierarchy height; the loop
                        // ends in single-page mode, after the extra last page, or when scrolling
                        // no longer moves.
                        while (true) {
                            document.newPage();

                            // The viewer is painted into a template through a Graphics2D of page
                            // size and placed at the page origin.
                            PdfTemplate template = directContent.createTemplate(viewWidth, viewHeight);
                            Graphics2D g2d = template.createGraphics(viewWidth, viewHeight);
                            timeBarViewer.print(g2d);

                            g2d.dispose();
                            directContent.addTemplate(template, 0, 0);
                            // Checked after printing, so the page reached by the final jump to the
                            // maximum is written before stopping.
                            if (onePage || finished) {
                                break;
                            }

                            // With hierarchy height 400 and maximum 1000: from 0, 0+800<1000 so go
                            // to 400; from 400, 1200 is not below 1000 so jump to the end and
                            // finish.
                            int newY = timeBarViewer.getYScrollBar().getValue();
                            //if yScrollBar value + hierarchyHeight * 2 is still within the scrollbar
                            if ((newY + hierarchyHeigth * 2) < scrollBarMaximum) {
                                timeBarViewer.getYScrollBar().setValue(newY + hierarchyHeigth);
                            } else {
                                timeBarViewer.getYScrollBar().setValue(scrollBarMaximum);
                                finished = true;
                            }
                            
                            //if view scroll y position doesn't change - finish
                            if (newY == timeBarViewer.getYScrollBar().getValue()){
                                // If the scroll bar couldn't move (already at its end), the same
                                // view would print again, so stop here.
                                break;
                            }
                        }
                        // Puts the user's scroll position back; this runs only when writing
                        // succeeded.
                        timeBarViewer.getYScrollBar().setValue(oldYScrollValue);
                    } catch (DocumentException | FileNotFoundException ex) {
                        // The document is left unclosed on this path; the caller deletes the file.
                        return ExportEventHistoryResult.ERROR;
                    }
                    document.close();
                    return ExportEventHistoryResult.COMPLETED;
                }, "EVENT_HISTORY_EXPORT_PROGRESS", WindowHelper.getWindowAncestor(timeBarViewer), Translator.instance(),GuiExecutorPool.getExecutor(),false);

                // Only the success case is logged; the file path is not included.
                if (result == ExportEventHistoryResult.COMPLETED) {
                    Logger.getLogger(ControlPanel.class.getName()).log(Level.INFO, "Saving Event History view to pdf complete");
                } else if (result == ExportEventHistoryResult.ERROR){
                    // Rebuilds the same .pdf-suffixed path used while writing, so the partly
                    // written file is removed.
                    String failedPath = fc.getSelectedFile().getAbsolutePath();
                    if (!failedPath.endsWith(".pdf")) {
                        failedPath = failedPath + ".pdf";
                    }
                    new File(failedPath).delete();
                    IHVOptionPane.showMessageDialog(timeBarViewer, Translator.instance().getTranslation("ERROR"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            } catch (InterruptedException | ExecutionException ex) {
                // Interrupted or failed background work is only logged; no dialog is shown to the
                // user.
                Logger.getLogger(ControlPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void fitAllEventsButtonActionPerformed(ActionEvent evt) {
        // Full model span in seconds; the padding added below is measured at the current zoom.
        double secondsInRange = modelMaxDate.diffSecondsL(modelMinDate);
        double startDateEnd;
        double scrollBar;
        double secondsToDisplay;
        
        double currentTimeScaleSliderValue = timeScaleSlider.getValue();
        // Padding in seconds depends on the zoom, and the zoom depends on the padding, so the
        // slider is reset until the computed position equals the previous one.
        while (true) {   
            // 1.5 icon widths of empty time on each side keep icons at the extreme dates visible.
            startDateEnd = getSecondsForPixels(ICON_SIZE_BIG) * 1.5;
            // Zero except on the first fit after startup, when the scroll bar's width in seconds
            // is added on the right.
            scrollBar = getSecondsForPixels(timeBarViewer.getYScrollBar().getWidth()) * scrollBarNotVisible;
            //..we need some space left and right of the extreme values
            secondsToDisplay = secondsInRange + startDateEnd * 2 + scrollBar;
            //.. now we have to calculate the slider value ...
            double fitTimeScaleSliderValue = getTimeScaleSliderValueForSeconds((int)secondsToDisplay);
            // The inverse mapping gives a negative position when the requested seconds exceed the
            // span mapped to slider 0, and 0 when a NaN is cast; either case uses the maximum.
            if (fitTimeScaleSliderValue <= 0.0) {
                fitTimeScaleSliderValue = timeScaleSlider.getMaximum();
            }
            // Dropping to the minimum first makes setting the fit value fire a change event even
            // if the slider already holds it, so the viewer is re-zoomed.
            timeScaleSlider.setValue(-1);
            timeScaleSlider.setValue((int) fitTimeScaleSliderValue);
            // Compares against the position set in the previous pass (or the starting value),
            // ending the loop once the padding no longer changes the result.
            if (currentTimeScaleSliderValue == fitTimeScaleSliderValue) {
                break;
            }
            currentTimeScaleSliderValue = fitTimeScaleSliderValue;
        }
        // Marker goes to min plus half the padded span; scrolling covers from the padded start to
        // the padded end including scroll-bar room.
        setMarkerInCenterAndScroll(
                new JaretDate(modelMinDate).advanceSeconds(secondsToDisplay / 2),
                new JaretDate(modelMinDate).backSeconds(startDateEnd), 
                new JaretDate(modelMaxDate).advanceSeconds(startDateEnd + scrollBar));
        // After the first fit the scroll bar width is no longer added on later fit-all calls.
        scrollBarNotVisible = 0;
    }

    /**
     * Calculate how much seconds fit into given pixel size for timebar x axis
     *
     * @param pixels width in pixels on the time axis
     * @return seconds
     */
    private int getSecondsForPixels(int pixels) {
        //we must add some seconds as "dateForX" return the lower value of range ...
        //... because we want point of end date
        return timeBarViewer.dateForX(pixels).diffSeconds(timeBarViewer.dateForX(0)) + 1;
    }

    /**
     * Passing 0 selects the slider-to-seconds direction of calculateValue.
     */
    private int getSecondsForTimeScaleSliderValue() {
        int seconds = 0;
        return calculateValue(seconds);
    }

    /**
     * A non-zero argument selects seconds-to-slider; an argument of 0 would return seconds for the
     * current slider instead.
     */
    private int getTimeScaleSliderValueForSeconds(int seconds) {
        return calculateValue(seconds);
    }

    // value 0: seconds for the current slider position; otherwise: slider position for the given seconds
    private int calculateValue(int value) {
        // value 0 means seconds for the current slider position; any other value means slider
        // position for that many seconds.
        int maximum = timeScaleSlider.getMaximum();

        // sl is the span shown at slider 0: twice the model span, at least 120 seconds, so empty
        // or tiny models still get a usable range.
        double sl = 2. * modelMaxDate.diffSecondsL(modelMinDate);
        if (sl < 120) {
            sl = 120;
        }
        double yoffset = 60;
        double fact = 0.01;
        // sys scales the curve so position maximum shows yoffset (60) seconds and position 0 shows
        // sl; with maximum 1000 and fact 0.01 the divisor is 1-2^10 = -1023.
        double sys = (yoffset - sl) / (1 - Math.pow(2, maximum * fact));
        if (value != 0) {
            // Inverse of the line below, e.g. sys=7, seconds = 60-7+7*32 = 277 gives 1000 -
            // log2(32)/0.01 = 500; the int cast truncates.
            value = (int) (maximum - Math.log((value - (yoffset - sys)) / sys) / Math.log(2) / fact);
        } else {
            // seconds = 60 - sys + sys*2^((max-pos)*0.01); a one-hour model (sl 7200, sys about
            // 6.98) at position 500 gives about 276 seconds.
            value = (int) (yoffset - sys + sys * Math.pow(2, (maximum - timeScaleSlider.getValue()) * fact));
        }
        return value;
    }
    
    /**
     * Moves the marker, then scrolls so the centre and both bounds come into view.
     */
    private void setMarkerInCenterAndScroll(JaretDate centerDate,JaretDate startDate, JaretDate endDate){        
        //set red marker into middle of timebar events area - time axis
        marker.setDate(centerDate);
        // Centre is scrolled first, then start and end, so the end date is the last one brought
        // into view.
        timeBarViewer.scrollDateToVisible(centerDate);
        timeBarViewer.scrollDateToVisible(startDate);
        timeBarViewer.scrollDateToVisible(endDate);         
    }
}

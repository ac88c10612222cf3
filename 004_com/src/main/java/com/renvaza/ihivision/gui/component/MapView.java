/*
 * Shows the children of one GUI container as figures in a zoomable drawing and acts as its own
 * drawing editor. Menus, keys, remote events, export and figure changes are handed to one of two
 * MapPresentation objects, picked per map. setRootNode resolves the container through ProjectCache
 * to its final link target, stops the old presentation, empties and replaces the drawing, picks
 * the connection or topology presentation, starts it and registers with ProjectCache. Edit and
 * preview mode decide whether a non-editing selection tool overrides the current tool. Background
 * images come from Iconkit, sometimes on a worker thread, and are applied on the Swing event
 * thread only if the same map is still shown.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.figures.RectangleFigure;
import com.renvaza.common.draw.framework.DrawingChangeEvent;
import com.renvaza.common.draw.framework.DrawingEditor;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureChangeEvent;
import com.renvaza.common.draw.framework.FigureChangeListener;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.draw.framework.Handle;
import com.renvaza.common.draw.framework.Painter;
import com.renvaza.common.draw.framework.Tool;
import com.renvaza.common.draw.standard.StandardDrawing;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiContainerHolder;
import com.renvaza.ihivision.gui.GuiTransferHandler;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.GuiContainerListener;
import com.renvaza.ihivision.gui.common.GuiContainerTooltipHelper;
import com.renvaza.ihivision.gui.connection.EthernetBullet;
import com.renvaza.ihivision.gui.connection.EthernetChangeConnectionEndHandle;
import com.renvaza.ihivision.gui.connection.EthernetChangeConnectionStartHandle;
import com.renvaza.ihivision.gui.connection.EthernetLineBendHandle;
import com.renvaza.ihivision.gui.connection.EthernetLineDirect;
import com.renvaza.ihivision.gui.connection.EthernetLineEdgeHandle;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.gui.tool.MapSelectionTool;
import com.renvaza.ihivision.model.RemoteHiVisionModelHolder;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class MapView extends ZoomableDrawingView implements DrawingEditor, FigureChangeListener, ReleaserDelegator, GuiContainerListener, GuiContainerEditor,
        Pannable, RemoteHiVisionModelHolder, ActionListener, FocusListener, PropertyChangeListener {

    /**
     * Read once when the class loads. When it is true, every background-image method returns at
     * once, so no background painter is ever installed.
     */
    private static final boolean SUPPRESS_BACKGROUND_IMAGES = (Boolean) SystemPropertyHelper.isSystemPropertySet("ihv.gui.map.suppressBackgroundImages",
            true, false);

    /**
     * Step in unzoomed pixels used by increaseSize and reduceSize. It is also the start value of
     * lastMenuPosition.
     */
    private static final int INCREASE_AMOUNT = 200;

    /**
     * Container whose children are shown; -1 means no map. Mouse handling, popup handling and both
     * setRootNode overloads check for a negative value.
     */
    private int rootNode = -1;

    /**
     * Final link target of rootNode as reported by ProjectCache. Children are fetched for this id
     * and the can* checks use it. It is -1 when no map is shown or the root was not found.
     */
    private int trueRoot = -1;

    /**
     * Created in init and registered with releaseSupport. It becomes active when the final link
     * target is a connection.
     */
    private MapPresentation mapPresentationConnection;

    /**
     * Created in init and registered with releaseSupport. It is used for every final link target
     * that is not a connection.
     */
    private MapPresentation mapPresentationTopology;

    /**
     * Whichever of the two presentations is active. It is null until the first valid root is set
     * and again after release. A later negative root leaves it unchanged.
     */
    private MapPresentation mapPresentation;

    /**
     * View coordinates of the last popup trigger, taken from the untransformed mouse event.
     */
    private Point lastMenuPosition = new Point(INCREASE_AMOUNT, INCREASE_AMOUNT);

    /**
     * Child attributes fetched by the last setRootNode. It is replaced by an empty vector when the
     * root is negative.
     */
    private Vector<GuiContainerAttributes> childInfos;

    /**
     * Told about each selection change by selectionChanged. addSelectionChangeListener skips
     * listeners that are already registered.
     */
    private Vector<SelectionChangeListener> selectionChangeListeners = new Vector<SelectionChangeListener>();

    /**
     * Painter currently installed as background, kept so it can be removed before a new one is
     * added.
     */
    private BackgroundPainter bgPainter = null;

    /**
     * Tool used while the map is editable. toolDone resets it to selectionTool.
     */
    private Tool currentTool;

    private Tool selectionTool;

    /**
     * Non-null whenever isEditable() is false. tool() then returns it in place of currentTool,
     * which makes the map read-only.
     */
    private Tool nullTool;

    private Model model;

    /**
     * Last point from mouseMoved or mouseDragged, in component coordinates. It is null until the
     * mouse first moves over the view.
     */
    private Point mousePosition;

    private boolean editMode;

    private boolean previewMode;

    /**
     * inCleanup stops figureChanged from reaching the presentation while deleteAllFigures runs.
     * inPannerDraw is only stored and returned here.
     */
    private boolean inCleanup, inPannerDraw;

    /**
     * Figure last told mouseOver(true), kept so it can be told false when the pointer moves to
     * another figure or to empty space.
     */
    private GuiContainerHolder lastMouseOverFigure;

    /**
     * Owns both presentations. It is hooked into a parent releaser through the notify methods
     * below.
     */
    private final ReleaseSupport releaseSupport = new ReleaseSupport(this);

    private final IhvDialogContext dialogContext;

    public MapView(final IhvDialogContext context) {
        // The context is merged with releaseSupport before init, because init passes dialogContext
        // to the tools and presentations.
        this.dialogContext = context.merge(releaseSupport);
        init();
    }

    public MapView(final IhvDialogContext context, final int rows, final int cols) {
        // Same as the other constructor, but rows and cols go to ZoomableDrawingView.
        super(rows, cols);
        this.dialogContext = context.merge(releaseSupport);
        init();
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Point getMousePosition() {
        return mousePosition;
    }

    /**
     * Order matters: the selection tool must exist before setEditor, and both presentations are
     * built and registered for release before their init calls. Ends by applying the default
     * editMode (false), which installs the non-editing nullTool from the start.
     */
    private synchronized void init() {
        setName("MAP_VIEW");
        selectionTool = new MapSelectionTool(this, dialogContext);
        currentTool = selectionTool;

        IndHiVisionGuiActions.instance().addActionListener(this);
        setEditor(this);
        UserPrefs.instance().addPropertyChangeListener(this);
        addFocusListener(this);

        mapPresentationConnection = new MapPresentationConnection(this, dialogContext);
        releaseSupport.addReleasable(mapPresentationConnection);
        mapPresentationTopology = new MapPresentationTopology(this, dialogContext);
        releaseSupport.addReleasable(mapPresentationTopology);
        mapPresentationConnection.init();
        mapPresentationTopology.init();
        // Ctrl plus wheel zooms in steps of 0.1. Wheel up (negative rotation) raises the zoom only
        // while it is below 1.0, for example 0.5 becomes (5+1)/10 = 0.6. Wheel down lowers it only
        // while it is above 0.1, for example 0.2 becomes 0.1. Without Ctrl the event goes to the
        // parent component, so normal scrolling still works.
        getComponent().addMouseWheelListener(event -> {
            if (event.isControlDown()) {
                int zoomDirection = event.getWheelRotation();
                final Panner panner = getPanner();
                double zoom = panner.getZoomFactor();

                if (zoomDirection < 0) {
                    if (zoom < 1.0) {
                        panner.setZoomFactor(((zoom * 10) + 1) / 10);
                    }
                } else {
                    if (zoom > 0.1) {
                        panner.setZoomFactor(((zoom * 10) - 1) / 10);
                    }
                }
            } else {
                getParent().dispatchEvent(event);
            }
        });
        setEditMode(editMode);
    }

    public void scrollTo(int guiContainer, boolean animate) {
        // Does nothing if the container has no figure in the current drawing. The figure is added
        // to the existing selection without clearing it.
        Figure figure = findGuiContainer(guiContainer);
        if (figure == null) {
            return;
        }
        scrollRectToVisible(figure.displayBox());
        addToSelection(figure);
    }

    public void forceFullRedraw() {
        // Setting rootNode to -1 first defeats the same-root check in the private setRootNode, so
        // the children are fetched and drawn again. It does nothing if no map was shown, because
        // the public setRootNode ignores -1.
        int tmpRootNode = rootNode;
        rootNode = -1;
        setRootNode(tmpRootNode);
    }

    /**
     * Figures are copied into a list first, so the drawing is not changed while it is being
     * enumerated. inCleanup is set around removeAll so the resulting figureChanged callbacks are
     * not passed to the presentation.
     */
    public void deleteAllFigures() {
        Vector<Figure> figures = new Vector<Figure>();
        FigureEnumeration elements = drawing().figures();

        while (elements.hasMoreElements()) {
            Figure element = elements.nextFigure();
            figures.add(element);
        }

        inCleanup = true;
        drawing().removeAll(figures);
        inCleanup = false;
    }

    @Override
    public synchronized void release(final ReleaseContext context) {
        // Unregisters from the global action, preference and project-cache singletons, then lets
        // releaseSupport release the objects registered with it. The active presentation is also
        // released directly, with any exception ignored.
        super.release();
        if (IndHiVisionGuiActions.instance() != null) {
            IndHiVisionGuiActions.instance().removeActionListener(this);
        }
        UserPrefs.instance().removePropertyChangeListener(this);

        ProjectCache.instance().removeGuiContainerListener(this);
        ProjectCache.instance().removePropertyChangeListener(this);
        releaseSupport.release(context);

        if (mapPresentation != null) {
            try {
                mapPresentation.release(context);
            } catch (Exception e) {

            }
        }
        // After this, connectionChanged, keyPressed, export and the other methods that use
        // mapPresentation without a null check must not be called.
        mapPresentationConnection = null;
        mapPresentationTopology = null;
        mapPresentation = null;
    }

    @Override
    public void notifyAddedToParent(final Releaser delegatedReleaser) {
        releaseSupport.setParentReleaser(delegatedReleaser);
    }

    @Override
    public void notifyRemovedFromParent(final Releaser delegatedReleaser) {
        releaseSupport.setParentReleaser(null);
    }

    public void increaseSize() {
        // Enlarges the map by adding a zero-size RectangleFigure just beyond the current size and
        // letting checkMinimumSize grow the view to cover it. The marker is then removed. For
        // example, 800x600 puts the marker at (1000,800).
        Dimension size = getUnzoomedSize();
        Point nullPoint = new Point(size.width + INCREASE_AMOUNT, size.height + INCREASE_AMOUNT);
        RectangleFigure f = new RectangleFigure(nullPoint, nullPoint);
        drawing().add(f);
        checkMinimumSize();
        drawing().remove(f);
    }

    public void reduceSize() {
        // Does nothing when either side is under 100. Otherwise a marker at width minus 200 and
        // height minus 200 is present while setToMinimumSize recomputes the size, and is removed
        // afterwards. For example, 1000x800 puts the marker at (800,600).
        Dimension size = getUnzoomedSize();
        if (size.width < 100 || size.height < 100) {
            return;
        }
        Point nullPoint = new Point(size.width - INCREASE_AMOUNT, size.height - INCREASE_AMOUNT);
        RectangleFigure f = new RectangleFigure(nullPoint, nullPoint);
        drawing().add(f);
        setToMinimumSize();
        drawing().remove(f);
    }

    public void connectionChanged(final EthernetLineDirect line, final int oldConnectionID, final int newConnectionID) {
        // Assumes a presentation is active.
        mapPresentation.connectionChanged(line, oldConnectionID, newConnectionID);
    }

    @Override
    public Model getRemoteModel() {
        // Always throws. The model of this view is reached through getRemoteHiVisionModel.
        throw new IllegalArgumentException("Nicht verwendet");

    }

    @Override
    public Model getRemoteHiVisionModel() {
        return model;
    }

    @Override
    public void setRemoteHiVisionModel(final Model model) {
        this.model = model;
    }

	public Vector getChildInfos() {
        // Returns the field itself, a vector of GuiContainerAttributes, not a copy.
        return childInfos;
    }

    @Override
	public int getRootNode() {
        return rootNode;
    }

    public int getTrueRoot() {
        return trueRoot;
    }

    @Override
	public void setRootNode(int rootNode) {
        // Negative ids are ignored, so this overload cannot clear the map.
        if (rootNode < 0) {
            return;
        }

        GuiContainerAttributes[] children = null;
        // The parameter hides the field, so the catch below sets only the local rootNode to -1,
        // while trueRoot there is the field. When the container is unknown, children stay null,
        // and the private overload then uses an empty array because the root is negative.
        try {
            trueRoot = ProjectCache.instance().getInfo(rootNode).finalLinkTarget;
            children = ProjectCache.instance().getChildAttributes(trueRoot, true, null);
        } catch (NoSuchGuiContainerException e1) {
            // behandlung des falls, dass es keinen root node gibt
            rootNode = -1;
            trueRoot = -1;
        }

        setRootNode(rootNode, trueRoot, children);
    }

    private synchronized void setRootNode(final int rootNode, int finalLinkTarget, GuiContainerAttributes[] children) {
        // Returns at once when the root is unchanged, which is why forceFullRedraw resets rootNode
        // first.
        if (this.rootNode == rootNode) {
            return;
        }
        // A negative root clears the map: no children and no link target.
        if (rootNode < 0) {
            children = new GuiContainerAttributes[0];
            finalLinkTarget = -1;
        }

        int old = this.rootNode;
        this.rootNode = rootNode;
        this.trueRoot = finalLinkTarget;

        // The old presentation stops drawing before its figures are deleted and the drawing is
        // replaced.
        if (mapPresentation != null) {
            mapPresentation.drawMapStop();
        }
        deleteAllFigures();

        childInfos = new Vector<GuiContainerAttributes>(Arrays.asList(children));
        setDrawing(new StandardDrawing());
        // With no root, the map stays empty, and the presentation, transfer handler and listeners
        // are not touched.
        if (rootNode < 0) {
            return;
        }

        // The presentation is picked from the final link target, not from the requested root.
        if (GuiContainerAttributeHelper.isConnection(finalLinkTarget)) {
            mapPresentation = mapPresentationConnection;
        } else {
            mapPresentation = mapPresentationTopology;
        }

        mapPresentation.drawMapStart();

        // Fired only after the new presentation has started drawing, with the old and new root
        // ids.
        firePropertyChange("GuiContainerEditor.rootNode", old, rootNode);
        setTransferHandler(GuiTransferHandler.instance());
        IndHiVisionGuiActions.instance().setActions(this);
        ProjectCache.instance().addGuiContainerListener(this);
        ProjectCache.instance().addPropertyChangeListener(this);
    }

    private void processPopupMenu(final MouseEvent e, final MouseEvent trans_e) {
        // Called from both mousePressed and mouseReleased, because AWT reports the popup trigger
        // on press on some platforms and on release on others. Hit testing uses the transformed
        // event in drawing coordinates, while the menu position uses the raw point. Right-clicking
        // an unselected figure makes it the only selection; an already selected figure keeps the
        // whole selection.
        if (rootNode < 0) {
            return;
        }
        if (e.isPopupTrigger() && mapPresentation.getPopupMenu() != null) {
            // if a figure is under the actual MouseEvent, select it, and
            // do not reset the selection if it is already selected.
            Figure figure = drawing().findFigure(trans_e.getX(), trans_e.getY());
            if (figure != null) {
                if (!selection().contains(figure)) {
                    clearSelection();
                    addToSelection(figure);
                }
            }
            lastMenuPosition = e.getPoint();

            mapPresentation.showPopupMenu(this, e.getX(), e.getY());
        }
    }

    @Override
    public Point getLastMenuPosition() {
        return lastMenuPosition;
    }

    private void removeBgImage() {
        // Removes the painter from the view but keeps the bgPainter field.
        if (SUPPRESS_BACKGROUND_IMAGES) {
            return;
        }
        if (bgPainter != null) {
            removeBackground(bgPainter);
        }
    }

    public void setBgImage(final String background) {
        // A non-empty name is first stored on the remote project for the current root. A cached
        // image is then applied at once; otherwise a worker thread loads it. A null or empty name
        // removes the background locally only.
        if (SUPPRESS_BACKGROUND_IMAGES) {
            return;
        }
        if (background != null && background.length() > 0) {
            final String imgName = background;
            ProjectCache.instance().getRemoteProject().setBackgroundImage(rootNode, imgName);
            BufferedImage backgroundImage = Iconkit.instance().getCachedImage(imgName);
            if (backgroundImage != null) {
                setBgImage(backgroundImage);
            } else {
                // The root passed along is read from the field when the thread runs, not when it
                // is created.
                new Thread("MapView.setBgImage.setBgImageLater") {
                    @Override
                    public void run() {
                        setBgImageLater(imgName, rootNode);
                    }
                }.start();
            }
        } else {
            removeBgImage();
            update();
        }
    }

    private void setBgImageLater(final String imgName, final int originalRootNode) {
        // Runs on the worker thread so that loading the image does not block the event thread. The
        // result is applied through invokeLater and dropped if another map was opened meanwhile. A
        // null image removes the background.
        final BufferedImage img = Iconkit.instance().getImage(imgName);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (getRootNode() != originalRootNode) {
                    // we already switched to another map
                    return;
                }
                if (img != null) {
                    setBgImage(img);
                } else {
                    removeBgImage();
                    update();
                }
            }
        });
    }

    private void setBgImage(final BufferedImage bgImg) {
        // Any earlier painter is removed first, so only one background is ever installed. The view
        // must be displayable, because the copy uses its graphics configuration.
        if (SUPPRESS_BACKGROUND_IMAGES) {
            return;
        }
        if (bgPainter != null) {
            removeBackground(bgPainter);
        }

        // Copy the image into one compatible with the current graphics configuration.
        int w = bgImg.getWidth();
        int h = bgImg.getHeight();
        BufferedImage v = getGraphicsConfiguration().createCompatibleImage(w, h);
        Graphics g = v.getGraphics();
        g.drawImage(bgImg, 0, 0, null);
        g.dispose();

        bgPainter = new BackgroundPainter(v);
        addBackground(bgPainter);
        update();
    }

    @Override
    public void selectAll() {
        // Adds every figure in the drawing to the selection, keeping what was already selected.
        FigureEnumeration elements = drawing().figures();
        while (elements.hasMoreElements()) {
            Figure element = (Figure) elements.nextElement();
            addToSelection(element);
        }
    }

    /**
     * Package-private registration. A listener that is already registered is not added again.
     */
    void addSelectionChangeListener(final SelectionChangeListener listener) {
        if (!selectionChangeListeners.contains(listener)) {
            selectionChangeListeners.add(listener);
        }
    }

    void removeSelectionChangeListener(final SelectionChangeListener listener) {
        selectionChangeListeners.remove(listener);
    }

    @Override
    public int getSelectedGuiContainer() {
        // Returns the first id in selection order, or -1 when no container figure is selected.
        Vector selectedGuiContainers = getSelectedGuiContainers();
        if (selectedGuiContainers.isEmpty()) {
            return -1;
        } else {
            return ((Integer) selectedGuiContainers.elementAt(0)).intValue();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
	public Vector<Integer> getSelectedGuiContainers() {
        // Selected figures that do not hold a GUI container are skipped, so the result can be
        // shorter than the selection.
        Vector<Integer> res = new Vector<Integer>();
        FigureEnumeration it = selectionElements();
        while (it.hasMoreElements()) {
            Figure f = it.nextFigure();
            if (f instanceof GuiContainerHolder) {
                GuiContainerHolder cont = (GuiContainerHolder) f;
                Integer gc = new Integer(cont.getGuiContainer());
                res.add(gc);
            }
        }
        return res;
    }

    public void setFocus(final boolean focus) {
        // Only GuiContainerFigures get the flag. It is called by the focus listener methods below.
        FigureEnumeration it = drawing().figures();
        while (it.hasMoreElements()) {
            Figure f = it.nextFigure();
            if (f instanceof GuiContainerFigure) {
                ((GuiContainerFigure) f).setFocus(focus);
            }
        }
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // Ignored while no map is shown. The superclass handles the event first, then the popup
        // check runs.
        if (rootNode < 0) {
            return;
        }
        super.mousePressed(e);
        MouseEvent trans_e = transform(e);
        processPopupMenu(e, trans_e);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        if (rootNode < 0) {
            return;
        }
        super.mouseReleased(e);
        MouseEvent trans_e = transform(e);
        processPopupMenu(e, trans_e);
    }

    @Override
    public void setSelectedGuiContainers(final List<Integer> guiContainers) {
        // The selection is cleared even for an empty list. Ids with no figure in the current
        // drawing are skipped.
        clearSelection();

        Iterator<Integer> it = guiContainers.iterator();
        while (it.hasNext()) {
            Integer gc = it.next();

            Figure f = findGuiContainer(gc.intValue());
            if (f != null) {
                addToSelection(f);
            }
        }
    }

    @Override
    public void selectAndDisplayGuiContainer(final int guiContainer) {
        // Clears the selection first. If the container is not drawn, the selection simply stays
        // empty.
        clearSelection();

        Figure f = findGuiContainer(guiContainer);
        if (f != null) {
            addToSelection(f);
            scrollRectToVisible(f.displayBox());
        }
    }

    public Figure findGuiContainer(final int guiContainer) {
        // Linear scan in drawing order that returns the first figure holding the id, or null.
        FigureEnumeration it = drawing().figures();
        while (it.hasMoreElements()) {
            Figure f = it.nextFigure();
            if (f instanceof GuiContainerHolder) {
                GuiContainerHolder cont = (GuiContainerHolder) f;
                if (cont.getGuiContainer() == guiContainer) {
                    return f;
                }
            }
        }
        return null;
    }

    public GuiContainerFigure findFlag(final int x, final int y) {
        // Coordinates are in drawing space. Returns the first GuiContainerFigure whose flag area
        // contains the point, or null.
        FigureEnumeration it = drawing().figures();
        while (it.hasMoreElements()) {
            Figure f = it.nextFigure();
            if (f instanceof GuiContainerFigure) {
                GuiContainerFigure cont = (GuiContainerFigure) f;
                if (cont.isInFlag(x, y)) {
                    return cont;
                }
            }
        }
        return null;
    }

    /*************** Overwritten methods ****************/

    @Override
    public boolean contains(final int x1, final int y1) {
        // Overridden to drive hover marking and tooltips, and always returns true, so the whole
        // component area counts as inside. The point is first moved into drawing coordinates.
        // Tooltip order: empty space shows a flag tooltip or none; drawing elements show none; a
        // selected container's connection handle shows the drag hint; line handles show their
        // hints; any other container shows its attribute tooltip.
        Point mouse = transformPoint(new Point(x1, y1));
        final int x = mouse.x;
        final int y = mouse.y;

        Figure figure = drawing().findFigure(x, y);

        // Exactly one figure at a time is marked as hovered; the previous one is reset when the
        // pointer reaches another container or empty space.
        if (figure instanceof GuiContainerHolder) {
            if (lastMouseOverFigure != null) {
                if (lastMouseOverFigure != figure) {
                    lastMouseOverFigure.mouseOver(false);
                }
            }
            lastMouseOverFigure = (GuiContainerHolder) figure;
            lastMouseOverFigure.mouseOver(true);
        } else {
            if (lastMouseOverFigure != null) {
                lastMouseOverFigure.mouseOver(false);
            }
            lastMouseOverFigure = null;
        }

        // Over empty space only the flag areas can give a tooltip.
        if (figure == null) {
            GuiContainerFigure cont = findFlag(x, y);
            if (cont != null) {
                setToolTipText(cont.getFlagToolTip());
            } else {
                setToolTipText(null);
            }
            return true;
        }

        // alle probleme die mit ToolTips zu tun haben
        String toolTip = null;

        // Ist dies eine GuiContainerFigure??
        if (figure instanceof GuiContainerFigure) {
            GuiContainerFigure cont = (GuiContainerFigure) figure;
            try {
                // Drawing elements never get a tooltip, and a failed lookup also clears it.
                if (cont.getGuiContainer() >= 0 && GuiContainerAttributeHelper.isDrawingElement(cont.getGuiContainer())) {
                    setToolTipText(null);
                    return true;
                }
            } catch (Exception e) {
                setToolTipText(null);
                return true;
            }
            if (isSelected(figure)) {
                Handle handle = cont.getConnectionHandle();
                if (handle != null && handle.containsPoint(x, y)) {
                    String toolTipStr = Translator.instance().getTranslation("DRAG_CONNECTION_TOOLTIP");
                    setToolTipText(toolTipStr);
                    return true;
                }
            }
        }

        // handelt es sich hier um eine EthernetLineDirect??
        if (figure instanceof EthernetLineDirect) {
            // Bend and edge handles give hints only on selected lines; start and end bullet
            // handles give one whether or not the line is selected. A bullet tooltip is stored as
            // a translation key and translated here.
            EthernetLineDirect cont = (EthernetLineDirect) figure;
            // bendHandle??
            EthernetLineBendHandle handle = (EthernetLineBendHandle) cont.isOverHandle(x, y, EthernetLineBendHandle.class);
            if (isSelected(figure) && handle != null) {
                String toolTipStr;
                if (handle.isBendMode()) {
                    toolTipStr = Translator.instance().getTranslation("BEND_LINE_TOOLTIP");
                } else {
                    toolTipStr = Translator.instance().getTranslation("FOLD_LINE_TOOLTIP");
                }
                setToolTipText(toolTipStr);
                return true;
            }

            if (isSelected(figure) && cont.isOverHandle(x, y, EthernetLineEdgeHandle.class) != null) {
                String toolTipStr = Translator.instance().getTranslation("EDGE_LINE_TOOLTIP");
                setToolTipText(toolTipStr);
                return true;
            }

            if (cont.isOverHandle(x, y, EthernetChangeConnectionStartHandle.class) != null) {
                // liefert alleinig die toolTip Translation, mit unity key
                String toolTipStr = ((EthernetBullet) cont.getStartDecoration()).getToolTip();
                toolTipStr = Translator.instance().getTranslation(toolTipStr);
                setToolTipText(toolTipStr);
                return true;
            }
            if (cont.isOverHandle(x, y, EthernetChangeConnectionEndHandle.class) != null) {
                String toolTipStr = ((EthernetBullet) cont.getEndDecoration()).getToolTip();
                toolTipStr = Translator.instance().getTranslation(toolTipStr);
                setToolTipText(toolTipStr);
                return true;
            }
        }

        // Ist dies eine GuiContainerHolder
        if (figure instanceof GuiContainerHolder) {
            // Builds the tooltip from the cached attributes. For a line the untranslated keys of
            // both bullets are passed as well. An unknown container leaves toolTip null, which
            // clears any earlier tooltip.
            try {
                // Prüfen ob ToolTip vorhanden
                GuiContainerAttributes info = ProjectCache.instance().getInfo(((GuiContainerHolder) figure).getGuiContainer());
                if (info != null) {
                    // Ist es eine EthernetLineDirect?
                    if (figure instanceof EthernetLineDirect) {
                        EthernetLineDirect line = (EthernetLineDirect) figure;
                        toolTip = GuiContainerTooltipHelper.getTooltip(info, ((EthernetBullet) line.getStartDecoration()).getToolTip(),
                                ((EthernetBullet) line.getEndDecoration()).getToolTip());
                    } else {
                        toolTip = GuiContainerTooltipHelper.getTooltip(info);

                    }
                }
            } catch (NoSuchGuiContainerException nse) {
            }
        }
        setToolTipText(toolTip);
        return true;
    }

    public void userCreatedConnection(GuiContainerFigure start, GuiContainerFigure end) {
        // Assumes a presentation is active.
        mapPresentation.userCreatedConnection(start, end);
    }

    @Override
    public void objectCreatedByUser(final int guiContainer) {

    }

    @Override
    public void figureChanged(FigureChangeEvent e) {
        // Skipped during deleteAllFigures, so removing figures is not reported to the presentation
        // as a change.
        if (inCleanup) {
            return;
        }

        if (mapPresentation != null) {
            mapPresentation.figureChanged(e);
        }
        update();
    }

    @Override
    public void figureInvalidated(final FigureChangeEvent e) {
        // Turns a figure's damage area into a drawing invalidation, grows the view if the figure
        // now reaches past it, then repaints the damage.
        drawingInvalidated(new DrawingChangeEvent(drawing(), e.getInvalidatedRectangle()));
        checkMinimumSize();
        repairDamage();
        update();
    }

    @Override
    public void figureRemoved(final FigureChangeEvent e) {
        update();
    }

    @Override
    public void figureRequestRemove(final FigureChangeEvent e) {

    }

    @Override
    public void figureRequestUpdate(final FigureChangeEvent e) {

    }

    @Override
    public void drawingInvalidated(final DrawingChangeEvent e) {
        // Repaints the whole component on top of the superclass handling.
        super.drawingInvalidated(e);
        repaint();
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        // The presentation sees the key first, and only unhandled keys reach the superclass. A
        // presentation must be active.
        boolean handled = mapPresentation.keyPressed(e);
        if (!handled) {
            super.keyPressed(e);
        }
    }

    /**
     * Empty, so cursor keys passed on by the superclass have no effect here.
     */
    @Override
    protected void handleCursorKey(final int key) {

    }

    /**
     * Sends the ids of the currently selected containers to each registered listener, with this
     * view as the source.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void selectionChanged(final DrawingView view) {
        // feuer selection change events
        Vector selectedGuiContainers = getSelectedGuiContainers();
        Iterator<SelectionChangeListener> it = selectionChangeListeners.iterator();
        while (it.hasNext()) {
            SelectionChangeListener listener = it.next();
            listener.selectionChanged(this, selectedGuiContainers);
        }

    }

    @Override
    public void showStatus(final String string) {
        // Status text only goes to standard output.
        System.out.println(string);

    }

    @Override
    public void toolDone() {
        // When any tool finishes, the selection tool becomes current again.
        currentTool = selectionTool;
    }

    /**
     * Returns the currently used view.
     */
    @Override
    public DrawingView view() {
        return this;
    }

    /**
     * Gets the current tool of the editor.
     */
    @Override
    public Tool tool() {
        // In read-only mode nullTool takes precedence over currentTool.
        if (nullTool != null) {
            return nullTool;
        }
        return currentTool;
    }

    /**
     * Ahndelt die ganzen borgrund sachen
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only events whose source is an Integer equal to the shown root and whose name is the
        // background-image property change the background, on the event thread; an empty name
        // removes it. Every event goes to the presentation at once. Later, on the event thread,
        // all lines get changedByUser=false, every figure that is a PropertyChangeListener gets
        // the event, and then all lines get changedByUser=true. Figures that are not lines throw
        // ClassCastException in the first and last loops, and it is ignored.
        if (evt.getSource() instanceof Integer) {
            if (((Integer) evt.getSource()).intValue() == rootNode) {

                if (evt.getPropertyName().equals("GuiContainer.backgroundImage")) {
                    final String bgi = (String) evt.getNewValue();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (bgi.length() == 0) {
                                setBgImage((String) null);
                            } else {
                                setBgImage(bgi);
                            }
                        }
                    });
                }
            }
        }
        if (mapPresentation != null) {
            mapPresentation.propertyChange(evt);
        }

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                // Crashbug.. falls er nicht _mehr_ ein EthernetLineDirect ist...

                FigureEnumeration it = drawing().figures();
                while (it.hasMoreElements()) {
                    try {
                        EthernetLineDirect line = (EthernetLineDirect) it.nextFigure();
                        line.setChangedByUser(false);
                    } catch (Exception e) {
                    }
                }

                it = drawing().figures();
                while (it.hasMoreElements()) {
                    try {
                        Figure f = it.nextFigure();
                        if (f instanceof PropertyChangeListener) {
                            ((PropertyChangeListener) f).propertyChange(evt);
                        }
                    } catch (Exception e) {
                    }
                }

                it = drawing().figures();
                while (it.hasMoreElements()) {
                    try {
                        EthernetLineDirect line = (EthernetLineDirect) it.nextFigure();
                        line.setChangedByUser(true);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only forwarded while a presentation is active.
        if (mapPresentation != null) {
            mapPresentation.actionPerformed(e);
        }
    }

    @Override
    public void remoteGuiContainerEvent(final RemoteGuiContainerEvent[] events) {
        // Remote container events are dropped while no map is shown.
        if (mapPresentation != null) {
            mapPresentation.remoteGuiContainerEvent(events);
        }
    }

    @Override
    public void focusGained(final FocusEvent e) {
        // Focus changes are passed to every container figure through setFocus.
        setFocus(true);
    }

    @Override
    public void focusLost(final FocusEvent e) {
        setFocus(false);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // Stored in component coordinates, not drawing coordinates, and returned by
        // getMousePosition.
        super.mouseMoved(e);
        mousePosition = e.getPoint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        mousePosition = e.getPoint();
    }

    @Override
    public void setInPannerDraw(boolean inPannerDraw) {
        this.inPannerDraw = inPannerDraw;
    }

    @Override
    public boolean isInPannerDraw() {
        return inPannerDraw;
    }

    @Override
    public void zoomChanged() {
        // Every GuiContainerFigure is told about the new zoom; other figures are skipped.
        FigureEnumeration it = drawing().figures();
        while (it.hasMoreElements()) {
            Figure f = it.nextFigure();
            if (f instanceof GuiContainerFigure) {
                GuiContainerFigure figure = (GuiContainerFigure) f;
                figure.zoomChanged();
            }
        }
    }

    @Override
    public boolean getEditMode() {
        return editMode;
    }

    public void setPreviewMode(boolean previewMode) {
        // Recomputes the tool and the editable flag of the figures.
        this.previewMode = previewMode;
        setEditableInternal();
    }

    @Override
    public void setEditMode(final boolean editMode) {
        this.editMode = editMode;
        setEditableInternal();
    }

    /**
     * Editable only when edit mode is on and preview mode is off; for example, editMode true with
     * previewMode true gives false.
     */
    public boolean isEditable() {
        return !previewMode && editMode;
    }

    private void setEditableInternal() {
        // A new non-editing selection tool is built on each call in read-only mode. Each
        // GuiContainerHolder gets the new editable flag; other figures cause ClassCastException,
        // which is ignored.
        if (!isEditable()) {
            nullTool = new MapSelectionTool(this, dialogContext, false);
        } else {
            nullTool = null;
        }

        final FigureEnumeration it = drawing().figures();
        while (it.hasMoreElements()) {
            try {
                ((GuiContainerHolder) it.nextFigure()).setEditable(isEditable());
            } catch (ClassCastException e) {
            }
        }
    }

    @Override
    public void disablePopupMenu() {

    }

    @Override
    public boolean canAddChildren() {
        // With no map shown, or when the helper throws, the answer is false.
        if (trueRoot < 0) {
            return false;
        }

        try {
            return GuiContainerAttributeHelper.canAddChildren(trueRoot);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean canCreateNew() {
        // Returns false with no map shown or when the helper throws.
        if (trueRoot < 0) {
            return false;
        }

        try {
            return GuiContainerAttributeHelper.canCreateNew(trueRoot);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean canCreateProperty() {
        // Returns false with no map shown or when ProjectCache throws.
        if (trueRoot < 0) {
            return false;
        }
        try {
            return ProjectCache.instance().canCreateProperty(trueRoot);
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public boolean canRemoveChildren() {
        // Returns false with no map shown or when the helper throws.
        if (trueRoot < 0) {
            // nix tun....
            return false;
        }
        try {
            return GuiContainerAttributeHelper.canRemoveChildren(trueRoot);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean hasOpenPopupMenu() {
        // Without a presentation no popup can be open.
        if (mapPresentation == null) {
            return false;
        } else {
            return mapPresentation.hasOpenPopupMenu();
        }
    }

    @Override
    public boolean canImportFromSelf() {
        return false;
    }

    @Override
    public void export(ExportFormat format, File file) {
        // Export and its list of formats both come from the active presentation, so a map must be
        // shown.
        mapPresentation.export(format, file);
    }

    @Override
    public ExportFormat[] getSupportedFormats() {
        return mapPresentation.getSupportedFormats();
    }

    @Override
    public void saveVolatileFolderSettings(final java.util.Map settings) {
        // Settings are neither saved nor restored while no map is shown.
        if (mapPresentation != null) {
            mapPresentation.saveVolatileFolderSettings(settings);
        }
    }

    @Override
    public void restoreVolatileFolderSettings(final java.util.Map settings) {
        if (mapPresentation != null) {
            mapPresentation.restoreVolatileFolderSettings(settings);
        }
    }

    @Override
    public void setSelectedVlan(final int gc) {

        // Each GuiContainerHolder gets the id; other figures cause ClassCastException, which is
        // ignored.
        final FigureEnumeration it = drawing().figures();
        while (it.hasMoreElements()) {
            try {
                ((GuiContainerHolder) it.nextFigure()).setSelectedVlan(gc);
            } catch (ClassCastException e) {
            }
        }
    }

    @Override
    public List<String> getMulticonfigFocusTags() {
        // Always a new, empty list.
        return new ArrayList<String>();
    }

    /*************** Internal Classes ****************/

    public class BackgroundPainter implements Painter {
        /**
         * Image drawn with its top-left corner at the view origin. getSize and draw assume it is
         * not null.
         */
        private BufferedImage bgImage;

        public BackgroundPainter(BufferedImage background) {
            setImage(background);
        }

        @Override
        public void draw(Graphics g, DrawingView view) {
            // Only the part of the image inside the clip is copied, to the same place. For
            // example, a 1000x800 image and clip (900,700,300,300) give the intersection
            // (900,700,100,100), so x2=1000 and y2=800. Without a clip the whole image is drawn.
            Rectangle r = g.getClipBounds();
            if (r == null) {
                g.drawImage(bgImage, 0, 0, null);
                return;
            }
            Rectangle bounds = new Rectangle(0, 0, bgImage.getWidth(), bgImage.getHeight());
            Rectangle clip = bounds.intersection(r);
            int x2 = (clip.x + clip.width);
            int y2 = (clip.y + clip.height);

            // Draw only the part of the image inside the clip area.
            g.drawImage(bgImage, clip.x, clip.y, x2, y2, clip.x, clip.y, x2, y2, null);
        }

        public void setImage(BufferedImage bi) {
            bgImage = bi;
        }

        @Override
        public Dimension getSize() {
            // Reports the image size in pixels.
            return new Dimension(bgImage.getWidth(), bgImage.getHeight());
        }
    }
}

/*
 * Shows the child gui containers of one root container as figures in a zoomable Swing drawing and
 * hands most editing work to one of two presentation objects. setRootNode resolves the requested
 * container to its final link target, removes all figures, installs a fresh drawing and then makes
 * the connection presentation active when the resolved root is a connection, otherwise the
 * topology presentation. Popup menus, key presses, global actions, remote container events, export
 * and folder settings are then forwarded to that active presentation. Hover handling in contains
 * drives mouse-over highlighting and context tooltips, and the edit and preview flags decide
 * whether a read-only selection tool replaces the normal one. Background images come from an image
 * cache or a worker thread and are painted behind the figures.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.figures.RectangleFigure;
import com.renvaza.common.draw.framework.Drawing;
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
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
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
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class MapView extends ZoomableDrawingView
        implements GuiContainerEditor, FigureChangeListener, DrawingEditor, PropertyChangeListener, ActionListener,
        GuiContainerListener, FocusListener, RemoteHiVisionModelHolder, Pannable, ReleaserDelegator {
    /**
     * Read once when the class loads; when true, every background image method below returns at
     * once, so maps never show a background.
     */
    private static final boolean SUPPRESS_BACKGROUND_IMAGES = SystemPropertyHelper
            .isSystemPropertySet("ihv.gui.map.suppressBackgroundImages", true, false);

    /**
     * Pixel step used by increaseSize and reduceSize and for the initial popup position; for
     * example, an 800x600 map gets a helper figure at (1000, 800) when grown.
     */
    private static final int INCREASE_AMOUNT = 200;
    /**
     * -1 means no map is shown; trueRoot holds the final link target of rootNode, so the two
     * differ when the root is a link.
     */
    private int rootNode = -1;
    private int trueRoot = -1;
    /**
     * Both presentations are created once in init; mapPresentation points to one of them after the
     * first setRootNode with a non-negative root and is null before that.
     */
    private MapPresentation mapPresentationConnection, mapPresentationTopology;
    private MapPresentation mapPresentation;

    private Point lastMenuPosition = new Point(INCREASE_AMOUNT, INCREASE_AMOUNT);
    /**
     * Attributes of the children of trueRoot as read by the last root change; empty after a change
     * to a negative root.
     */
    private Vector<GuiContainerAttributes> childInfos;
    private Vector<SelectionChangeListener> selectionChangeListeners = new Vector<>();

    private BackgroundPainter bgPainter = null;

    /**
     * currentTool goes back to selectionTool in toolDone, while a non-null nullTool overrides both
     * in tool() whenever the view is not editable.
     */
    private Tool currentTool, selectionTool, nullTool;

    private Model model;
    private Point mousePosition;

    private boolean editMode, previewMode;
    /**
     * True only while deleteAllFigures removes figures, so figureChanged does not pass those
     * removals on to the presentation.
     */
    private boolean inCleanup;
    private boolean inPannerDraw;
    /**
     * The figure that contains last switched into mouse-over state, kept so that the state can be
     * switched off when the pointer leaves it.
     */
    private GuiContainerHolder lastMouseOverFigure;

    private final ReleaseSupport releaseSupport = new ReleaseSupport(this);

    private final IhvDialogContext dialogContext;

    public MapView(IhvDialogContext context) {
        // The context is merged with this view's release support before init, because init passes
        // dialogContext to the selection tool and to both presentations.
        this.dialogContext = context.merge(releaseSupport);
        init();
    }

    public MapView(IhvDialogContext context, int width, int height) {
        super(width, height);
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
     * Order matters here: the presentations are built and registered with the release support
     * before their own init is called, and the edit mode is applied last so that the read-only
     * tool exists from the start.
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

        //ctrl-mousewheel up/down to zoom the map
        getComponent().addMouseWheelListener(mouseWheelEvent -> {
            // Ctrl plus wheel changes the zoom in steps of 0.1 within 0.1 to 1.0; for example, 0.5
            // becomes (5 + 1) / 10 = 0.6 when the wheel is turned up, and 0.2 becomes 0.1, where
            // zooming out stops.
            if (mouseWheelEvent.isControlDown()) {
                int wheelRotation = mouseWheelEvent.getWheelRotation();
                Panner panner = getPanner();
                double zoomFactor = panner.getZoomFactor();
                if (wheelRotation < 0) {
                    //zoom in
                    if (zoomFactor < 1.0) {
                        panner.setZoomFactor((zoomFactor * 10 + 1) / 10);
                    }
                } else {
                    //zoom out
                    if (zoomFactor > .1) {
                        panner.setZoomFactor((zoomFactor * 10 - 1) / 10);
                    }
                }
            } else { //make sure all mousewheel events are passed to parent as expected
                // A component with a wheel listener keeps wheel events from reaching its
                // ancestors, so plain wheel events are passed on explicitly to keep the enclosing
                // scroll pane scrolling.
                getParent().dispatchEvent(mouseWheelEvent);
            }
        });
        // editMode is still false here, so this installs the read-only tool until a caller enables
        // editing.
        setEditMode(editMode);
    }

    /**
     * Scrolls to the figure of the given gui container and selects it.
     *
     * @param guiContainer the gui container to show
     * @param select not evaluated, the figure is always selected
     */
    public void scrollTo(int guiContainer, boolean select) {
        // The search runs over the current drawing only, so containers that are not children of
        // the shown root are not found and nothing happens.
        Figure f = findGuiContainer(guiContainer);
        if (f == null)
            return; //probably an invalid link target
        Rectangle r = f.displayBox();
        scrollRectToVisible(r);
        addToSelection(f);
    }

    /**
     * Forces the map to be redrawn completely
     */
    public void forceFullRedraw() {
        // Clearing rootNode first defeats the no-change check in setRootNode, so the same root is
        // reloaded: figures removed, children read again and the presentation restarted. When no
        // root was set, oldRoot is -1 and the call does nothing.
        int oldRoot = rootNode;
        rootNode = -1;
        setRootNode(oldRoot);
    } //forceFullRedraw

    public void deleteAllFigures() {
        // Figures are gathered into a list first and then removed in one call, with inCleanup set
        // around the removal so that figureChanged ignores the resulting events.
        Vector<Figure> v = new Vector<>();
        FigureEnumeration e = drawing().figures();
        while (e.hasMoreElements()) {
            v.add(e.nextFigure());
        }
        inCleanup = true;
        drawing().removeAll(v);
        inCleanup = false;
    }

    @Override
    public synchronized void release(ReleaseContext context) {
        // The global action, user preference and project cache listeners are removed before the
        // release support runs, so no further events reach this view while the presentations are
        // released.
        super.release();

        if (IndHiVisionGuiActions.instance() != null) {
            // Action instance might already be null.
            IndHiVisionGuiActions.instance().removeActionListener(this);
        }
        UserPrefs.instance().removePropertyChangeListener(this);
        ProjectCache.instance().removeGuiContainerListener(this);
        ProjectCache.instance().removePropertyChangeListener(this);

        releaseSupport.release(context);

        // The active presentation is released once more on its own; any exception from it is
        // swallowed so the presentation fields below are still cleared.
        if (mapPresentation != null) {
            try {
                mapPresentation.release(context);
            } catch (Exception e) {
                // ignore exception
            }
        }

        mapPresentationConnection = null;
        mapPresentationTopology = null;
        mapPresentation = null;
    } //release

    /**
     * Links this view's release support to the given parent releaser; notifyRemovedFromParent
     * clears the link and does not look at its argument.
     */
    public void notifyAddedToParent(Releaser parent) {
        releaseSupport.setParentReleaser(parent);
    }

    public void notifyRemovedFromParent(Releaser parent) {
        releaseSupport.setParentReleaser(null);
    }

    /**
     * A zero-size helper rectangle placed INCREASE_AMOUNT beyond the current bottom-right corner
     * lets checkMinimumSize grow the view to reach it, and the helper is removed again afterwards.
     */
    public void increaseSize() {
        Dimension d = getUnzoomedSize();
        Point px = new Point(d.width + INCREASE_AMOUNT, d.height + INCREASE_AMOUNT);
        Figure helper = new RectangleFigure(px, px);
        drawing().add(helper);
        checkMinimumSize();
        drawing().remove(helper);
    } //increaseSize

    /**
     * Does nothing when either side is under 100 pixels; otherwise, for 800x600 the helper sits at
     * (600, 400) and setToMinimumSize fits the view to the figures with that helper included.
     */
    public void reduceSize() {
        Dimension d = getUnzoomedSize();
        if (d.width < 100 || d.height < 100) {
            return;
        }
        Point px = new Point(d.width - INCREASE_AMOUNT, d.height - INCREASE_AMOUNT);
        Figure helper = new RectangleFigure(px, px);
        drawing().add(helper);
        setToMinimumSize();
        drawing().remove(helper);
    } //reduceSize

    /**
     * called by an {@link EthernetLineDirect} when a user changed the connection
     * of a line
     *
     * @param connection the connection that changed
     * @param index which end of the line changed
     * @param newGuiContainer the new connection target for the specified end
     */
    public void connectionChanged(EthernetLineDirect connection, int index, int newGuiContainer) {
        // Requires a root to have been set, because mapPresentation stays null until then.
        mapPresentation.connectionChanged(connection, index, newGuiContainer);
    }

    @Override
    public Model getRemoteModel() {
        // Always throws; this view provides its model only through getRemoteHiVisionModel.
        throw new IllegalArgumentException("Nicht verwendet");
    }

    @Override
    public Model getRemoteHiVisionModel() {
        return model;
    }

    @Override
    public void setRemoteHiVisionModel(Model model) {
        this.model = model;
    }

    /**
     * Returns the live vector rather than a copy, so callers see the contents change after the
     * next root change.
     */
    public Vector getChildInfos() {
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
        // Negative values are ignored. When the requested container is a link, for example node 12
        // with final target 40, rootNode stays 12 while the children are read from 40. An unknown
        // container turns both into -1, which the private overload treats as clearing the map.
        if (rootNode < 0)
            return;
        GuiContainerAttributes[] attrInfos = null;
        try {
            this.trueRoot = ProjectCache.instance().getInfo(rootNode).finalLinkTarget;
            attrInfos = ProjectCache.instance().getChildAttributes(trueRoot, true, null);
        } catch (NoSuchGuiContainerException nex) {
            rootNode = -1;
            this.trueRoot = -1;
        }
        setRootNode(rootNode, trueRoot, attrInfos);
    } //setRootNode

    /**
     * Synchronized so that concurrent root changes cannot interleave. A negative root replaces
     * childInfos with an empty array, which also covers the null attributes passed in after a
     * lookup failure.
     */
    private synchronized void setRootNode(int rootNode, int trueRoot, GuiContainerAttributes[] childInfos) {
        if (this.rootNode == rootNode) {
            return; //no change
        } //if
        if (rootNode < 0) {
            childInfos = new GuiContainerAttributes[]{};
            trueRoot = -1;
        } //if
        int oldRoot = this.rootNode;
        this.rootNode = rootNode;
        this.trueRoot = trueRoot;

        // Drawing on the old map is stopped before the figures are removed, so the presentation
        // does not keep working on figures that are being deleted.
        if (mapPresentation != null)
            mapPresentation.drawMapStop();

        deleteAllFigures();

        this.childInfos = new Vector<>(Arrays.asList(childInfos));

        Drawing drawing = new StandardDrawing();
        setDrawing(drawing);

        // For a negative root the view is left with an empty drawing; no presentation is chosen
        // and no listeners are registered.
        if (rootNode < 0) {
            return;
        }

        // The resolved root decides the presentation, so a link pointing to a connection opens the
        // connection view.
        if (GuiContainerAttributeHelper.isConnection(trueRoot)) {
            mapPresentation = mapPresentationConnection;
        } else {
            mapPresentation = mapPresentationTopology;
        }

        // Drawing starts only after the fresh drawing is installed, and the property change lets
        // observers see the old and new root node.
        mapPresentation.drawMapStart();
        firePropertyChange("GuiContainerEditor.rootNode", oldRoot, rootNode);
        setTransferHandler(GuiTransferHandler.instance());
        IndHiVisionGuiActions.instance().setActions(this);
        ProjectCache.instance().addGuiContainerListener(this);
        ProjectCache.instance().addPropertyChangeListener(this);

    } //setRootNode

    /**
     * The raw event gives the screen position for the menu, while the transformed one gives
     * drawing coordinates for the hit test, which differ whenever the zoom is not 1.
     */
    private void processPopupMenu(MouseEvent e, MouseEvent transformed) {
        if (rootNode < 0) {
            return;
        }

        if (!e.isPopupTrigger()) {
            return; //we do not need to process
        }
        if (mapPresentation.getPopupMenu() == null) {
            return;
        }
        Figure f = drawing().findFigure(transformed.getX(), transformed.getY());
        // Right-clicking an unselected figure replaces the selection with that figure, while
        // right-clicking a figure that is already selected keeps a multiple selection for the
        // menu.
        if (f != null && !selection().contains(f)) {
            clearSelection();
            addToSelection(f);
        }
        lastMenuPosition = e.getPoint();
        mapPresentation.showPopupMenu(this, e.getX(), e.getY());
    } //processPopupMenu

    @Override
    public Point getLastMenuPosition() {
        return lastMenuPosition;
    }

    /**
     * bgPainter is not cleared here, so a later setBgImage removes the same painter again before
     * adding its new one.
     */
    private void removeBgImage() {
        if (SUPPRESS_BACKGROUND_IMAGES)
            return;
        if (bgPainter != null) {
            removeBackground(bgPainter);
        } //if
    } //removeBgImage

    /**
     * A non-empty name is first stored in the remote project for the current root; a cached image
     * is applied at once, otherwise loading moves to a worker thread. Null or empty removes the
     * background.
     */
    public void setBgImage(String imgName) {
        if (SUPPRESS_BACKGROUND_IMAGES)
            return;
        if (imgName != null && imgName.length() > 0) {
            RemoteProject project = ProjectCache.instance().getRemoteProject();
            project.setBackgroundImage(rootNode, imgName);
            BufferedImage img = Iconkit.instance().getCachedImage(imgName);
            if (img != null) {
                setBgImage(img);
            } else {
                new Thread("MapView.setBgImage.setBgImageLater") {
                    @Override
                    public void run() {
                        // rootNode is read when the thread starts and passed along, so
                        // setBgImageLater can tell whether the root changed while the image was
                        // loading.
                        setBgImageLater(imgName, rootNode);
                    }
                }.start();
            } //if
        } else {
            removeBgImage();
            update();
        } //if
    } //setBgImage

    /**
     * Loads on the calling worker thread and applies the result on the event thread; a root change
     * in between discards the image, and a failed load removes the current background.
     */
    private void setBgImageLater(String imgName, int rootNode) {
        final BufferedImage img = Iconkit.instance().getImage(imgName);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (getRootNode() != rootNode) {
                    return; //root node changed meanwhile, image no longer applies
                }
                if (img != null) {
                    setBgImage(img);
                } else {
                    removeBgImage();
                    update();
                } //if
            } //run
        });
    } //setBgImageLater

    /**
     * The image is copied into one compatible with this component's graphics configuration before
     * painting, so repaints avoid converting pixel formats each time.
     */
    private void setBgImage(BufferedImage img) {
        if (SUPPRESS_BACKGROUND_IMAGES)
            return;
        if (bgPainter != null)
            removeBackground(bgPainter);
        int width = img.getWidth();
        int height = img.getHeight();
        GraphicsConfiguration gconf = getGraphicsConfiguration();
        BufferedImage ci = gconf.createCompatibleImage(width, height);
        Graphics g = ci.getGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        bgPainter = new BackgroundPainter(ci);
        addBackground(bgPainter);
        update();
    } //setBgImage

    /**
     * Paints the background image unscaled at the drawing origin, limited to the clip area.
     */
    public class BackgroundPainter implements Painter {
        private java.awt.image.BufferedImage bgImage;

        public BackgroundPainter(BufferedImage bgImage) {
            setImage(bgImage);
        }

        public void draw(Graphics g, DrawingView view) {
            Rectangle r = g.getClipBounds();
            if (r == null) {
                g.drawImage(bgImage, 0, 0, null);
            } else {
                // Only the part of the image inside the clip is copied; for a 1000x800 image and
                // clip (900, 700, 300, 300) the intersection is (900, 700, 100, 100), and that
                // same source rectangle is drawn at the same place.
                Rectangle ir = new Rectangle(0, 0, bgImage.getWidth(), bgImage.getHeight());
                Rectangle draw = ir.intersection(r);
                int x = draw.x + draw.width;
                int y = draw.y + draw.height;
                g.drawImage(bgImage, draw.x, draw.y, x, y, draw.x, draw.y, x, y, null);
            } //if
        } //draw

        public void setImage(BufferedImage bgImage) {
            this.bgImage = bgImage;
        }

        public Dimension getSize() {
            return new Dimension(bgImage.getWidth(), bgImage.getHeight());
        }
    } //class BackgroundPainter

    /**
     * Every figure is added one at a time, including figures that are not gui container holders.
     */
    @Override
    public void selectAll() {
        FigureEnumeration e = drawing().figures();
        while (e.hasMoreElements()) {
            Figure f = (Figure) e.nextElement();
            addToSelection(f);
        }
    } //selectAll

    /**
     * A listener is added only once, even if it is registered repeatedly.
     */
    void addSelectionChangeListener(SelectionChangeListener listener) {
        if (!selectionChangeListeners.contains(listener)) {
            selectionChangeListeners.add(listener);
        } //if
    } //addSelectionChangeListener

    void removeSelectionChangeListener(SelectionChangeListener listener) {
        selectionChangeListeners.remove(listener);
    } //removeSelectionChangeListener

    /**
     * @return GuiContainer or -1 if nothing is selected
     */
    @Override
    public int getSelectedGuiContainer() {
        // Returns the first holder in selection enumeration order when several are selected.
        Vector<Integer> ret = getSelectedGuiContainers();
        if (ret.isEmpty())
            return -1;
        return ret.elementAt(0).intValue();
    }

    /**
     * @return GuiContainer IDs as Integer in a Vector
     */
    @Override
    public Vector<Integer> getSelectedGuiContainers() {
        // Only figures holding a gui container contribute an ID; other selected figures are
        // skipped.
        Vector<Integer> ret = new Vector<>();
        FigureEnumeration e = selectionElements();
        while (e.hasMoreElements()) {
            Figure f = e.nextFigure();
            if (f instanceof GuiContainerHolder) {
                ret.add(new Integer(((GuiContainerHolder) f).getGuiContainer()));
            } //if
        } //while
        return ret;
    } //getSelectedGuiContainers

    /**
     * Called from focus events so that container figures can reflect whether the map has keyboard
     * focus.
     */
    public void setFocus(boolean focus) {
        FigureEnumeration e = drawing().figures();
        while (e.hasMoreElements()) {
            Figure f = e.nextFigure();
            if (f instanceof GuiContainerFigure) {
                ((GuiContainerFigure) f).setFocus(focus);
            }
        }
    } //setFocus

    @Override
    public void mousePressed(MouseEvent e) {
        // Without a root no mouse input is processed; otherwise the tool handles the press first
        // and the popup check runs after it.
        if (rootNode < 0)
            return;
        super.mousePressed(e);
        processPopupMenu(e, transform(e));
    } //mousePressed

    @Override
    public void mouseReleased(MouseEvent e) {
        if (rootNode < 0)
            return;
        super.mouseReleased(e);
        // The popup check also runs on release because some platforms report the popup trigger on
        // press and others on release.
        processPopupMenu(e, transform(e));
    } //mouseReleased

    @Override
    public void setSelectedGuiContainers(List<Integer> selectedGcs) {
        // Clearing comes first, so an empty list deselects everything; IDs without a figure in the
        // current drawing are skipped.
        clearSelection();
        for (Integer i : selectedGcs) {
            Figure f = findGuiContainer(i.intValue());
            if (f == null)
                continue;
            addToSelection(f);
        }
    } //setSelectedGuiContainers

    @Override
    public void selectAndDisplayGuiContainer(int gc) {
        // The selection is cleared even when the container is not on this map.
        clearSelection();
        Figure f = findGuiContainer(gc);
        if (f == null)
            return;
        addToSelection(f);
        Rectangle bbox = f.displayBox();
        scrollRectToVisible(bbox);
    } //selectAndDisplayGuiContainer

    /**
     * Linear scan over all figures that returns the first holder with a matching ID, or null.
     */
    public Figure findGuiContainer(int gc) {
        FigureEnumeration e = drawing().figures();
        while (e.hasMoreElements()) {
            Figure f = e.nextFigure();
            if (f instanceof GuiContainerHolder) {
                GuiContainerHolder gh = (GuiContainerHolder) f;
                if (gh.getGuiContainer() == gc) {
                    return f;
                } //if
            } //if
        } //while
        return null;
    } //findGuiContainer

    /**
     * Used by contains when no figure lies under the point, so flags can show tooltips outside the
     * area that findFigure reports for their figure.
     */
    public GuiContainerFigure findFlag(int x, int y) {
        FigureEnumeration e = drawing().figures();
        while (e.hasMoreElements()) {
            Figure f = e.nextFigure();
            if (f instanceof GuiContainerFigure) {
                GuiContainerFigure gf = (GuiContainerFigure) f;
                if (gf.isInFlag(x, y)) {
                    return gf;
                } //if
            } //if
        } //while
        return null;
    } //findFlag

    /**
     * Swing asks contains for hover and tooltip decisions, so this override also updates
     * mouse-over state and the tooltip text and always answers true. The point is first converted
     * to drawing coordinates.
     */
    @Override
    public boolean contains(int px, int py) {
        Point p = transformPoint(new Point(px, py));
        int x = p.x;
        int y = p.y;
        Figure f = drawing().findFigure(x, y);

        if (f instanceof GuiContainerHolder) {
            // Mouse-over is switched off on the previous figure only when a different one is under
            // the pointer, so staying on one figure does not toggle it.
            if (lastMouseOverFigure != null && lastMouseOverFigure != f) {
                lastMouseOverFigure.mouseOver(false);
            }
            lastMouseOverFigure = (GuiContainerHolder) f;
            lastMouseOverFigure.mouseOver(true);
        } else if (lastMouseOverFigure != null) {
            lastMouseOverFigure.mouseOver(false);
            lastMouseOverFigure = null;
        }

        if (f == null) {
            GuiContainerFigure flagFigure = findFlag(x, y);
            if (flagFigure != null) {
                setToolTipText(flagFigure.getFlagToolTip());
            } else {
                setToolTipText(null);
            }
            return true;
        } //if
        String tooltip = null;
        if (f instanceof GuiContainerFigure) {
            GuiContainerFigure gcf = (GuiContainerFigure) f;
            try {
                // Drawing element figures never get a tooltip; a failed lookup also clears the
                // tooltip instead of showing stale text.
                if (gcf.getGuiContainer() >= 0 && GuiContainerAttributeHelper.isDrawingElement(gcf.getGuiContainer())) {
                    setToolTipText(null);
                    return true;
                } //if
            } catch (Exception ex) {
                setToolTipText(null);
                return true;
            } //try
            // The connection-drag hint appears only over the handle of a selected figure.
            if (isSelected(f)) {
                Handle h = gcf.getConnectionHandle();
                if (h != null && h.containsPoint(x, y)) {
                    setToolTipText(Translator.instance().getTranslation("DRAG_CONNECTION_TOOLTIP"));
                    return true;
                } //if
            } //if
        } //if
        if (f instanceof EthernetLineDirect) {
            EthernetLineDirect gcf = (EthernetLineDirect) f;
            EthernetLineBendHandle handle = (EthernetLineBendHandle) gcf.isOverHandle(x, y,
                    EthernetLineBendHandle.class);
            // Bend and edge handle hints need the line to be selected, while the two end handles
            // show their bullet tooltip even on an unselected line.
            if (isSelected(f) && handle != null) {
                if (handle.isBendMode()) {
                    setToolTipText(Translator.instance().getTranslation("BEND_LINE_TOOLTIP"));
                } else {
                    setToolTipText(Translator.instance().getTranslation("FOLD_LINE_TOOLTIP"));
                } //if
                return true;
            } //if isSelected(f)
            if (isSelected(f) && gcf.isOverHandle(x, y, EthernetLineEdgeHandle.class) != null) {
                setToolTipText(Translator.instance().getTranslation("EDGE_LINE_TOOLTIP"));
                return true;
            } //if
            if (gcf.isOverHandle(x, y, EthernetChangeConnectionStartHandle.class) != null) {
                String tt = ((EthernetBullet) gcf.getStartDecoration()).getToolTip();
                setToolTipText(Translator.instance().getTranslation(tt));
                return true;
            } //if
            if (gcf.isOverHandle(x, y, EthernetChangeConnectionEndHandle.class) != null) {
                String tt = ((EthernetBullet) gcf.getEndDecoration()).getToolTip();
                setToolTipText(Translator.instance().getTranslation(tt));
                return true;
            } //if
        } //if
        // General attribute tooltips come last; for a line both end bullet texts are included, and
        // an unknown container leaves the tooltip null.
        if (f instanceof GuiContainerHolder) {
            try {
                GuiContainerAttributes attr = ProjectCache.instance()
                        .getInfo(((GuiContainerHolder) f).getGuiContainer());
                if (attr != null) {
                    if (f instanceof EthernetLineDirect) {
                        EthernetLineDirect gcf = (EthernetLineDirect) f;
                        String start = ((EthernetBullet) gcf.getStartDecoration()).getToolTip();
                        String end = ((EthernetBullet) gcf.getEndDecoration()).getToolTip();
                        tooltip = GuiContainerTooltipHelper.getTooltip(attr, start, end);
                    } else {
                        tooltip = GuiContainerTooltipHelper.getTooltip(attr);
                    } //f instanceof EthernetLineDirect
                } //if
            } catch (NoSuchGuiContainerException e) {
            } //try
        } //if
        setToolTipText(tooltip);
        return true;
    } //contains

    public void userCreatedConnection(GuiContainerFigure start, GuiContainerFigure end) {
        mapPresentation.userCreatedConnection(start, end);
    }

    @Override
    public void objectCreatedByUser(int guiContainer) {
        // nothing to do here
    } //objectCreatedByUser

    /**
     * Ignored while deleteAllFigures runs; otherwise the presentation sees the change before the
     * view updates.
     */
    public void figureChanged(FigureChangeEvent e) {
        if (inCleanup)
            return; //ignore
        if (mapPresentation != null) {
            mapPresentation.figureChanged(e);
        } //if
        update();
    } //figureChanged

    /**
     * The figure's damaged area is turned into a drawing invalidation, the view grows if the
     * figure now reaches beyond its size, and the damage is repaired straight away.
     */
    public void figureInvalidated(FigureChangeEvent e) {
        drawingInvalidated(new DrawingChangeEvent(drawing(), e.getInvalidatedRectangle()));
        checkMinimumSize();
        repairDamage();
        update();
    } //figureInvalidated

    public void figureRemoved(FigureChangeEvent e) {
        update();
    } //figureRemoved

    public void figureRequestRemove(FigureChangeEvent e) {
    } //figureRequestRemove

    public void figureRequestUpdate(FigureChangeEvent e) {
    } //figureRequestUpdate

    @Override
    public void drawingInvalidated(DrawingChangeEvent e) {
        // An explicit repaint follows the base handling so the invalidated area is redrawn.
        super.drawingInvalidated(e);
        repaint();
    } //drawingInvalidated

    @Override
    public void keyPressed(KeyEvent e) {
        // The presentation handles the key first; only when it returns false does the base view
        // see it. This requires a root to have been set.
        if (!mapPresentation.keyPressed(e))
            super.keyPressed(e);
    } //keyPressed

    /**
     * Left empty, so cursor key presses routed here have no effect on the map.
     */
    protected void handleCursorKey(int key) {
        // do nothing
    }

    public void selectionChanged(DrawingView view) {
        // Listeners receive container IDs rather than figures, computed once per change and shared
        // by all listeners.
        Vector<Integer> selection = getSelectedGuiContainers();
        for (SelectionChangeListener listener : selectionChangeListeners) {
            listener.selectionChanged(this, selection);
        } //for
    } //selectionChanged

    public void showStatus(String string) {
        // do we want this in the IHV event log?
        System.out.println(string);
    } //showStatus

    /**
     * Returns to the normal selection tool; while the view is not editable, tool() still hands out
     * the read-only tool.
     */
    public void toolDone() {
        currentTool = selectionTool;
    } //toolDone

    public DrawingView view() {
        return this;
    } //view

    /**
     * The read-only tool wins whenever the view is not editable, whatever tool was last active.
     */
    public Tool tool() {
        if (nullTool != null)
            return nullTool;
        return currentTool;
    } //tool

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // An Integer source carries a gui container ID; a background image change for the current
        // root is applied on the event thread, where an empty name means removing the background.
        if (evt.getSource() instanceof Integer) {
            int gc = ((Integer) evt.getSource()).intValue();
            if (gc == rootNode && evt.getPropertyName().equals("GuiContainer.backgroundImage")) {
                final String bgi = (String) evt.getNewValue();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (bgi.length() == 0) {
                            setBgImage((String) null);
                        } else {
                            setBgImage(bgi);
                        } //if
                    } //run
                });
            } //if
        } //if
        // The presentation is told synchronously, before the figure updates queued below.
        if (mapPresentation != null)
            mapPresentation.propertyChange(evt);
        // On the event thread, lines are marked as not changed by the user, every figure that
        // listens to property changes gets the event, and then the lines are marked as
        // user-changed again, so changes made during the update are not counted as user edits.
        // Figures that are not lines fail the cast and are skipped.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                FigureEnumeration e = drawing().figures();
                while (e.hasMoreElements()) {
                    try {
                        EthernetLineDirect l = (EthernetLineDirect) e.nextFigure();
                        l.setChangedByUser(false);
                    } catch (Exception e1) {
                    }
                }
                FigureEnumeration e1 = drawing().figures();
                while (e1.hasMoreElements()) {
                    try {
                        Figure f = e1.nextFigure();
                        if (f instanceof PropertyChangeListener) {
                            PropertyChangeListener pch = (PropertyChangeListener) f;
                            pch.propertyChange(evt);
                        }
                    } catch (Exception e2) {
                        // ignore exception
                    }

                }
                FigureEnumeration e2 = drawing().figures();
                while (e2.hasMoreElements()) {
                    try {
                        EthernetLineDirect l = (EthernetLineDirect) e2.nextFigure();
                        l.setChangedByUser(true);
                    } catch (Exception e3) {
                    }
                }
            }

        });
    } //propertyChange

    @Override
    public void actionPerformed(ActionEvent e) {
        // Global actions reach this view all the time but are acted on only once a presentation is
        // active.
        if (mapPresentation != null) {
            mapPresentation.actionPerformed(e);
        } //if
    } //actionPerformed

    @Override
    public void remoteGuiContainerEvent(RemoteGuiContainerEvent[] events) {
        if (mapPresentation != null) {
            mapPresentation.remoteGuiContainerEvent(events);
        } //if
    } //remoteGuiContainerEvent

    @Override
    public void focusGained(FocusEvent e) {
        setFocus(true);
    } //focusGained

    @Override
    public void focusLost(FocusEvent e) {
        setFocus(false);
    } //focusLost

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        // The stored point is in component coordinates and not zoom-corrected; getMousePosition
        // returns it and stays null until the first move or drag.
        mousePosition = e.getPoint();
    } //mouseMoved

    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        mousePosition = e.getPoint();
    } //mouseDragged

    @Override
    public void setInPannerDraw(boolean inPanner) {
        // Only stores the flag; this class reads it nowhere else.
        inPannerDraw = inPanner;
    }

    @Override
    public boolean isInPannerDraw() {
        return inPannerDraw;
    }

    @Override
    public void zoomChanged() {
        // Container figures are told about the zoom change one by one so each can adapt itself.
        FigureEnumeration e = drawing().figures();
        while (e.hasMoreElements()) {
            Figure f = e.nextFigure();
            if (f instanceof GuiContainerFigure) {
                ((GuiContainerFigure) f).zoomChanged();
            }
        }
    }

    @Override
    public boolean getEditMode() {
        return editMode;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
        // Editability is recomputed after either flag changes, so the tool and the figures follow
        // at once.
        setEditableInternal();
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        setEditableInternal();
    }

    /**
     * @return true, if the gui elements are editable, false if not.
     */
    public boolean isEditable() {
        // editable only in edit mode and outside of preview mode
        return !previewMode && editMode;
    }

    /**
     * A new read-only tool is built on every call while the view is not editable; figures that are
     * not gui container holders fail the cast and are skipped.
     */
    private void setEditableInternal() {
        if (!isEditable()) {
            nullTool = new MapSelectionTool(this, dialogContext, false);
        } else {
            nullTool = null;
        }
        FigureEnumeration e = drawing().figures();
        while (e.hasMoreElements()) {
            try {
                GuiContainerHolder gh = (GuiContainerHolder) e.nextFigure();
                gh.setEditable(isEditable());
            } catch (ClassCastException e1) {
                // ignore exception
            }
        }
    }

    @Override
    public void disablePopupMenu() {
        // ignore this
    }

    @Override
    public boolean canAddChildren() {
        // These checks answer false when no root is set or when the check throws, so a failing
        // lookup disables the action instead of raising an error.
        if (trueRoot < 0) {
            return false;
        } else {
            try {
                return GuiContainerAttributeHelper.canAddChildren(trueRoot);
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public boolean canCreateNew() {
        if (trueRoot < 0) {
            return false;
        } else {
            try {
                return GuiContainerAttributeHelper.canCreateNew(trueRoot);
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public boolean canCreateProperty() {
        if (trueRoot < 0) {
            return false;
        } else {
            try {
                // Unlike its neighbours, this check asks the project cache instead of the
                // attribute helper.
                return ProjectCache.instance().canCreateProperty(trueRoot);
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public boolean canRemoveChildren() {
        if (trueRoot < 0) {
            return false;
        } else {
            try {
                return GuiContainerAttributeHelper.canRemoveChildren(trueRoot);
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public boolean hasOpenPopupMenu() {
        // With no active presentation there can be no open popup menu.
        if (mapPresentation == null) {
            return false;
        }
        return mapPresentation.hasOpenPopupMenu();
    }

    @Override
    public boolean canImportFromSelf() {
        // Always false, so this editor reports that it does not accept imports that come from
        // itself.
        return false;
    } //canImportFromSelf

    @Override
    public void export(ExportFormat exf, File outputFile) {
        // Both export methods require an active presentation, because they forward to it without a
        // null check.
        mapPresentation.export(exf, outputFile);
    } //export

    @Override
    public ExportFormat[] getSupportedFormats() {
        return mapPresentation.getSupportedFormats();
    } //getSupportedFormats

    @Override
    public void saveVolatileFolderSettings(Map storage) {
        // Folder settings are saved and restored only when a presentation is active; otherwise the
        // storage map is left untouched.
        if (mapPresentation != null) {
            mapPresentation.saveVolatileFolderSettings(storage);
        }
    }

    @Override
    public void restoreVolatileFolderSettings(Map storage) {
        if (mapPresentation != null) {
            mapPresentation.restoreVolatileFolderSettings(storage);
        }
    }

    @Override
    public void setSelectedVlan(int vlanId) {
        // Every gui container holder receives the VLAN ID; other figures fail the cast and are
        // skipped.
        FigureEnumeration e = drawing().figures();
        while (e.hasMoreElements()) {
            try {
                GuiContainerHolder gh = (GuiContainerHolder) e.nextFigure();
                gh.setSelectedVlan(vlanId);
            } catch (ClassCastException e1) {
                // ignore exception
            }
        }
    }

    @Override
    public List<String> getMulticonfigFocusTags() {
        // A new empty list on every call, so this view never reports any focus tags.
        return new ArrayList<>();
    }

}//class MapView

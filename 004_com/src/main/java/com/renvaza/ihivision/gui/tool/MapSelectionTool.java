/*
 * Selection tool for the map view that plugs this package's trackers into CustomSelectionTool:
 * MapDragTracker for moving figures and FigureSelectAreaTracker for rubber-band selection. The
 * superclass's handle tracker is used only when moving is allowed and the left button is pressed.
 * A double-click either opens the property dialog of the clicked GUI container or makes that
 * container the view's root node. On an empty spot with a flag figure, a double-click jumps to the
 * flag's upward target, with a popup menu to choose when there are several. Container facts come
 * from ProjectCache and GuiContainerAttributeHelper.
 */
package com.renvaza.ihivision.gui.tool;

import com.renvaza.common.draw.contrib.CustomSelectionTool;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Handle;
import com.renvaza.common.draw.framework.Tool;
import com.renvaza.common.draw.standard.AbstractTool;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiContainerHolder;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.MapPresentationTopology;
import com.renvaza.ihivision.gui.component.MapView;
import com.renvaza.ihivision.gui.dialog.DialogProperty;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * SelectionTool implementation for map application
 *
 */
public class MapSelectionTool extends CustomSelectionTool
{

    private MapView mapView;
    private boolean canDrag;
    private final IhvDialogContext dialogContext;


    public MapSelectionTool(final MapView mapView, final IhvDialogContext dialogContext)
    {
        // Without an explicit permission, moving figures is allowed.
        this(mapView, dialogContext, true);
    }

    /**
     * @param itsDrawingView      the drawingview
     * @param dialogContext       context for dialog-handling
     * @param hasPermissionToMove indicates if user has the permission to move figures
     */
    public MapSelectionTool(final MapView itsDrawingView, final IhvDialogContext dialogContext, final boolean hasPermissionToMove)
    {
        super(itsDrawingView);
        mapView = itsDrawingView;
        this.dialogContext = dialogContext;
        canDrag = hasPermissionToMove;
    }


    @Override
    protected Tool createDragTracker(final DrawingView drawingView, final Figure draggedFigure)
    {
        // The permission flag is passed on so the drag tracker honours it.
        return new MapDragTracker(drawingView, draggedFigure, canDrag);
    }


    @Override
    protected Tool createHandleTracker(final int button, final DrawingView drawingView, final Handle handle)
    {
        // In every other case a bare AbstractTool replaces the tracker the superclass would
        // create, so handles are not dragged through it.
        if (canDrag && (button == MouseEvent.BUTTON1)) {
            return super.createHandleTracker(button, drawingView, handle);
        } else {
            return new AbstractTool(drawingView);
        }
    }


    @Override
    protected Tool createAreaTracker(final DrawingView drawingView)
    {
        return new FigureSelectAreaTracker(drawingView);
    }


    @Override
    protected void handleMouseDoubleClick(final MouseEvent e, final int x, final int y)
    {
        try {
            // A figure that is not a GuiContainerHolder makes this cast throw a
            // ClassCastException, which the catch at the end ignores; only a null result reaches
            // the flag branch.
            final GuiContainerHolder guiContainerHolder =
                    (GuiContainerHolder)drawing().findFigure(x, y);

            if (guiContainerHolder != null) {
                final int guiContainer = guiContainerHolder.getGuiContainer();

                //disabling opening dialog for recycled objects
                final boolean isDeleted = ProjectCache.instance().getParentGuiContainer(guiContainer) == ProjectCache.instance().getTrashMap();

                if (isDeleted) {
                    return;
                }

                // In edit mode, drawing elements open their property dialog instead of being
                // entered.
                if (GuiContainerAttributeHelper.isDrawingElement(guiContainer) && IndHiVisionGuiActions.instance().getEditMode()) {
                    DialogProperty.openDialog(SwingUtilities.
                            getWindowAncestor(mapView), guiContainer, null, dialogContext);
                    return;
                }

                final boolean isLink =
                        GuiContainerAttributeHelper.isLink(guiContainer);

                final boolean isProperty =
                        GuiContainerAttributeHelper.isProperty(guiContainer);

                final boolean isConnection =
                        GuiContainerAttributeHelper.isConnection(guiContainer);

                final boolean isDevice =
                        GuiContainerAttributeHelper.isIpDevice(guiContainer);

                final boolean hasNoChilds =
                        ProjectCache.instance().getChildren(guiContainer).length == 0;

                // The dialog opens for properties, for connections without any port child, and for
                // IP devices that have no children and are not links; anything else becomes the
                // new root node. For example a device with two child ports becomes the root, while
                // a childless device shows its dialog.
                if (isProperty ||
                        (isConnection && !hasAtLeastOnePort(guiContainer)) ||
                        (isDevice && hasNoChilds && !isLink)) {

                    DialogProperty.openDialog(SwingUtilities.
                            getWindowAncestor(mapView), guiContainer, null, dialogContext);

                } else {
                    mapView.setRootNode(guiContainerHolder.getGuiContainer());
                }

            } else {

                // With no figure at the point, a flag figure there can lead to one or more upward
                // targets.
                final GuiContainerFigure flagFigure = mapView.findFlag(x, y);

                if (flagFigure != null) {
                    final int[] targets = flagFigure.getUpwardTargets();

                    // Exactly one target jumps straight to it; any other count, including zero,
                    // builds the choice menu.
                    if (targets.length == 1) {
                        jumpTo(targets[0]);
                    } else {
                        openPopupMenu(targets, x, y);
                    }
                }
            }

        } catch (final ClassCastException ignore) {
        } catch (final Exception ex) {
            // Any other exception is printed, and the double-click ends with no action.
            ex.printStackTrace();
        }
    }

    private void jumpTo(final int targetGc)
    {
        // Shows the target's parent as root and then scrolls to the target inside it; a negative
        // parent ID means the target has no parent, so the target itself becomes the root.
        int parentGc = ProjectCache.instance().getRemoteProject().getParentGuiContainer(targetGc);
        if (parentGc < 0) {
            parentGc = targetGc;
        }

        mapView.setRootNode(parentGc);
        mapView.scrollTo(targetGc, true);
    }

    private boolean hasAtLeastOnePort(final int gc)
    {
        try {
            // A container missing from the cache throws NoSuchGuiContainerException, which yields
            // false.
            final int[] children = ProjectCache.instance().getChildren(gc);

            for (int i = 0; i < children.length; i++) {
                if (GuiContainerAttributeHelper.isPort(children[i])) {
                    return true;
                }
            }

            return false;
        } catch (final NoSuchGuiContainerException ex) {
        }
        return false;
    }


    private void openPopupMenu(final int[] targets, final int x, final int y)
    {
        final JPopupMenu popupMenu = new JPopupMenu();

        // The translated GOTO text is fetched once and prefixed to every item label.
        final String prefix = Translator.instance().getTranslation("GOTO");

        for (int i = 0; i < targets.length; i++) {
            // Each listener captures its own gc, so choosing an item jumps to that item's target.
            final int gc = targets[i];
            final String endPoint =
                    MapPresentationTopology.getEndPointDescription(gc, -1);

            final String endPointLabel =
                    Translator.instance().getTranslation(endPoint);

            final JMenuItem menuItem =
                    new JMenuItem(prefix + " " + endPointLabel);

            menuItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    jumpTo(gc);
                }
            });

            popupMenu.add(menuItem);
        }

        popupMenu.applyComponentOrientation(mapView.getComponentOrientation());
        // In right-to-left orientation the menu is shifted left by its preferred width so its
        // right edge lies at the click; for example x 400 and a width of 150 show it at 250.
        final int newX =
                !popupMenu.getComponentOrientation().isLeftToRight() ?
                        (x - popupMenu.getPreferredSize().width)
                        : x;
        popupMenu.show(mapView, newX, y);
    }
}

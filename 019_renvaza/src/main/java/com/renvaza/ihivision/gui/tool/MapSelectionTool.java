/*
 * Routes mouse actions on a map view. Dragging a figure goes to a MapDragTracker that shares this
 * tool's canDrag flag, while handle dragging is allowed only for the left button when dragging is
 * enabled, and area selection uses FigureSelectAreaTracker. A double click on a container either
 * opens its property dialog or makes it the map's root node. A double click on an empty spot
 * follows a flag's upward targets, directly or through a popup menu.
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

public class MapSelectionTool extends CustomSelectionTool
{
	private MapView mapView;
	/**
	 * Passed to every drag tracker and checked before handle tracking; false keeps figures from
	 * being moved while selection still works.
	 */
	private boolean canDrag;
	private final IhvDialogContext dialogContext;

	public MapSelectionTool(final MapView mapView, final IhvDialogContext context) 
	{
		this(mapView, context, true);
	}

	public MapSelectionTool(MapView mapView, final IhvDialogContext context, boolean canDrag)
	{
		super(mapView);
		this.mapView = mapView;
		this.dialogContext = context;
		this.canDrag = canDrag;  
	}

	protected Tool createDragTracker(final DrawingView view, final Figure f) 
	{
		return new MapDragTracker(view, f, this.canDrag);
	}

	@Override
	protected Tool createHandleTracker(final int button, final DrawingView view, final Handle handle) 
	{
		// Right-button or middle-button handle drags, and all handle drags when canDrag is false,
		// get a bare AbstractTool instead of the handle tracker.
		if(this.canDrag && button == MouseEvent.BUTTON1)
		{
			return super.createHandleTracker(button, view, handle);
		}
		else
		{
			return new AbstractTool(view);
		}
	}

	protected Tool createAreaTracker(final DrawingView view) 
	{
		return new FigureSelectAreaTracker(view);
	}

	protected void handleMouseDoubleClick(final MouseEvent e, final int x, final int y) 
	{
		try 
		{
			// A figure that is not a GuiContainerHolder throws ClassCastException, which is caught
			// below and ignored, so the double click does nothing; a null result reaches the flag
			// branch instead.
			final GuiContainerHolder fig = (GuiContainerHolder) this.drawing().findFigure(x, y);

			if(fig != null) 
			{
				final int gc = fig.getGuiContainer();
				// Containers whose parent is the trash map are ignored on double click.
				final boolean inTrash = ProjectCache.instance().getParentGuiContainer(gc) == ProjectCache.instance().getTrashMap(); 
				if(inTrash)
				{
					return;
				}

				// Drawing elements open their dialog only in edit mode; outside edit mode they
				// fall through to the checks below.
				if(GuiContainerAttributeHelper.isDrawingElement(gc) && IndHiVisionGuiActions.instance().getEditMode())
				{
					DialogProperty.openDialog(SwingUtilities.getWindowAncestor(this.mapView), gc, null,
							this.dialogContext);
				} 
				else 
				{
					final boolean isLink = GuiContainerAttributeHelper.isLink(gc);

					final boolean isProperty = GuiContainerAttributeHelper.isProperty(gc);
					final boolean isConnection = GuiContainerAttributeHelper.isConnection(gc);
					final boolean isDevice = GuiContainerAttributeHelper.isIpDevice(gc);

					final boolean noChildren = ProjectCache.instance().getChildren(gc).length == 0;

					// For example, a connection without a port child, or a device with no children
					// that is not a link, opens the dialog; a device with children is drilled into
					// as the new root.
					if(isProperty || (isConnection && !hasAtLeastOnePort(gc)) || (isDevice && noChildren && !isLink))
					{
						DialogProperty.openDialog(SwingUtilities.getWindowAncestor(this.mapView), gc, null,
								this.dialogContext);
					} 
					else 
					{
						// root node switch
						this.mapView.setRootNode(fig.getGuiContainer());
					}
				}
			} 
			else 
			{
				// look if we have a flag at this position
				final GuiContainerFigure gf = this.mapView.findFlag(x, y);
				if (gf != null) 
				{
					final int[] targets = gf.getUpwardTargets();

					// A single target is jumped to at once; several targets are offered as menu
					// entries.
					if (targets.length == 1) 
					{
						this.jumpTo(targets[0]);
					} 
					else 
					{
						this.openPopupMenu(targets, x, y);
					}
				}
			}
		} 
		catch (final ClassCastException ex)  {/* do nothing */}
		catch (final Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	private void jumpTo(final int target) 
	{
		// Shows the target's parent as the root so the target appears in context, then scrolls to
		// it; a negative parent means the target itself becomes the root.
		int t = ProjectCache.instance().getRemoteProject().getParentGuiContainer(target);

		if (t < 0)
		{
			// we're not in child node.
			t = target;
		}

		this.mapView.setRootNode(t);
		this.mapView.scrollTo(target, true);
	}

	private boolean hasAtLeastOnePort(final int gc) 
	{
		try 
		{
			// A container unknown to the cache counts as having no port.
			final int[] endPoints = ProjectCache.instance().getChildren(gc);

			for (int i = 0; i < endPoints.length; i++) 
			{
				if(GuiContainerAttributeHelper.isPort(endPoints[i])) 
				{
					return true;
				}
			}
		} 
		catch (final NoSuchGuiContainerException ex) 
		{
			return false;
		}
		
		return false;
	}

	private void openPopupMenu(final int[] targets, int x, final int y) 
	{
		final JPopupMenu menu = new JPopupMenu();

		final String gotoString = Translator.instance().getTranslation("GOTO");

		for (int i = 0; i < targets.length; i++) 
		{
			final int gc = targets[i];

            String label = MapPresentationTopology.getEndPointDescription(gc, -1);
            label = Translator.instance().getTranslation(label);

            final JMenuItem item = new JMenuItem(gotoString + " " + label);

			// Each listener captures its own gc, so every entry jumps to its own target.
			item.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					MapSelectionTool.this.jumpTo(gc);
				}
			});

			menu.add(item);
		}
		menu.applyComponentOrientation(this.mapView.getComponentOrientation());
		// In right-to-left layouts the menu is shifted to open left of the click, e.g. a click at
		// x=300 with a 120-pixel-wide menu shows it at x=180.
		if(!menu.getComponentOrientation().isLeftToRight())
		{
			x = x - menu.getPreferredSize().width;
		}

		menu.show(this.mapView, x, y);
	}
}

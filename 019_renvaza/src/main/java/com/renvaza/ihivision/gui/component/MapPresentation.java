/*
 * Abstract base for a map editor that wraps a MapView: selection, edit mode, capability queries
 * and the root node are forwarded to the view, while subclasses supply buildDrawing and the popup
 * menu in editMenu. drawMapStart must run before drawing, because activate turns the view's
 * preview mode off before buildDrawing runs. Menu actions go first to the command bound in the
 * popup menu and otherwise to an IndHiVisionMenuProcessor. The shared popupMenuOpen flag is set
 * when a menu is shown and cleared by the popup listener callbacks. The class also saves and
 * restores view state in a map and exports the painted map as an image.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.framework.FigureChangeEvent;
import com.renvaza.common.draw.util.Command;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.IndHiVisionMenuProcessor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.connection.EthernetLineDirect;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class MapPresentation implements GuiContainerEditor, PopupMenuListener, ReleaserDelegator {

	protected final MapView mapView;

	private IndHiVisionMenuProcessor menuProcessor;

	protected MapEditBaseMenu editMenu;

	protected boolean popupMenuOpen;

	/**
	 * Initialised at the field so it already exists when the constructor merges it into the dialog
	 * context.
	 */
	protected ReleaseSupport releaseSupport = new ReleaseSupport(this);

	protected final IhvDialogContext dialogContext;

	public MapPresentation(MapView mapView, IhvDialogContext context) {
		this.mapView = mapView;
		this.dialogContext = context.merge(releaseSupport);
		// Handles any menu action that has no command bound in the popup menu.
		this.menuProcessor = new IndHiVisionMenuProcessor(this, this.dialogContext);
	}

	public void drawMapStart() {
		activate();
		buildDrawing();
	}

	public void drawMapStop() {
		deactivate();
	}

	/**
	 * Drops the menu processor reference, then hands the rest of the release to the shared release
	 * support.
	 */
	public void release(ReleaseContext context) {
		menuProcessor = null;
		releaseSupport.release(context);
	}

	/**
	 * Registering the parent lets the release support link this presentation into the parent's
	 * release chain; removal clears that link again.
	 */
	public void notifyAddedToParent(Releaser parent) {
		releaseSupport.setParentReleaser(parent);
	}

	public void notifyRemovedFromParent(Releaser parent) {
		releaseSupport.setParentReleaser(null);
	}

	public MapEditBaseMenu getPopupMenu() {
		return editMenu;
	}

	public abstract void buildDrawing();

	protected void activate() {
		mapView.setPreviewMode(false);
	}

	protected void deactivate() {
	}

	public void init() {
	}

	public void figureChanged(FigureChangeEvent e) {
	}

	public void remoteGuiContainerEvent(RemoteGuiContainerEvent[] events) {
	}

	public void userCreatedConnection(GuiContainerFigure start, GuiContainerFigure end) {
	}

	public void connectionChanged(EthernetLineDirect connection, int index, int newGuiContainer) {
	}

	/**
	 * Routing has three outcomes: with no menu the event is ignored, a command bound to the event
	 * source is executed, and any other source goes to the menu processor.
	 */
	public void actionPerformed(final ActionEvent e) {
		final MapEditBaseMenu menu = getPopupMenu();
		if (menu == null) {
			return;
		}

		final Command cmd = menu.getCommand(e.getSource());

		if (cmd != null) {
			cmd.execute();
		} else {
			menuProcessor.actionPerformed(e);
		}
	}

	/**
	 * editMenu must be set before this is called. Nothing is shown when the menu has no visible
	 * items.
	 */
	public void showPopupMenu(final Component invoker, final int x, final int y) {
		if (editMenu.hasVisibleItems()) {
			// The flag is set at once, before the deferred show, so hasOpenPopupMenu already
			// reports true while the menu waits to appear.
			popupMenuOpen = true;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					int px = x;
					// For right-to-left menus the x position moves left by the menu width, so the
					// menu's right edge sits at the click; for example, x = 300 with a width of
					// 120 shows the menu at 180.
					if (!editMenu.getComponentOrientation().isLeftToRight()) {
						px = x - editMenu.getPreferredSize().width;
					}
					editMenu.show(invoker, px, y);
				}
			});
		}
	}

	/**
	 * Delete and Backspace are reported as handled without any action here; every other key
	 * returns false.
	 */
	public boolean keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		if (code == KeyEvent.VK_DELETE || code == KeyEvent.VK_BACK_SPACE) {
			return true;
		}
		return false;
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}

	public void setSelectedGuiContainers(List<Integer> selectedGcs) {
		mapView.setSelectedGuiContainers(selectedGcs);
	}

	public void selectAndDisplayGuiContainer(int gc) {
		mapView.selectAndDisplayGuiContainer(gc);
	}

	public boolean canAddChildren() {
		return mapView.canAddChildren();
	}

	public boolean canCreateProperty() {
		return mapView.canCreateProperty();
	}

	public boolean canCreateNew() {
		return mapView.canCreateNew();
	}

	public boolean canRemoveChildren() {
		return mapView.canRemoveChildren();
	}

	public boolean getEditMode() {
		return mapView.getEditMode();
	}

	public void setEditMode(boolean editMode) {
		mapView.setEditMode(editMode);
	}

	public int getSelectedGuiContainer() {
		return mapView.getSelectedGuiContainer();
	}

	public void objectCreatedByUser(int guiContainer) {
	}

	public void clearSelection() {
		mapView.clearSelection();
	}

	public JComponent getComponent() {
		return mapView;
	}

	public Point getLastMenuPosition() {
		return mapView.getLastMenuPosition();
	}

	public MapEditBaseMenu getMenu() {
		return getPopupMenu();
	}

	public Model getRemoteModel() {
		return mapView.getRemoteHiVisionModel();
	}

	public int getRootNode() {
		return mapView.getRootNode();
	}

	public Vector<Integer> getSelectedGuiContainers() {
		return mapView.getSelectedGuiContainers();
	}

	public void selectAll() {
		mapView.selectAll();
	}

	public void setSelectedVlan(int vlanId) {
	}

	public boolean hasOpenPopupMenu() {
		return popupMenuOpen;
	}

	public boolean canImportFromSelf() {
		return false;
	}

	/**
	 * Writes the keys selection, size, scrollx and scrolly, which are the same keys
	 * restoreVolatileFolderSettings reads back.
	 */
	public void saveVolatileFolderSettings(Map storage) {

		// selection
		List<Integer> selection = getSelectedGuiContainers();
		storage.put("selection", selection);

		// size
		storage.put("size", getComponent().getSize());

		// scroll position
		try {
			// If the component's parent is not a JViewport, the exception is printed and only the
			// scroll keys are skipped; selection and size are already stored.
			JViewport vp = (JViewport) getComponent().getParent();
			Point p = vp.getViewPosition();
			Integer sx = new Integer(p.x);
			Integer sy = new Integer(p.y);
			storage.put("scrollx", sx);
			storage.put("scrolly", sy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores size first, then selection, then scroll position. A missing size or selection entry
	 * is skipped, and missing scroll entries fail on unboxing and are caught.
	 */
	public void restoreVolatileFolderSettings(Map storage) {

		// size
		Dimension d = (Dimension) storage.get("size");
		if (d != null) {
			getComponent().setSize(d);
		}

		// selection
		List<Integer> selection = (List<Integer>) storage.get("selection");
		if (selection != null) {
			setSelectedGuiContainers(selection);
		}

		// scroll position
		try {
			Integer sx = (Integer) storage.get("scrollx");
			Integer sy = (Integer) storage.get("scrolly");
			// Scrolls so that a 1×1 rectangle at the saved view position becomes visible.
			mapView.scrollRectToVisible(new Rectangle(sx.intValue(), sy.intValue(), 1, 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void export(ExportFormat exf, File outputFile) {
		Dimension d = mapView.calcMinimumSize();
		// Adds a 10-pixel margin and enforces a minimum size of 100 by 20; for example, a minimum
		// size of 50×5 gives an image of 100×20.
		int width = Math.max(d.width + 10, 100);
		int height = Math.max(d.height + 10, 20);
		BufferedImage img = ExportHelper.createEmptyImage(width, height);
		Graphics g = img.getGraphics();
		mapView.clearSelection(); // don't want visible selections in the export
		mapView.paint(g);
		g.dispose();

		// Builds a slash-separated title by walking from the root node up through its parents and
		// prepending each translated label; for example, a root labelled B whose parent is
		// labelled A gives "A/B".
		String path = "";
		try {
			int currentLevelGc = mapView.getRootNode();
			do {
				String levelNameToken = ProjectCache.instance().getInfo(currentLevelGc).label;

				if (!path.isEmpty()) {
					path = "/" + path;
				}

				path = Translator.instance().getTranslation(levelNameToken) + path;

				currentLevelGc = ProjectCache.instance().getParentGuiContainer(currentLevelGc);

			} while (currentLevelGc >= 0);
		} catch (NoSuchGuiContainerException e) {
			// nothing to do
		}
		ExportHelper.exportSimpleImageDocument(Locale.getDefault(), outputFile, exf, null, path, "", img);
	}

	public ExportFormat[] getSupportedFormats() {
		return ExportHelper.getDefaultImageExportFormats();
	}

	/**
	 * Both cancel and hide clear the flag, so hasOpenPopupMenu turns false however the menu
	 * closes.
	 */
	public void popupMenuCanceled(final PopupMenuEvent e) {
		popupMenuOpen = false;
	}

	public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
		popupMenuOpen = false;
	}

	public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
	}

	/**
	 * Returns a new empty list on each call.
	 */
	public List<String> getMulticonfigFocusTags() {
		return new ArrayList<String>();
	}
}

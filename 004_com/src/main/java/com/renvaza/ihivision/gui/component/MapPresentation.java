/*
 * Base class for presenting a map on a MapView. Selection, edit mode and capability queries are
 * passed straight to the view. Popup menu actions go either to a command the menu holds or to a
 * menu processor. The rendered view can be exported as an image titled with the container path.
 * drawMapStart activates the map and then calls the subclass's buildDrawing, while drawMapStop
 * only deactivates. Selection, size and scroll position can be saved to and restored from a
 * settings map under fixed keys, and many listener methods are empty hooks.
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

public abstract class MapPresentation implements ReleaserDelegator, GuiContainerEditor, PopupMenuListener {
   protected final MapView mapView;
   private IndHiVisionMenuProcessor menuProcessor;
   protected MapEditBaseMenu editMenu;
   /**
    * Set to true as soon as showPopupMenu schedules a menu, and set back to false only by
    * popupMenuCanceled, since popupMenuWillBecomeInvisible leaves it unchanged.
    */
   protected boolean popupMenuOpen;
   protected ReleaseSupport releaseSupport;
   protected final IhvDialogContext dialogContext;

   public MapPresentation(MapView view, IhvDialogContext dialogContext) {
      // Must be created before the dialog context, because the context is merged with this release
      // support.
      this.releaseSupport = new ReleaseSupport(this);
      this.mapView = view;
      this.dialogContext = dialogContext.merge(this.releaseSupport);
      // The processor receives the merged context, not the one passed in.
      this.menuProcessor = new IndHiVisionMenuProcessor(this, this.dialogContext);
   }

   public void drawMapStart() {
      // Preview mode is switched off before subclasses build the drawing.
      this.activate();
      this.buildDrawing();
   }

   public void drawMapStop() {
      this.deactivate();
   }

   public void release(ReleaseContext context) {
      // The processor reference is dropped before the release support releases the rest.
      this.menuProcessor = null;
      this.releaseSupport.release(context);
   }

   public void notifyAddedToParent(Releaser releaser) {
      this.releaseSupport.setParentReleaser(releaser);
   }

   public void notifyRemovedFromParent(Releaser releaser) {
      // The parent is cleared whatever releaser is passed.
      this.releaseSupport.setParentReleaser((Releaser)null);
   }

   public MapEditBaseMenu getPopupMenu() {
      return this.editMenu;
   }

   public abstract void buildDrawing();

   protected void activate() {
      this.mapView.setPreviewMode(false);
   }

   protected void deactivate() {
   }

   public void init() {
   }

   public void figureChanged(FigureChangeEvent event) {
   }

   public void remoteGuiContainerEvent(RemoteGuiContainerEvent[] event) {
   }

   public void userCreatedConnection(GuiContainerFigure source, GuiContainerFigure target) {
   }

   public void connectionChanged(EthernetLineDirect line, int sourceID, int destinationID) {
   }

   public void actionPerformed(ActionEvent e) {
      // With no menu the event is ignored; otherwise a command bound to the event source wins, and
      // only unbound sources reach the menu processor.
      MapEditBaseMenu menu = this.getPopupMenu();
      if(menu != null) {
         Command cmd = menu.getCommand(e.getSource());
         if(cmd != null) {
            cmd.execute();
         } else {
            this.menuProcessor.actionPerformed(e);
         }
      }

   }

   public void showPopupMenu(final Component invoker, final int x, final int y) {
      // Nothing is shown, and the open flag stays unchanged, when the menu has no visible items.
      if(this.editMenu.hasVisibleItems()) {
         this.popupMenuOpen = true;
         // The flag is set at once, but showing is deferred to a later turn of the Swing event
         // queue.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               int xCoordinate = x;
               // For right-to-left menus the menu is shifted left by its preferred width so its
               // right edge sits at the click, e.g. x 300 and width 120 give 180.
               if(!MapPresentation.this.editMenu.getComponentOrientation().isLeftToRight()) {
                  xCoordinate = x - MapPresentation.this.editMenu.getPreferredSize().width;
               }

               MapPresentation.this.editMenu.show(invoker, xCoordinate, y);
            }
         });
      }

   }

   public boolean keyPressed(KeyEvent e) {
      int keyCode = e.getKeyCode();
      // True only for KeyEvent.VK_BACK_SPACE (8) and VK_DELETE (127); every other key returns
      // false.
      return keyCode != 8 && keyCode != '\u007f'?false:true;
   }

   public void propertyChange(PropertyChangeEvent evt) {
   }

   public void setSelectedGuiContainers(List<Integer> selectedGuiContainer) {
      this.mapView.setSelectedGuiContainers(selectedGuiContainer);
   }

   public void selectAndDisplayGuiContainer(int node) {
      this.mapView.selectAndDisplayGuiContainer(node);
   }

   public boolean canAddChildren() {
      return this.mapView.canAddChildren();
   }

   public boolean canCreateProperty() {
      return this.mapView.canCreateProperty();
   }

   public boolean canCreateNew() {
      return this.mapView.canCreateNew();
   }

   public boolean canRemoveChildren() {
      return this.mapView.canRemoveChildren();
   }

   public boolean getEditMode() {
      return this.mapView.getEditMode();
   }

   public void setEditMode(boolean state) {
      this.mapView.setEditMode(state);
   }

   public int getSelectedGuiContainer() {
      return this.mapView.getSelectedGuiContainer();
   }

   public void objectCreatedByUser(int newNode) {
   }

   public void clearSelection() {
      this.mapView.clearSelection();
   }

   public JComponent getComponent() {
      return this.mapView;
   }

   public Point getLastMenuPosition() {
      return this.mapView.getLastMenuPosition();
   }

   public MapEditBaseMenu getMenu() {
      return this.getPopupMenu();
   }

   public Model getRemoteModel() {
      return this.mapView.getRemoteHiVisionModel();
   }

   public int getRootNode() {
      return this.mapView.getRootNode();
   }

   public Vector<Integer> getSelectedGuiContainers() {  
	   return this.mapView.getSelectedGuiContainers();
   }

   public void selectAll() {
      this.mapView.selectAll();
   }

   public boolean hasOpenPopupMenu() {
      return this.popupMenuOpen;
   }

   public boolean canImportFromSelf() {
      return false;
   }

   @SuppressWarnings({ "unchecked", "rawtypes" })
   public void saveVolatileFolderSettings(Map settingsMap) {
      // Stores the view's selection Vector itself under "selection", and the current component
      // size under "size".
      settingsMap.put("selection", this.getSelectedGuiContainers());
      settingsMap.put("size", this.getComponent().getSize());

      try {
         // Assumes the view's parent is a JViewport; a different or missing parent throws, the
         // stack trace is printed, and only the scroll keys are left out.
         Point viewPosition = ((JViewport)this.getComponent().getParent()).getViewPosition();
         Integer posX = new Integer(viewPosition.x);
         Integer posY = new Integer(viewPosition.y);
         settingsMap.put("scrollx", posX);
         settingsMap.put("scrolly", posY);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   @SuppressWarnings({ "rawtypes", "unchecked" })
public void restoreVolatileFolderSettings(Map settingsMap) {
      // Missing entries are skipped, so a partly filled map restores what it can.
      Dimension size = (Dimension)settingsMap.get("size");
      if(size != null) {
         this.getComponent().setSize(size);
      }

      List selectedGC = (List)settingsMap.get("selection");
      if(selectedGC != null) {
         this.setSelectedGuiContainers(selectedGC);
      }

      // A missing scroll key makes intValue throw, which is caught and printed after size and
      // selection have already been applied.
      try {
         Integer posX = (Integer)settingsMap.get("scrollx");
         Integer posY = (Integer)settingsMap.get("scrolly");
         // A 1×1 rectangle at the saved position makes the viewport scroll so that point is
         // visible.
         this.mapView.scrollRectToVisible(new Rectangle(posX.intValue(), posY.intValue(), 1, 1));
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   public void export(final ExportFormat format, File file) {
      Dimension d = this.mapView.calcMinimumSize();
      // The image is the view's minimum size plus a 10 pixel margin, but at least 100 wide and 20
      // high, e.g. 50×300 becomes 100×310.
      final int imageWidth = Math.max(d.width + 10, 100);
      final int imageHeight = Math.max(d.height + 10, 20);
      BufferedImage image = ExportHelper.createEmptyImage(imageWidth, imageHeight);
      Graphics graphics = image.getGraphics();
      // Clearing the selection keeps selection highlights out of the image, and the selection
      // stays cleared afterwards.
      this.mapView.clearSelection();
      this.mapView.paint(graphics);
      graphics.dispose();

      String node = "";

      try {
         int index = this.mapView.getRootNode();

         // build the path of translated labels from the root node up to the topmost container
         do {
            String label = ProjectCache.instance().getInfo(index).label;
            if(!node.isEmpty()) {
               // Each label is put in front of the path built so far, e.g. root "B" under "A"
               // gives "B" and then "A/B"; the walk stops when the parent index is negative.
               node = "/" + node;
            }

            node = Translator.instance().getTranslation(label) + node;
            index = ProjectCache.instance().getParentGuiContainer(index);
         } while(index >= 0);
      } catch (NoSuchGuiContainerException ex) {
         ;
      }

      // The translated path is passed as the document's node text, using the default locale.
      ExportHelper.exportSimpleImageDocument(Locale.getDefault(), file, format, null, node, "", image);
   }

   public ExportFormat[] getSupportedFormats() {
      return ExportHelper.getDefaultImageExportFormats();
   }

   public void setSelectedVlan(int vlanID) {
   }

   public void popupMenuCanceled(PopupMenuEvent e) {
      // The only place that clears the open flag.
      this.popupMenuOpen = false;
   }

   public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
   }

   public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
   }

   public List<String> getMulticonfigFocusTags() {
      // A new empty list on every call.
      return new ArrayList();
   }
}

/*
 * Shows a tree of table-of-contents nodes whose selection drives the page shown beside it, and
 * keeps the back and forward navigation actions enabled only when history exists in that
 * direction. Hyperlinks activated in page components or in the shared help window arrive at one
 * listener, which opens dialog links as pages in this book and hands external links to the applet
 * context or a desktop browser. An inner renderer labels each node with its tree string plus any
 * condition, colours it by that condition or offline changes, and caches icons by dialog name. The
 * constructor registers with the help window singleton and destroy unregisters, so each book must
 * be destroyed once it is dropped.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.common.components.treebook.TreeBookModel;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.HelpWindow;
import com.renvaza.deviceMgmt.dialog.Utilities;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.utils.HyperlinkCreator;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class IdaTreeBook extends JTreeBook implements HyperlinkListener {

  
  protected String hostAddress;    /** Address of agent or host */
  
  /**
   * Null means the book runs as a standalone application; showDocument picks the browser or the
   * applet context from this.
   */
  protected AppletContext appletContext;

  /**
   * Holds the back, forward and history actions, whose enabled state refreshTreeNavigatorActions
   * sets after each selection or history step.
   */
  private final GUIActions actions;



  public IdaTreeBook(TreeBookModel model, String hostAddress, AppletContext context, final GUIActions actions) {
    super(model);
    this.hostAddress = hostAddress;
    this.appletContext = context;
    this.actions = actions;
    contentsTree.setRowHeight(18);
    // The back action calls showPageFromHistory(true) and the forward action calls
    // showPageFromHistory(false); events from any other source are ignored.
    actions.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(actions.backInTree)) {
          showPageFromHistory(true);
        } else if (e.getSource().equals(actions.forwardInTree)) {
          showPageFromHistory(false);
        }
      }
    });
    // Listen for hyperlinks activated in the help window
    HelpWindow.getInstance().addHyperlinkListener(this);
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    super.valueChanged(e);
    // Runs after the parent has handled the selection, so the enabled flags reflect the history as
    // it is after this change.
    refreshTreeNavigatorActions();
  }


  
  public String getHistoryEntryFromUserObject(Object userObject) {
    // The cast assumes a table-of-contents user object; a node holding a plain String would throw
    // ClassCastException here.
    AgentTreeBookModel.UserObject uo = (AgentTreeBookModel.UserObject) userObject;
    return Dialog2Utilities.getTreeString(uo.item.getDialogName());
  }

  /**
   * Sets the navigator buttons...
   */
  @Override
  public void showPageFromHistory() {
    super.showPageFromHistory();
    refreshTreeNavigatorActions();
  }

  private void refreshTreeNavigatorActions() {
    boolean hasBackItems = hasBackItems();
    boolean hasForwardItems = hasForwardItems();
    // Each button and its history action share one flag, so the two can never disagree.
    actions.backInTree.setEnabled(hasBackItems);
    actions.showBackHistoryFromTree.setEnabled(hasBackItems);
    actions.forwardInTree.setEnabled(hasForwardItems);
    actions.showForwardHistoryFromTree.setEnabled(hasForwardItems);
  }

  @Override
  public void destroy() {
    // Swaps in a plain renderer so the inner renderer, which reads this book's model and holds the
    // icon cache, is no longer attached to the tree.
    getTree().setCellRenderer(new DefaultTreeCellRenderer());
    // Without this the help window singleton would keep this instance reachable and keep
    // forwarding link events to it.
    HelpWindow.getInstance().removeHyperlinkListener(this);
    super.destroy();
  }


  private void addListeners(Component c) {
    if (c instanceof HyperlinkCreator) {
      HyperlinkCreator hc = (HyperlinkCreator) c;
      hc.addHyperlinkListener(this);
    }
  }


  private void removeListeners(Component c) {
    if (c instanceof HyperlinkCreator) {
      HyperlinkCreator hc = (HyperlinkCreator) c;
      hc.removeHyperlinkListener(this);
    }
  }

  @Override
  protected Component createPageComponent(TreeNode node) {
    Component c = super.createPageComponent(node);
    // Removing before adding keeps a component the parent hands back again from being registered
    // twice with this listener.
    removeListeners(c);
    addListeners(c);
    return c;
  }

  @Override
  public void setSize(Dimension d) {
    // Preferred, minimum and maximum are all set to d, which pins the scroll pane to that size;
    // the parent's setSize is not called.
    scrollPane.setPreferredSize(d);
    scrollPane.setMinimumSize(d);
    scrollPane.setMaximumSize(d);
  }


  public void setViewPosition(Point point) {
    assert EventQueue.isDispatchThread();
    scrollPane.getViewport().setViewPosition(point);
  }
  

  @Override
  public void setModel(TreeBookModel model) {
    super.setModel(model);
    // Each new model gets a new renderer, so its icon cache starts empty.
    getTree().setCellRenderer(new TreeCellRenderer());
  }

  
  protected String[] getNamesOfNode(TreeNode tn) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tn;
    String[] namesOfNode = null;
    Object userObject = node.getUserObject();
    // A String node yields a one-element array; a table-of-contents node yields its target
    // followed by its dialog name.
    if (userObject instanceof String) {
      namesOfNode = new String[1];
      namesOfNode[0] = (String) userObject;
    } else {
      TOCItem data = ((AgentTreeBookModel.UserObject) userObject).item;
      namesOfNode = new String[2];
      namesOfNode[0] = data.getTarget();
      namesOfNode[1] = data.getDialogName();
    }
    return namesOfNode;
  }
 
  protected String getNameOfNode(TreeNode tn) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tn;
    String nameOfNode;
    Object userObject = node.getUserObject();
    if (userObject instanceof String) {
      nameOfNode = (String) userObject;
    } else {
      TOCItem data = ((AgentTreeBookModel.UserObject) userObject).item;
      nameOfNode = data.getDialogName();
    }
    return nameOfNode;
  }
  

  /**
   * Implementation of HyperlinkListener.
   */
  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    // Only activation is handled; entered and exited events are ignored.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      URL url = null;
      // With no URL the description is parsed instead; if it is malformed the error is logged, url
      // stays null and show returns without acting.
      if (e.getURL() == null) {
        try {
          url = new URL(e.getDescription());
        } catch (MalformedURLException ex) {
          Logger.getLogger(IdaTreeBook.class.getName()).log(Level.SEVERE, null, ex);
        }
      } else {
        url = e.getURL();
      }
      show(e.getSource(), url);
    }
  }
  
  @Override
  public void showPage(String target) {
    String destination = null;
    // try to split the target into dialog and destination
    int index = target.indexOf("#");
    if (index != -1) {
      destination = target.substring(index + 1);
      target = target.substring(0, index);
    }
    super.showPage(target);
    
    // additionally set the anchor at the main panel
    if ((destination != null) && (contentsPanel.getComponentCount() == 1)) {
      Component c = contentsPanel.getComponent(0);
      if (c instanceof WebDialogInterface) {
        WebDialogInterface wdi = (WebDialogInterface) c;
        wdi.makeVisible(destination);

      }
    }
  }
  

  protected void showDocument(Component parent, URL url) {
    if (appletContext == null) { // standalone application
      try {
        BrowserUtilities.displayURL(url);
      } catch (Exception ioe) {
        OptionPane.showMessageDialog(parent, Utilities.getString("APPLET_CONTEXT_ERROR") + "\n" + url, "Error", 0); // NOI18N
      }
    } else {  // as applet
      // "_blank" asks the browser to open the URL in a new window.
      appletContext.showDocument(url, "_blank"); // NOI18N
    }
  }
  

  private void show(Object c, URL url) {
    if (url == null) {
      return;
    }
    // Dialog links open as pages in this book, external links go to showDocument, and any other
    // URL is ignored; the event source is cast to Component for use as the dialog parent.
    if (BaseDialogUtilities.isDialogLink(url)) {
      showPage(BaseDialogUtilities.getFileName(url));
    } else if (BaseDialogUtilities.isExternalLink(url)) {
      showDocument((Component) c, url);
    }
  }
  

  class TreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Icons are cached by dialog name, but only when an image name is found, so names with no icon
     * or a missing resource are looked up again on every paint.
     */
    private HashMap<String, Icon> icons = new HashMap<>();

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      Object o = ((DefaultMutableTreeNode) value).getUserObject();
      if (o instanceof AgentTreeBookModel.UserObject) {
        AgentTreeBookModel.UserObject userObject = (AgentTreeBookModel.UserObject) o;
        TOCItem data = ((AgentTreeBookModel.UserObject) o).item;
        String targetName = data.getDialogName();
        String condition = "";
        if (!data.getCondition().isEmpty()) {
          // For a condition "WiP" the label becomes the dialog's tree string followed by "=>WiP".
          condition = "=>" + data.getCondition();
        }
        Component l = super.getTreeCellRendererComponent(tree, Dialog2Utilities.getTreeString(targetName) + condition, selected, expanded, leaf, row, hasFocus);
        // This swaps only the icon key, since the label text was already built from the original
        // name.
        if (targetName.equals("configuration") && (((AgentTreeBookModel) IdaTreeBook.this.model).getAgent().configChanged())) {
          targetName = "configuration.modified";
        }
        // Labels with a condition starting "released" turn green, "WiP" red and any other
        // condition blue.
        if (!data.getCondition().isEmpty()) {
          String c = data.getCondition();
          if (c.startsWith("released")) {
            l.setForeground(new Color(0,139,0));
          } else if (c.startsWith("WiP")) {
            l.setForeground(Color.RED);
          } else {
            l.setForeground(Color.blue);
          }
        }
        // Checked last, so an offline change shows red over any condition colour.
        if (userObject.isOfflineModified()) {
          l.setForeground(Color.RED);
        }
        Icon icon = icons.get(targetName);
        if (icon == null) {
          try {
            String imageName = Dialog2Utilities.getIconString(targetName);
            if (!(imageName.equals(""))) {
              icon = ViewUtils.getImage(imageName);
              icons.put(targetName, icon);
            }
          } catch (MissingResourceException e) {
            // A missing resource gives an empty icon that is not cached, so the lookup repeats
            // next time.
            icon = new ImageIcon(new byte[0]);
          }
        }
        setIcon(icon);
      } else {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      }
      // Returns the renderer itself, which the parent call just configured with the label text and
      // colours.
      return this;
    }
  }
}

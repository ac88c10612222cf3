/*
 * Controller for an FXML view that shows the MIB as a tree inside a scroll pane and lets the user
 * search it, inspect nodes and save it to a file. initialize fetches the shared Mib, hands it to a
 * MibTreeModel and wires one mouse handler and a context menu, so it must run before any other
 * method touches the model. Searches walk the TreeItem children depth-first, read each node's
 * MibTreeModel.TreeEntry from the user data of its TreeCell, and on a hit expand every ancestor
 * and select the node. The Mib is kept in a static field, so all instances read the same one, and
 * loadDefaultMibs replaces it for them all.
 */
package com.renvaza.apps.snmpbrowserfx;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.components.MibVariableDescriptionWindow;
import com.renvaza.network.mib.components.MibViewerUtilities;

import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.MouseEvent;
import javafx.stage.FileChooser;
import javafx.stage.WindowEvent;

import javax.swing.JFrame;

public class MibtreeviewerController implements Initializable
{

    private FileChooser fileChooser;
    /**
     * Static, so getMib returns the Mib last stored by any instance's initialize or
     * loadDefaultMibs.
     */
    private static Mib mib;
    /**
     * Only stored and returned by its setter and getter in this class.
     */
    private boolean namespaceVisible = false;
    /**
     * When false, checkPopup never shows the context menu; nothing in this class changes it.
     */
    private boolean popupMenuEnabled = true;
    boolean connectedToFrame = false;
    /**
     * Set by the window's hiding handler to whether the search dialog was open, so the showing
     * handler reopens it only in that case.
     */
    private boolean searchDialogWasVisible = false;
    private ContextMenu treePopupMenu;
    private MenuItem collapseItem;
    private MenuItem showAttributeItem;
    private MenuItem extendSearchItem;
    private MenuItem defaultItem;
    private MibTreeModel mibTreeModel;
    /**
     * Description windows opened from the tree; an entry stays listed until its window is closing
     * or closed, and any window that is not sticked is reused for the next attribute.
     */
    private Vector<MibVariableDescriptionWindow> descripeWindows = new Vector<MibVariableDescriptionWindow>();
    /**
     * The default attribute as text; showDefaultAttribute takes its last token split on spaces,
     * commas, semicolons and brackets, so this initial value yields no token at all.
     */
    private String defaultAttribute = "[]"; //NOI18N
    @FXML
    private ScrollPane mibTreeViewerRoot;

    /**
     * Registers hiding and showing handlers on the window containing this control,
     * so the search dialog is hidden together with the window and shown again with it.
     * This happens only once (there is a flag connectedToFrame).
     */
    protected void connectToFrame()
    {
        if (connectedToFrame)
        {
            return;
        }

        Parent p = mibTreeViewerRoot.getParent();

        if (p != null)
        {
            // setOnHiding and setOnShowing replace any handler the window already had for these
            // events.
            p.getScene().getWindow().setOnHiding(new EventHandler<WindowEvent>()
            {
                @Override
                public void handle(WindowEvent t)
                {
                    // Hiding the window also hides an open search dialog and records that it was
                    // open.
                    if (MibTreeViewer.getSearchDialog() != null)
                    {
                        if (MibTreeViewer.getSearchDialog().isVisible())
                        {
                            MibTreeViewer.getSearchDialog().setVisible(false);
                            searchDialogWasVisible = true;
                        }
                        else
                        {
                            searchDialogWasVisible = false;
                        }
                    }
                }
            });

            p.getScene().getWindow().setOnShowing(new EventHandler<WindowEvent>()
            {

                @Override
                public void handle(WindowEvent t)
                {
                    if (MibTreeViewer.getSearchDialog() != null && searchDialogWasVisible)
                    {
                        MibTreeViewer.getSearchDialog().setVisible(true);
                    }
                }
            });
        }

        connectedToFrame = true;
    }
    
    @Override
    public void initialize(URL url, ResourceBundle rb) 
    {
        // Reads the current Mib into the static field before the model is filled from it through
        // getMib.
        mib = Mib.getMib();
        mibTreeModel = new MibTreeModel();
        mibTreeModel.setMibData(getMib());
        // With the root hidden, the root's children form the top rows of the tree.
        mibTreeModel.setShowRoot(false);
        mibTreeViewerRoot.setContent(mibTreeModel);
        
        mibTreeViewerRoot.setFitToHeight(true);
        mibTreeViewerRoot.setFitToWidth(true);

       
        // One handler serves click, press and release, since checkPopup itself decides from the
        // secondary button state whether to open the menu.
        EventHandler<MouseEvent> mouseHandler
                                 = new EventHandler<MouseEvent>()
                                 {
                                     @Override
                                     public void handle(MouseEvent e)
                                     {
                                         checkPopup(e);
                                     }
                                 };
        mibTreeModel.setOnMouseClicked(mouseHandler);
        mibTreeModel.setOnMousePressed(mouseHandler);
        mibTreeModel.setOnMouseReleased(mouseHandler);

        // The popup that checkPopup shows; the default attribute item only where enableDefAttr
        // allows it.
        treePopupMenu = new ContextMenu();
        treePopupMenu.getItems().add(showAttributeItem = new MenuItem(MibViewerUtilities.getString("showAttr")));
        showAttributeItem.setOnAction(e -> showDescriptionOfSelectedMibAttribute());
        treePopupMenu.getItems().add(extendSearchItem = new MenuItem(MibViewerUtilities.getString("find") + "...")); //NOI18N
        extendSearchItem.setOnAction(e -> MibTreeViewer.showSearchDialog());
        MenuItem expandItem;
        treePopupMenu.getItems().add(expandItem = new MenuItem(MibViewerUtilities.getString("expandAttr")));
        expandItem.setOnAction(e -> expandAll());
        treePopupMenu.getItems().add(collapseItem = new MenuItem(MibViewerUtilities.getString("collapse")));
        collapseItem.setOnAction(e -> collapse());
        treePopupMenu.getItems().add(defaultItem = new MenuItem(MibViewerUtilities.getString("setDefAttr")));
        defaultItem.setOnAction(e -> setDefaultAttribute());

        // Asked once here; when it returns false the item is gone from the menu for the life of
        // this controller.
        if (!enableDefAttr())
        {
            treePopupMenu.getItems().remove(defaultItem);
        }
        
        mibTreeModel.expandRow(0);
    }

    /**
     * Hook that a subclass can override to leave the set default attribute item out of the context
     * menu; here it always allows it.
     */
    protected boolean enableDefAttr()
    {
        return true;
    }

    /**
     * Parses the trimmed search dialog text as an Oid and selects the first node whose OID begins
     * with it. Text that fails to parse, or any other exception, leaves the dialog message
     * unchanged, and the dialog is brought to the front in every case.
     */
    private void find(String command)
    {
        String searchText = MibTreeViewer.getSearchDialog().getSearchText().trim();

        try
        {
            Oid oidToFind = new Oid(searchText);

            if (!showTreePath(getRootNode(), oidToFind))
            {
                MibTreeViewer.getSearchDialog().setFindInformation(MibViewerUtilities.getString("oidNotFound") + oidToFind.toString()); //NOI18N
            }
        }

        catch (Exception e)
        {
            // search text is not an OID
        }

        MibTreeViewer.getSearchDialog().toFront();
    }

    public void expandAll()
    {
        // The bound is reread on each pass, so rows made visible by expanding earlier ones are
        // reached too, up to index 10000.
        for (int i = 0; i <= 10000 && i < mibTreeModel.getExpandedItemCount(); i++)
        {
            mibTreeModel.expandRow(i);
        }
    }

    /**
     * Folds each non-leaf direct child of the selected item while leaving the item itself open. A
     * selection is required, since the item is dereferenced without a check; the popup disables
     * this action when nothing is selected or the selection is a leaf.
     */
    public void collapse()
    {
        TreeItem item = (TreeItem) mibTreeModel.getSelectionModel().getSelectedItem();

        for (int i = 0; i < item.getChildren().size(); i++)
        {
            TreeItem child = (TreeItem) (item.getChildren().get(i));

            if (!child.isLeaf())
            {
                child.setExpanded(false);
            }
        }
    }

    private void collapse(TreeItem tn)
    {
        for (int i = 0; i < tn.getChildren().size(); i++)
        {
            collapse((TreeItem) tn.getChildren().get(i));
        }

    }

    /**
     * Asks for a target file only while the view is in a scene, since the dialog needs its window
     * as owner. A cancelled chooser returns null and nothing is written; for an existing file the
     * write goes ahead unless the confirm dialog answers CANCEL.
     */
    public void saveMibTreeFx()
    {
        if (mibTreeViewerRoot.getScene() != null)
        {
            File f = getMibTreeFileChooserFx().showSaveDialog(mibTreeViewerRoot.getScene().getWindow());

            if (f == null)
            {
                return;
            }

            if (f.exists())
            {
                com.renvaza.apps.deviceBrowser.fx.components.OptionPane.ReturnType ret = com.renvaza.apps.deviceBrowser.fx.components.OptionPane.showConfirmDialog(mibTreeViewerRoot.getScene().getWindow(),
                                                                         MibViewerUtilities.getString("fileExists"),
                                                                         MibViewerUtilities.getString("question"));

                if (!ret.equals(com.renvaza.apps.deviceBrowser.fx.components.OptionPane.ReturnType.CANCEL))
                {
                    saveMibTreeFx(f);
                }
            }
            else
            {
                saveMibTreeFx(f);
            }
        }
    }

    /**
     * Writes the MIB from the attribute named iso downward through MIBUtils.print; an IOException
     * from opening or writing is shown to the user in a dialog instead of being thrown.
     */
    private void saveMibTreeFx(File f)
    {
        try
        {
            FileWriter writer = new FileWriter(f);
            MIBUtils.print(mib.getMibAttribute("iso"), writer, 0); //NOI18N
            writer.close();
        }
        catch (IOException e)
        {
            com.renvaza.apps.deviceBrowser.fx.components.OptionPane.showInformationDialog(mibTreeViewerRoot.getScene().getWindow(),
                                             MibViewerUtilities.getString("errorOnWrite") + e,
                                             MibViewerUtilities.getString("error"));
        }
    }
   
    /**
     * Opens the context menu at the pointer only while the secondary button is down and popups are
     * enabled. Before showing, it disables the attribute items when no attribute is selected, and
     * makes the collapse item usable only for a selected non-leaf, labelling it with that node's
     * fully qualified name.
     */
    private void checkPopup(MouseEvent e)
    {
        TreeItem selItem = (TreeItem) mibTreeModel.getSelectionModel().getSelectedItem();

        if (e.isSecondaryButtonDown() && popupMenuEnabled)
        {
            if (getSelectedNode() == null)
            {
                showAttributeItem.setDisable(true);
                defaultItem.setDisable(true);
            }
            else
            {
                showAttributeItem.setDisable(false);
                defaultItem.setDisable(false);
            }

            if (selItem == null)
            {
                collapseItem.setDisable(true);
                collapseItem.setText(MibViewerUtilities.getString("collapse"));
            }
            else
            {
                TreeItem tn = selItem;

                if (tn.isLeaf())
                {
                    collapseItem.setDisable(true);
                    collapseItem.setText(MibViewerUtilities.getString("collapse"));
                }
                else
                {
                    MibTreeModel.TreeEntry entry = (MibTreeModel.TreeEntry) mibTreeModel.getTreeCell(tn).getUserData();
                    collapseItem.setDisable(false);
                    collapseItem.setText(MibViewerUtilities.getString("collapseBel") + entry.getFullyQualifiedName());//NOI18N
                }
            }

            treePopupMenu.show(mibTreeModel, e.getScreenX(), e.getScreenY());
        }
    }

    /**
     * Created on first use and then reused for every save.
     */
    private FileChooser getMibTreeFileChooserFx()
    {
        if (fileChooser == null)
        {
            fileChooser = new FileChooser();       
        }
        
        return fileChooser;
    }

    /**
     * Static access to the shared Mib; null until some instance has run initialize or
     * loadDefaultMibs.
     */
    public static Mib getMib()
    {
        return mib;
    }

    /**
     * Shows the selected attribute in the first listed window that is not sticked; only when every
     * listed window is sticked, or none exists, is a new window made and added. Does nothing
     * without a selection.
     */
    public void showDescriptionOfSelectedMibAttribute()
    {
        MibAttribute attr = getSelectedNode();

        if (attr == null)
        {
            return;
        }

        Enumeration e = descripeWindows.elements();

        while (e.hasMoreElements())
        {
            MibVariableDescriptionWindow w = ((MibVariableDescriptionWindow) e.nextElement());

            if (!w.isSticked())
            {
                w.setMibVariableDescription1MibAttributeThis(attr); // reuse a window that is not sticked
                w.setVisible(true);
                return;
            }
        }

        MibVariableDescriptionWindow w;
        // New windows join the list so later calls can reuse them; the listener removes them again
        // when they close, on both the closing and the closed event.
        descripeWindows.add(w = new MibVariableDescriptionWindow());
        w.setMibVariableDescription1MibAttributeThis(attr);
        w.setLocationRelativeTo(new JFrame());
        w.setVisible(true);

        w.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e)
            {
                descripeWindows.remove(e.getSource());
            }

            @Override
            public void windowClosed(java.awt.event.WindowEvent e)
            {
                descripeWindows.remove(e.getSource());
            }
        });

    }

    /**
     * Maps the selected TreeItem to its TreeCell through the model and returns the first attribute
     * of the TreeEntry stored as that cell's user data, or null when nothing is selected.
     */
    public MibAttribute getSelectedNode()
    {
        MultipleSelectionModel selectionModel = mibTreeModel.getSelectionModel();

        if (selectionModel.getSelectedItem() == null)
        {
            return null;
        }

        TreeItem item = (TreeItem) selectionModel.getSelectedItem();
        TreeCell cell = mibTreeModel.getTreeCell(item);
        return ((MibTreeModel.TreeEntry) cell.getUserData()).getFirstAttribute();
    }

    public void setNamespaceVisible(boolean b)
    {
        namespaceVisible = b;
    }

    /**
     * Only stores the text; showDefaultAttribute parses it later.
     */
    public void setDefaultAttribute(String a)
    {
        defaultAttribute = a;
    }

    public void setDefaultAttribute()
    {
        System.out.println("TODO: setDefaultattribute"); //NOI18N
    }

    public String getDefaultAttribute()
    {
        return defaultAttribute;
    }

    public MibTreeModel getMibTreeModel()
    {
        return mibTreeModel;
    }

    /**
     * Returns the selected attribute's object ID as text, or null when nothing is selected.
     */
    public String getSelectedMibObjectID()
    {
        MibAttribute attr = getSelectedNode();
        String objectId = null;

        if (attr != null)
        {
            objectId = attr.getObjectId().toString();
        }

        return objectId;
    }

    private void copyToSystemClipboard()
    {
        Clipboard.getSystemClipboard();
    }

    protected void exit(int exitCode)
    {
        try
        {
            System.exit(exitCode);
        }
        catch (Exception ex)
        {
            Mib.setMib(null);
        }

    }

    /**
     * Selects the node named by the last token of defaultAttribute, searching depth-first from the
     * root. For example, "[system, sysDescr]" splits into system and sysDescr, so sysDescr is
     * searched. With no token, as for the initial "[]", nothing is searched and true is returned;
     * false means a token was found but no node matched it.
     */
    public boolean showDefaultAttribute()
    {
        StringTokenizer parser = new StringTokenizer(defaultAttribute, " ,;[]");
        String str = null;

        while (parser.hasMoreTokens())
        {
            str = parser.nextToken();
        }

        if (str != null)
        {
            // A fresh one-element array holding null means there is no start node to skip, so the
            // search covers the whole tree.
            if (!showTreePath(getRootNode(), str, new TreeItem[1]))
            {
                return false;
            }
        }

        return true;
    }

    public TreeItem getRootNode()
    {
        return mibTreeModel.getRoot();
    }

    /**
     * Depth-first search that checks each child before descending into it, selecting the first
     * node whose object ID beginsWith the searched Oid and returning true; false when no node in
     * the subtree matches.
     */
    private boolean showTreePath(TreeItem rootNode, Oid searchedOid)
    {
        for (int i = 0; i < rootNode.getChildren().size(); i++)
        {
            TreeItem ctn = (TreeItem) rootNode.getChildren().get(i);
            MibTreeModel.TreeEntry treeEntry = (MibTreeModel.TreeEntry) mibTreeModel.getTreeCell(ctn).getUserData();
            MibAttribute attr = treeEntry.getFirstAttribute();

            if (attr.getObjectId().beginsWith(searchedOid))
            {
                expandPathAndSetVisible(ctn);

                return true;
            }

            if (showTreePath(ctn, searchedOid))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Walks up from the node, expanding each ancestor until the root is reached, then expands the
     * root and selects the original node. For a direct child of the root the loop body never runs.
     * The node must lie under the model's root, or the walk would reach a null parent.
     */
    private void expandPathAndSetVisible(TreeItem node)
    {
        TreeItem root = mibTreeModel.getRoot();
        TreeItem target = node;
        
        TreeItem parent = node.getParent();

        while (parent != root)
        {
            parent = node.getParent();

            parent.setExpanded(true);
            node = parent;
        } 
        
        root.setExpanded(true);
                
        mibTreeModel.getSelectionModel().select(target);       
    }

    /**
     * Finds the first node after behindNode[0] in depth-first order that matches searchName. While
     * behindNode[0] is non-null, children are only compared against it; on reaching it the slot is
     * cleared, and from then on every later node is tested with match. The array is shared through
     * the recursion, so clearing it in a deep call affects the nodes visited afterwards.
     */
    private boolean showTreePath(TreeItem startNode, String searchName, TreeItem[] behindNode)
    {
        for (int i = 0; i < startNode.getChildren().size(); i++)
        {
            TreeItem ctn = (TreeItem) startNode.getChildren().get(i);

            if (behindNode[0] != null)
            {
                if (ctn.equals(behindNode[0]))
                {
                    behindNode[0] = null;
                }
            }
            else if (match(ctn, searchName))
            {
                expandPathAndSetVisible(ctn);

                return true;
            }

            if (showTreePath(ctn, searchName, behindNode))
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Compares the node's short name, or its fully qualified name when ObjectName finds a
     * namespace in the search name. Without a search dialog the match is case-sensitive and
     * whole-word. Example: with ignore case on and whole word off, sys becomes SYS and matches
     * SYSDESCR through indexOf.
     */
    private boolean match(TreeItem treeNode, String searchName)
    {
        boolean ignoreCaseSet = false, matchWholeWordSet = true;
        MibTreeModel.TreeEntry treeEntry = (MibTreeModel.TreeEntry) mibTreeModel.getTreeCell(treeNode).getUserData();
        String nodeName = new ObjectName(searchName).isNamespaceSet() ? treeEntry.getFullyQualifiedName()
                : treeEntry.getName();

        if (MibTreeViewer.getSearchDialog() != null)
        {
            ignoreCaseSet = MibTreeViewer.getSearchDialog().isIgnoreCaseSet();
            matchWholeWordSet = MibTreeViewer.getSearchDialog().isMatchWholeWordSet();
        }

        if (ignoreCaseSet)
        {
            nodeName = nodeName.toUpperCase();
            searchName = searchName.toUpperCase();
        }

        if (matchWholeWordSet)
        {
            return nodeName.equals(searchName);
        }

        return (nodeName.indexOf(searchName) != -1);
    }

    /**
     * Selects the last node matching searchedName that comes before beforeNode in depth-first
     * order; returns false if beforeNode is never reached or no match precedes it.
     */
    private boolean showTreePath(String searchedName, TreeItem beforeNode)
    {
        TreeItem[] searchedNode = new TreeItem[1];

        if (getTreeNodeBeforeNode(getRootNode(), searchedName, beforeNode, searchedNode))
        {
            if (searchedNode[0] != null)
            {
                expandPathAndSetVisible(searchedNode[0]);

                return true;
            }
        }

        return false;
    }

    /**
     * Walks depth-first, overwriting searchedNode[0] with each match, and returns true as soon as
     * beforeNode is met, so the slot then holds the nearest preceding match. For example, with
     * visiting order A, B, D where A and B match and D is beforeNode, the slot holds B when true
     * is returned.
     */
    private boolean getTreeNodeBeforeNode(TreeItem startNode, String searchedName, TreeItem beforeNode, TreeItem[] searchedNode)
    {
        for (int i = 0; i < startNode.getChildren().size(); i++)
        {
            TreeItem ctn = (TreeItem) startNode.getChildren().get(i);

            if (ctn.equals(beforeNode))
            {
                return true;
            }
            else if (match(ctn, searchedName))
            {
                searchedNode[0] = ctn;
            }

            if (getTreeNodeBeforeNode(ctn, searchedName, beforeNode, searchedNode))
            {
                return true;
            }
        }

        return false;
    }
    
    
    public void showTreePath(MibAttribute attr)
    {
        TreeItem node = mibTreeModel.getRoot();
        Enumeration e = Collections.enumeration(node.getChildren());

        while (e.hasMoreElements())
        {
            TreeItem tn = node;
            
            if (tn.getValue() instanceof MibTreeModel.TreeEntry)
            {
                MibTreeModel.TreeEntry entry = (MibTreeModel.TreeEntry)tn.getValue();
                
                if (entry.getFirstAttribute().equals(attr))          
                  break;
            }
            
            node = (TreeItem) e.nextElement();
        }

        expandPathAndSetVisible(node);
    }
    public boolean isNamespaceVisible()
    {
        return namespaceVisible;
    }
    
    /**
     * A failure in MIBUtils.initMib is only logged; the shared Mib is then read again and handed
     * to the model either way.
     */
    public void loadDefaultMibs()
    {
        try
        {
            MIBUtils.initMib();           
        }
        catch(Exception ex)
        {
            Logger.getLogger(MibtreeviewerController.class.getName()).log(Level.SEVERE, null, ex);
        }
     
        mib = Mib.getMib();
        mibTreeModel.setMibData(getMib());
    }
}

/*
 * Builds a tree-book navigation model from a table-of-contents item tree and creates the page
 * shown for each tree node. The constructor mirrors the item tree into book nodes, each carrying a
 * UserObject that wraps its item; in offline mode it drops items without offline content.
 * getComponent hides the previously shown page and either reuses a cached page or has newComponent
 * build one through the view resource, which setResourceView must supply before the first page is
 * requested. It also refreshes agent-bound pages each time they are shown. Pages that accept
 * hyperlinks get a TreeResolver, which turns a link target into the title of its table-of-contents
 * path.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.treebook.AbstractTreeBookModel;
import com.renvaza.common.components.treebook.DefaultMutableTreeBookNode;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class AgentTreeBookModel
    extends AbstractTreeBookModel
    implements Serializable
{

    private static final Logger logger = LogHelper.getLogger(AgentTreeBookModel.class.getPackage().getName());

	
	/**
	 * Tracks, per tree node, whether its page has had its first-visible setup; newComponent
	 * replaces the entry each time it builds that node's page again.
	 */
	protected Hashtable<TreeNode, PageEntry> components = new Hashtable<TreeNode, PageEntry>();
    protected DefaultMutableTreeBookNode root;
    protected AgentModel agent;
	private ViewResource viewResource;
    private boolean offline;
    /**
     * Holds the page returned by the last getComponent call; it is hidden before the next page is
     * fetched.
     */
    protected JComponent lastVisibleComponent;

    public JComponent getLastVisibleComponent()
    {
    	return lastVisibleComponent;
    }

    private class TreeResolver
		implements HTMLPanel.HyperlinkResolver
    {
    	/**
    	 * Captured once, when the resolver is constructed, so it reflects the root node as it was
    	 * when the page was built.
    	 */
    	UserObject uo = (UserObject)((DefaultMutableTreeNode)getRootEntry()).getUserObject();
    	TOCItem rootEntry = uo.item;
    	
    	public TreeResolver()
		{
		}

    	
		public String resolve(URL link)
		{
			String path = link.getPath();
			
			if( path == null || path.length() <= 0 )
				return null;
			
			// A leading slash is dropped so the path can be compared with table-of-contents
			// targets; an empty or missing path resolves to null.
			if( path.startsWith("/") )
				path = link.getPath().substring(1);
			
			List<String> l = getTOCItem(rootEntry, path);
			

            StringBuilder sb = new StringBuilder();
			
			// The list runs from the matched item up toward the root, so it is read backwards. A
			// match on b under a gives ["b","a"] and the text "<a> - <b>", with each part passed
			// through getTreeString. When nothing matches, the empty string becomes null.
			for (ListIterator<String> it = l.listIterator(l.size()); it.hasPrevious(); ) 
			{
	            sb.append( Dialog2Utilities.getTreeString(it.previous()) );	
	            if( it.hasPrevious() )
	                sb.append(" - ");
            }
			
            String ret = sb.toString();

            return ret.length() == 0 ? null : ret;
		}
		
        /**
         * Depth-first search over the children of parent. An item matches when its target or its
         * dialog name equals target, and on the way back each enclosing item's target is appended,
         * so the first match in child order wins.
         */
        private List<String> getTOCItem(TOCItem parent, String target) 
        {
            List<String> l = new ArrayList<String>();
            for (TOCItem toc : parent.getChildList()) 
            {
            	if( toc.getTarget().equals(target) )
            	{
            		l.add(target);
            		return l;
            	}
            	String href_target = toc.getDialogName();
                if( href_target != null && href_target.equals(target) )
                {
                	l.add(target);
                	return l;
                }
                List<String> child = getTOCItem(toc, target);
            	if( !child.isEmpty() )
            	{
            		child.add(toc.getTarget());
            		return child;
            	}
			}
			return l;
		}		
    }
    
	
	protected JComponent newComponent(TreeNode entry)
    {
		JComponent newComponent;
        try
        {
        	// The tree node must be a DefaultMutableTreeNode whose user object is a UserObject.
        	// Any failure in this block, including a missing view, is caught below and replaced by
        	// a placeholder label.
        	UserObject uo = (UserObject)((DefaultMutableTreeNode)entry).getUserObject();
        	TOCItem tb = uo.item;
			String target = offline ? tb.getOfflineTarget() : tb.getTarget();
			// The static agent is set before the view is requested, so it is already in place
			// while getView builds the page.
			if( agent != null )
				DataPanel.setStaticAgent(agent);
			newComponent = (JComponent)viewResource.getView(target);
			if( newComponent == null )
				throw new RuntimeException("No Dialog found for <" + target + ">");
			
			// A fresh entry is stored on each build, so the check below runs the first-visible
			// setup once per newly built page. If creation fails before this line, the earlier
			// entry, if there is one, decides instead.
			components.put(entry, new PageEntry());
            if( newComponent instanceof DialogTextPanel )
            {
            	// Text panels are given the dialog names of this node's direct children, in tree
            	// order, as their subsections.
            	List<String> v = new ArrayList<String>();
	            for( int i = 0 ; i < entry.getChildCount() ; i++ )
	            {
	            	DefaultMutableTreeNode node = (DefaultMutableTreeNode)entry.getChildAt(i);
	            	TOCItem ttb = ((UserObject)node.getUserObject()).item;
	            	v.add(ttb.getDialogName());
	            }
	            ((DialogTextPanel)newComponent).setSubSection(v.toArray(new String[0]));
            }
            if( newComponent instanceof WebDialogInterface )
            {
                WebDialogInterface di = (WebDialogInterface)newComponent;
                di.setHyperlinkResolver( new TreeResolver() );            	
            }
            if( agent != null 
              && newComponent instanceof AgentModelViewer )
                ((AgentModelViewer)newComponent).setAgent(agent);        	
        }
        catch( Exception e )
        {  
            newComponent = new JLabel( "no page available" );
            e.printStackTrace();
        }
        // The flag is cleared before initFirstVisible runs, so the hook runs at most once per
        // stored entry.
        PageEntry pe = components.get(entry);
        if( pe != null && pe.isNotVisibleUntilNow() )
        {
        	pe.setNotVisibleUntilNow(false);
			initFirstVisible(newComponent);
        }
        // Real pages and the fallback label are both cached under this node.
        addPageToCache(entry, newComponent);

        return newComponent;
    }


	/**
	 * Hook for subclasses, called with a newly built page the first time its entry is seen; it
	 * does nothing here.
	 */
	protected void initFirstVisible(JComponent component)
	{
	}

	public class PageEntry
    {
		private boolean notVisibleUntilNow = true;

		public boolean isNotVisibleUntilNow()
		{
			return notVisibleUntilNow;
		}

		public void setNotVisibleUntilNow(boolean b)
		{
			notVisibleUntilNow = b;
		}
    }

    static class UserObject
    {
		public TOCItem item;
		private boolean offlineModified;
		
		UserObject(TOCItem item)
		{
			this.item = item;
		}

		public void setOfflineModified(boolean b)
		{
			offlineModified = b;
		}

		public boolean isOfflineModified()
		{
			return offlineModified;
		}
    }

	/**
	 * @param rootItem root of the table of contents
	 * @param offline whether only offline pages are shown
	 */
	public AgentTreeBookModel(TOCItem rootItem, boolean offline)
	{
        this.offline = offline;
		root = new DefaultMutableTreeBookNode(Dialog2Utilities.getTreeString(rootItem.getTarget()), new UserObject(rootItem));
		addChildNodes( root, rootItem, offline );
	}


    public void setResourceView(ViewResource viewResource)
    {
        this.viewResource = viewResource;
    }
    

    private void addChildNodes(DefaultMutableTreeBookNode parentNode,
                               TOCItem parentItem, boolean offline)
    {
    	// In offline mode an item is kept only if it has an offline target or offline children,
    	// and a dropped item's whole subtree is skipped; online, every item is kept. Node labels
    	// use the item's dialog name, while the root's label uses its target.
    	if( !parentItem.hasChilds() )
    		return;
        for( Iterator<TOCItem> it = parentItem.getChildList().iterator() ; it.hasNext() ; )
        {
        	TOCItem childItem = it.next();
            
            if ( offline )
            {   
                if (childItem.hasOfflineChilds() || childItem.hasOfflineTarget())
                {
                	DefaultMutableTreeBookNode newNode = 
                      new DefaultMutableTreeBookNode( Dialog2Utilities.getTreeString(childItem.getDialogName()), new UserObject(childItem));
                	parentNode.add(newNode);
                	
                    addChildNodes(newNode, childItem, offline);                       
                }                                     
            }
            else
            {
            	DefaultMutableTreeBookNode newNode = 
            		new DefaultMutableTreeBookNode( Dialog2Utilities.getTreeString(childItem.getDialogName()), new UserObject(childItem));
            	parentNode.add(newNode);
            	
                addChildNodes(newNode, childItem, offline);                                        	
            }
        }
    }

	
	public JComponent createComponent(TreeNode entry)
	{
		throw new RuntimeException();
	}
	
	public JComponent getComponent(TreeNode entry)
	{
		if( lastVisibleComponent != null )
			lastVisibleComponent.setVisible(false);
		// A cached page is reused without rebuilding; only a cache miss goes through newComponent.
		JComponent c = getCachedPage(entry);
		if( c == null )
			c = newComponent(entry);
		lastVisibleComponent = c;

		try
        {
		    // Agent-bound pages reload their values every time they are displayed; a failure is
		    // logged and the page is still returned.
		    if ( c instanceof AgentModelViewer ) 
		    {
                ( ( AgentModelViewer ) c ).showValues();
		    }
        }
        catch( Exception e )
        {
            logger.severe( e.getMessage() );
            logger.severe( LogHelper.getStackTrace(e) );
            e.printStackTrace();
        }
        return c;
	}

    public TreeNode getRootEntry()
    {
        return root;
    }

    public void setAgent(AgentModel agent) 
    {
        this.agent = agent;
    }
    
    public AgentModel getAgent()
    {
    	return agent;
    }


	/**
	 * After clearing, an entry comes back only when newComponent next builds that node's page.
	 */
	public void deleteAllPageEntries()
	{	
		components.clear();
	}

	
    /**
     * Walks the whole tree in preorder from its root on a low-priority background thread and
     * selects the node that follows the given one; if the given node is last, nothing is selected.
     */
    protected void gotoNextNode(final TreeNode node)
	{
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
		    	DefaultMutableTreeNode n = ( DefaultMutableTreeNode )node;
		    	n = ( DefaultMutableTreeNode )n.getRoot();
		    	Enumeration e = n.preorderEnumeration();
				while (e.hasMoreElements())
				{
					TreeNode t = ( TreeNode )e.nextElement();
					if( t.equals(node) && e.hasMoreElements() )
						fireNodeSelected (( TreeNode )e.nextElement());
				}
			}
		},
		"AgentTreeBookModel:gotoNextNode");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}


    /**
     * Detaches all children from the root and drops the root and agent references, so getRootEntry
     * returns null afterwards.
     */
    public void destroy()
	{
    	root.removeAllChildren();
    	root = null;
    	
    	agent = null;
	}
	
}

/*
 * Mirrors a TOCItem hierarchy as a tree of DefaultMutableTreeBookNode nodes, each holding a
 * UserObject with its TOCItem; in offline mode only items with an offline target or offline
 * children are kept. When a node is shown, getComponent reuses its cached page or has newComponent
 * build one from the ViewResource set by setResourceView. A new page receives the agent, its child
 * dialog names and a resolver that turns links into tree paths. gotoNextNode selects a node's
 * preorder successor on a background thread.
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

public class AgentTreeBookModel extends AbstractTreeBookModel implements Serializable {

	private static final Logger logger = LogHelper.getLogger(AgentTreeBookModel.class.getPackage().getName());

	/**
	 * First-visibility markers per node; each successful build in newComponent stores a fresh
	 * PageEntry, so initFirstVisible runs once per build.
	 */
	protected Hashtable<TreeNode, PageEntry> components = new Hashtable<TreeNode, PageEntry>();
	protected DefaultMutableTreeBookNode root;
	protected AgentModel agent;
	private ViewResource viewResource;
	private boolean offline;
	/**
	 * Page returned by the latest getComponent call, hidden before the next page is returned.
	 */
	protected JComponent lastVisibleComponent;

	public JComponent getLastVisibleComponent() {
		return lastVisibleComponent;
	}
	/**
	 * Turns a link in a dialog into the names of the tree branches leading to it; the root item is
	 * read when the resolver is created, so the model must still have its root then.
	 */
	private class TreeResolver implements HTMLPanel.HyperlinkResolver {
		UserObject uo = (UserObject) ((DefaultMutableTreeNode) getRootEntry()).getUserObject();
		TOCItem rootEntry = uo.item;
		@Override
		public String resolve(final URL link) {
			// TOC targets carry no leading slash, so '/x.html' is matched as 'x.html'; a null or
			// empty path resolves to null.
			String path = link.getPath();
			if(path != null && path.length() > 0) {
				if (path.startsWith("/")) {
					path = link.getPath().substring(1);
				}
			}
			else {
				return null;
			}

			//find dialog in Tree
			List<String> l = getTOCItem(rootEntry, path);
			StringBuilder sb = new StringBuilder();
			// The search lists the match first and its ancestors after it, so walking backwards
			// puts the outermost branch first: a top-level item 'a' holding the match 'b' gives
			// [b, a], printed as the tree strings of a and b joined by ' - '. With no match the
			// text is empty and null is returned.
			ListIterator<String> it = l.listIterator(l.size());
			while(it.hasPrevious()) {
				sb.append(Dialog2Utilities.getTreeString(it.previous()));
				if (it.hasPrevious()) {
					sb.append(" - ");
				}
			}
			String ret = sb.toString();
			return ret.length() == 0 ? null : ret;
		}
		/**
		 * Depth-first search comparing each child's target, then its dialog name; the first hit
		 * wins and each enclosing item appends its own target while returning. The parent itself
		 * is never added.
		 */
		private List<String> getTOCItem(TOCItem parent, String target) {
			List<String> l = new ArrayList<String>();

			for (TOCItem toc : parent.getChildList()) {
				if (toc.getTarget().equals(target)) {
					l.add(target);
					return l;
				}

				String href_target = toc.getDialogName();
				if (href_target != null && href_target.equals(target)) {
					l.add(target);
					return l;
				}

				List<String> child = getTOCItem(toc, target);
				if (!child.isEmpty()) {
					child.add(toc.getTarget());
					return child;
				}
			}
			return l;
		}
	}

	/**
	 * Any failure, including a null view, is caught and replaced by a 'no page available' label,
	 * and the result is cached either way.
	 */
	protected JComponent newComponent(TreeNode entry) {
		JComponent newComponent;
		try {
			UserObject uo = (UserObject) ((DefaultMutableTreeNode) entry).getUserObject();
			TOCItem tb = uo.item;
			String target = this.offline ? tb.getOfflineTarget() : tb.getTarget();
			if (agent != null) {
				DataPanel.setStaticAgent(agent);
			}
			newComponent = (JComponent)viewResource.getView(target);
			if (newComponent == null) {
				throw new RuntimeException("No Dialog found for <" +target+">");
			}
			// Reached only when a view exists; if an exception comes before this, initFirstVisible
			// is not called for the placeholder.
			components.put(entry, new PageEntry());
			// Text panels receive the dialog names of this node's direct children, in tree order.
			if(newComponent instanceof DialogTextPanel) {
				List<String> v = new ArrayList<String>();
				for (int i = 0; i < entry.getChildCount(); i++) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) entry.getChildAt(i);
					TOCItem ttb = ((UserObject)node.getUserObject()).item;
					v.add(ttb.getDialogName());
				}
				((DialogTextPanel)newComponent).setSubSection(v.toArray(new String[0]));
			}

			if(newComponent instanceof WebDialogInterface) {
				WebDialogInterface di = (WebDialogInterface) newComponent;
				di.setHyperlinkResolver(new TreeResolver());
			}
			if (agent != null && newComponent instanceof AgentModelViewer) {
				((AgentModelViewer) newComponent).setAgent(agent);
			}
		} catch (Exception e) {
			newComponent = new JLabel("no page available");
			e.printStackTrace();
		}

		PageEntry pe = (PageEntry)(components.get(entry));
		if (pe != null) {
			if (pe.isNotVisibleUntilNow()) {
				pe.setNotVisibleUntilNow(false);
				initFirstVisible(newComponent);
			}
		}
		addPageToCache(entry, newComponent);
		return newComponent;
	}

	/**
	 * Hook for subclasses, called with the newly built page right after its PageEntry is created.
	 */
	protected void initFirstVisible(JComponent component) {}

	public class PageEntry {
		private boolean notVisibleUntilNow = true;
		public boolean isNotVisibleUntilNow() {
			return notVisibleUntilNow;
		}
		public void setNotVisibleUntilNow(boolean b) {
			this.notVisibleUntilNow = b;
		}

	}

	static class UserObject {
		public TOCItem item;
		private boolean offlineModified;
		UserObject(TOCItem item) {
			this.item = item;
		}
		public void setOfflineModified(boolean b) {
			this.offlineModified = b;
		}
		public boolean isOfflineModified() {
			return offlineModified;
		}
	}

	public AgentTreeBookModel(TOCItem rootItem, boolean offline) {
		this.offline = offline;

		// The root is labelled from its target, while child nodes are labelled from their dialog
		// names.
		root = new DefaultMutableTreeBookNode(Dialog2Utilities.getTreeString(rootItem.getTarget()), new UserObject(rootItem));
		addChildNodes(root, rootItem, offline);
	}

	public void setResourceView(ViewResource viewResource) {
		this.viewResource = viewResource;
	}

	private void addChildNodes(DefaultMutableTreeBookNode parentNode, TOCItem parentItem, boolean offline) {
		if (parentItem.hasChilds()) {
			Iterator<TOCItem> it = parentItem.getChildList().iterator();
			while (it.hasNext()) {
				TOCItem childItem = it.next();
				if (offline) {
					// An item that fails this test is dropped together with its whole subtree.
					if (childItem.hasOfflineChilds() || childItem.hasOfflineTarget()) {
						DefaultMutableTreeBookNode newNode = new DefaultMutableTreeBookNode(
							Dialog2Utilities.getTreeString(childItem.getDialogName()),
							new UserObject(childItem));
						parentNode.add(newNode);
						addChildNodes(newNode, childItem, offline);
					}
				}
				else {
					DefaultMutableTreeBookNode newNode = new DefaultMutableTreeBookNode(
						Dialog2Utilities.getTreeString(childItem.getDialogName()),
						new UserObject(childItem));
					parentNode.add(newNode);
					addChildNodes(newNode, childItem, offline);
				}
			}
		}
	}

	public JComponent createComponent(TreeNode entry) {
		// not used: pages are created by newComponent
		throw new RuntimeException();
	}

	/**
	 * Refreshes agent viewers on every call, not only when a page is built; a failure in
	 * showValues is logged and the page is still returned.
	 */
	public JComponent getComponent(TreeNode entry) {
		if (lastVisibleComponent != null) {
			lastVisibleComponent.setVisible(false);
		}
		JComponent c = (JComponent) getCachedPage(entry);
		if (c == null) {
			c = newComponent(entry);
		}
		lastVisibleComponent = c;
		try {
			if (c instanceof AgentModelViewer) {
				((AgentModelViewer) c).showValues();
			}
		} catch (Exception e) {
			logger.severe(e.getMessage());
			logger.severe(LogHelper.getStackTrace(e));
			e.printStackTrace();
		}
		return c;
	}

	public TreeNode getRootEntry() {
		return root;
	}

	public void setAgent(AgentModel agent) {
		this.agent = agent;
	}

	public AgentModel getAgent() {
		return agent;
	}

	public void deleteAllPageEntries() {
		components.clear();
	}

	/**
	 * Walks the whole tree in preorder from the root and selects the node right after the given
	 * one; for the last node nothing is selected.
	 */
	protected void gotoNextNode(TreeNode node) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode)node;
				n = (DefaultMutableTreeNode)n.getRoot();

				@SuppressWarnings("rawtypes")
				Enumeration e = n.preorderEnumeration();
				while (e.hasMoreElements()) {
					TreeNode t = (TreeNode)e.nextElement();
					if (t.equals(node) && e.hasMoreElements()) {
						fireNodeSelected((TreeNode)e.nextElement());
					}
				}
			}
		}, "AgentTreeBookModel:gotoNextNode");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	/**
	 * Afterwards getRootEntry returns null and the agent is cleared.
	 */
	public void destroy() {
		root.removeAllChildren();
		root = null;
		agent = null;
	}
}

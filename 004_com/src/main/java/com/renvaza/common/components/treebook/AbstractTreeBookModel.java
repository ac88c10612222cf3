/*
 * Caches one page component per tree node, building it through the subclass's createComponent on
 * the first request and returning the stored one after that, and passes node selections on to
 * registered listeners. Clearing the cache, which destroy also does, destroys every cached page
 * that implements Disposable.
 */
package com.renvaza.common.components.treebook;

import com.renvaza.common.utils.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

/**
 * Abstract class implementing parts of the TreeBookModel interface.
 */
public abstract class AbstractTreeBookModel implements TreeBookModel {
	
	private final EventListenerList listener = new EventListenerList();
	private final Map<TreeNode, JComponent> createdPages = new ConcurrentHashMap<TreeNode, JComponent>();	

	@Override
	public void addTreeBookModelListener(final TreeBookModelListener listener) {
		this.listener.add(TreeBookModelListener.class, listener);
	}

	@Override
	public void removeTreeBookModelListener(final TreeBookModelListener listener) {
		this.listener.remove(TreeBookModelListener.class, listener);
	}

	public void fireNodeSelected(final TreeNode node) {
		final TreeBookModelEvent tbme = new TreeBookModelEvent(this, node);

		final Object[] listener = this.listener.getListenerList();
		// EventListenerList keeps a flat array of class and listener pairs, so the loop steps by
		// two from the last pair backward and notifies the most recently added listener first.
		for (int i = listener.length - 2; i >= 0; i -= 2) {
			if (listener[i] == TreeBookModelListener.class) {
				((TreeBookModelListener) listener[i + 1]).nodeSelected(tbme);
			}
		}
	}

	@Override
	public JComponent getComponent(final TreeNode node) {
		JComponent cachedPage = createdPages.get(node);
		if (cachedPage != null) {
			return cachedPage;
		}
		// createComponent must not return null, because the ConcurrentHashMap behind
		// addPageToCache throws NullPointerException on a null value.
		JComponent component = createComponent(node);
		addPageToCache(node, component);
		return component;

	}
	
	public abstract JComponent createComponent(TreeNode node);
	
	public void clearPageCache() {		
		// Removing entries while iterating the key set is allowed here because ConcurrentHashMap
		// iterators never throw ConcurrentModificationException.
		for(TreeNode  node : createdPages.keySet()) {
			JComponent pageComponent = createdPages.get(node);
			if(pageComponent instanceof Disposable) {
				((Disposable)pageComponent).destroy();
			}
			createdPages.remove(node);
		}
	}
	
	@Override
	public JComponent getCachedPage(TreeNode node) {
		return createdPages.get(node);
	}
	
	@Override
	public Iterator<TreeNode> getPageKeys() {		
		// Copying the keys into a list gives callers a snapshot that later cache changes don't
		// alter, and removing through this iterator leaves the cache untouched.
		return new ArrayList<TreeNode>(createdPages.keySet()).iterator();
	}
	
	protected void addPageToCache(TreeNode node, JComponent component) {
		createdPages.put(node, component);
	}
	
	@Override
	public void destroy() {
		clearPageCache();		
	}
	
}

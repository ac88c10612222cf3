/*
 * Ordered list of pairs linking a container to a joined container, looked up by the container's
 * reference identity. addJoinedSub skips a container that is already present. addAllJoinedSubs
 * pairs two iterables element by element without that check. getEntry and removeJoinedSub act on
 * the first pair found for a container.
 */
package com.renvaza.multiconfig.model.datacontainer.implementations;

import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JoinedContainerMatrixImpl<C,J> implements JoinedContainerMatrix<C, J>
{
	private List<Entry<C, J>> joinedSubContainers = new ArrayList<Entry<C,J>>();

	@Override
	public void addJoinedSub(C container, J joinedContainer)
	{
		if (!hasContainer(container))
		{
			joinedSubContainers.add(new Entry<C, J>(container, joinedContainer));
		}			
	}

	@Override
	public void addAllJoinedSubs(Iterable<? extends C> container, Iterable<? extends J> joinedContainer)
	{		
		Iterator<? extends C> citer = container.iterator();
		Iterator<? extends J> jiter = joinedContainer.iterator();
		while(citer.hasNext() && jiter.hasNext())
		{			
			joinedSubContainers.add(new Entry<C, J>(citer.next(), jiter.next()));
		}
	}

	@Override
	public Iterable<? extends JoinedContainerMatrix.Entry<C, J>> getJoinedSubsIterable()
	{
		return joinedSubContainers;
	}

	@Override
	public boolean hasContainer(C container)
	{
		return getEntry(container) != null;
	}

	/**
	 * Compares with == rather than equals, so an equal but distinct container is not found. Linear
	 * scan that returns the first match, or null.
	 */
	@Override
	public JoinedContainerMatrix.Entry<C, J> getEntry(C container)
	{
		for (Entry<C,J> entry : joinedSubContainers)
		{
			if (container == entry.container)
			{
				return entry;
			}
		}
		return null;
	}

	/**
	 * When no entry exists, getEntry returns null and remove(null) returns false, leaving the list
	 * unchanged.
	 */
	@Override
	public boolean removeJoinedSub(C container)
	{		
		return joinedSubContainers.remove(getEntry(container));
	}

	@Override
	public void clear()
	{		
		joinedSubContainers.clear();
	}

	@Override
	public int size() 
	{
		return joinedSubContainers.size();
	}
	
	/**
	 * Plain mutable holder with default Object equality and package-visible fields.
	 */
	static class Entry<C,J> implements JoinedContainerMatrix.Entry<C, J>
	{
		
		C container;
		J joinedContainer;
		
		Entry(C container, J joinedContainer)
		{
			this.container = container;
			this.joinedContainer = joinedContainer;
		}

		@Override
		public C getContainer()
		{
			return container;
		}

		@Override
		public J getJoinedContainer()
		{
			return joinedContainer;
		}
		
	}
}

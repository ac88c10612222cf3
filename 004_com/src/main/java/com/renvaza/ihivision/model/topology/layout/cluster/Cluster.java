package com.renvaza.ihivision.model.topology.layout.cluster;

import com.renvaza.ihivision.model.GuiContainerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cluster of devices to be represented by a cluster container.
 *
 */
public class Cluster
{
    /**
     * Real cluster nodes, with rootNode first; the artificial root is never in this list.
     */
    private List<Endpoint> nodes;
	
	private List<Link2> outboundLinks;
	
    private List<Link2> internalLinks;
    
	private List<Link2> pendingLinks;
	
	/** See {@link #getRoot()}. */
	private Endpoint root;
	
	private GuiContainerImpl container;
    
	private GuiContainerImpl commonAncestor;
	
	
	/**
	 * A list of outbound links is given at construction, all pointing from
	 * cluster nodes to outside nodes.
	 * 
	 * @param rootNode The entry point into the cluster's connected component.
	 * @param outboundLinks A list of links going from cluster node to outside 
	 *                      node.
	 *                      
	 */
	public Cluster(Endpoint rootNode, List<Link2> outboundLinks)
	{
		nodes = new ArrayList<Endpoint>();
        
        this.outboundLinks = new ArrayList<Link2>();
        this.pendingLinks = new ArrayList<Link2>();
        this.internalLinks = new ArrayList<Link2>();
		
		nodes.add(rootNode);
		// Copied, so later changes to the caller's list do not affect the cluster.
		this.outboundLinks.addAll(outboundLinks);
        
        // Artificial root node of the cluster; it has neither device nor
        // container.
        root = new Endpoint(null, null);
        root.root = true;
	}
	
	
    public Endpoint getRoot()
    {
        return root;
    }

    /**
	 * @return an iterator over all nodes of the cluster.
	 */
	public Iterator<Endpoint> nodeIterator()
	{
		return nodes.iterator();
	}

	
    public String describeNodes()
    {
        StringBuffer buf = new StringBuffer();
        
        Iterator it = nodeIterator();
        while (it.hasNext())
        {
            buf.append(((Endpoint)it.next()).toString());
        
            if (it.hasNext())
                buf.append(" ");
        }
        return buf.toString();
    }
    
	/**
	 * Iterator over links where one point is a cluster node and the other point
     * lies on another node.
	 */
	public Iterator<Link2> outboundLinkIterator()
	{
		return outboundLinks.iterator();
	}
	
    
    /**
     * @return A list of links connecting two devices that are contained in
     *         the cluster.
     */
    public List<Link2> getInternalLinks()
    {
        // A copy; changes to it do not reach the cluster.
        return new ArrayList<Link2>(internalLinks);
    }
    
	/**
	 * @return true if the given node is in the cluster.
	 */
	public boolean containsNode(Endpoint node)
	{
		return nodes.contains(node);
	}
	
	
	/**
	 * @return True if at least one outbound link of this cluster connects to
	 * 		'otherCluster'.
	 */
	public boolean sharesLinkWith(Cluster otherCluster)
	{
		Iterator linkIt = outboundLinkIterator();
		while (linkIt.hasNext())
		{
			Link2 link = (Link2)linkIt.next();
			// Both ends are checked, since a link of this cluster may point in either direction.
			if (otherCluster.containsNode(link.source) ||
					otherCluster.containsNode(link.target))
			{
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Appends all nodes of 'other' and takes over its outbound links.
     * Links that now connect two nodes of this cluster become internal links,
     * all others become outbound links of this cluster.
	 */
	public void absorb(Cluster other)
	{
		// Nodes are added first so that the tests below see the nodes of both clusters. The other
		// cluster's outbound links are sorted, then this cluster's own outbound links that now
		// connect two cluster nodes are moved to the internal links.
		nodes.addAll(other.nodes);
		internalLinks.addAll(other.internalLinks);
		
        Iterator it = other.outboundLinkIterator();
        while (it.hasNext())
        {
            Link2 l = (Link2) it.next();
            
			if (containsNode(l.source) && containsNode(l.target))
            {
                internalLinks.add(l);
            }
            else
                outboundLinks.add(l);
        }
        
        Iterator<Link2> ownIt = outboundLinks.iterator();
        while (ownIt.hasNext())
        {
            Link2 l = ownIt.next();
            if (containsNode(l.source) && containsNode(l.target))
            {
                ownIt.remove();
                if (!internalLinks.contains(l))
                    internalLinks.add(l);
            }
        }
	}
    
    
	public GuiContainerImpl getContainer()
	{
		return container;
	}
    
	public void setContainer(GuiContainerImpl container)
	{
		// Calling this again adds the new container to the root without removing the earlier one.
		this.container = container;
        
        // Assign the artificial root node to the cluster container.
        root.addGuiContainer(container);
	}
    
    
    /**
     * Gathers the GUI containers of the cluster nodes and of every outside endpoint reached by an
     * outbound link. The ancestor itself is found by GuiContainerImpl.getCommonAncestor.
     */
    public void computeCommonAncestor()
    {
        List<GuiContainerImpl> roots = new ArrayList<GuiContainerImpl>();
        List<Endpoint> endpoints = collectNodes();
        
        for (Endpoint node : endpoints)
            roots.addAll(node.guiContainers);
        
        commonAncestor = GuiContainerImpl.getCommonAncestor(roots);
    }
    

    /**
     * Outside endpoints of the outbound links come first, then the cluster nodes. An outside
     * endpoint appears once for each link touching it, and the artificial root is left out.
     */
    public List<Endpoint> collectNodes()
    {
        List<Endpoint> endpoints = new ArrayList<Endpoint>();
        
        Iterator it = outboundLinkIterator();
        while (it.hasNext())
        {
            Link2 l = (Link2) it.next();
            if (! containsNode(l.source) && (l.source != root))
                endpoints.add(l.source);
            if (! containsNode(l.target) && (l.target != root))
                endpoints.add(l.target);
        }

        endpoints.addAll(nodes);
        
        return endpoints;
    }
    
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(describeNodes()).append("\n");
        
		buf.append("  ").append("Outbound:\n");
		Iterator it = outboundLinkIterator();
		while (it.hasNext())
			buf.append("      ").append(it.next()).append("\n");
        
        // The internal section is printed only when there is at least one internal link.
        if (internalLinks.size() > 0)
        {
            buf.append("  ").append("Internal:\n");
            for (Link2 link : internalLinks)
                buf.append("      ").append(link).append("\n");
        }
        
		return buf.toString();
	}
    
    
    public GuiContainerImpl getCommonAncestor()
    {
        return commonAncestor;
    }
    
    
    public void setCommonAncestor(GuiContainerImpl ancestor)
    {
        commonAncestor = ancestor;
    }


	/**
	 * Stores a link whose creation is deferred.
	 */
	public void addPendingLink(Link2 link)
	{
		pendingLinks.add(link);
	}


	/**
	 * Returns the live list, so callers see and can change the deferred links.
	 */
	public List<Link2> getPendingLinks()
	{
		return pendingLinks;
	}
}

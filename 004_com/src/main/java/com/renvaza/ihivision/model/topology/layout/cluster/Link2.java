/*
 * Models a directed link between two Endpoints, with a label, a trust value, and an optional
 * state, hop count and subnet. Equality, hashing and ordering all use the identity of the two
 * endpoint objects, not Endpoint.equals. matches also accepts the reversed direction.
 */
package com.renvaza.ihivision.model.topology.layout.cluster;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.project.ConnectionState;
import com.renvaza.network.ip.Subnet;

/**
 * The line between two {@code Endpoint}s.
 */
public class Link2 implements Comparable
{
    public Endpoint source;
    public Endpoint target;
    
    private String label;
    
    private int trust;
    
    /**
	 * The state of the link.
	 */
	private ConnectionState state;
	
	private int hops;

	private Subnet subnet;
	
    
    
    public Link2(Endpoint source, Endpoint target, String label, int trust)
    {
        super();
        this.source = source;
        this.target = target;
        this.label = label;
        this.trust = trust;
    }


	public int getHops()
	{
		return hops;
	}


	public void setHops(int hops)
	{
		this.hops = hops;
	}


	public Subnet getSubnet()
	{
		return subnet;
	}


	public void setSubnet(Subnet subnet)
	{
		this.subnet = subnet;
	}


	public int getTrust()
    {
        return trust;
    }


    public void setTrust(int trust)
    {
        this.trust = trust;
    }


    @Override
    public boolean equals(Object arg0)
    {
        // Direction matters here: A->B does not equal B->A, so use matches for an undirected test.
        // A non-Link2 argument gives false through the caught cast failure.
        if (arg0 == null)
            return false;
        
        try
        {
            Link2 o = (Link2) arg0;
            return o.source == source && o.target == target;
        }
        catch (ClassCastException ex)
        {
            return false;
        }
    }

    
    /**
     * @return true if the endpoints of the parameter and this link equal.
     *         That is, (source1 == source2 && target1 == target2) or
     *                 (source1 == target2 && target1 == source2).
     */
    public boolean matches(Link2 other)
    {
        return equals(other) || (other.source == target &&
                other.target == source);
    }

    
    public boolean connectsTo(Endpoint endpoint)
    {
        return source == endpoint || target == endpoint;
    }


    @Override
    public int hashCode()
    {
        // Joins the decimal hash codes of source and target into a string and hashes that string;
        // a null endpoint is left out. Example: hash codes 12 and 345 give the hash of "12345".
        // Endpoint does not override hashCode, so this hash is identity-based like equals.
        StringBuilder strBuf = new StringBuilder();
        
        if (source != null)
            strBuf.append(source.hashCode());
        
        if (target != null)
            strBuf.append(target.hashCode());
        
        return strBuf.toString().hashCode();
    }
    
    
    public int compareWith(Link2 other)
    {
        if (equals(other))
            return 0;
        
        // Orders by the identity hash of the source, then by that of the target. If both tie
        // without the links being equal, the result is 1.
        int a = System.identityHashCode(source);
        int b = System.identityHashCode(other.source);
        if (a != b)
            return a < b ? -1 : 1;
        
        a = System.identityHashCode(target);
        b = System.identityHashCode(other.target);
        if (a != b)
            return a < b ? -1 : 1;
        
        return 1;
    }
    
    
	@Override
	public String toString()
	{
        String source = null;
        
        // A missing endpoint or container, or a failed translation, is swallowed, and the name
        // then prints as "null".
        try
        {
            source = Translator.instance().getTranslation(
                    this.source.container.getDescriptionLabel("."));
        }
        catch (Exception ex)
        {
            
        }
        
        String target = null;
        
        try
        {
            target = Translator.instance().getTranslation(
                    this.target.container.getDescriptionLabel("."));
        }
        catch (Exception ex)
        {
            
        }
        
		// Subnet and hop count are shown only when set; a hop count of 0 is left out.
		String subnetStr = (subnet == null ? "" : ", Subnet:"+subnet);
		String hopsStr = (hops == 0 ? "" : ", hops:"+hops);
		return source + " -- " + target + " (" +
				label + ", Trust:" + trust + subnetStr+ hopsStr + ")";
	}


	public ConnectionState getState()
	{
		return state;
	}


	public void setState(ConnectionState state)
	{
		this.state = state;
	}
	
	
	/**
	 * True only for CS_ACTIVE; a null state or any other state gives false.
	 */
	public boolean isActive()
	{
		boolean active = (state == ConnectionState.CS_ACTIVE);
		boolean inactive = (state == ConnectionState.CS_INACTIVE ||
				state == ConnectionState.CS_STANDBY);
		return active;
	}


	/**
	 * @return The label of the link.
	 */
	public String getLabel()
	{
		return label;
	}


    @Override
    public int compareTo(Object o)
    {
        return compareWith((Link2) o);
    }
}

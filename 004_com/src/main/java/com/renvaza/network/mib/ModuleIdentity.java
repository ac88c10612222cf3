/*
 * MIB attribute holding last-updated, organization and contact text plus a list of description and
 * revision pairs, all printed by toString. The three string fields stay null until they are set.
 */
package com.renvaza.network.mib;

import java.util.List;
import java.util.Vector;

public class ModuleIdentity extends MibAttribute{
    private String lastUpdated;
    private String contactInfo;
    private String organization;
	private List descriptionList;

	public ModuleIdentity(MIBDefinition definition, String name){
		super(definition, name);
	}

    public void setLastUpdated(String date){
        lastUpdated=date;
    }
    public String getLastUpdated(){
        return lastUpdated;
    }
    public void setOrganization(String text){
        organization=text;
    }
    public String getOrganization(){
        return organization;
    }
    public void setContactInfo(String text){
        contactInfo=text;
    }
    public String getContactInfo(){
        return contactInfo;
    }
    /**
     * Created lazily. Each element is a two-item String array of description then revision, the
     * layout that addDescription writes and toString reads.
     */
    public List
		getDescriptionList() {
			if (descriptionList == null) {
				descriptionList = new Vector();
			}
			return descriptionList;
	}
	void removeAllDescriptions(){
		getDescriptionList().clear();
	}
	public void addDescription(String description, final String revision){
		getDescriptionList().add(new String[]{description,revision});
	}
    /**
     * Unset fields print as "null" because StringBuffer appends null that way. Each description
     * and revision pair follows the closing bracket with no separator.
     */
    public String toString(){
		StringBuffer rval=new StringBuffer();
		rval.append("Name <").append(getName());
		rval.append("> LastUpdated <").append(lastUpdated).
		append("> Organization <").append(organization).
		append("> ContactInfo <").append(contactInfo);
		rval.append(">");
		for (final String[] current:(List<String[]>)getDescriptionList()) {
			rval.append("Description <").append(current[0]).append("> Revision <").
			append(current[1]).append(">");
		}
		return rval.toString();
    }
}

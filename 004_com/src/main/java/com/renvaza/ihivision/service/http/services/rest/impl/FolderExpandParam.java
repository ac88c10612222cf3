/*
 * Maps each folder field a client may ask to expand to its request name, e.g. TOPOLOGY_MAP_LINK to
 * "topologyMapLink". equalsName compares case-sensitively and returns false for null; toString
 * returns the name.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

enum FolderExpandParam {

	PATH("path"),
	ABSTRACT_IMAGE_LINK("abstractImageLink"),
	LINKS_PARENT_FOLDER("linksParentFolder"),
	LINKS_CHILD_FOLDER_LIST("linksChildFolderList"),
	LINKS_DEVICE_LIST("linksDeviceList"),
	LINKS_CONNECTION_LIST("linksConnectionList"),
	TOPOLOGY_MAP_LINK("topologyMapLink");

	private final String name;

    private FolderExpandParam(String s) {
        name = s;
    }

    public boolean equalsName(String otherName){
        return (otherName == null)? false:name.equals(otherName);
    }

    @Override
    public String toString(){
       return name;
    }

}

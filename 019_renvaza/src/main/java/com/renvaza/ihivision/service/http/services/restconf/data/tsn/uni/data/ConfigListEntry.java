/*
 * Empty marker type shared by the config-list entry classes, so that InterfaceList can hold them
 * in one list.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

public interface ConfigListEntry {

}

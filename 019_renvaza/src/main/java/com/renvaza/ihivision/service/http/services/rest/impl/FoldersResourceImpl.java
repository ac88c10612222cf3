package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.service.http.services.rest.FoldersResource;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.Folder;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * JSON resource 'folders' manager implementation
 */
@Path("/folders")
public class FoldersResourceImpl implements FoldersResource {

    /**
     * Returns the folder list.
     * @return a List of Folder objects
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<Folder> getFolderList(@QueryParam("expand") String expandList) {
        return ResourceMapper.mapFolderList(expandList);
    }

    /**
     * Returns root folder
     * @return the root Folder
     */
    @GET
    @Path("/project")
    @Produces(MediaType.APPLICATION_JSON)
    public Folder getFolder() {
        return ResourceMapper.mapRootFolder();
    }

    /**
     * Return folder with specific ID.
     * @param sId Internal model ID of element.
     * @return Folder, if existent
     */
    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Folder getFolder(@PathParam("id") String sId) {
        try {
            return ResourceMapper.mapFolder(Integer.parseInt(sId));
        } catch (Exception ex) {
            return null;
        }
    }
}

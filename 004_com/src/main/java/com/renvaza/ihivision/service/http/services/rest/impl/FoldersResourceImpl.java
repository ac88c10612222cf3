/*
 * Serves the /folders REST path as JSON: a folder list with optional expansion, the root folder at
 * /folders/project, and a folder by numeric id. Each is delegated to ResourceMapper.
 */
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
 * @file: com/renvaza/ihivision/service/http/services/rest/impl/FoldersResourceImpl.java
 */
@Path("/folders")
public class FoldersResourceImpl implements FoldersResource {

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.services.rest.FoldersResource#getFolderList(java.lang.String)
	 */
	@Override
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Folder> getFolderList(@QueryParam("expand") String expand) {
       	return ResourceMapper.mapFolderList(expand);
	}


	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.services.rest.FoldersResource#getFolder()
	 */
	@Override
    @GET
    @Path("/project")
	@Produces(MediaType.APPLICATION_JSON)
	public Folder getFolder() {
		// Under JAX-RS matching, the literal /project path wins over the /{id} template, so
		// "project" never reaches parseInt.
		return ResourceMapper.mapRootFolder();
	}

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.services.rest.FoldersResource#getFolder(java.lang.String)
	 */
	@Override
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Folder getFolder(@PathParam("id") String id) {
		try {
			// A non-numeric id makes parseInt throw; that and any mapper exception are caught, and
			// null is returned.
			return ResourceMapper.mapFolder(Integer.parseInt( id ));
		}
		catch (Exception e) {
			return null;
		}
	}

}

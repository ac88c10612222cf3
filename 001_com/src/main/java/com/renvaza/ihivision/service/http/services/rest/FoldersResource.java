/*
 * JAX-RS contract for folders under "/folders": a list, the project folder, and a single folder by
 * id.
 */
package com.renvaza.ihivision.service.http.services.rest;

import com.renvaza.ihivision.service.http.services.rest.shared.generated.Folder;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * REST-API for "Folders" 
 * 
 * @see Folder
 *
 */

@Path("/folders")
public interface FoldersResource {
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Folder> getFolderList(@QueryParam("expand") String expandList);

	/**
	 * JAX-RS prefers the literal "/project" path over the "/{id}" template, so this request never
	 * reaches the id lookup.
	 */
	@GET
	@Path("/project")
	@Produces(MediaType.APPLICATION_JSON)
	public Folder getFolder();

	
	/**
	 * Takes any other single segment, such as "/folders/12", as an id.
	 */
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Folder getFolder(@PathParam("id") String id);
}

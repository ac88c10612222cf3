/*
 * Implements the folders contract through ResourceMapper: the list with an optional expand value,
 * the root folder for "/project", and a folder by numeric id.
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
 * REST-API for "Folders" 
 * 
 * @see Folder
 *
 */
@Path("/folders")
public class FoldersResourceImpl implements FoldersResource{
	@Override
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Folder> getFolderList(@QueryParam("expand") String expandList) {
		// Exceptions are left to the JAX-RS runtime.
		return ResourceMapper.mapFolderList(expandList);
	}

	@Override
	@GET
	@Path("/project")
	@Produces(MediaType.APPLICATION_JSON)
	public Folder getFolder() {
		// Served for the literal "/project" path and always maps the root folder.
		return ResourceMapper.mapRootFolder();
	}

	@Override
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Folder getFolder(@PathParam("id") String id) {
		try {
			// A failed parse or a mapper exception falls into the catch and gives null.
			return ResourceMapper.mapFolder(Integer.parseInt(id));
		} catch (Exception ex) {
			return null;
		}
	}

}

/*
 * Serves YANG module files by name from a fixed directory. A GET on /yang-modules/{name}.yang
 * checks the name and answers 404 when the name is not plain or the file does not exist. Otherwise
 * it streams the file's bytes as an octet-stream attachment named after the module.
 */
package com.renvaza.ihivision.service.http.services.wellknown;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

@Path( "/yang-modules" )
public class YangModulesImpl
{
   @GET
   @Path( "/{name}.yang")
   public Response getYangModule( final @PathParam("name") String name)
   {
      File f = new File(YANG_MODULES_PATH + "/" + name + ".yang");
      // only plain file names inside the module directory are served
      boolean plainName = name == null || new File(name).getName().equals(name);
      if (!plainName || !f.exists()) {
         return Response.status(Response.Status.NOT_FOUND).entity("YANG Module not found").build();
      }
      else {
         // The file is read only when the runtime writes the response body, so it is loaded whole
         // into memory at that point rather than while this method runs.
         StreamingOutput fileStream =  new StreamingOutput()
         {
               @Override
               public void write(java.io.OutputStream output) throws IOException, WebApplicationException
               {
                  try
                  {
                     byte[] data = Files.readAllBytes(Paths.get(YANG_MODULES_PATH + "/" + name + ".yang"));
                     output.write(data);
                     output.flush();
                  }
                  catch (IOException e)
                  {
                  }
               }
          };
                  return Response
                          .ok(fileStream, "application/octet-stream")
                          .header("content-disposition","attachment; filename = "+name+".yang")
                          .build();
      }
   }

   /**
    * Base directory; both the existence check and the read join it with "/", the requested name
    * and ".yang".
    */
   public static final String YANG_MODULES_PATH = "Z:/Yang modules";
}

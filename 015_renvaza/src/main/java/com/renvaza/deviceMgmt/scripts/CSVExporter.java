/*
 * Collects the base .properties files under the directory given in args[0] and passes their paths,
 * without the extension and joined by commas, to the CSV exporter, the XML exporter or both. A
 * nested file visitor gathers the matching files during the tree walk. Main then builds the list
 * and picks the exporters from the optional fourth argument.
 */
package com.renvaza.deviceMgmt.scripts;

import com.renvaza.common.utils.locales.PropertyCsvExporter;
import com.renvaza.common.utils.locales.PropertyXmlExporter;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CSVExporter {

  public static void main( final String... args ) throws IOException {

    ProcessPropertiesFile p = new ProcessPropertiesFile();
    Files.walkFileTree( Paths.get( args[ 0 ] ), p );

    StringBuilder b = new StringBuilder();
    for ( Iterator<File> it = p.files.iterator(); it.hasNext(); ) {

      File f = it.next();
      // Cuts each path at the first ".properties", so "conf/msg.properties" becomes "conf/msg".
      // The visitor only admits names ending in that suffix, so indexOf cannot return -1 here.
      String path = f.toString().substring( 0, f.toString().indexOf( ".properties" ) );
      if ( it.hasNext() ) {
        b.append( path );
        b.append( "," );
      } else
        b.append( path );
    }

    String format = null;
    if ( args.length >= 4 )
      format = args[ 3 ];

    // With no fourth argument both exporters run, and any value other than "csv" or "xml" runs
    // neither. Each exporter receives the path list, then args[2], then args[1].
    if ( format == null || "csv".equals( format ) )
      PropertyCsvExporter.main( new String[] { b.toString(), args[ 2 ], args[ 1 ] } );

    if ( format == null || "xml".equals( format ) )
      PropertyXmlExporter.main( new String[] { b.toString(), args[ 2 ], args[ 1 ] } );
  }

  private static final class ProcessPropertiesFile extends SimpleFileVisitor<Path> {

    List<File> files = new ArrayList<File>();

    @Override
    public FileVisitResult visitFile( final Path aFile, final BasicFileAttributes aAttrs ) throws IOException {

      // only base property files, localized variants contain an underscore
      if ( aFile.toString().endsWith( ".properties" ) && !aFile.getFileName().toString().contains( "_" ) ) {
        this.files.add( aFile.toFile() );
      }

      return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult preVisitDirectory( final Path aDir, final BasicFileAttributes aAttrs ) throws IOException {

      return FileVisitResult.CONTINUE;
    }

  }

}

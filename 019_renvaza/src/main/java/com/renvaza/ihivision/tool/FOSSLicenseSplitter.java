package com.renvaza.ihivision.tool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Prints an HTML table to standard output, one row for each line of the file given as first
 * argument.
 */
public class FOSSLicenseSplitter {

    public static void main(String args[]) {
        System.out.print("<table>");
        System.out.print("<tr>");
        System.out.print("<td>Name</td>");
        System.out.print("<td>Version</td>");
        System.out.print("<td>License</td>");
        System.out.print("<td>Homepage</td>");
        System.out.println("</tr>");

        // Exactly one argument is read; without it this throws after the header is already
        // printed.
        String fileName = args[0];
        try {
            File file = new File(fileName);

            // create a reader instance
            try (FileReader reader = new FileReader(file)) {
                // wrap the reader in an BufferedReader decorator
                BufferedReader br = new BufferedReader(reader);
                String line;
                // read until end of file
                while ((line = br.readLine()) != null) {
                    splitLine(line);
                }
            }
        } catch (IOException iOException) {
            // On a read error the stack trace is printed and the table is still closed below.
            iOException.printStackTrace();
        }
        System.out.print("</table>");
    }

    /**
     * Splits one line with component-license information and rewrites the
     * variable parts to html-format for the documentation.
     *
     * @param line the line with the component-license information
     */
    public static void splitLine(String line) {
        int l = line.indexOf("(");
        int r = line.indexOf(")");
        String license = line.substring(l + 1, r); // licens is within brackets
        line = line.substring(r + 1).trim(); // after brackets is the component name
        l = line.lastIndexOf(" - ");
        String homepage = ""; // homepage behind " - "
        if (l>=0)
        homepage = line.substring(l + 3, line.length() -1 ); // without last ")"
        
        r = line.indexOf("("); // bevor homepage is the version in another bracket
        if (r < 0) {
            // With no second "(" the name is the whole remaining line, because 1 is subtracted
            // below.
            r = line.length() +1;   // for no homepage
        }
        String name = line.substring(0, r -1); // variable name

        l = line.indexOf(":");  // within version are to ":" 
        // With fewer than two ":" this is -1, and the version stays "-".
        l = line.indexOf(":", l + 1); // second ":" 
        r = line.lastIndexOf(" - ");
        String version = "-";   // version field
        if (l >= 0 && r >= 0) // check if ":" are in the line
        {
            version = line.substring(l + 1, r); // version behind second ":"   
        }
        if (!license.equals("Unknown License") && !license.equals("Public Domain"))  // no links for this
        {
            // "A + B" becomes two anchors on separate lines, with spaces in anchor names replaced
            // by "_".
            if (license.contains(" + "))    // license is split into two rows
            {
                String[] licenses = license.split(" \\+ ");
                license = "<a href=\"#"+ licenses[0].replaceAll(" ", "_")+"\">"+licenses[0] +"</a><br>"; 
                license += "<a href=\"#"+ licenses[1].replaceAll(" ", "_")+"\"/>"+licenses[1] + "</a>"; 
            }
            else
                
            license = "<a href=\"#"+ license.replaceAll(" ", "_")+"\"/>"+license; // license is a link on cr-license-info later in document
        }
        // An empty homepage and "no url defined" both print as "-".
        if (homepage.isEmpty() || homepage.equals("no url defined")) {
            homepage = "-";
        } else {
            homepage = "<a href=\"" + homepage + "\">" + homepage + "</a>"; // homepage as a link on the homepage
        }
        System.out.print("<tr>");
        System.out.print("<td>" + name + "</td>");
        System.out.print("<td><span style=\"white-space: nowrap\">" + version + "</span></td>");
        System.out.print("<td><span style=\"white-space: nowrap\">" + license + "</span></td>");
        System.out.print("<td><span style=\"white-space: nowrap\">" + homepage + "</span></td>");
        System.out.println("</tr>");
    }
}

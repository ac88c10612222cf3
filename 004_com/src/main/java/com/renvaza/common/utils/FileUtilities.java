package com.renvaza.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Utilities for handling with files.
 */
public final class FileUtilities {
    /**
     * Public and mutable: changing it affects hasTypepart for every caller.
     */
    public static char typeSeperatorChar='.';
    
    private FileUtilities(){
        //empty constructor
    }
    
    public static boolean hasTypepart(String path){
        if(path!=null&&path.length()>0){
            // Only the last name part is examined, so dots in directory names do not count.
            // "/a.b/c" gives false, while "x.tar" and ".hidden" give true.
            int pos=new File(path).getName().indexOf(typeSeperatorChar);
            return pos>=0;
        }else{
            return false;
        }
    }
    
    /**
     * Copies one byte per call, unbuffered. Both streams are closed afterwards, output first, even
     * when copying fails.
     */
    public static void copyFiles(InputStream in,OutputStream out) throws IOException {
        try{
            // Ends only at end of stream (-1) or on an exception.
            while(2>1){
                int value=in.read();
                if(value==-1){
                    break;
                }else{
                    out.write(value);
                }
            }
        }finally{
            if(out!=null){
                out.close();
            }
            if(in!=null){
                in.close();
            }
        }
    }
    
    /**
     * Copy a file from srcPath to dstPath.
     *
     * @param srcPath Source file path.
     * @param dstPath Destination file path.
     * @throws IOException
     */
    private static void copy(String srcPath, String dstPath) throws IOException{
        FileInputStream fileInputStram = new FileInputStream(srcPath);
        FileChannel src = fileInputStram.getChannel();
        FileOutputStream fileOutputStream = new FileOutputStream(dstPath);
        FileChannel dst = fileOutputStream.getChannel();
    
        dst.transferFrom(src, 0, src.size());
        src.close();
        dst.close();
    } 
    
    /**
     * Converts whole content of a file including line breaks {@code \r\n} to a string.
     *
     * @param file The file to convert
     * @return Whole content of file as a string
     */
    public static String fileToString(final File file){
        String text = "";
        final StringBuffer fileData = new StringBuffer();
        
        // Test if file exists
        if(file.exists()){
            BufferedReader reader;
            try{
                reader = new BufferedReader(new FileReader(file));
                String line = "";
                try{
                    while((line = reader.readLine()) != null){
                        // Every line, the last one too, ends with "\r\n", whatever the file used.
                        // For example, "a\nb" gives "a\r\nb\r\n". FileReader decodes with the
                        // platform default charset.
                        fileData.append(line + "\r\n");
                    }
                    reader.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }catch(FileNotFoundException e){
                e.printStackTrace();
            }
            text = fileData.toString();
        }
        return text;
    }
    
    /**
     * Converts whole content of a file including line breaks {@code \r\n} to a string.
     *
     * @param filePath String with path to The file to convert
     * @return Whole content of file as a string
     */
    public static String fileToString(final String filePath){
        return fileToString(new File(filePath));
    }
    
    /**
     * Delete all files in a directory.
     *
     * @param dir Directory of the files.
     */
    public static void deleteFilesInDir(File dir){
        // Empties the tree but keeps dir itself. The first failed delete throws, and earlier
        // deletions are not undone.
        if(!dir.isDirectory()){
            throw new IllegalArgumentException("Not a directory");
        }
        for(File child : dir.listFiles()){
            if(child.isDirectory()){
                deleteFilesInDir(child);
                if(!child.delete()){
                    throw new IllegalArgumentException("Could not delete directory " + child.getAbsolutePath());
                }
            }else{
                if(!child.delete()){
                    throw new IllegalArgumentException("Could not delete file " + child.getAbsolutePath());
                }
            }
        }
    }
    
    /**
     * Delivers the URLs of all files in a directory which match the FilenameFilter.
     *
     * @param dir The directory.
     * @param filenameFilter String for the FilenameFilter
     * @return An Array of URLs.
     */
    public static URL[] getURLArrayFromDirectory(File dir, final String filenameFilter){
        if(!dir.isDirectory()){
            throw new IllegalArgumentException("Not a directory");
        }
        File[] files = dir.listFiles(new FilenameFilter(){
            @Override
            public boolean accept(File dir, String filename){
                // A plain suffix test, not a pattern: ".jar" matches "a.jar", and "" matches every
                // entry.
                return filename.endsWith(filenameFilter);
            }
        });
        List<URL> urls = new ArrayList<URL>();
        for(File file : files){
            try{
                urls.add(file.toURI().toURL());
            }catch(MalformedURLException e){
                throw new IllegalArgumentException("Malformed URL");
            }
        }
        return urls.toArray(new URL[urls.size()]);
    }
    
    /**
     * The absolute paths of all files below the folder, in all its sub folders, whose names end
     * with the suffix.
     */
    public static List<String> getAllFilesWithSuffixFromFolder(File folder, final String suffix) throws IOException {
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            return paths.filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().endsWith(suffix))
                    .map(p -> p.toAbsolutePath().toString())
                    .collect(Collectors.toList());
        }
    }

    public static File[] listNonHiddenFiles(File source, final String[] filterExtensions, boolean listDirectoriesOnly){
        FileFilter filter;
        // just directories
        if(listDirectoriesOnly){
            filter = new FileFilter(){
                /*
                 * Accept only Directories.
                 */
                @Override
                public boolean accept(File pathname){
                    return pathname.isDirectory();
                }
            };
        }// just filtered files
        else if(!(filterExtensions.length == 1 && filterExtensions[0].isEmpty())){
            filter = new FileFilter(){
                /*
                 * Accept directories and files with one of the extensions.
                 */
                @Override
                public boolean accept(File pathname){
                    // Directories always pass, so they are listed next to the matching files.
                    if(pathname.isDirectory()){
                        return true;
                    }else{
                        for(String str : filterExtensions){
                            String extension = str;
                            // Suffix test only: "g" would match "a.png" as well.
                            if(pathname.getName().endsWith(extension)){
                                return true;
                            }
                        }
                        return false;
                    }
                }
            };
        }// all files
        else{
            filter = new FileFilter(){
                /*
                 * Accept all files and directories.
                 */
                @Override
                public boolean accept(File pathname){
                    return true;
                }
            };
        }
        // Get the files with the filter
        File[] listOfFiles = source.listFiles(filter);
        // Exclude the hidden files
        List<File> list = new ArrayList<File>();
        for(File file : listOfFiles){
            // Hidden entries are dropped after filtering, directories included.
            if(!file.isHidden()){
                list.add(file);
            }
        }
        return list.toArray(new File[0]);
    }
}

/*
 * Static helpers for file ages: they read a file's creation time, parse it to the hour in UTC and
 * report how many whole hours have passed since then. The class also offers plain date parsing,
 * strict date validation and substring extraction.
 */
package com.renvaza.ihivision.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateCreationFileHelper {

    public static String getFileCreationDate (String filepath) throws IOException{
        Path path = Paths.get(filepath);
        BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
        FileTime fileTime = attributes.creationTime();
        // FileTime.toString gives ISO 8601 text in UTC, which
        // getFilesWithDiffCurrentTimeCreationDate parses.
        return fileTime.toString();
    }

    public static Date convertStringToDate(String simpleDateFormat, String date)
            throws ParseException {
        // Parses in the JVM's default time zone. Leniency stays on, so out-of-range fields roll
        // over instead of failing.
        SimpleDateFormat dateFormat = new SimpleDateFormat(simpleDateFormat);
        return dateFormat.parse(date);
    }

    public static long getTimeDifferenceInHours(Date creationDate){
        Date currentDate = new Date(System.currentTimeMillis());
        long diff = currentDate.getTime() - creationDate.getTime();
        // Truncates toward zero: 90 minutes gives 1, and a creation time 90 minutes in the future
        // gives -1.
        return TimeUnit.MILLISECONDS.toHours(diff);
    }

    public static Map<String, Long> getFilesWithDiffCurrentTimeCreationDate
            (List<String> backupFiles) throws IOException, ParseException {
        // parse reads only the prefix the pattern needs, so minutes and seconds of the ISO text
        // are dropped and the age is counted from the start of the creation hour.
        String SIMPLE_DATE_FORMAT = "yyyy-MM-dd'T'HH";
        SimpleDateFormat utcDateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT);
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Long> map = new HashMap<>();
        // A null or empty list returns an empty map. One unreadable file or unparsable date aborts
        // the whole call with its exception.
        if (backupFiles != null && backupFiles.size() > 0) {
            for (String backupFileName : backupFiles) {
                String dateNotFormat = DateCreationFileHelper.getFileCreationDate(backupFileName);
                Date date = utcDateFormat.parse(dateNotFormat);
                long diff = DateCreationFileHelper.getTimeDifferenceInHours(date);
                map.put(backupFileName, diff);
            }
        }
        return map;
    }

    public static boolean dateValidator(String value, String simpleDateFormat){
        boolean valid = true;
        DateFormat dateFormat = new SimpleDateFormat(simpleDateFormat);
        // Strict mode rejects values such as month 13 that lenient parsing would roll over. Text
        // after the matched prefix still passes, because parse(String) needs only a prefix.
        dateFormat.setLenient(false);
            try {
                dateFormat.parse(value);
            } catch (ParseException ex) {
                valid=false;
            }
        return valid;
    }

    /**
     * The arguments come end first, then begin. When the string is shorter than substrEnd the
     * result is empty; for example, "abcdef" with end 4 and begin 1 gives "bcd".
     */
    public static String extractSubstringFromString(String date, int substrEnd, int substrBegin){
        String newString = "";
        if(date.length() >= substrEnd){
            newString = date.substring(substrBegin,substrEnd);
        }
        return newString;
    }


}

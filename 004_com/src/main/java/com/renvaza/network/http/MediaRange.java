package com.renvaza.network.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Request http header contains a accept field, which tells the HTTP server
 * which media types are preferred by the client. A MediaRange object represent
 * such media range.
 * 
 */
public class MediaRange {

    /**
     * List of media types which are are preferred by the HTTP client.
     */
    private final List<MediaType> mediaTypeList = new ArrayList<>();

    /**
     * Parse Accept Field in HTTP Header.
     * 
     * @param acceptField
     * 
     */
    public static MediaRange parse(String acceptField) {
        MediaRange mediaRange = new MediaRange();

        StringTokenizer st = new StringTokenizer(acceptField, ",");
        while (st.hasMoreTokens()) {
            mediaRange.mediaTypeList.add(MediaType.parse(st.nextToken()));
        }
        return mediaRange;
    }

    public List<MediaType> getPreferredMediaTypes() {
        Collections.sort(mediaTypeList, new Comparator<MediaType>() {

            @Override
            public int compare(MediaType o1, MediaType o2) {
                return (int) (getQuality(o2) * 10 - getQuality(o1) * 10);
            }

        });
        return mediaTypeList;
    }

    private double getQuality(MediaType mediaType) {
        String quality = mediaType.getParameterValue("q");
        return quality == null ? 1 : Double.parseDouble(quality);
    }

	/**
	 * {@inheritDoc} 
	 */
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (MediaType mediaType : mediaTypeList) {
			builder.append("\n").append(mediaType.toString());
		}
		return builder.toString();
	}

}

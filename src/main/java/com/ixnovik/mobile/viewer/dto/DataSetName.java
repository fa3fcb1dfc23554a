/*
 * Names data sets by a dotted instance string, which toString returns and fromString maps back to
 * a constant.
 */
package com.ixnovik.mobile.viewer.dto;

public enum DataSetName {

	SHOW_CASE("program.singleProgram"),
	ALL_PROGRAMS ("program.allPrograms"),
	HTML("html"),
	ALL_CATEGORIES( "category.allCategories"),
	FEATURED("program.featured"),
	ALL_TAGS( "tag.allTags"),
	MOST_LIKED("program.mostLiked"),
	MOST_RECENT("program.mostRecent"),
	MOST_VIEWED("program.mostViewed"),
	VIEWER_MESSAGES("viewerMessages"),
	UPCOMING("program.upcoming"),
	MOST_VIEWED_CHANNEL("program.mostViewedInChannel"),
	MOST_LIKED_CHANNEL("program.mostLikedInChannel"),
	MOST_RECENT_CHANNEL("program.mostRecentInChannel"),
	ALL_PROGRAMS_CHANNEL("program.channelPrograms"),
	DETAILS_CHANNEL("channel.details"),
	ALL_TAGS_CHANNEL( "tag.channelTags"),
	DEFAULT_HOME_BACKUP_POD("home.allprograms"),
	DEFAULT_CHANNEL_BACKUP_POD("channel.allprograms"),
	FACET_SEARCH("facet.search"),
	PROGRAM_SEARCH("program.programSearch"),
	NONE("none")
	;
	private String dataSetInstancename;
	private DataSetName(String instanceName) {
		this.dataSetInstancename = instanceName;
	}

	@Override
	public String toString() {
		return this.dataSetInstancename;
	}
	
	/**
	 * Compares the text, ignoring case, against each constant's instance string rather than its
	 * constant name, and returns the first match in declaration order; null or unmatched text
	 * yields NONE. For example "Program.Featured" gives FEATURED, while "FEATURED" gives NONE.
	 */
	public static DataSetName fromString(String text) {
		DataSetName rv = DataSetName.NONE;
		if(text != null) {
			for(DataSetName d : DataSetName.values()) {
				if(text.equalsIgnoreCase(d.dataSetInstancename)) {
					rv = d;
					break;
				}
			}
		}
		return rv;
	}
}

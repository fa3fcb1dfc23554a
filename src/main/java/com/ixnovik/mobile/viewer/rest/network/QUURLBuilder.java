/*
 * Builds portal URLs from the scheme, host name and domain in QUConfigParams, and holds the
 * relative endpoint names that callers append. QU_BASE_URL gives the viewer portal root with a
 * trailing slash, and the base, thumbnail and playlist getters share it. QU_HOST_ROOT joins
 * scheme, host, a fixed services path and the domain, and each subpath is then added after a
 * slash. Every method is static and reads only its arguments and these constants.
 */
package com.ixnovik.mobile.viewer.rest.network;

import com.ixnovik.mobile.viewer.rest.config.QUConfigParams;

public class QUURLBuilder{
	
	/**
	 * The arguments are scheme, host, a services path that starts and ends with a slash, and
	 * domain. The domain follows the path directly, so the result has no trailing slash.
	 */
	private static String QU_HOST_ROOT="%s://%s%s%s";
	
	private static String QU_BASE_URL="%s://%s/viewerportal/%s/";
	
	private static String QU_PLAYLIST_ROOT=QU_BASE_URL+"contentprovider.do";
	
	public static String QU_ENDPOINT_TOKEN="token";

	public static String QU_ENDPOINT_USER_CURRENTUSER="users/currentUser";

	public static String QU_ENDPOINT_CHANNELS="channels";

	public static String QU_ENDPOINT_CATEGORIES="categories";

	public static String QU_ENDPOINT_PROGRAMS="programs";

	public static String QU_ENDPOINT_TAGS="tags";
	
	public static String QU_ENDPOINT_DOMAIN_OPTIONS="options";

	public static String QU_ENDPOINT_EULA="eula";

    public static String QU_ENDPOINT_EULA_ACCEPTANCE="acceptance";

	public static String QU_ENDPOINT_POLLS="polls";
	
	public static String QU_ENDPOINT_INSTANCE_RESULTS="instanceResults";
	
	public static String QU_ENDPOINT_PROGRAM_RESULTS="programResults";
	
	public static String QU_ENDPOINT_QUESTIONS="questions";
	
	/**
	 * Built when the class loads as programs/live; the two fields below extend it to
	 * programs/live/upcoming and programs/live/schedule.
	 */
	public static String QU_ENDPOINT_LIVE=QU_ENDPOINT_PROGRAMS+"/live";
	
	public static String QU_ENDPOINT_UPCOMING=QU_ENDPOINT_LIVE+"/upcoming";
	
	public static String QU_ENDPOINT_SCHEDULE=QU_ENDPOINT_LIVE+"/schedule";
	
	public static String QU_ENDPOINT_LIVE_SCHEDULES="liveSchedules";
	
	public static String QU_ENDPOINT_LIVE_BROADCAST_SLIDES="broadcastSlides";
	
	public static String QU_ENDPOINT_LIVE_BROADCAST_STATUS="broadcastStatus";
	
	public static String QU_ENDPOINT_SPEECH_SEARCH="searches";
	
	public static String QU_ENDPOINT_SPEECH_SEARCH_PROGRAM=QU_ENDPOINT_SPEECH_SEARCH+
			"/phonetic/programs";
	
	public static String QU_ENDPOINT_SPEECH_SEARCH_STREAM=QU_ENDPOINT_SPEECH_SEARCH+
			"/phonetic/streams";
	
	public static String QU_ENDPOINT_SIMILAR="similar";
	
	public static String QU_ENDPOINT_CUSTOM_ATTRIBUTES="customattributes";
	
	//For device activation
	public static String QU_ENDPOINT_ACTIVATION="activation";
	
	public static String QU_ENDPOINT_PAGES ="pages";
	
	public static String QU_ENDPOINT_PAGES_HOME ="home";
	
	public static String QU_ENDPOINT_PAGES_CHANNEL ="channel";

	
	//For social flagging
	public static String QU_ENDPOINT_COMMENTS="comments";
	
	public static String QU_ENDPOINT_COMMENT_FLAG="flag";
	
	public static String QU_ENDPOINT_FAVORITE="favorite";
	
	public static String QU_ENDPOINT_LIKE = "like";

	public static String QU_ENDPOINT_RATE = "rate";
	
	/**
	 * Contains a %s placeholder that the caller fills with String.format, giving programs/X/flags
	 * for an argument X.
	 */
	public static String QU_ENDPOINT_FLAGS=QU_ENDPOINT_PROGRAMS+"/%s/flags";
	
	public static String QU_ENDPOINT_METRIC_LOGS="viewlog";
	
	public static String QU_ENDPOINT_CONTENT_JOBS="contentjobs";

	public static String QU_ENDPOINT_PUBLICATION_CHANNELS="publicationchannels";

	public static String QU_ENDPOINT_PROGRAM_TEMPLATES="programtemplates";

	/**
	 * Same text as QU_ENDPOINT_PROGRAMS.
	 */
	public static String QU_ENDPOINT_EGC_PROGRAMS="programs";

	public static String QU_ENDPOINT_EGC_CONTENTS="contents";

	public static String QU_ENDPOINT_EGC_ASSETS="assets";

	public static String QU_ENDPOINT_TOKEN_AUTHORIZE = "authorize";

	private static String getOAuthUrlPath(){
		return "/adminportal/services/oauth2/";
	}
	
	private static String getViewerPortalUrlPath(){
		return "/viewerportal/services/rest/";
	}
	
	private static String getAdminPortalUrlPath(){
		return "/adminportal/services/rest/";
	}


	public static String getBaseURLEndPoint(QUConfigParams config){
			return String.format(QU_BASE_URL,config.getScheme(),config.getHostName(),config.getDomain());
	}


	/**
	 * Returns exactly the same string as getBaseURLEndPoint for the same config.
	 */
	public static String getThumbnailURLEndPoint(QUConfigParams config){

		return String.format(QU_BASE_URL,config.getScheme(),config.getHostName(),config.getDomain());

	}

	public static String getPlayListEndPoint(QUConfigParams config){
			return String.format(QU_PLAYLIST_ROOT,config.getScheme(),config.getHostName(),config.getDomain());

	}
	
	public static String getOAuthEndPoint(QUConfigParams config, String...subpaths){
		String rootURL="";
		if(config!=null){
			rootURL=String.format(QU_HOST_ROOT,config.getScheme(),config.getHostName(),getOAuthUrlPath(),config.getDomain());
			if(subpaths!=null){
				for(String subpath:subpaths){
					rootURL = rootURL+"/"+subpath;
				}
			}
		}
		return rootURL;
		
	}
	public static String getViewerPortalEndPoint(QUConfigParams config,String...subpaths){
		String rootURL="";
		if(config!=null){
			rootURL=String.format(QU_HOST_ROOT,config.getScheme(),config.getHostName(),getViewerPortalUrlPath(),config.getDomain());
			if(subpaths!=null){
				for(String subpath:subpaths){
					rootURL = rootURL+"/"+subpath;
				}
			}
		}
		
		return rootURL;
		
	}
	
	/**
	 * There is no null check here, so config must be non-null.
	 */
	public static String getAdminPortalEndPoint(QUConfigParams config,String...subpaths){
		String rootURL="";
		rootURL=String.format(QU_HOST_ROOT,config.getScheme(),config.getHostName(),getAdminPortalUrlPath(),config.getDomain());
		if(subpaths!=null){
			for(String subpath:subpaths){
				rootURL = rootURL+"/"+subpath;
			}
		}
		return rootURL;
		
	}

	/**
	 * Uses the OAuth path, not the admin REST path, so for a non-null config it gives the same URL
	 * as getOAuthEndPoint. Config must be non-null.
	 */
	public static String getAdminPortalAuthorizedEndPoint(QUConfigParams config,String...subpaths){
		String rootURL="";
		rootURL=String.format(QU_HOST_ROOT,config.getScheme(),config.getHostName(),getOAuthUrlPath(),config.getDomain());
		if(subpaths!=null){
			for(String subpath:subpaths){
				rootURL = rootURL+"/"+subpath;
			}
		}
		return rootURL;

	}

	


}

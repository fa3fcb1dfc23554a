package com.velvetix.signal.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.publisher.PublisherHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Miscellaneous helper methods.
 *
 */
public class Utility
{

	/** The Class Name. */
	private static String	TAG	= Utility.class.getSimpleName();

	/** The date formatter. */
	public static SimpleDateFormat	dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	
	public static Date getDateFromString(String dateTime)
	{
        Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "UTC"));
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormatter.setCalendar(cal);
        
        Date date = null;

        try
        {
            date = (Date) dateFormatter.parse(dateTime);                               
        }
        catch (ParseException e)
        {
        	SignalLogger.e(TAG , "[getDateFromString]Exception==>" , e);
        }
        
        return date;
	}
	
	/**
	 * Converts a UTC date string to a local, display formatted date string.
	 */
	public static String getDateForDisplay(String dateString){
        if (dateString == null) {   
        	return "";
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
        df.setTimeZone(TimeZone.getTimeZone("UTC"));   
            
        String outStr = "";

        Date timestamp;
        try   
        {
            timestamp = df.parse(dateString);   
            df.setTimeZone(TimeZone.getDefault());
            outStr = df.format(timestamp);

        }   
        catch (ParseException e)   
        {
        	return outStr;
        }   
        SimpleDateFormat sdf = new SimpleDateFormat();   
        sdf.applyLocalizedPattern("MMM dd, yyyy HH:mm");

        try
        {
            timestamp = df.parse(outStr); 
            outStr = sdf.format(timestamp);
        }
        catch (ParseException e)
        {
            outStr = "";
        }

        return outStr;   
	}
    
	/** 
	 * Tries to match the incoming date string to multiple formats
	 * 
	 * @param dateTime
	 * @return
	 */
    public static Date getPolicyAttributeDateFromString(String dateTime)
    {
        String[] dateformats = {"MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss" };
        Date result = null;
        
        for (String dateFormat : dateformats)
        {
            try
            {
                SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                result = (Date)formatter.parse( dateTime );
                
                break;
            }
            catch (Exception e)
            {
                // We want to try each format so a failure
                // here is ignored and we allow the next format
                // to try and match the incoming date.
            }
        }
        
        return result;
    }
    
	/**
	 * Adds the time to date.
	 * 
	 * @param date
	 *            the date
	 * @param timeInMinutes
	 *            the time in minutes
	 * @return the string
	 */
	public static String addTimeToDate(Date date, int timeInMinutes)
	{
		String s = null;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MINUTE, timeInMinutes);
		s = dateFormatter.format(cal.getTime());
		return s;
	}

	/**
	 * Remaining duration string.
	 * 
	 * @param durationInMinutes
	 *            the duration in minutes
	 * @return the string
	 */
	public static String remainingDurationString(int durationInMinutes)
	{
	
		class TimeScale
		{
			TimeScale(String text, int value)
			{
				this.text = text;
				this.value = value;
			}
	
			private final String text;
			private final int value;
	
			public String getText()
			{
				return text;
			}
	
			public int getValue()
			{
				return value;
			}
		}
	
		final TimeScale[] scale =
		{ new TimeScale("hour", 60), new TimeScale("day", 1440),
				new TimeScale("week", 10080), new TimeScale("month", 43830),
				new TimeScale("year", 525960) };
	
		String duration = "minute";
		int value = durationInMinutes;
	
		for (int i = 0; i < scale.length; i++)
		{
			int rem = (durationInMinutes / scale[i].getValue());
			if (rem < 1)
			{
				break;
			}
			value = rem;
			duration = scale[i].getText();
		}
		String retVal = value + " " + duration;
		if (value != 1)
		{
			retVal += "s";
		}
	
		return retVal;
	}

	/**
	 * Generic function to calculate difference between two dates.
	 * 
	 * @param date1
	 *            the earlier date
	 * @param date2
	 *            the later date
	 * @param interval
	 *            0 for minutes, 1 for hours, 2 for days, anything else for milliseconds
	 * @return the Minutes or Hours or days difference between the dates
	 */
	public static long getDateTimeDifference(Date date1, Date date2,
			int interval)
	
		{

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1);
		cal2.setTime(date2);
		long millisecond1 = cal1.getTimeInMillis();
		long millisecond2 = cal2.getTimeInMillis();
		long diff = millisecond2 - millisecond1;

		switch (interval)
		{

		case 0:
			return diff / (60 * 1000); // in minutes

		case 1:
			return diff / (60 * 60 * 1000); // in hours

		case 2:
			return diff / (24 * 60 * 60 * 1000); // in days

		}

		return diff;
	}

	/**
	 * Generate error result.
	 * 
	 * @param e
	 *            the e
	 * @return the ISignal result
	 */
	public static ISignalResult generateErrorResult(Exception e)
	{
		
		String err = "Error processing : " + e.getMessage();

		StringBuilder errStack = new StringBuilder(err);
		for (StackTraceElement st : e.getStackTrace())
		{
			errStack.append(st.toString());
		}

		ISignalResult returnResult = new SignalResult(false, errStack.toString(), ISignalResultCodes.EXCEPTION,
				null);

		return returnResult;
	}

	/**
	 * Replaces every character that is not a letter, digit, space, underscore or dash.
	 */
	public static String  replaceNonAlphaNumericCharacters(String inputString, String replaceString){
		String retVal = null;
		Pattern p = Pattern.compile("[^A-Za-z0-9 _-]");
		
		
		Matcher m = p.matcher(inputString);
		retVal = m.replaceAll(replaceString);
		return retVal;
	}

	/**
	 * 
	 * @param realmId
	 * @param publisherId
	 * @param channelName
	 * @param targetFolder
	 * @param contentName
	 * @return
	 */
	public final static String getContentPath(int realmId, String publisherId, String channelName,
			String[] targetFolder, String contentName){
		StringBuffer contentLoc = new StringBuffer();
		contentLoc.append(replaceNonAlphaNumericCharacters(new PublisherHelper(realmId).getPublisherById(Integer.valueOf(publisherId).intValue()).getPublisherName(), "-"));
		contentLoc.append(File.separator);		 
		contentLoc.append(replaceNonAlphaNumericCharacters(channelName, "-"));
		contentLoc.append(File.separator);
		String tmp = "";
		if (targetFolder != null && targetFolder.length > 0){
			String[] subFolders = new String[targetFolder.length];
		    for (int index = 0; index < targetFolder.length; index++){
		        subFolders[index] = replaceNonAlphaNumericCharacters(targetFolder[index].trim(), "-");
		        if (!"".equals(subFolders[index])) {
		            tmp += subFolders[index] + File.separator;
		        }
		    }
	    }
	    contentLoc.append(tmp);
	    contentLoc.append(contentName);
			
		return StorageHelper.getCurrentContentFolder(SignalSetup.getContext()) + File.separator + contentLoc.toString();
	}

	
	/**
	 * 
	 * @param realmId
	 * @param publisherId
	 * @param channelName
	 * @return
	 */
	public final static String getChannelPath(int realmId, String publisherId, String channelName){
			StringBuffer contentLoc = new StringBuffer();
			contentLoc.append(replaceNonAlphaNumericCharacters(new PublisherHelper(realmId).getPublisherById(Integer.valueOf(publisherId).intValue()).getPublisherName(), "-"));
			contentLoc.append(File.separator);		 
			contentLoc.append(replaceNonAlphaNumericCharacters(channelName, "-"));
				
			return StorageHelper.getCurrentContentFolder(SignalSetup.getContext()) + File.separator + contentLoc.toString();
		}

	/**
	 * Convert to android.
	 * 
	 * @param fname
	 *            the fname
	 * @param targetFolder
	 *            the target folder
	 * @param publisherName
	 *            the publisher name
	 * @param channelName
	 *            the channel name
	 * @return the string
	 */
	public final static String convertToAndroid(String fname,
			String targetFolder, String publisherName, String channelName)
	{

		String seperator = "_";

		/**
		 * Make sure that targetFolder doesn't start or end with a slash
		 */
		if ((targetFolder == null)
				|| (targetFolder.equals("/") || (targetFolder.equals("\\")) || (targetFolder
						.equals("null"))))
		{
			targetFolder = "";
		}
		if (targetFolder.length() > 0)
		{
			String firstChar = targetFolder.substring(0, 1);
			if ((firstChar.equals("\\")) || firstChar.equals("/"))
			{
				targetFolder = targetFolder.substring(1,
						targetFolder.length());
			}
		}
		if (fname.length() > 0)
		{
			String firstChar = fname.substring(0, 1);
			if ((firstChar.equals("\\")) || firstChar.equals("/"))
			{
				fname = fname.substring(1, fname.length());
			}
		}
		if (targetFolder.length() > 0)
		{
			String lastChar = targetFolder.substring(targetFolder.length() - 1);
			if (lastChar.equals("\\") || lastChar.equals("/"))
			{
				targetFolder = targetFolder.substring(0,
						targetFolder.length() - 1);
			}
		}
		fname = fname.replace('\\', '_');
		fname = fname.replace('/', '_');
		fname = fname.replace(' ', '-');

		targetFolder = targetFolder.replace('\\', '_');
		targetFolder = targetFolder.replace('/', '_');
		targetFolder = targetFolder.replace(' ', '-');

		String testFolder = publisherName.replace(' ', '-');
		testFolder += seperator;
		testFolder += channelName.replace(' ', '-');
		testFolder += seperator;
		testFolder += targetFolder;
		if (targetFolder.length() > 0)
		{
			testFolder += seperator;
		}

		targetFolder = testFolder;

		return targetFolder + fname;
	}

	/**
	 * Delete.
	 * 
	 * @param f
	 *            the f
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static void delete(File f) throws IOException
	{
		if (f.isDirectory())
		{
			for (File c : f.listFiles())
				delete(c);
		}
		f.delete();
	}
	
	/**
	 * Returns the application version 
	 * @return
	 */
	public static String getAppVersion(){
        String iVersion = "";
        try {
            PackageInfo pInfo = SignalSetup.getContext().getPackageManager().getPackageInfo(SignalSetup.getContext().getPackageName(), 0);
            iVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            iVersion = "App Version Not Found";
            SignalLogger.e(TAG, getMethodName() + " ==> App Version Not Found", e);
        }

        return iVersion;
	}
	
	public static String getMethodName(){
		String methodName = "";
		try {
			methodName = "[" + new Throwable().fillInStackTrace().getStackTrace()[1].getMethodName() + "]";
		} catch (Exception e) {
			methodName = "";
		}
	    return methodName;
	}
	
	public static String prepareWSURL(String wsUrl){
		URI tmpUri;
		try {
			tmpUri = new URI(wsUrl);
			if((tmpUri.getPath() == null) || "".equalsIgnoreCase(tmpUri.getPath())){
				URI tmpUri1 = new URI(tmpUri.getScheme(), tmpUri.getUserInfo(), tmpUri.getHost(), tmpUri.getPort(), "/SignalCore/GatewayServlet", tmpUri.getQuery(), tmpUri.getFragment());
				wsUrl = tmpUri1.toString();
			}
		} catch (URISyntaxException e) {
			wsUrl = null;
			SignalLogger.e(TAG, getMethodName() + " Exception ==>", e);
		}
		
		return wsUrl;
	}
}

/*
 * Reads publisher records for one realm through PublisherDB, opening a fresh database handle per
 * call and releasing it in a finally block so a failed query still frees it. Errors are logged and
 * become a null return instead of being thrown.
 */
package com.velvetix.signal.publisher;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.data.PublisherDB;
import com.velvetix.signal.entity.Publisher;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.util.List;

public class PublisherHelper {
	
	private static final String TAG = PublisherHelper.class.getName();	
	/**
	 * Realm that scopes every PublisherDB query; the no-argument constructor leaves it at the
	 * default realm.
	 */
	private int realmId=ISignalConstants.REALM_DEFAULT_ID;
	
	public PublisherHelper(int realmId) {
		this.realmId=realmId;
	}

	public PublisherHelper() 
	{
	}
	
	public Publisher getPublisherById(int publisherId)
	{
		PublisherDB publisherDB = null;
		Publisher publisher=null;
		try {
			publisherDB = new PublisherDB(SignalSetup.getContext(),realmId);
			publisher=publisherDB.getPublisher(publisherId);
		} catch(Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception occured==>publisherId:"+publisherId, e);
		}
		finally {
			// Runs even when the lookup threw; the null check covers a failure inside the
			// PublisherDB constructor.
			if(publisherDB != null) publisherDB.cleanup();
		}
		return publisher;
	}
	
	public List<Publisher> getPublishers()
	{
		PublisherDB publisherDB = null;
		List<Publisher> publishers=null;
		try {
			publisherDB = new PublisherDB(SignalSetup.getContext(),realmId);
			publishers=publisherDB.getPublishers();
		} catch(Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception occured==>", e);
		}
		finally {
			if(publisherDB != null) publisherDB.cleanup();
		}
		return publishers;
	}	
}

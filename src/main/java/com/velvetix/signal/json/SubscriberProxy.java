package com.velvetix.signal.json;

import android.content.Context;

import com.velvetix.network.BasicRequest;
import com.velvetix.network.BasicResponse;
import com.velvetix.network.JSONNode;
import com.velvetix.network.JSONRequest;
import com.velvetix.network.JSONResponse;
import com.velvetix.network.Request;
import com.velvetix.network.URLRequestConnector;
import com.velvetix.signal.RegistrationAPI;
import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.StarfishGatewayAPI;
import com.velvetix.signal.StarfishSubscriberAPI;
import com.velvetix.signal.data.RealmDB;
import com.velvetix.signal.entity.Realm;
import com.velvetix.signal.entity.RealmAttribute;
import com.velvetix.signal.realm.RealmHelper;
import com.velvetix.signal.registration.RegistrationHelper;
import com.velvetix.signal.sync.SyncWorker;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;
import com.velvetix.signal.util.encryption.IRSAHelper;
import com.velvetix.signal.util.encryption.RSAHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Access to Starfish Subscriber Services.
 * 
 * SubscriberProxy maintains a connection to a Starfish server and posts JSON requests
 * for authentication, registration and metric upload.
 * 
 */
public class SubscriberProxy implements StarfishGatewayAPI, StarfishSubscriberAPI, RegistrationAPI
{
	private static String TAG = SubscriberProxy.class.getName();

	/** Basic Scope for Requests being sent to server. */
	protected String mBaseScope;
	
	/** Time of the last request that got a response. */
	protected long mLastRequest;
	
	/** Last error to occur. */
	protected String mLastError;
	
	/** Connector used to post requests to the server. */
	protected URLRequestConnector mConnector;
	
	/** Basic Format for Parsing Date Strings. */
	protected SimpleDateFormat mDateParser;
	
	/** Local Authentication Token (is a challenge request). */
	protected String mAuthToken;
	
	/** Date of Last Content Sync. */
	protected long mContentLastSync;
	
	/** Date of Last Channel Sync. */
	protected long mChannelLastSync;

	protected String mServerURL;
	
	/** Application Context. */
	private Context mContext;
	
	private String mUserDeviceId=null;

	private int mRealmId;
	
	/** Constructor for Server Connection Proxy.
	 * @param realmId the realm id
	 * @param ctxt Application Context
	 * @param serverURL Server Path to Connect,
	 *  */
	public SubscriberProxy(int realmId, Context ctxt, String serverURL)
	{
		mContext = null;
		mConnector = new URLRequestConnector();
		// The pattern ends in a literal dot, so input must have one right after the seconds.
		// parse(String) need not consume the whole text, so any fraction after the dot is ignored.
		// SimpleDateFormat keeps parse state, so convertDate should not run on several threads of
		// one proxy at once.
		mDateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.");
		mContext = ctxt;
		this.mBaseScope = "Subscriber";		
		mContentLastSync = 0;
		
		mChannelLastSync = 0;
		mRealmId = realmId;
		mServerURL = serverURL;
	}	
		
	/** Return whether session is truly authenticated with the server.
	 * @return Whether Local Authentication Token is non-empty.
	 */
	public boolean isAuthenticated()
	{
		// An empty token counts the same as no token.
		return (mAuthToken != null) && !("".equals(mAuthToken));
	}
	
	/** Set Local Authentication Token.
	 * @param value Authentication Token.
	 */
	public void setAuthToken(String value)
	{
		this.mAuthToken = value;
	}

	/** Set Basic Scope for all Requests.
	 * @param scope New Scope Value.
	 */
	public void setScope(String scope)
	{
		this.mBaseScope = scope;
	}
	
	/** Create a new Request object to populate and send.  Authentication details and standard parameters are
	 * 	automatically inserted into new Request object.
	 * @return A request object with standard parameters populated.
	 */
	public BasicRequest createRequest()
	{
		JSONRequest result = new JSONRequest();
		
		// The token may still be null here if authenticate has not run yet.
		result.setSessionToken(mAuthToken);
		result.setScope( this.mBaseScope  );
		
		return result;
	}
	
	/** Post Request to Server.  Re-authenticates and retries once when the server answers 505.
	 * @param request Request object to post to server.
	 * @return Response received from server (or null).
	 */
	public BasicResponse postRequest(Request request)
	{
		BasicResponse result = null;
		
		if(request != null)
		{
			((JSONRequest)request).setSessionToken(this.mAuthToken);
			result = doRawPost(request);			
			if(result != null){
				// Status 505 triggers one re-authentication and exactly one repost. The second
				// response is returned whatever its status, even if authenticate failed.
				if(result.getStatusCode()==505){
					authenticate();
					((JSONRequest)request).setSessionToken(this.mAuthToken);
					result = doRawPost(request);
				}
			}
		}
				
		return result;
	}
	
	/** Return Timestamp from Date.
	 * @param dateString Date in String form.
	 * @return Epoch time in milliseconds.
	 */
	public long convertDate(String dateString)
	{
		// Returns 0 for null input or text that does not parse, so callers cannot tell a failure
		// from the epoch itself.
		long result = 0;
		Date tempDate;
		
		if(dateString != null)
		{			
			try
			{						
				tempDate = mDateParser.parse(dateString);					
				
				if(tempDate != null)
				{
					result = tempDate.getTime();
				}
			}
			catch (Exception e)
			{
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception==>", e);

			}			
		}
		
		return result;
	}
	
	/** Post Request to Server.  Disregards all authentication activities and focuses on connection management.
	 * @param request Request object to post to server. 
	 * @return Response from server or null for errors.
	 */
	protected BasicResponse doRawPost(Request request)
	{
		JSONResponse result = null;
		String requestString;		
		String queryResult;
		
		if(request != null)
		{
			if(mServerURL != null)
			{
				requestString = request.toString();
				
				// The request travels as a form-style body: the literal "request=" followed by the
				// request's string form.
				queryResult = mConnector.postRequest(mServerURL, "request=" + requestString);
				
				if(queryResult != null)
				{
					result = new JSONResponse(queryResult);
					// This is updated only when the server returned a body.
					mLastRequest = System.currentTimeMillis();
				}
				else
				{
					SignalLogger.e(TAG, Utility.getMethodName() + "Can not post JSON request, no response from server.");
				}
			}
		}
		else
		{
			SignalLogger.e(TAG, Utility.getMethodName() + "mServer value set to null.  Can not send a request to a null field.");
		}
		
		return result;
	}
	
	/**Get the current starfish server time
	 * 
	 * @return current time in epoch
	 */
	public long getCurrentDatabaseTime()
	{
		// Returns 0 when the call fails or the time cannot be parsed.
		long result = 0;
		BasicRequest request = this.createRequest();
		JSONResponse response;
		JSONNode body;
		
		// This overrides the proxy's base scope for this call only.
		request.setScope("System");
		request.setMethod("getCurrentDatabaseTime");

		response = (JSONResponse) postRequest(request);
		if (response != null && response.getStatusCode() == 200){
			body = response.getBodyNode();
			if(body!=null)
				result = convertDate(body.getValue("currentDBTime"));
		}
		
		
		return result;
	}
	
	/** Set Last Error Value. 
	 * @param text Error message text.
	 */	
	public void setLastError(String text)
	{
		mLastError = text;		
	}
	
	/** Return Last Error value encountered.
	 * @return Last Error value encountered.
	 */
	public String getLastError()
	{
		return mLastError;
	}

	/** Run through required steps in order to authenticate without a need for user interaction.  Retrieve challenge request
	 * from server.  Sign the challenge with the device signature key and send it back together with the Device Id.
	 * @return True if and only if authentication has completed successfully.
	 */
	public boolean authenticate()
	{	
		String authChallenge = null;
		String signedAuthChallenge = null;
			
		BasicRequest request;
		BasicResponse response;	
		RegistrationHelper rh = new RegistrationHelper(mContext,mRealmId);
		boolean authenticated = false;

		if(rh.isDeviceRegistered()){
			try{
				// The device id is looked up once and then reused by later authenticate calls on
				// this proxy.
				if (mUserDeviceId==null){
					mUserDeviceId = SignalSetup.getUserDeviceId(mRealmId);
				}
				// The challenge must be fetched before signing, because the signature covers this
				// exact string.
				authChallenge = getAuthenticationChallenge(mUserDeviceId);				
				IRSAHelper rsaHelper = new RSAHelper();
				signedAuthChallenge = rsaHelper.signWithDeviceSignaturePrivateKey(authChallenge);

			}
			catch(SignalException e)
			{
				SignalLogger.e(TAG, Utility.getMethodName() + "Signal Exception==>", e);
				
				return authenticated;
			}
			request = this.createRequest();
			// The unsigned challenge is sent both as the session token and as a parameter.
			request.setSessionToken(authChallenge);
			request.setScope("System");
			request.setMethod("auth_device");
			request.addParam("userDeviceID", mUserDeviceId);
			request.addParam("authenticationChallenge", authChallenge);
			request.addParam("userDeviceSignature", signedAuthChallenge);
			
			response = doRawPost(request);
			if(response != null){
				if(response.getStatusCode() != 200){
					SignalLogger.e(TAG, Utility.getMethodName() + "Error getting responce while authenticating, code: "+response.getStatusCode()+" message: "+response.getStatusText());
				}
				else{
					// After success, mAuthToken keeps the challenge value, which later requests
					// use as their session token.
					authenticated = true;
				}
			}
			else
			{
				SignalLogger.e(TAG, Utility.getMethodName() + "No response from server after request");
			}
		}
		else{
			SignalLogger.e(TAG, Utility.getMethodName() + "Attempting to Authenticate When Device Not Registered");
		}
		
		return authenticated;		
	}
	
	/** Retrieve Authentication Challenge from Server and keep it as the local token. */
	private String getAuthenticationChallenge(String userDeviceID){
		BasicRequest request;
		BasicResponse response;
		
		request = createRequest();
		// No token is sent, because this call is what obtains one.
		request.setSessionToken(null);
		request.setScope("System");
		request.setMethod("getAuthenticationChallenge");		
		request.addParam("userDeviceID",userDeviceID);
		response = doRawPost(request);
		if(response != null){
			if(response.getStatusCode() == 200){
				// The challenge is stored as the local token. After a failed fetch, the previous
				// value is returned unchanged.
				mAuthToken = response.getResultValue("authenticationChallenge");
			}
			else{
				int code =response.getStatusCode();
				String message = response.getStatusText();
				SignalLogger.e(TAG, Utility.getMethodName() + "Response While Authenticating Error: "+ code +" " + message);
			}
		}
		else
		{
			SignalLogger.e(TAG, Utility.getMethodName() + "No Response from Server After Request");
		}
		
		return mAuthToken;
	}

	/** Register a device with the given information and store the realm data locally.
	 * @param params data that needs to sent to the server 
	 * 
	 * @return 0 once the server accepted the registration, -1 otherwise
	 * */
	public synchronized int registerDevice(RegistrationHelper.RegistrationParams params){
		JSONResponse response;
		String licenseNumber;
		String userDeviceId;
		String realmGuid;
		Realm realm;
		RealmDB db;
		// ret is reused for local insert results, then forced to 0 once the server answered 200.
		int ret = -1;
		RealmAttribute attribute;
		
		BasicRequest request = createRequest();
		request.setScope("Register");
		request.setMethod("registerSubscriberDeviceFI");
		request.addParam("reRegister",params.reRegister);				
		request.addParam("forceReattach",params.forceReattach);
		request.addParam("friendlyName",params.friendlyName);
		request.addParam("appVersion",params.appVersion);
		request.addParam("encodedSerialNumber",params.serialNumber);
		request.addParam("base64PubKey",params.base64PubKey);
		request.addParam("base64PubDataKey",params.base64PubDataKey);		
		request.addParam("username",params.username);
		request.addParam("password",params.password);
		request.addParam("hardwareManufacturer",params.hardwareManufacturer);
		request.addParam("hardwareModel",params.hardwareModel);
		request.addParam("osBase",params.osBase);
		request.addParam("osFlavour",params.osFlavour);
		request.addParam("osVerHi",params.osVerHi);
		request.addParam("osVerLo", params.osVerLo);
		request.addParam("osVerRev",params.osVerRev);
		request.addParam("payloadKey",params.payloadKey);
		

		response = (JSONResponse) postRequest(request);
		if(response != null){
			if(response.getStatusCode() == 200){
				
				SignalLogger.i(TAG, "*******Registration with server successful*********");
				
				licenseNumber =response.getResultValue("licenseNumber");
				userDeviceId =response.getResultValue("userDeviceId");
				
				realmGuid = SyncWorker.getRealmGuid(mServerURL);
				realm = new Realm();
				realm.setRealmGuid(realmGuid);
				// The fixed realm id 9998 is set only when appId is 1000.
				if(SignalSetup.appId==1000){
					realm.setRealmId(9998);
				}				
				try {
					
					db = new RealmDB(SignalSetup.getContext());
					// mRealmId is replaced by the insert result. A positive value is the new
					// realm; anything else is treated as an error code.
					mRealmId = db.insert(realm);
					if( mRealmId > 0){						
						attribute = new RealmAttribute(mRealmId, "licenseNumber", licenseNumber);	
						ret=db.insert(attribute);
						if(ret!=0)SignalLogger.e(TAG, Utility.getMethodName() + "Error inserting licenseNumber for realmId: "+mRealmId);
						attribute = new RealmAttribute(mRealmId, "userDeviceId", userDeviceId);
						// A missing or non-numeric userDeviceId throws NumberFormatException. The
						// SignalException handler below does not catch it.
						attribute.setAttributeIntValue( Integer.valueOf(userDeviceId));
						ret=db.insert(attribute);
						if(ret!=0)SignalLogger.e(TAG, Utility.getMethodName() + "Error inserting userDeviceId for realmId: "+mRealmId);
						// serverUrl is stored before SyncWorker is built for the new realm id.
						attribute = new RealmAttribute(mRealmId, "serverUrl", mServerURL);
						ret = db.insert(attribute);
						if(ret!=0)SignalLogger.e(TAG, Utility.getMethodName() + "Error inserting ServerURL for realmId: "+mRealmId);
						SyncWorker synch = new SyncWorker(mRealmId);
						String ftePath = synch.getFTEURL();
						attribute = new RealmAttribute(mRealmId, "fteUrl", ftePath);
						ret = db.insert(attribute);
						if(ret!=0)SignalLogger.e(TAG, Utility.getMethodName() + "Error inserting fteURL for realmId: "+mRealmId);
						SignalLogger.i(TAG, "*******Registration on client successful*********");
						
					}else{
						SignalLogger.e(TAG, Utility.getMethodName() + "Realm Insertion failed with error code :"+ mRealmId);
					}
					
				} catch (SignalException e) {
					SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>",e);
				}
				// This reports success even when the local realm or attribute inserts failed.
				ret = 0;
			}
			else{			
				SignalLogger.e(TAG, Utility.getMethodName() + "Error Registering Device: " + response.getStatusText() );
			}
		}
		else
		{
			SignalLogger.e(TAG, Utility.getMethodName() + "No response from server request");
		}
		return ret;
	}
	
	/** StarfishGatewayAPI: Upload a Content Metric.
	 * @param deviceID Id of the user device.
	 * @param contentID Id of completed media.
	 * @param openDate Date Media was Opened
	 * @param closeDate Date Media was Closed.
	 * @return True if and only if the server answered with status 200.
	 * */
	public boolean UploadMetric(long deviceID,long contentID,Date openDate,Date closeDate){
		JSONResponse response;
		BasicResponse basicResponse;
		BasicRequest request;
		
		request = createRequest();
		request.setMethod("mLogUserDeviceContentMetric");
		// Both dates must be non-null; they are sent as epoch milliseconds.
		request.addParam("userDeviceID", deviceID);
		request.addParam("contentID", contentID);
		request.addParam("openDate", openDate.getTime());
		request.addParam("closeDate", closeDate.getTime());
		
		basicResponse = postRequest(request);
		response =(JSONResponse) basicResponse;
		return response != null && response.getStatusCode()==200;
	}

	/**
	 * 
	 * @param realmId get the correct subscriber proxy instance for the realm Id passed to this method.
	 * @return the subscriber proxy instance or null if authentication is not complete
	 */
	public static SubscriberProxy getInstance(int realmId){
		return getInstance(realmId,null);
	}
	
	/**
	 * 
	 * @param realmId the realm Id for which the subscriber instance has to be returned
	 * @param scope the scope that is available for the subscriber instance 
	 * @return the subscriber proxy instance for the given realm Id and scope, or null if authentication failed twice
	 */
	public static SubscriberProxy getInstance(int realmId,String scope){
		// Each call builds and authenticates a new proxy; nothing is cached.
		SubscriberProxy subscriberProxy = new SubscriberProxy(realmId,SignalSetup.getContext(),RealmHelper.getServerUrl(realmId));
		if(scope!=null){
			subscriberProxy.setScope(scope);
		}
		int retryCnt;
		// There are at most two attempts. A break leaves retryCnt below 2: success on the second
		// try ends with retryCnt at 1, while two failures end with it at 2.
		for(retryCnt=0;retryCnt<2;retryCnt++){
			if(subscriberProxy.authenticate()){
				break;
			}
			else
			{
				SignalLogger.e(TAG, Utility.getMethodName() + "Authentication failed"); 
			}
		}
		if(retryCnt>=2) {
			subscriberProxy = null;
		}
		return subscriberProxy;
	}
}

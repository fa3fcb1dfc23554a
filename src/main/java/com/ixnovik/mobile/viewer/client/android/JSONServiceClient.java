/*
 * Sends a batch of service calls to the server as one JSON POST and writes each reply back onto
 * its ServiceRequest. sendRequest wraps a single call in a ServiceRequest and runs it through a
 * ServiceMessageContext, which calls back into sendRequests; it then returns that request's
 * result. sendRequests builds an envelope of method and params entries and adds headers taken from
 * preferences, locale and CustomConstants. It executes with the shared HttpContext, then maps a
 * 401 challenge, a 500 or the body's result and error entries onto the requests. createGson
 * supplies the adapters used both to encode parameters and to decode results.
 */
package com.ixnovik.mobile.viewer.client.android;

import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.ixnovik.mobile.viewer.client.ClientConnectionParameters;
import com.ixnovik.mobile.viewer.dto.NavEntityType;
import com.ixnovik.mobile.viewer.dto.PODDeserializer;
import com.ixnovik.mobile.viewer.dto.PodDTO;
import com.ixnovik.mobile.viewer.dto.polling.QuestionDisplayType;
import com.ixnovik.mobile.viewer.dto.speech.IntegratedSearchPhase;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;

class JSONServiceClient {

	private final HttpClient httpClient;
	private final ClientConnectionParameters connectionParams;
	/**
	 * Name of an extra request header that is sent with the value true on every POST.
	 */
	private final String header ;

	


	public JSONServiceClient(HttpClient httpClient, ClientConnectionParameters connectionParams, String header) {
		this.httpClient = httpClient;
		this.connectionParams = connectionParams;
		this.header=header;
	}

	public void sendRequests(ServiceRequest[] serviceRequests)  throws IOException {
		try {
			Gson gson = createGson();

			JsonObject envelopeMessage = new JsonObject();
			JsonArray requestMessages = new JsonArray();
			envelopeMessage.add("requests", requestMessages);
			//TODO generate id
			envelopeMessage.addProperty("id", ""+ System.currentTimeMillis());
			for (ServiceRequest req: serviceRequests) {
				JsonObject requestMessage = new JsonObject();
				// Gives "service.method", or the bare method name when the service name is null;
				// for example service Foo and method bar give "Foo.bar".
				requestMessage.addProperty("method",  (req.getServiceName() != null ? req.getServiceName()+".": "") + req.getMethodName());
				//TODO generate id
				requestMessage.addProperty("id",  ""+ System.currentTimeMillis());

				JsonArray paramAry = new JsonArray();
				for (Object o: req.getParams()) {

					// Parameters go through the same Gson as results, so the custom adapters apply
					// to them too.
					JsonElement jsonTree = gson.toJsonTree(o);
					paramAry.add(jsonTree);
				}
				requestMessage.add("params", paramAry);
				requestMessages.add(requestMessage);
			}

			String envelopeData = gson.toJson(envelopeMessage);
			// The endpoint comes from the first request only, so the whole batch goes to that
			// service path; an empty array fails here and surfaces as an IOException.
			HttpPost post = new HttpPost(connectionParams.getBaseUrl() + serviceRequests[0].getJsonService());
			post.addHeader("User-Agent", Utility.getUserAgentString(QumuAndroidClientFactory.appCtx));
			post.addHeader("X-Qumu-Mobile-Client", "true");
			post.addHeader("X-Qumu-Mobile-Client-Android", "true");
			
			// A stored websso preference wins; when it is absent, the default is true only for
			// auth type 1. SSO is skipped whenever the resulting value is false.
			boolean skipSSO = !PreferenceManager.getDefaultSharedPreferences(QumuAndroidClientFactory.appCtx).getBoolean(
					"websso",connectionParams.getAuthType() == 1);
			
			post.addHeader("X-Qumu-SkipSSO", String.valueOf(skipSSO));
			post.addHeader(header, "true");
			Locale locale = QumuAndroidClientFactory.appCtx.getResources().getConfiguration().locale;
			// Sent as language-country, for example en-US; a locale without a country yields
			// "en-".
			post.addHeader("Accept-Language", locale.getLanguage() + "-" + locale.getCountry());
			
			if(!connectionParams.isShowAllContent()){
				post.addHeader("X-Qumu-FilterByAudience", "true");	
				post.addHeader("X-Qumu-AudiencesOnly", "true");
			}
			
			
			// The forwarded address comes from the TXT_RECORD preference and falls back to
			// EXTERNAL_DELIVERY_IP when that preference is unset.
			if(CustomConstants.isForwardSupported)
				post.addHeader("X-Forwarded-For",  PreferenceManager.getDefaultSharedPreferences(QumuAndroidClientFactory.appCtx).getString(QumuAndroidClientFactory.TXT_RECORD, QumuAndroidClientFactory.EXTERNAL_DELIVERY_IP));

			StringEntity entity = new StringEntity(envelopeData, HTTP.UTF_8);
			// This replaces the text/plain; charset=UTF-8 type set by the constructor, so the
			// header no longer names a charset, although the bytes stay UTF-8.
			entity.setContentType("text/json");
			post.setEntity(entity);

			// Turns off Expect: 100-continue, so the body is sent with the headers. This changes
			// the shared client's params for every later caller.
			httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			// Executing with the shared context sends the cookies from the static store and lets
			// this response update them.
			HttpResponse response = httpClient.execute(post,AbstractHttpClientCreator.getHttpContext());
			if(response!=null && response.getStatusLine()!=null){
				QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, "sendRequests==>>>", "statusCode==>> "+response.getStatusLine().getStatusCode());	
			}
			// Only a Negotiate challenge (when isGoodSupported) or an NTLM challenge ends the call
			// here; any other 401 falls through and its body is parsed like a normal reply.
			if(response.getStatusLine().getStatusCode()==QUErrorCodes.QU_ERROR_UNAUTHORIZED)
			{
				// if unauthorized then check now
				Header[] headerValues=response.getHeaders("WWW-Authenticate");
				if(headerValues!=null)
				{
					for(int i=0;i<headerValues.length;i++)
					{
						Header header=headerValues[i];
						// Headers are scanned in order and only the first element of each is
						// checked, so the first matching challenge decides between KERBEROS and
						// NTLM.
						if(header.getElements()!=null && header.getElements().length > 0 && header.getElements()[0].getName().equalsIgnoreCase("Negotiate") && CustomConstants.isGoodSupported )
						{
							// One Error instance is shared by every request in the batch, with the
							// scheme name as its message.
							Error error=new Error();
							error.setCode(QUErrorCodes.QU_ERROR_UNAUTHORIZED);
							error.setMessage("KERBEROS");
							for (int j=0; j < serviceRequests.length; j++)
							{	serviceRequests[j].setError(error)	;}
							// The entity is consumed before returning so that the pooled
							// connection can be released for reuse.
							if (response.getEntity() != null) response.getEntity().consumeContent();
							return;
							
						}else if(header.getElements()!=null && header.getElements().length > 0 && (header.getElements()[0].getName().equalsIgnoreCase("NTLM")))
						{
							Error error=new Error();
							error.setCode(QUErrorCodes.QU_ERROR_UNAUTHORIZED);
							error.setMessage("NTLM");
							for (int j=0; j < serviceRequests.length; j++)
							{	serviceRequests[j].setError(error)	;}
							if (response.getEntity() != null) response.getEntity().consumeContent();
							return;
							
						}
					}
				}
			}
			// A 500 puts one shared server-error Error on every request and skips body parsing.
			if (response != null && response.getStatusLine().getStatusCode()==QUErrorCodes.QU_ERROR_SERVER_ERROR)
			{
				QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, "sendRequests",  QUErrorCodes.QU_ERROR_SERVER_ERROR_STRING);
				Error error=new Error();
				error.setCode(QUErrorCodes.QU_ERROR_SERVER_ERROR);
				error.setMessage(QUErrorCodes.QU_ERROR_SERVER_ERROR_STRING);
				for (int j=0; j < serviceRequests.length; j++)
				{	serviceRequests[j].setError(error)	;}
				if (response.getEntity() != null) response.getEntity().consumeContent();
			}
				
			else{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				response.getEntity().writeTo(baos);
				baos.flush();
				// Decoded as UTF-8 whatever charset the response declares.
				String responseContent = new String(baos.toByteArray(), "UTF-8");

				// strip the surrounding comment markers from the response body
				responseContent = responseContent.replaceAll("^\\/\\*|\\*\\/$", "");
				
				QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, "sendRequests==>>>","responseContent==>> "+responseContent);
				JsonObject responseJson = (JsonObject) new JsonParser().parse(responseContent.trim());
				if (responseJson.has("result")) {
					JsonArray  responseMessages = responseJson.getAsJsonArray("result");	
					// Entries are matched to requests by position, not by id; fewer entries than
					// requests ends in an index error, which is reported as ERR-BADRESP.
					for (int i=0; i < serviceRequests.length; i++) {
						JsonObject o = (JsonObject) responseMessages.get(i);							
						if (o.has("result")) {
							// Each entry is decoded into that request's own response class.
							Object responseObject = gson.fromJson(o.get("result"), serviceRequests[i].getResponseClass());
							serviceRequests[i].setResult(responseObject);
						} else {
							// Error fields are filled by name; an entry with neither result nor
							// error makes Gson return null, so the request gets a null Error.
							Error error = gson.fromJson(o.get("error"), Error.class);
							serviceRequests[i].setError(error);
						}
					}
				} else {
					// Without a top-level result array, the single envelope error is set on every
					// request.
					Error error = gson.fromJson(responseJson.get("error"), Error.class);
					for (int i=0; i < serviceRequests.length; i++) {
						serviceRequests[i].setError(error);
					}
				}
			}
		} catch (ClientProtocolException e) {
			Log.e("JSONServiceClient", "JSONServiceClient:::ClientProtocolException::::", e);
			// Protocol failures keep their message, while the two ERR-BADRESP texts below separate
			// malformed JSON from every other failure.
			throw new IOException(e.getMessage());
		} catch (JsonSyntaxException e) {
			Log.e("JSONServiceClient", "JSONServiceClient::::JsonSyntaxException:::", e);
			throw new IOException("Cannot communicate with server: ERR-BADRESP");
		}catch (Exception e) {
			Log.e("JSONServiceClient", "JSONServiceClient:::Exception::::", e);
			// Also catches I/O errors, a missing entity and index or cast errors from parsing; the
			// cause is not passed on.
			throw new IOException("No response from server: ERR-BADRESP");
		}
	}

	public <T> T sendRequest(Class<T> responseClass, String serviceName, String methodName, Object... params) throws IOException {
		try {
			ServiceRequest<T> req = new ServiceRequest<T>(responseClass, serviceName, methodName, params);

			ServiceMessageContext smc = new ServiceMessageContext(this);
			smc.addRequest(req).execute();
			// On an error reply this returns null, because only setResult assigns the result.
			return req.getResult();
		} catch (ClientProtocolException e) {
			throw new IOException(e.getMessage());
		} 
	}


	/**
	 * Each enum adapter upper-cases the string before valueOf, so "abc" maps to constant ABC and
	 * an unknown name throws IllegalArgumentException.
	 */
	public static Gson createGson() {
		GsonBuilder b = new GsonBuilder();
		b.registerTypeAdapter(NavEntityType.class, new JsonDeserializer<NavEntityType>() {
			@Override
			public NavEntityType deserialize(JsonElement json,
					Type type, JsonDeserializationContext context)
					throws JsonParseException {
				return NavEntityType.valueOf(json.getAsString().toUpperCase());
			}
		});
		b.registerTypeAdapter(QuestionDisplayType.class, new JsonDeserializer<QuestionDisplayType>() {
			@Override
			public QuestionDisplayType deserialize(JsonElement json,
					Type type, JsonDeserializationContext context)
					throws JsonParseException {
				return QuestionDisplayType.valueOf(json.getAsString().toUpperCase());
			}
		});
		b.registerTypeAdapter(IntegratedSearchPhase.class, new JsonDeserializer<IntegratedSearchPhase>() {
			@Override
			public IntegratedSearchPhase deserialize(JsonElement json,
					Type type, JsonDeserializationContext context)
					throws JsonParseException {
				return IntegratedSearchPhase.valueOf(json.getAsString().toUpperCase());
			}
		});
		b.registerTypeAdapter(PodDTO.class, new PODDeserializer());
		return b.create();
	}
}

/*
 * Sends the SDK's REST calls through an Apache HttpClient and turns each reply into a QUResponse.
 * One shared instance builds its client through a creator picked by
 * CustomConstants.isGoodSupported and loads credentials from the stored user details. The GET,
 * POST, PUT and DELETE methods build a URI from the URL and QUParams, serialize any body with a
 * Gson that has custom enum deserializers, and all pass through executeRequest. That method
 * refuses to send until config params are loaded, adds the default headers, maps any non-2xx
 * status to an error, and copies pagination and Location headers into the response params.
 * getM3U8PlayList is a separate GET that returns the raw body text.
 */
package com.ixnovik.mobile.viewer.rest.network;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixnovik.mobile.viewer.client.AuthenticationTypes;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.android.AbstractHttpClientCreator;
import com.ixnovik.mobile.viewer.client.android.CustomConstants;
import com.ixnovik.mobile.viewer.client.android.DefaultHttpClientCreator;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.good.GoodHttpClientCreator;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger.LogLevel;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUApprovalState;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUArchivingMode;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUBitrateClass;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUThumbnailUse;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QULiveStatus;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDisplayType;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUContentJobStatus;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUEGCErrorPolicy;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUJobType;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUMediumType;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUNotificationPolicy;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDeserializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Purpose : Singleton class which handles all calls send via this SDK.
 */
class QURestHTTPClient {
    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = QURestHTTPClient.class.getName();
    /**
     * Set lazily by getInstance and cleared by shutDown, so the next getInstance after a shutdown
     * builds a new client and reloads credentials.
     */
    private static QURestHTTPClient instance = null;
    /**
     * Only the context from the call that created the instance is kept; contexts passed to later
     * getInstance calls are ignored.
     */
    private Context context = null;
    /**
     * Name of the device-class header, tablet or phone, which addDefaultHeaders sends with the
     * value "true".
     */
    private String mobileHeader = null;
    /**
     * Built once in setupClient and reused by every request, including getM3U8PlayList.
     */
    private HttpClient httpClient = null;
    /**
     * Builds the client and also holds its credential setup, which setBasicAuthenticationHeaders
     * and shutDown change.
     */
    private AbstractHttpClientCreator abstractClientCreator = null;

    /**
     * Constructor
     */
    private QURestHTTPClient(final Context context) {
        // The context must be assigned before setupClient, because setBasicAuthenticationHeaders
        // reads the user details through it.
        this.context = context;
        setupClient();
        // The header name is chosen once here, so it stays fixed for the life of the instance.
        if (QUConstants.isXLargeTablet(context)) {
            mobileHeader = "X-Qumu-Mobile-Client-Android-Tablet";
        } else {
            mobileHeader = "X-Qumu-Mobile-Client-Android-Phone";
        }
    }

    /**
     * Get the instance
     */
    public static QURestHTTPClient getInstance(final Context c) {
        // The first call creates the instance with its context; later calls return it unchanged,
        // whatever context they pass.
        if (instance == null) {
            instance = new QURestHTTPClient(c);
        }
        return instance;
    }

    /**
     * Setup http client component
     */
    private void setupClient() {
        // The creator type decides how the client is built and how NTLM, Kerberos or basic
        // credentials are applied.
        if (CustomConstants.isGoodSupported)
            abstractClientCreator = new GoodHttpClientCreator();
        else
            abstractClientCreator = new DefaultHttpClientCreator();
        httpClient = abstractClientCreator.getHttpClient(null);
        // Credentials are set right after the client exists, so the first request already carries
        // them.
        setBasicAuthenticationHeaders();
    }

    /**
     * Clears all the components present with httpClient.
     */
    public void shutDown(Context c) {
        // Only the credentials and the singleton reference are dropped; the next getInstance
        // constructs a fresh client and reads the stored auth type and credentials again.
        abstractClientCreator.clearCredentials();
        instance = null;
    }

    /**
     * Sets the username and password required for web server basic authenticated services.
     */
    public void setBasicAuthenticationHeaders() {
        // Both values are read fresh on each call, so an auth type stored after a 401 in
        // executeRequest takes effect only when this method runs again.
        int authType = QUUserDetailsManager.getInstance(context).getAuthType();
        QUOAuthParams oAuthParams = QUUserDetailsManager.getInstance(context).getOAuthParams();
        // A missing or empty login, or a missing password, clears the credentials; an empty
        // password still counts as set. Otherwise NTLM and Kerberos get their own setup, and any
        // other auth type value falls back to basic authentication.
        if (oAuthParams == null || oAuthParams.getLogin() == null || oAuthParams.getLogin().isEmpty() || oAuthParams.getPassword() == null)
            abstractClientCreator.clearCredentials();
        else if (authType == AuthenticationTypes.AUTHENTICATION_TYPE_NTLM)
            abstractClientCreator.configureNTLM(oAuthParams);
        else if (authType == AuthenticationTypes.AUTHENTICATION_TYPE_KERBEROS)
            abstractClientCreator.configureKerberos(oAuthParams);
        else
            abstractClientCreator.configureBasicAuthentication(oAuthParams);
    }

    /**
     * Performs a HTTP GET method call.
     */
    public QUResponse<?> sendGetRequest(final String url, final QUParams params, final Class<?> responseClass) throws Exception {
        // A GET carries no body; the URL and its query come only from buildURL.
        HttpGet request = new HttpGet();
        URI uri = buildURL(url, params);
        request.setURI(uri);
        return executeRequest(request, responseClass);
    }

    /**
     * Performs a HTTP POST method call.
     */
    public QUResponse<?> sendPostRequest(final String url, final Object bodyData, final QUParams params, final Class<?> responseClass) throws Exception {
        // A new Gson with the custom adapters is built for each call, and the same kind is used to
        // parse the reply.
        final Gson gson = createGson();
        HttpPost request = new HttpPost();
        URI uri = buildURL(url, params);
        request.setURI(uri);
        String envelopeData = gson.toJson(bodyData);
        // The JSON is encoded as UTF-8, so non-ASCII text in the body is sent intact.
        StringEntity entity = new StringEntity(envelopeData, "UTF-8");
        entity.setContentType("text/json");
        request.setEntity(entity);
        // Reading the entity for the log does not use it up: a StringEntity is repeatable, so the
        // same body is still sent.
        QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "sendPostRequest====>>>> entity :" + EntityUtils.toString(request.getEntity()));
        return executeRequest(request, responseClass);
    }

    /**
     * Performs a HTTP PUT method call.
     */
    public QUResponse<?> sendPutRequest(final String url, final Object bodyData, final QUParams params, final Class<?> responseClass) throws Exception {
        // Builds the body the same way as sendPostRequest; only the HTTP method differs.
        final Gson gson = createGson();
        HttpPut request = new HttpPut();
        URI uri = buildURL(url, params);
        request.setURI(uri);
        String envelopeData = gson.toJson(bodyData);
        StringEntity entity = new StringEntity(envelopeData, "UTF-8");
        entity.setContentType("text/json");
        request.setEntity(entity);
        QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "sendPutRequest====>>>> entity :" + EntityUtils.toString(request.getEntity()));
        return executeRequest(request, responseClass);
    }

    /**
     * Performs a HTTP DELETE method call.
     */
    public QUResponse<?> sendDeleteRequest(final String url, final QUParams params, final Class<?> responseClass) throws Exception {
        // Like GET, a DELETE is sent without a body.
        HttpDelete request = new HttpDelete();
        URI uri = buildURL(url, params);
        request.setURI(uri);
        return executeRequest(request, responseClass);
    }


    /**
     * Executes the request send.
     */
    private QUResponse<?> executeRequest(final HttpUriRequest request, final Class<?> responseClass) throws Exception {
        // Failures come back inside this object instead of being thrown: every exception raised in
        // the try block is handled by the catch below.
        QUResponse dataResponse = new QUResponse();
        Gson gson = createGson();
        // Stays 0 when the request fails before any status is read, for example when the
        // connection cannot be made.
        int statusCode=0;
        // Stays null if execute throws; getMessageBody then returns null and the error becomes
        // QU_ERROR_INVALID_DATA.
        HttpResponse response = null;
        try {
            // check on config call is successful before other web service call, if not return with error
            if (QUConfigManager.getInstance(context).getConfigParams() == null) {
                // Nothing is sent in this case; the caller gets an ERROR result carrying the
                // unauthorized code and an empty message.
                dataResponse.setResult(QUResult.ERROR);
                QUError quError = new QUError("", "");
                quError.setStatusCode(QUErrorCodes.QU_ERROR_UNAUTHORIZED);
                dataResponse.setError(quError);
                return dataResponse;
            }
            // addDefaultHeaders reads getConfigParams() without a null check, which the check
            // above makes safe to reach.
            addDefaultHeaders(request);
            if (request.getAllHeaders() != null) {
                QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "executeRequest====>>>> request headers");
                Header headers[] = request.getAllHeaders();
                String header = "";
                for (Header headerName : headers) {
                    // the access token must not end up in the log
                    String headerValue = "Authorization".equalsIgnoreCase(headerName.getName()) ? "****" : headerName.getValue();
                    // Each header adds a segment such as ";;Accept : value", so the log shows all
                    // headers on one line.
                    header = header + ";;" + headerName.getName() + " : " + headerValue;
                }
                QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "executeRequest====>>>> header====>>>> " + header);
            }
            // Every request runs with the creator's shared HttpContext.
            response = httpClient.execute(request, AbstractHttpClientCreator.getHttpContext());
            QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "executeRequest====>>>> response for request : " + String.valueOf(request.getURI()));
            if (response.getAllHeaders() != null) {
                QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "executeRequest====>>>> response headers");
                Header headers[] = response.getAllHeaders();
                String header = "";
                for (Header headerName : headers) {
                    // Response headers are logged as received, without masking any of them.
                    header = header + ";;" + headerName.getName() + " : " + headerName.getValue();
                }
                QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "executeRequest====>>>> responseHeader====>>>> " + header);
            }
            statusCode = response.getStatusLine().getStatusCode();
            QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "executeRequest====>>>> statusCode====>>>> " + statusCode);
            // Any status outside 200–299 throws here. A 404 jumps to the catch with statusCode
            // already set to 404, while a 204 goes on.
            checkError(statusCode);
            // SUCCESS is set before the body is parsed; if parsing then throws, the catch changes
            // the result to ERROR.
            dataResponse.setResult(QUResult.SUCCESS);
            String responseString = getMessageBody(response);
            if (responseString != null && !responseString.isEmpty()) {
                QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "executeRequest====>>>> Request : " + String.valueOf(request.getURI()));
                QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "executeRequest====>>>> responseString====>>>> " + responseString);
                // A body that does not fit responseClass throws into the catch, so a 2xx reply can
                // still end as an error.
                Object responseObject = gson.fromJson(responseString, responseClass);
                dataResponse.setData(responseObject);
            } else {
                // An empty or missing body leaves the data null, except when the class's simple
                // name is "Boolean" in any case (this also matches the primitive boolean). A
                // bodiless 204, for example, then reads as true.
                if (responseClass.getSimpleName().equalsIgnoreCase(Boolean.class.getSimpleName())) {
                    dataResponse.setData(true);
                }
            }
            Header paginationHeaders[] = response.getHeaders("X-Pagination");
            QUParams quParams = new QUParams();
            if (paginationHeaders != null && paginationHeaders.length > 0) {
                String paginationHeader = paginationHeaders[0].getValue();
                Pattern p = Pattern.compile("^\\/\\*|\\*\\/$");
                Matcher m = p.matcher(paginationHeader);
                paginationHeader = m.replaceAll("");
                QUPaginationParams paginationParams = gson.fromJson(paginationHeader, QUPaginationParams.class);
                quParams.setParams(paginationParams);
            }
            // Only the first Location header is kept, as given, with no check that it is a valid
            // URL.
            Header locationHeaders[] = response.getHeaders("Location");
            if (locationHeaders != null && locationHeaders.length > 0) {
                String locationHeader = locationHeaders[0].getValue();
                quParams.setLocationURL(locationHeader);
            }
            // Set on every successful path, even when neither header was present and the params
            // are empty.
            dataResponse.setResponseParams(quParams);
        } catch (Exception e) {
            QUSDKLoggger.printLog(LogLevel.LOG_ERROR, TAG, "executeRequest====>>>> Exception : ", e);
            dataResponse.setResult(QUResult.ERROR);
            // For a non-2xx status, checkError threw before the body was read, so the server's
            // error body is read here for the first time.
            String responseString = getMessageBody(response);
            // A null body covers several cases: no response, no entity, or a read failure. All of
            // them map to QU_ERROR_INVALID_DATA.
            if (responseString != null) {
                try {
                    // Gson returns null for an empty string, so an empty body causes a
                    // NullPointerException at setStatusCode and goes down the inner catch path.
                    QUError quError = gson.fromJson(responseString, QUError.class);
                    quError.setStatusCode(statusCode);
                    dataResponse.setError(quError);
                } catch (Exception gsonException) {
                    QUSDKLoggger.printLog(LogLevel.LOG_ERROR, TAG, "executeRequest====>>>> Error : gsonException :", gsonException);
                    // On a 401 whose body is not a QUError, each WWW-Authenticate header may
                    // change the stored auth type: "Negotiate" selects Kerberos only when Good is
                    // supported, and "NTLM" selects NTLM. A later header overrides an earlier one.
                    if (statusCode == QUErrorCodes.QU_ERROR_UNAUTHORIZED) {
                        Header headers[] = response.getHeaders("WWW-Authenticate");
                        if (headers != null) {
                            for (Header header : headers) {
                                if (header.getElements() != null && header.getElements().length > 0 && (header.getElements()[0].getName().equalsIgnoreCase("Negotiate")) && CustomConstants.isGoodSupported)
                                    QUUserDetailsManager.getInstance(context).setAuthType(AuthenticationTypes.AUTHENTICATION_TYPE_KERBEROS);
                                else if (header.getElements() != null && header.getElements().length > 0 && (header.getElements()[0].getName().equalsIgnoreCase("NTLM")))
                                    QUUserDetailsManager.getInstance(context).setAuthType(AuthenticationTypes.AUTHENTICATION_TYPE_NTLM);
                            }
                        }
                        // The 401 is reported as an expired token, with the HTTP status kept on
                        // the error.
                        QUError qUError = new QUError(statusCode, QUErrorCodes.QU_ERROR_TOKEN_EXPIRED_STRING, "");
                        qUError.setStatusCode(statusCode);
                        dataResponse.setError(qUError);
                    } else {
                        // Other statuses with an unreadable error body lose their HTTP status;
                        // only QU_ERROR_CATCH_BLOCK is reported.
                        QUError qUError = new QUError("", "");
                        qUError.setStatusCode(QUErrorCodes.QU_ERROR_CATCH_BLOCK);
                        dataResponse.setError(qUError);
                    }
                }
            } else {
                QUError qUError = new QUError("", "");
                qUError.setStatusCode(QUErrorCodes.QU_ERROR_INVALID_DATA);
                dataResponse.setError(qUError);
            }
            // Every path above sets an error, so the fallback value only matters if a future
            // branch leaves it null.
            QUSDKLoggger.printLog(LogLevel.LOG_ERROR, TAG, "executeRequest====>>>> Error : statusCode " + (dataResponse.getError() == null ? QUErrorCodes.QU_ERROR_CATCH_BLOCK : dataResponse.getError().getStatusCode()));
        }
        return dataResponse;
    }

    /**
     * Appends query parameters with Android's Uri.Builder, which percent-encodes them, then
     * converts the result to java.net.URI. For example, {"q": "a b", "live": true} adds q=a%20b
     * and live=true, in the HashMap's iteration order, which is not fixed.
     */
    private URI buildURL(final String url, final QUParams params) throws URISyntaxException {
        QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "buildURL====>>>> url before build====>>>> " + url);
        Uri.Builder androidUriBuilder = Uri.parse(url).buildUpon();
        if (params != null) {
            if (params.getQueryParams() != null) {
                HashMap<String, Object> queryParams = params.getQueryParams();
                for (String Key : queryParams.keySet()) {
                    Object value = queryParams.get(Key);
                    // Booleans are turned into "true" or "false"; SearchQuery values are skipped.
                    // Any other value is cast to String, so callers must store those values as
                    // strings.
                    if (value instanceof Boolean) {
                        androidUriBuilder.appendQueryParameter(Key, String.valueOf(queryParams.get(Key)));
                    } else if (!(value instanceof SearchQuery)) {
                        androidUriBuilder.appendQueryParameter(Key, (String) queryParams.get(Key));
                    }
                }
            }
            if (params.getParams() != null) {
                if (params.getParams().getPagingParams() != null) {
                    // Paging becomes a single "page" parameter holding the paging object's string
                    // form.
                    androidUriBuilder.appendQueryParameter("page", params.getParams().getPagingParams().getPagingValue());
                }
                if (params.getParams().getSortParams() != null && params.getParams().getSortParams().getSorts() != null) {
                    Sort sorts[] = params.getParams().getSortParams().getSorts();
                    // The break means only the first Sort is sent; an empty array adds no "sort"
                    // parameter.
                    for (int i = 0; i < sorts.length; i++) {
                        androidUriBuilder.appendQueryParameter("sort", sorts[i].getSortValue());
                        break;
                    }
                }
            }
        }
        QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "buildURL====>>>> url after build====>>>> " + androidUriBuilder.build().toString());
        // The builder is built a second time here, which gives the same string that was just
        // logged.
        return new URI(androidUriBuilder.build().toString());
    }

    /**
     * Registers deserializers for eleven enum types, each of which upper-cases the JSON string
     * before mapping it, so "live" is looked up as "LIVE". Serialization is not affected, and
     * QUPageDTO arrays go through QUPageDeserializer.
     */
    private Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(QUQuestionDisplayType.class, new JsonDeserializer<QUQuestionDisplayType>() {
            @Override
            public QUQuestionDisplayType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // valueOf throws IllegalArgumentException for an unknown name; inside
                // executeRequest that reaches the catch and turns the whole response into an
                // error.
                return QUQuestionDisplayType.valueOf(json.getAsString().toUpperCase());
            }
        });
        builder.registerTypeAdapter(QULiveStatus.class, new JsonDeserializer<QULiveStatus>() {
            @Override
            public QULiveStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return QULiveStatus.valueOf(json.getAsString().toUpperCase());
            }
        });
        builder.registerTypeAdapter(QUApprovalState.class, new JsonDeserializer<QUApprovalState>() {
            @Override
            public QUApprovalState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // From here on the upper-cased string goes through each type's own fromString
                // rather than valueOf.
                return QUApprovalState.fromString(json.getAsString().toUpperCase());
            }
        });
        builder.registerTypeAdapter(QUContentJobStatus.class, new JsonDeserializer<QUContentJobStatus>() {
            @Override
            public QUContentJobStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return QUContentJobStatus.fromString(json.getAsString().toUpperCase());
            }
        });
        builder.registerTypeAdapter(QUArchivingMode.class, new JsonDeserializer<QUArchivingMode>() {
            @Override
            public QUArchivingMode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return QUArchivingMode.fromString(json.getAsString().toUpperCase());
            }
        });
        builder.registerTypeAdapter(QUThumbnailUse.class, new JsonDeserializer<QUThumbnailUse>() {
            @Override
            public QUThumbnailUse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return QUThumbnailUse.fromString(json.getAsString().toUpperCase());
            }
        });
        builder.registerTypeAdapter(QUJobType.class, new JsonDeserializer<QUJobType>() {
            @Override
            public QUJobType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return QUJobType.fromString(json.getAsString().toUpperCase());
            }
        });
        builder.registerTypeAdapter(QUMediumType.class, new JsonDeserializer<QUMediumType>() {
            @Override
            public QUMediumType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return QUMediumType.fromString(json.getAsString().toUpperCase());
            }
        });
        builder.registerTypeAdapter(QUNotificationPolicy.class, new JsonDeserializer<QUNotificationPolicy>() {
            @Override
            public QUNotificationPolicy deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return QUNotificationPolicy.fromString(json.getAsString().toUpperCase());
            }
        });
        builder.registerTypeAdapter(QUEGCErrorPolicy.class, new JsonDeserializer<QUEGCErrorPolicy>() {
            @Override
            public QUEGCErrorPolicy deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return QUEGCErrorPolicy.fromString(json.getAsString().toUpperCase());
            }
        });
        builder.registerTypeAdapter(QUBitrateClass.class, new JsonDeserializer<QUBitrateClass>() {
            @Override
            public QUBitrateClass deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return QUBitrateClass.fromString(json.getAsString().toUpperCase());
            }
        });
        // Registered for the array type only, so it applies when a response or field is declared
        // as QUPageDTO[].
        builder.registerTypeAdapter(QUPageDTO[].class, new QUPageDeserializer());
        return builder.create();
    }

    private String getMessageBody(HttpResponse response) throws IOException {
        try {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                entity.writeTo(baos);
                baos.flush();
                String s = new String(baos.toByteArray(), "UTF-8");
                Pattern p = Pattern.compile("^\\/\\*|\\*\\/$");
                Matcher m = p.matcher(s);
                s = m.replaceAll("");
                if (entity != null)
                    entity.consumeContent();
                return s;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * setHeader replaces any earlier value, while addHeader appends. A config custom header with
     * the same name as a default is therefore sent alongside it instead of replacing it.
     */
    private void addDefaultHeaders(HttpUriRequest request) {
        request.setHeader("User-Agent", Utility.getUserAgentString(context));
        request.setHeader("Content-Type", "application/vnd.qumu.vcc.v1+json;dateformat=epoch");
        request.setHeader("Accept", "application/vnd.qumu.vcc.v1+json;dateformat=epoch");
        request.setHeader("X-Qumu-Mobile-Client", "true");
        request.setHeader("X-Qumu-Mobile-Client-Android", "true");
        request.setHeader(mobileHeader, "true");
        final IQUConfigManager configManager = QUConfigManager.getInstance(context);
        for (Map.Entry<String, String> pair : configManager.getCustomHeaders().entrySet()) {
            request.addHeader(pair.getKey(), pair.getValue());
        }
        boolean skipSSO;
        // SkipSSO is "true" exactly when the config says web SSO is off.
        if (!QUConfigManager.getInstance(context).getConfigParams().isWebSSO()) {
            skipSSO = true;
        } else {
            skipSSO = false;
        }
        request.addHeader("X-Qumu-SkipSSO", String.valueOf(skipSSO));
        try {
            // The token is sent as the whole Authorization value, with no scheme prefix added
            // here. If reading it fails, the request still goes out without Authorization.
            String token = QUUserDetailsManager.getInstance(context).getAccessToken();
            if (token != null && !token.isEmpty()) {
                request.addHeader("Authorization", token);
            }
        } catch (Exception e) {
            QUSDKLoggger.printLog(LogLevel.LOG_ERROR, TAG, "addDefaultHeaders====>>>> Exception : ", e);
        }
    }

    /**
     * Only 2xx passes. The thrown exception has no message; the status stays in the caller's local
     * variable.
     */
    private void checkError(int statusCode) throws Exception {
        if (statusCode < 200 || statusCode > 299) {
            throw new Exception();
        }
    }

    /**
     * Returns the body of a GET as text, outside executeRequest: no config check, no status
     * mapping and no JSON parsing. Any status other than exactly 200, and any failure, returns an
     * empty string.
     */
    public String getM3U8PlayList(QURequest<?> req) {
        StringBuilder retString = new StringBuilder();
        QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "getM3U8PlayList====>>>> requestURL====>>>> " + req.getRequestURL());
        HttpResponse response = null;
        try {
            HttpGet getRequest = new HttpGet(req.getRequestURL());
            addDefaultHeaders(getRequest);
            // Uses the same shared client, HttpContext and default headers as the JSON calls, so
            // authentication is the same.
            response = httpClient.execute(getRequest, AbstractHttpClientCreator.getHttpContext());
            StatusLine getResponseStatus = response.getStatusLine();
            if (getResponseStatus.getStatusCode() == 200) {
                QUSDKLoggger.printLog(LogLevel.LOG_DEBUG, TAG, "getM3U8PlayList====>>>> getStatusCode====>>>> SC_OK ");
                // Decodes with the platform default charset and reads in 4096-character chunks
                // until read returns -1.
                Reader r = new InputStreamReader(response.getEntity().getContent());
                char[] chars = new char[4096];
                int len;
                while ((len = r.read(chars)) >= 0) {
                    retString.append(chars, 0, len);
                }
            }
        } catch (Throwable e) {
            // Every Throwable is caught here, so callers never see an exception, only an empty or
            // partial string.
            e.printStackTrace();
            QUSDKLoggger.printLog(LogLevel.LOG_ERROR, TAG, "getM3U8PlayList====>>>> Exception");
        } finally {
            try {
                if (response != null && response.getEntity() != null) {
                    // Closing the content stream for any status, not only 200, lets the client
                    // reuse the connection.
                    response.getEntity().getContent().close();
                }
            } catch (IllegalStateException | IOException e) {
                // do nothing
            }
        }
        return retString.toString();
    }
}

/*
 * Declares the SDK's configuration contract: cookie handling, client reset, server ping and
 * redirect handling, EULA and domain option queries, SDK startup, version data and custom request
 * headers. Methods that return QUResponse hand their result back to the caller directly. The EULA,
 * domain option and private code calls return nothing and deliver their result to the
 * QUSDKResponseHandler passed in. initSDK takes the QUConfigParams and the IQUClientStatusListener
 * that other members, such as getConfigParams, expose.
 */
package com.ixnovik.mobile.viewer.rest.config;

import com.ixnovik.mobile.viewer.dto.MobileHTTPSPingDTO;
import com.ixnovik.mobile.viewer.rest.config.dto.QUDomainOptionsDTO;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaAcceptanceDTO;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaDTO;
import com.ixnovik.mobile.viewer.rest.network.IQUNetworkProxy;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

public interface IQUConfigManager {

	public List<Cookie> getCookies();

	/**
	 * This overload takes parsed Cookie objects, while the String overload below takes cookies as
	 * raw text.
	 */
	public void setCookies(List<Cookie> kerberosCookies);

	public void resetClient();

	public void setCookies(String cookies);

	/**
	 * Returns the ping result synchronously, unlike the callback-based EULA methods.
	 */
	QUResponse<MobileHTTPSPingDTO> handlePingReDirects(String estUrl);

	QUResponse<MobileHTTPSPingDTO> fetchMobileHTTPSPingOptions(String estUrl);

	void acceptDomainLevelEula(
			QUSDKResponseHandler<Boolean> isAcceptDomainLevelEulaResponse);

	void fetchDomainOptionsDTO(
			QUSDKResponseHandler<QUDomainOptionsDTO> domainOptionsDTOResponse);

	void getDomainEula(QUSDKResponseHandler<QUEulaDTO> eulaDTOResponse);

	void getProgramEula(String programId,
			QUSDKResponseHandler<QUEulaDTO> eulaDTOResponse);

	void getDomainEulaAcceptance(
			QUSDKResponseHandler<QUEulaAcceptanceDTO> eulaAcceptanceDTOResponse);

	void acceptProgramLevelEula(String programId,
			QUSDKResponseHandler<Boolean> isAcceptProgramLevelEulaResponse);
	
	/**
	 * Kept for existing callers; the result arrives as a Boolean through the handler.
	 */
	@Deprecated
	void enterPrivateCodeForEntity(String entityId, String privateCode,
			final QUSDKResponseHandler<Boolean> isPrivateCodeResponse);

	public QUResponse<MobileHTTPSPingDTO> initSDK(QUConfigParams configParams,
			IQUClientStatusListener listner);

	String getSDKVersion();

	String getVCCVersionCode();

	void reconfigureServer();
	
	QUVCCVersion getVCCVersion();

	void setVCCVersion(QUVCCVersion vccVersion);


	public QUConfigParams getConfigParams();

	/**
	 * The return type is a nested type of QUConfigManager, so this interface depends on that
	 * class.
	 */
	QUConfigManager.ClientListener getClientListener();

	IQUNetworkProxy getNetworkProxy();

	public HashMap<String, String> getCustomHeaders();

	public void setCustomHeaders(HashMap<String, String> customHeaders);
	
	public String getSignalServerURL();

}

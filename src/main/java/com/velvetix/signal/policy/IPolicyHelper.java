package com.velvetix.signal.policy;

import com.velvetix.signal.entity.PolicyInfo;

import java.util.List;

/**
 * This class contains set of methods to get the policy/token info available for a particular channel or content.
 * 
 */
public interface IPolicyHelper {
	
	/**
	 * Returns a list of valid Policy tokens from the device, based on the content id and channel id. If there are
	 * no valid policy tokens available, return null or a list whose size is '0'
	 * @param contentId
	 * @param channelId
	 * @return a list of {@link PolicyInfo} if there are any valid tokens available, null or an empty list otherwise.
	 */
	List<PolicyInfo> getValidPolicyTokensForContentAndChannel(long contentId, long channelId);
	
	/**
	 * Checks whether a currently valid policy token exists on the device for the given content id and channel id.
	 * @param contentId 
	 * @param channelId
	 * @return true if at least one valid token exists, false otherwise.
	 */
	boolean isValidTokenExistForContentAndChannel(long contentId, long channelId);
	
	/**
	 * This method returns the id of the pre-requisite content that has to be first played in order for this {@link PolicyToken} 
	 * to be valid. This condition is only applicable for policy tokens that are associated with channels. If a valid token is 
	 * associated with a prerequisite content id, the user must play the prerequisite content and then this valid 
	 * token can be used to play the content on the channel. For ex, example if a token does not have a prerequisite 
	 * content, return -1
	 * @param policyTokenId
	 * @return prerequisite content id for a particular {@link PolicyToken}
	 */
	long getPreReqContentIdForPolicy(long policyTokenId);
}

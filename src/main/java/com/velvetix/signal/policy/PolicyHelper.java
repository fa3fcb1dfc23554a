package com.velvetix.signal.policy;

import com.velvetix.signal.entity.PolicyInfo;

import java.util.List;

/**
 * This class contains set of methods to get the policy/token info available for a particular channel or content.
 */
public class PolicyHelper implements IPolicyHelper {
	// virtual Realm ID value - default value is 9998
    private int realmId = 9998;
    
    /**
     * The no-argument constructor keeps the default realm of 9998.
     */
    public PolicyHelper() {
	}
    
    /**
     * Creates an instance of policy helper for the given realm.
     * @param realmId
     */
    public PolicyHelper(int realmId) {
		this.realmId = realmId;
	}

    
	@Override
	/**
	 * Returns a list of valid Policy tokens from the device, based on the content id and channel id. If there are
	 * no valid policy tokens available, return null or a list whose size is '0'.
	 * Tokens that only become valid at a future begin date are included as well.
	 */
	public List<PolicyInfo> getValidPolicyTokensForContentAndChannel(long contentId, long channelId) {
		// Passing true also returns tokens whose begin date is still in the future. PolicyWorker
		// takes the channel id first, the reverse of this method's parameter order.
		return new PolicyWorker(realmId).getValidPolicyInfo(channelId, contentId, true);
	}

	@Override
	/**
	 * This method returns the id of the pre-requisite content that has to be first played in order for this {@link PolicyToken} 
	 * to be valid. This condition is only applicable for policy tokens that are associated with channels. If a valid token is 
	 * associated with a prerequisite content id, the user must play the prerequisite content and then this valid 
	 * token can be used to play the content on the channel. For ex, example if a token does not have a prerequisite 
	 * content, return -1
	 * @param policyTokenId
	 * @return prerequisite content id for a particular {@link PolicyToken}
	 */
	public long getPreReqContentIdForPolicy(long policyTokenId) {
		return new PolicyWorker(realmId).getPreReqContentIdForPolicy(policyTokenId);
	}

	@Override
	/**
	 * Checks whether a currently valid policy token exists on the device for the given content id and channel id.
	 *
	 */
	public boolean isValidTokenExistForContentAndChannel(long contentId, long channelId) {
		// Passing false leaves out tokens that only become valid later. Validating can also mark
		// used-up or expired tokens as exhausted in the policy database.
		List<PolicyInfo> validPolicyTokens = new PolicyWorker(realmId).getValidPolicyInfo(channelId, contentId, false);
		if(validPolicyTokens != null && !validPolicyTokens.isEmpty())
			return true;
		return false;
	}
}

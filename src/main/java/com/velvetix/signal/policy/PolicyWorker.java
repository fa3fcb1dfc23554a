package com.velvetix.signal.policy;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.StarfishSubscriberAPI;
import com.velvetix.signal.data.PolicyDB;
import com.velvetix.signal.entity.PolicyAttribute;
import com.velvetix.signal.entity.PolicyInfo;
import com.velvetix.signal.entity.PolicyToken;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * PolicyWorker reads the policy tokens of channels and contents from the policy database,
 * validates them against their policy attributes and registers views against tokens.
 **/
public class PolicyWorker implements StarfishSubscriberAPI {
    private static final String TAG = PolicyWorker.class.getName();

    private static final String PA_BEGIN_DATE = "BEGIN_DATE";
    private static final String PA_END_DATE = "END_DATE";
    private static final String PA_UNLIMITED_PLAYS = "UNLIMITED_PLAYS";
    private int realmId;

    /**
     * The realm selects the policy database for the channel, content and token lookups. Token
     * validation opens the database of the token's own realm instead.
     */
    public PolicyWorker(int realmId) {
        this.realmId = realmId;
    }




    /**
     * Returns a List of valid <code>PolicyToken</code>s for the given channelId and contentID
     *
     * @param channelId
     * @param contentId
     * @return a List of <code>PolicyToken</code>s
     */
    public List<PolicyToken> getValidPolicyTokens(long channelId, long contentId) {
        // Any failure is logged, and the tokens collected so far are returned. The result is never
        // null.
        List<PolicyToken> validPolicyTokens = new ArrayList<PolicyToken>();
        try {
            SignalLogger.d(TAG, Utility.getMethodName() + "channelId==>" + channelId + ", contentId==>" + contentId);
            List<PolicyToken> policyTokenList = new ArrayList<PolicyToken>();
            // A null list from either lookup, as returned after a database error, adds nothing.
            // Channel tokens are listed before content tokens.
            List<PolicyToken> channelTokens = getChannelPolicyTokens(channelId);
            if (channelTokens != null) {
                policyTokenList.addAll(channelTokens);
            }
            List<PolicyToken> contentTokens = getContentPolicyTokens(contentId);
            if (contentTokens != null) {
                policyTokenList.addAll(contentTokens);
            }

            for (PolicyToken token : policyTokenList) {
                // Validating fills in each token's plays remaining, duration and dates, and may
                // mark the token exhausted.
                if (isPolicyTokenValid(token)) {
                    validPolicyTokens.add(token);
                }
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
        }
        return validPolicyTokens;
    }

    /**
     * Returns a List of <code>PolicyInfo</code>s for the given channelId and contentID
     *
     * @param channelId
     * @param contentId
     * @param appendPreQualifiedTokens also include tokens whose begin date is still in the future
     * @return a List of <code>PolicyInfo</code>s
     */
    public List<PolicyInfo> getValidPolicyInfo(long channelId, long contentId, boolean appendPreQualifiedTokens) {
        // The result is never null. It is empty when nothing qualifies or the lookup fails early.
        List<PolicyInfo> validPolicyTokens = new ArrayList<PolicyInfo>();
        try {
            SignalLogger.d(TAG, Utility.getMethodName() + "channelId==>" + channelId + ", contentId==>" + contentId);
            List<PolicyToken> policyTokenList = new ArrayList<PolicyToken>();
            List<PolicyToken> channelTokens = getChannelPolicyTokens(channelId);
            if (channelTokens != null) {
                policyTokenList.addAll(channelTokens);
            }
            List<PolicyToken> contentTokens = getContentPolicyTokens(contentId);
            if (contentTokens != null) {
                policyTokenList.addAll(contentTokens);
            }

            for (PolicyToken token : policyTokenList) {
                // isPolicyTokenValid always runs first, so its side effects happen even for
                // pre-qualified tokens. It also sets validFromDate whenever a BEGIN_DATE exists,
                // and the future-start check below depends on that.
                if (isPolicyTokenValid(token) || (appendPreQualifiedTokens && token.getValidFromDate() != null && new Date().before(Utility.getPolicyAttributeDateFromString(token.getValidFromDate())))) {
                    validPolicyTokens.add(getPolicyInfoFromPolicyToken(token));
                }
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
        }
        return validPolicyTokens;
    }

    /**
     * Converts a {@link PolicyToken} to {@link PolicyInfo}.
     *
     * @param token policy token instance to map the properties
     * @return policyinfo instance
     */
    private PolicyInfo getPolicyInfoFromPolicyToken(PolicyToken token) {
        // Several of these fields are only filled in by isPolicyTokenValid, so map a token only
        // after validating it.
        PolicyInfo policyInfo = new PolicyInfo();
        policyInfo.setTokenId(token.getTokenId());
        policyInfo.setUnlimited(token.isUnlimited());
        policyInfo.setPlaysRemaining(token.getPlaysRemaining());
        policyInfo.setDurationAvailable(token.getDurationAvailable());
        policyInfo.setExpirationDate(token.getExpirationDate());
        policyInfo.setValidFromDate(token.getValidFromDate());
        policyInfo.setHasPreRequisiteContent(token.hasPreRequisiteContent());
        policyInfo.setPlayedOnce(token.isPlayedOnce());
        return policyInfo;
    }

    /**
     * Returns a List of Policy Tokens for a channel
     *
     */
    private List<PolicyToken> getChannelPolicyTokens(long channelId) {
        // Returns null when the lookup throws. Callers treat null as no tokens.
        List<PolicyToken> policyTokens = null;
        PolicyDB policyDB = null;
        try {
            policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
            // The "channel" and "content" target types must match the strings compared in
            // checkTokenValidity.
            policyTokens = policyDB.getPolicyTokens("channel", channelId);
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "channelId:" + channelId, e);
        } finally {
            policyDB.cleanup();
        }
        return policyTokens;
    }

    /**
     * Returns a List of Policy Tokens for a content
     *
     */
    private List<PolicyToken> getContentPolicyTokens(long contentId) {
        List<PolicyToken> policyTokens = null;
        PolicyDB policyDB = null;
        try {
            policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
            policyTokens = policyDB.getPolicyTokens("content", contentId);
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "contentId:" + contentId, e);
        } finally {
            policyDB.cleanup();
        }
        return policyTokens;
    }

    /**
     * Checks if a policy token is valid...
     * A policy is valid if satisfies the following:
     * (1) if the unlimited play policy attribute exists....then the policy is valid
     * (2) if the begin and end date policy attributes exists....then the date must be between begin and end date.
     */
    private static boolean isPolicyTokenValid(PolicyToken token) {
        // These defaults mean a token without PLAY_COUNT or DURATION_MINUTES is not limited by
        // them. A playCount of 1 counts as plays left.
        boolean isValid = false;
        Date beginDate = null;
        Date endDate = null;
        long playCount = 1;
        boolean durationAvailable = true;
        PolicyDB policyDB = null;

        try {
            if (token.getPolicyAttributes() == null) {
                //This should not happen...
                SignalLogger.e(TAG, Utility.getMethodName() + "Invalid Policy ==>Policy with out attributes.token:" + token);
                return false;
            }
            // -1 means no play limit is known. Only a PLAY_COUNT attribute overwrites it.
            token.setPlaysRemaining(-1);

            policyDB = new PolicyDB(SignalSetup.getContext(), token.getRealmId());
            for (PolicyAttribute policyAtt : token.getPolicyAttributes()) {
                if (PA_UNLIMITED_PLAYS.equals(policyAtt.getPolicyAttributeKey())) {
                    token.setUnlimited(true);

                    // UNLIMITED_PLAYS overrides the dates and every other attribute. Attributes
                    // after it are never read, and this path never marks the token exhausted.
                    return true;
                } else if ("PLAY_COUNT".equals(policyAtt.getPolicyAttributeKey())) {
                    //get the play count of the token from the DB
                    playCount = policyDB.getPlayCount(token.getTokenId(), policyAtt.getPolicyAttributeId());

                    // Plays remaining is the allowed count minus the recorded plays. For example,
                    // "5" with 3 recorded plays leaves 2, and with 5 recorded leaves 0, which
                    // fails the checks below. A non-numeric value throws, and the token then stays
                    // invalid without being marked exhausted.
                    playCount = Integer.parseInt(policyAtt.getPolicyAttributeValue()) - playCount;
                    token.setPlaysRemaining((int) playCount);
                } else if (PA_BEGIN_DATE.equals(policyAtt.getPolicyAttributeKey())) {
                    if (policyAtt.getPolicyAttributeValue() != null)
                        beginDate = Utility.getPolicyAttributeDateFromString(policyAtt.getPolicyAttributeValue());
                } else if (PA_END_DATE.equals(policyAtt.getPolicyAttributeKey())) {
                    if (policyAtt.getPolicyAttributeValue() != null)
                        endDate = Utility.getPolicyAttributeDateFromString(policyAtt.getPolicyAttributeValue());
                } else if ("PREREQ_CONTENT_ID".equals(policyAtt.getPolicyAttributeKey())) {
                    token.setHasPreRequisiteContent(true);
                } else if ("DURATION_MINUTES".equals(policyAtt.getPolicyAttributeKey())) {
                    //no recorded first open time means the content has not been opened yet
                    String firstOpenTimeStr = policyDB.getPolicyAttributeConsumptionValue(token.getTokenId(), policyAtt.getPolicyAttributeId());
                    if (firstOpenTimeStr == null) {
                        durationAvailable = true;
                        token.setDurationAvailable(Long.parseLong(policyAtt.getPolicyAttributeValue()));
                    } else {
                        token.setPlayedOnce(true);
                        Date firstOpenDate = Utility.getDateFromString(firstOpenTimeStr);
                        // For example, an allowance of 120 minutes first opened 45 minutes ago
                        // leaves 75. At 120 minutes or more the duration is used up.
                        long diffInMinutes = Utility.getDateTimeDifference(firstOpenDate, new Date(), 0);
                        long durationAllowedInMinutes = Long.valueOf(policyAtt.getPolicyAttributeValue());
                        if (diffInMinutes < durationAllowedInMinutes) {
                            durationAvailable = true;
                            token.setDurationAvailable(durationAllowedInMinutes - diffInMinutes);
                        } else {
                            durationAvailable = false;
                        }
                    }
                }
            }

            // after() and before() are strict, so a moment exactly equal to the begin or end date
            // is not valid.
            Date today = new Date();
            //without begin and end dates the policy is valid while plays and duration remain
            if (beginDate == null && endDate == null && playCount > 0 && durationAvailable) {
                isValid = true;
            } else if (beginDate != null && endDate == null) {
                if (today.after(beginDate)) {
                    if (playCount > 0 && durationAvailable) {
                        isValid = true;
                        token.setValidFromDate(Utility.dateFormatter.format(beginDate));
                    }
                }
            } else if (beginDate == null && endDate != null) {
                if (today.before(endDate)) {
                    if (playCount > 0 && durationAvailable) {
                        isValid = true;
                        token.setExpirationDate(Utility.dateFormatter.format(endDate));
                    }
                }
            } else if (beginDate != null && endDate != null) {
                if (today.after(beginDate) && today.before(endDate) && playCount > 0) {
                    if (playCount > 0 && durationAvailable) {

                        isValid = true;
                        token.setValidFromDate(Utility.dateFormatter.format(beginDate));
                        token.setExpirationDate(Utility.dateFormatter.format(endDate));
                    }
                }
            }

            // validFromDate is set whenever a begin date exists, whether or not the token is
            // valid. getValidPolicyInfo uses it to keep tokens that start in the future.
            if (beginDate != null) {
                token.setValidFromDate(Utility.dateFormatter.format(beginDate));
            }

            SignalLogger.d(TAG, Utility.getMethodName() + "isValid==>" + isValid);
            //not valid - mark the token as exhausted unless it only becomes valid later
            if (!isValid) {
                // A token whose begin date is still ahead is left untouched. Any other invalid
                // token, such as one with its plays or duration used up or its end date passed, is
                // marked exhausted.
                if (!((beginDate != null) && (new Date().before(beginDate)))) {
                    policyDB.markUserDeviceAcquiredPolicyAsExhausted(token.getTokenId());
                }

            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "token:" + token, e);
        } finally {
            if (policyDB != null) {
                policyDB.cleanup();
            }
        }


        // An exception leaves the result false. If it happens before the exhausted check, the
        // token is not marked.
        return isValid;
    }

    /**
     * Checks if a token is valid.
     *
     * @param tokenId
     * @param contentId
     * @return
     */
    public boolean checkTokenValidity(long tokenId, long contentId) {
        boolean isValid = false;
        PolicyDB policyDB = null;
        try {

            policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
            PolicyToken token = policyDB.getPolicyTokenFromUserDeviceAcquiredPolicyId(tokenId);
            // The token counts only if it targets this content directly or the channel that holds
            // the content. Only then are its attributes validated, which can mark it exhausted. A
            // failed lookup leaves the result false.
            long channelId = policyDB.getChannelIdForContent(contentId);

            //Add a token if its a content/channel token and matches
            if ("content".equals(token.getTargetObjectType()) && (contentId == token.getTargetObjectId())) {
                isValid = true;
            } else if ("channel".equals(token.getTargetObjectType()) && (channelId == token.getTargetObjectId())) {
                isValid = true;
            }

            if (isValid) {
                isValid = isPolicyTokenValid(token);

            }

        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "tokenId:" + tokenId + " contentId : " + contentId, e);
        } finally {
            policyDB.cleanup();
        }


        return isValid;
    }


    /**
     * Gets the pre-requisite content for the token (if the content exists!).
     *
     * @return the pre -requisite contentId for a token or -1 if the token does not have this attribute...
     */
    public long getPreReqContentIdForPolicy(long tokenId) {
        // -1 is returned when the token has no PREREQ_CONTENT_ID value or the lookup fails. The
        // first matching attribute wins, and a non-numeric value leaves -1.
        long preReqContentId = -1;
        PolicyDB policyDB = null;
        try {
            policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
            PolicyToken token = policyDB.getPolicyTokenFromUserDeviceAcquiredPolicyId(tokenId);
            for (PolicyAttribute policyAtt : token.getPolicyAttributes()) {
                if ("PREREQ_CONTENT_ID".equals(policyAtt.getPolicyAttributeKey()) && (policyAtt.getPolicyAttributeValue() != null)) {
                    preReqContentId = Long.valueOf(policyAtt.getPolicyAttributeValue());
                    break;
                }
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "tokenId" + tokenId, e);
        } finally {
            policyDB.cleanup();
        }

        return preReqContentId;
    }

    /**
     * Call this method when content is actually viewed. It will register a view
     * against the token....
     *
     * */
    public boolean registerView(long tokenId) {
        boolean updated = false;
        PolicyDB policyDB = null;
        try {
            policyDB = new PolicyDB(SignalSetup.getContext(), realmId);
            long policyId = policyDB.getPolicyIdFromTokenId(tokenId);
            // -1 means no policy was found for the token, and nothing is recorded.
            if (policyId == -1)
                SignalLogger.e(TAG, Utility.getMethodName() + "Unable to find the policy for tokenId - " + tokenId);
            else {
                policyDB.recordPlayCount(tokenId, policyId);
                policyDB.recordInitialOpenTime(tokenId, policyId);
                // The result is true only when both records were written without throwing.
                updated = true;
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "tokenId:" + tokenId, e);
        } finally {
            policyDB.cleanup();
        }
        return updated;
    }


}

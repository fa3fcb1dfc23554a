/*
 * Extends the shared program fields with what a detail view needs: like, share and question
 * permissions, survey data, tags, attachments, content streams and live schedules, each mapped
 * from a JSON key by @SerializedName. Array fields start empty, so an absent key gives a
 * zero-length array. Two helpers read the content streams: one returns the first stream's
 * identifier, and the other parses numeric ids out of identifiers tagged esc_content. The selected
 * live schedule defaults to the first listed schedule until one is set explicitly.
 */
package com.ixnovik.mobile.viewer.rest.program.dto;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.dto.LikeEnum;
import com.ixnovik.mobile.viewer.dto.SlideDeckDTO;
import com.ixnovik.mobile.viewer.dto.TagDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUAttachmentDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUBroadcastScheduleInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QUProgramDetailsDTO extends QUProgramBaseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("likeEnabled")
    private boolean isLikeEnabled;

    @SerializedName("shareEnabled")
    private boolean isShareEnabled;
    
    @SerializedName("userHasAnsweredSurvey")
    private boolean isSurveyAnswered;
    
    @SerializedName("userLike")
	private LikeEnum like;

    @SerializedName("tags")
    private TagDTO[] tagDTO = new TagDTO[0];

    @SerializedName("downloads")
	private QUAttachmentDataDTO[] attachments = new QUAttachmentDataDTO[0];

    /**
     * Read by both find methods; its order matters because findContentStreamDataId looks only at
     * element 0.
     */
    @SerializedName("vodMediaStreams")
    private QUContentStreamDataDTO[] contentDataStreams = new QUContentStreamDataDTO[0];

    @SerializedName("survey")
    private QUSurveyData surveyData;
    
    @SerializedName("viewingSessionId")
    private String programViewingSessionId;

    @SerializedName("questionsAllowedBeforeBroadcast")
    private boolean canAskQuestionBeforeBroadcast;

    @SerializedName("questionsAllowedDuringBroadcast")
    private boolean canAskQuestionDuringBroadcast;

    @SerializedName("anonymousQuestionsAllowed")
    private boolean canAskQuestionsAnonymously;

    
    /**
     * Source of the default selection used by getSelectedBroadcastScheduleId.
     */
    @SerializedName("liveSchedules")
    private QUBroadcastScheduleInfoDTO[] liveScheduleInfo = new QUBroadcastScheduleInfoDTO[0];

    private String selectedBroadcastScheduleId = null;

    /**
	 * @return identifier of the first content stream, or an empty string if there is none
	 */
	public String findContentStreamDataId() {
		// Only element 0 is consulted, even when later streams exist; a null array and an empty
		// array both take the empty-string branch.
		if (contentDataStreams != null && 0 < contentDataStreams.length) {
			QUContentStreamDataDTO dto = contentDataStreams[0];
			return dto.getStreamDataContentIdentifier();
		}
		return "";
	}

    public List<Long> findContentStreamDataIdList() {
        // Builds a new list on each call, so callers may modify it without touching this object; a
        // null stream array yields an empty list.
        ArrayList<Long> contentAssociationList = new ArrayList<>();
        if (contentDataStreams != null) {
            for (QUContentStreamDataDTO dto : contentDataStreams) {
                String associationId = dto.getStreamDataContentIdentifier();
                // Keeps identifiers that contain esc_content anywhere in them; every other
                // identifier is skipped without error.
                if (!associationId.equalsIgnoreCase("") && associationId.contains("esc_content")) {
                    // Takes the segment after the first colon, e.g. esc_content:42 splits into
                    // esc_content and 42, adding 42L. A second segment that is not a number makes
                    // Long.valueOf throw NumberFormatException, which escapes this method.
                    long id = Long.valueOf(associationId.split(":")[1]);
                    contentAssociationList.add(id);
                }
            }
        }
        return contentAssociationList;
    }
    
    public boolean isShareEnabled() {
    	return isShareEnabled;
    }

    public void setShareEnabled(boolean isShareEnabled) {
    	this.isShareEnabled = isShareEnabled;
    }

    public boolean isLikeEnabled() {
    	return isLikeEnabled;
    }

    public void setLikeEnabled(boolean isLikeEnabled) {
    	this.isLikeEnabled = isLikeEnabled;
    }

    public LikeEnum getLike()
	{
		return like;
	}

	public void setLike(LikeEnum like)
	{
		this.like = like;
	}
	
	public TagDTO[] getTagDTO() {
		return tagDTO;
	}

	public void setTagDTO(TagDTO[] tagDTO) {
		this.tagDTO = tagDTO;
	}
	
	public QUAttachmentDataDTO[] getAttachments() {
		return attachments;
	}

	public void setAttachments(QUAttachmentDataDTO[] attachments) {
		this.attachments = attachments;
	}

    public QUContentStreamDataDTO[] getContentDataStreams() {
        return contentDataStreams;
    }

    public void setContentDataStreams(QUContentStreamDataDTO[] contentDataStreams) {
        this.contentDataStreams = contentDataStreams;
    }

	public QUSurveyData getSurveyData() {
		return surveyData;
	}

	public void setSurveyData(QUSurveyData surveyData) {
		this.surveyData = surveyData;
	}

	public boolean isSurveyAnswered() {
		return isSurveyAnswered;
	}

	public void setSurveyAnswered(boolean isSurveyAnswered) {
		this.isSurveyAnswered = isSurveyAnswered;
	}
	
	public String getProgramViewingSessionId() {
		return programViewingSessionId;
	}

	public void setProgramViewingSessionId(String programViewingSessionId) {
		this.programViewingSessionId = programViewingSessionId;
	}

    public boolean isCanAskQuestionBeforeBroadcast() {
        return canAskQuestionBeforeBroadcast;
    }

    public void setCanAskQuestionBeforeBroadcast(boolean canAskQuestionBeforeBroadcast) {
        this.canAskQuestionBeforeBroadcast = canAskQuestionBeforeBroadcast;
    }

    public boolean isCanAskQuestionDuringBroadcast() {
        return canAskQuestionDuringBroadcast;
    }

    public void setCanAskQuestionDuringBroadcast(boolean canAskQuestionDuringBroadcast) {
        this.canAskQuestionDuringBroadcast = canAskQuestionDuringBroadcast;
    }

    public boolean isCanAskQuestionsAnonymously() {
        return canAskQuestionsAnonymously;
    }

    public void setCanAskQuestionsAnonymously(boolean canAskQuestionsAnonymously) {
        this.canAskQuestionsAnonymously = canAskQuestionsAnonymously;
    }

    public QUBroadcastScheduleInfoDTO[] getLiveScheduleInfo() {
        return liveScheduleInfo;
    }

    public void setLiveScheduleInfo(QUBroadcastScheduleInfoDTO[] liveScheduleInfo) {
        this.liveScheduleInfo = liveScheduleInfo;
    }

    public SlideDeckDTO getSlideDeck() {
        return null;
    }

    public String getSelectedBroadcastScheduleId() {
        // An explicit selection always wins; with none, the first live schedule's identifier is
        // returned, and with no schedules, null. For example, with schedules A and B and nothing
        // selected the result is A's identifier, and after setSelectedBroadcastScheduleId with B's
        // identifier it is B's.
        return selectedBroadcastScheduleId == null && liveScheduleInfo != null && liveScheduleInfo.length > 0 ? liveScheduleInfo[0].getBroadcastScheduleIdentifier() : selectedBroadcastScheduleId;
    }

    public void setSelectedBroadcastScheduleId(String selectedBroadcastScheduleId) {
        this.selectedBroadcastScheduleId = selectedBroadcastScheduleId;
    }
}

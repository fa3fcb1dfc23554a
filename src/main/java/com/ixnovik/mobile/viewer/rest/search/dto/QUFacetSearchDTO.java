/*
 * Describes one program found by a cross-program speech search: the program fields inherited from
 * QUProgramBaseDTO plus tags, a highlighted name, author and short description, and the number of
 * speech matches. getQUProgramSummaryDTO builds a QUProgramSummaryDTO from the inherited fields.
 */
package com.ixnovik.mobile.viewer.rest.search.dto;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramBaseDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;

import java.io.Serializable;

public class QUFacetSearchDTO extends QUProgramBaseDTO implements Serializable
{
    private static final long serialVersionUID = 4002285748312653310L;
    /**
     * Starts as an empty array, so getTags returns a non-null value unless null is set or mapped
     * in.
     */
    private String[] tags = new String[] {};

    private String highlightedName;
    private String highlightedAuthor;
    private String highlightedShortDescription;

    /**
     * Read from the JSON key phoneticMatches.
     */
    @SerializedName("phoneticMatches")
    private int speechMatches;

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getHighlightedName() {
        return highlightedName;
    }

    public void setHighlightedName(String highlightedName) {
        this.highlightedName = highlightedName;
    }

    public String getHighlightedAuthor() {
        return highlightedAuthor;
    }

    public void setHighlightedAuthor(String highlightedAuthor) {
        this.highlightedAuthor = highlightedAuthor;
    }

    public String getHighlightedShortDescription() {
        return highlightedShortDescription;
    }

    public void setHighlightedShortDescription(String highlightedShortDescription) {
        this.highlightedShortDescription = highlightedShortDescription;
    }

    public int getSpeechMatches() {
        return speechMatches;
    }

    public void setSpeechMatches(int speechMatches) {
        this.speechMatches = speechMatches;
    }

    /**
     * Copies the inherited program fields into a new summary that is always marked active. Tags,
     * highlighted text and the match count are not carried over. The broadcast schedule is copied
     * only for a live program that has one, so a hit that is not live yields a summary without a
     * schedule even when one is set.
     */
    public QUProgramSummaryDTO getQUProgramSummaryDTO() {
        final QUProgramSummaryDTO quProgramSummaryDTO = new QUProgramSummaryDTO();
        quProgramSummaryDTO.setActive(true);
        quProgramSummaryDTO.setProgramId(getProgramId());
        quProgramSummaryDTO.setProgramTitle(getProgramTitle());
        quProgramSummaryDTO.setProgramAuthor(getProgramAuthor());
        quProgramSummaryDTO.setProgramViewCount(getProgramViewCount());
        quProgramSummaryDTO.setAvailableDateMillis(getAvailableDateMillis());
        quProgramSummaryDTO.setProgramDurationMillis(getProgramDurationMillis());
        quProgramSummaryDTO.setProgramCommentCount(getProgramCommentCount());
        quProgramSummaryDTO.setProgramLikeCount(getProgramLikeCount());
        quProgramSummaryDTO.setProgramShortDescription(getProgramShortDescription());
        quProgramSummaryDTO.setProgramLongDescription(getProgramLongDescription());
        quProgramSummaryDTO.setProgramThumbnailUrls(getProgramThumbnailUrls());
        quProgramSummaryDTO.setLive(isLive());
        if(isLive() && getBroadcastScheduleInfo() != null) {
            quProgramSummaryDTO.setBroadcastScheduleInfo(getBroadcastScheduleInfo());
        }
        return quProgramSummaryDTO;
    }
}

/*
 * Holds one comment as Gson reads it from JSON, with annotations mapping wire keys such as "body"
 * and "author" to differently named fields. The integer constants here are the codes
 * QUApprovalState.fromInt turns into comment approval states. The approvalState field itself is
 * read directly from the enum constant's name in the JSON.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.comments;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.rest.program.dto.QUEntityInfo;
import com.ixnovik.mobile.viewer.rest.user.dto.QUUserRefDTO;

import java.io.Serializable;

public class QUCommentDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("identifier")
    private String commentId;
    @SerializedName("parentId")
    private String parentId;
    /**
     * A primitive long, so it stays 0 when the "date" key is missing from the payload.
     */
    @SerializedName("date")
    private long dateMillis;
    @SerializedName("body")
    private String commentMsg;
    @SerializedName("author")
    private QUUserRefDTO userRefDTO;
    @SerializedName("approvalState")
    private QUApprovalState approvalState;
    @SerializedName("entity")
    private QUEntityInfo entityInfo;

    /**
     * Has no wire key annotation and no link to dateMillis; it holds whatever text a caller stores
     * through setCommentDate.
     */
    private String commentDate;

    /**
     * ALL_STATE has no QUApprovalState counterpart, so fromInt(0) yields PENDING.
     */
    public static final int ALL_STATE = 0;

    public static final int PENDING_STATE = 1;

    public static final int APPROVED_STATE = 2;

    public static final int FLAGGED_STATE = 3;



    public String getCommentId() {
        return commentId;
    }
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
    public String getParentId() {
        return parentId;
    }
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    public long getDateMillis() {
        return dateMillis;
    }
    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }
    public String getCommentMsg() {
        return commentMsg;
    }
    public void setCommentMsg(String commentMsg) {
        this.commentMsg = commentMsg;
    }

    public QUApprovalState getApprovalState() {
        return approvalState;
    }
    public void setApprovalState(QUApprovalState approvalState) {
        this.approvalState = approvalState;
    }
    /**
     * Requires userRefDTO to be set: when the payload has no author, this call throws
     * NullPointerException instead of returning null.
     */
    public String getAuthor() {
        return this.userRefDTO.getUserName();
    }
    public QUUserRefDTO getUserRefDTO() {
        return userRefDTO;
    }
    public void setUserRefDTO(QUUserRefDTO userRefDTO) {
        this.userRefDTO = userRefDTO;
    }
    public String getCommentDate() {
        return commentDate;
    }
    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }
    public QUEntityInfo getEntityInfo() {
        return entityInfo;
    }
    public void setEntityInfo(QUEntityInfo entityInfo) {
        this.entityInfo = entityInfo;
    }
}

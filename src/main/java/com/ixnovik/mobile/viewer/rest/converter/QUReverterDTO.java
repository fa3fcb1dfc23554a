/*
 * Static helpers copy data from REST-layer comment and poll request objects into the app's review
 * and poll response objects. revertQUCommentToReview first builds a ReviewDTO with
 * revertCommentToReviewDTO and then copies part of it into a new Review. The poll helper fills an
 * object the caller supplies instead of creating one.
 */
package com.ixnovik.mobile.viewer.rest.converter;

import com.ixnovik.mobile.viewer.dto.Review;
import com.ixnovik.mobile.viewer.dto.ReviewDTO;
import com.ixnovik.mobile.viewer.dto.polling.QuestionResponseDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionRequestDTO;

public class QUReverterDTO {

    public static ReviewDTO revertCommentToReviewDTO(final QUCommentDTO quComment) {

        final ReviewDTO reviewDTO = new ReviewDTO();

        // get details for the comment
        if (quComment.getCommentMsg() != null) {
            reviewDTO.setBody(quComment.getCommentMsg());
        }

        // A dateMillis of zero counts as unset, so the new ReviewDTO keeps the date it was
        // constructed with.
        if (quComment.getDateMillis() != 0) {
            reviewDTO.setDateMillis(quComment.getDateMillis());
        }

        if (quComment.getParentId() != null) {
            reviewDTO.setParentId(quComment.getParentId());
        }

        if (quComment.getCommentId() != null) {
            reviewDTO.setIdentifier(quComment.getCommentId());
        }

        // Unlike the guarded copies above, this call is not checked, so quComment must return
        // non-null entity info or a NullPointerException is thrown.
        reviewDTO.setReviewedEntity(quComment.getEntityInfo().getProgramId());

        return reviewDTO;
    }

    /**
     * Overwrites only the answer, poll instance and question ids on the passed-in
     * questionResponseDTO and returns that same object, leaving its other fields unchanged.
     */
    public static QuestionResponseDTO revertQUQuestionRequestToQuestionResponseDTO(
            final QUQuestionRequestDTO quQuestionRequestDTO, final QuestionResponseDTO questionResponseDTO) {

        // get details for the QuestionRequestDTO
        questionResponseDTO.setAnswerId(quQuestionRequestDTO.getAnswerId());
        questionResponseDTO.setPollInstanceId(quQuestionRequestDTO.getPollInstanceId());
        questionResponseDTO.setQuestionId(quQuestionRequestDTO.getQuestionId());

        return questionResponseDTO;
    }

    public static Review revertQUCommentToReview(final QUCommentDTO quComment) {

        // step 1, convert from the QUCommentDTO to a ReviewDTO for ease of
        // conversion
        final ReviewDTO reviewDTO = QUReverterDTO.revertCommentToReviewDTO(quComment);
        Review review = null;

        // populate review fields from the reviewDTO
        if (reviewDTO != null) {
            review = new Review();

            review.setBody(reviewDTO.getBody());
            // The title is always empty, and only body and reviewed entity reach the Review, so
            // the date, parent id and identifier gathered above are not carried over.
            review.setTitle("");
            review.setReviewedEntity(reviewDTO.getReviewedEntity());
        }

        return review;
    }
}

package com.ixnovik.mobile.viewer.rest.program;

import com.ixnovik.mobile.viewer.dto.LikeEnum;
import com.ixnovik.mobile.viewer.rest.metrics.dto.QUProgramReportingDetailRecordDTO;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailAndRelated;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUAskQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUDataPlayListDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUProgramEntry;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUInstanceQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionResponseSummaryDTO;

/**
 * Every method returns void and delivers its outcome through the QUSDKResponseHandler passed last,
 * except getM3U8Playlist. Code after a call must not assume the response has arrived. Most program
 * calls identify a program by programId together with accessCode. The comment calls addComment,
 * updateComment, deleteComment and flagComment take only programId. Playlist and live broadcast
 * calls key on programTemplateId plus a live event or broadcast id instead of programId.
 * getAllScheduleBroadcasts takes its window as two long values in milliseconds UTC, start first
 * and end second. getUpcomingAndActiveLiveBroadcasts has no pagination parameter, so its handler
 * receives one array for the whole request. Poll and survey reads take pollId or surveyId with
 * programId and channelId. Summarized results and submissions instead wrap their identifiers in
 * request DTOs.
 */
public interface IQUProgramManager {

	/**
	 * single program details - obtained by programId
	 *
	 * @param programId
	 * @param scheduleOccurenceId
	 * @param accessCode
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUProgramDetailsDTO
	 */
	public void getProgramDetails(
			String programId,
			String scheduleOccurenceId,
			String accessCode,
			QUSDKResponseHandler<QUProgramDetailsDTO> qUSDKResponseHandler
	);

	/**
	 * This takes the same three identifiers as getProgramDetails. Its handler is typed to
	 * QUProgramDetailAndRelated instead of QUProgramDetailsDTO. Switching a caller between the two
	 * methods means changing the handler's type parameter as well, not just the method name.
	 */
	public void getProgramDetailsAndRelated(
			String programId,
			String scheduleOccurenceId,
			String accessCode,
			QUSDKResponseHandler<QUProgramDetailAndRelated> qUSDKResponseHandler
	);

	/**
	 * multiple programs available included favorites ones
	 *
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUProgramSummaryDTO
	 */
	public void getAllPrograms(
			QUPaginationParams qUPaginationParams,
			QUSDKResponseHandler<QUProgramSummaryDTO[]> qUSDKResponseHandler
	);

	/**
	 * Return set of programs matching the queries, included favorites ones
	 *
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUProgramSummaryDTO
	 */
	public void getAllProgramsByQuery(
			QUPaginationParams qUPaginationParams,
			final String[] queries,
			QUSDKResponseHandler<QUProgramSummaryDTO[]> qUSDKResponseHandler
	);

	/**
	 * get recommended programs obtained by accessCode and programId as well
	 *
	 * @param programId
	 * @param accessCode
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUProgramSummaryDTO
	 */
	public void getRecommendedPrograms(
			String programId,
			String accessCode,
			QUPaginationParams qUPaginationParams,
			QUSDKResponseHandler<QUProgramSummaryDTO[]> qUSDKResponseHandler);

	/**
	 * get featured programs
	 *
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUProgramSummaryDTO
	 */
	void getFeaturedPrograms(
			QUPaginationParams pagination,
			QUSDKResponseHandler<QUProgramSummaryDTO[]> qUSDKResponseHandler);

	/**
	 * get favorites programs
	 *
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUProgramSummaryDTO
	 */
	public void getFavoritePrograms(
			QUPaginationParams QUPaginationParams,
			QUSDKResponseHandler<QUProgramSummaryDTO[]> qUSDKResponseHandler);

	/**
	 *  get programs by channelId
	 *
	 * @param channelId
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUProgramSummaryDTO
	 */
	public void getProgramsByChannelId(
			String channelId,
			QUPaginationParams qUPaginationParams,
			QUSDKResponseHandler<QUProgramSummaryDTO[]> qUSDKResponseHandler);

	/**
	 * Fetch Poll Question
	 *
	 * @param pollId
	 * @param pollInstanceId
	 * @param questionId
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUQuestionDTO
	 */
	public void getPollQuestion(
			String pollId,
			String pollInstanceId,
			String questionId,
			QUSDKResponseHandler<QUQuestionDTO> qUSDKResponseHandler);

	/**
	 * Fetch set of survey questions.
	 *
	 * @param programId
	 * @param pollId
	 * @param scheduleOccurenceId
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUQuestionDTO
	 */
	public void getSurveyQuestions(
			String programId,
			String pollId,
			String scheduleOccurenceId,
			QUSDKResponseHandler<QUQuestionDTO[]> qUSDKResponseHandler);

	/**
	 * Fetch broadcasts those are active and upcoming as well
	 *
	 * @param qUSDKResponseHandler Handler to execute after the Response is returned.
	 * @see QUProgramSummaryDTO
	 */
	public void getUpcomingAndActiveLiveBroadcasts(QUSDKResponseHandler<QUProgramSummaryDTO[]> qUSDKResponseHandler);

	/**
	 * Fetch broadcasts scheduled between the given start and end times
	 *
	 * @param startMilliUTC
	 * @param endMilliUTC
	 * @param qUSDKResponseHandler Handler to execute after the Response is returned.
	 * @see QUProgramSummaryDTO
	 */
	public void getAllScheduleBroadcasts(
			long startMilliUTC,
			long endMilliUTC,
			QUSDKResponseHandler<QUProgramSummaryDTO[]> qUSDKResponseHandler);


	/**
	 * Fetch set of summary results for poll
	 *
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUQuestionResponseSummaryDTO
	 */
	public void getSummarizedResults(
			QUInstanceQuestionRequestDTO qUInstanceQuestionRequestDTO,
			QUSDKResponseHandler<QUQuestionResponseSummaryDTO> qUSDKResponseHandler);


	/**
	 * Get downloadable programs
	 *
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUProgramSummaryDTO
	 */
	public void getDownloadablePrograms(
			QUPaginationParams qUPaginationParams,
			QUSDKResponseHandler<QUProgramSummaryDTO[]> qUSDKResponseHandler
	);

	/**
	 *   To submit poll or survey answer data to the server.
	 *
	 * @param qUQuestionRequestDTO
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 */
	public void submitPollOrSurveyResult(
			QUQuestionRequestDTO qUQuestionRequestDTO,
			QUSDKResponseHandler<Boolean> qUSDKResponseHandler);

	/**
	 * update like info for specific program
	 *
	 * @param programId
	 * @param accessCode
	 * @param likeStatus
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 */
	public void likeProgram(
			String programId,
			String accessCode,
			LikeEnum likeStatus,
			QUSDKResponseHandler<Boolean> qUSDKResponseHandler);

	/**
	 * Log viewing data for a program
	 *
	 * @param qUProgramReportingDetailRecordDTO
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 */
	public void logProgramViewingData(
			QUProgramReportingDetailRecordDTO qUProgramReportingDetailRecordDTO,
			QUSDKResponseHandler<Boolean> qUSDKResponseHandler);

	/**
	 * updating favorites flag for specified program
	 *
	 * @param programId
	 * @param accessCode
	 * @param isFavorite
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 */
	public void toggleFavorite(
			String programId,
			String accessCode,
			boolean isFavorite,
			QUSDKResponseHandler<Boolean> qUSDKResponseHandler);

	/**
	 * get all comments included children ones
	 *
	 * @param programId
	 * @param accessCode
	 * @param qUPaginationParams
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUCommentDTO
	 */
	public void getAllComments(
			String programId,
			String accessCode,
			QUPaginationParams qUPaginationParams,
			QUSDKResponseHandler<QUCommentDTO[]> qUSDKResponseHandler);


	/**
	 * add comment to specified program
	 *
	 * @param programId
	 * @param comment
	 * @param accessCode
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUCommentDTO
	 */
	public void addComment(
			String programId,
			QUCommentDTO comment,
			String accessCode,
			QUSDKResponseHandler<QUCommentDTO> qUSDKResponseHandler);

	/**
	 * update specified comment
	 *
	 * @param programId
	 * @param comment
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 * @see QUCommentDTO
	 */
	public void updateComment(
			String programId,
			QUCommentDTO comment,
			QUSDKResponseHandler<Boolean> qUSDKResponseHandler
	);

	/**
	 * delete specified comment
	 *
	 * @param programId
	 * @param commentId
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 *
	 */
	public void deleteComment(
			String programId,
			String commentId,
			QUSDKResponseHandler<Boolean> qUSDKResponseHandler
	);

	/**
	 * This takes the same arguments as deleteComment, a programId and a commentId with no
	 * channelId. The handler receives only a Boolean, so any updated state of the comment has to
	 * be fetched again through getAllComments.
	 */
	public void flagComment(
			String programId,
			String commentId,
			QUSDKResponseHandler<Boolean> qUSDKResponseHandler
	);


	/**
	 * fetch specified vod play list data
	 *
	 * @param eventContentId
	 * @param qUSDKResponseHandler
	 */
	public void fetchVODPlayList(
			String eventContentId,
			QUSDKResponseHandler<QUDataPlayListDTO> qUSDKResponseHandler
	);

	/**
	 * fetch video data for specified playlist
	 *
	 * @param eventContentId
	 * @param scheduleOccurenceId
	 * @param qUSDKResponseHandler
	 */
	public void fetchLivePlayList(
			String eventContentId,
			String scheduleOccurenceId,
			QUSDKResponseHandler<QUDataPlayListDTO> qUSDKResponseHandler
	);

	/**
	 * used to ask question in case of live QA events
	 */
	public void askQuestionForLiveEvent(
			String programId,
			String scheduleOccurenceId,
			String accessCode,
			QUAskQuestionRequestDTO qUAskQuestionRequestDTO,
			QUSDKResponseHandler<Boolean> qUSDKResponseHandler
	);

	/**
	 * fetch live broadcast status
	 */
	public void getLiveBroadcastStatus(
			String programId,
			String scheduleOccurenceId,
			QUSDKResponseHandler<QUProgramEntry> qUSDKResponseHandler
	);

	/**
	 * fetch live broadcast slides
	 */
	public void getLiveBroadcastSlides(
			String programId,
			String scheduleOccurenceId,
			String accessCode,
			QUSDKResponseHandler<String[]> qUSDKResponseHandler
	);


	/**
	 * This is the only method here that takes no QUSDKResponseHandler. It hands its QUResponse
	 * back as the return value, so the caller gets the result from the call itself rather than
	 * from a callback. It is addressed by a playlist URL instead of program, channel or template
	 * ids, so the caller must already hold that URL.
	 */
	public QUResponse<String> getM3U8Playlist(final String playlistUrl);

}

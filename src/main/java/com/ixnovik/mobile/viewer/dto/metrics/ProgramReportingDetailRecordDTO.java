/*
 * A mutable bean for one playback-metrics report. It holds the program, content, asset, delivery
 * and session identifiers, the player state and type, quality figures, time counters per state,
 * the playback position, audience, client and network-location labels, and first/final flags. Each
 * setter only stores its argument and each getter returns it, with no validation and no derived
 * values. Apart from the explicit defaults below, fields start at Java's defaults: null, 0 or
 * false.
 */
package com.ixnovik.mobile.viewer.dto.metrics;

public class ProgramReportingDetailRecordDTO {

	/**
	 * The known player-state strings. The playerState field is a free String, and setPlayerState
	 * stores any value, null included, without comparing it to these constants.
	 */
	public static final String PLAYER_STATE_ERROR = "ERROR";
	public static final String PLAYER_STATE_PAUSED = "PAUSED";
	public static final String PLAYER_STATE_PLAYING = "PLAYING";
	public static final String PLAYER_STATE_WAITING = "WAITING";
	public static final String PLAYER_STATE_CONNECTING = "CONNECTING";
	
	private String reportedEntityId;
	private String programId;
	/**
	 * Starts at 100, so a report that never calls setAverageBroadcastQuality carries 100 rather
	 * than 0.
	 */
	private int averageBroadcastQuality = 100;
	private String contentId;
	private String assetId;
	private String playerState;
	/**
	 * Explicitly 0, the same as Java's int default, so this initializer changes nothing.
	 */
	private int packetLossPercentage = 0;
	/**
	 * The count of buffering events is kept apart from bufferingTime, and nothing links the two.
	 */
	private int bufferingCount;
	private int bitrate = 0;
	/**
	 * A report is tagged "App_Android" unless setPlayerType replaces it.
	 */
	private String playerType = "App_Android";
	/**
	 * The four state-time counters are stored independently, and the class never checks how they
	 * relate, for example that they add up to a total.
	 */
	private int bufferingTime;
	private int playingTime;
	private int pausedTime;
	private int waitingTime;
	private String deliveryOptionId;
	private String deliveryCorrelationKey;
	private String streamingSessionId;
	/**
	 * The first and final flags are independent, so both can be true at once; both are false until
	 * set.
	 */
	private boolean finalReport;
	private boolean firstReport;
	private int playbackPosition;
	private String audienceId;
	private String audienceName;
	private String clientId;
	private String clientName;
	private String networkLocationId;
	private String networkLocationName;
	/**
	 * The bean property is exposed as isLive()/setLive(boolean). The setter's parameter shares the
	 * field's name, so it must assign through this.isLive.
	 */
	private boolean isLive;

	public String getReportedEntityId() {
		return reportedEntityId;
	}

	public void setReportedEntityId(String reportedEntityId) {
		this.reportedEntityId = reportedEntityId;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public int getAverageBroadcastQuality() {
		return averageBroadcastQuality;
	}

	public void setAverageBroadcastQuality(int averageBroadcastQuality) {
		this.averageBroadcastQuality = averageBroadcastQuality;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getPlayerState() {
		return playerState;
	}

	/**
	 * Stores the state as given; see the constants above for the values the class names.
	 */
	public void setPlayerState(String playerState) {
		this.playerState = playerState;
	}

	public int getPacketLossPercentage() {
		return packetLossPercentage;
	}

	public void setPacketLossPercentage(int packetLossPercentage) {
		this.packetLossPercentage = packetLossPercentage;
	}

	public int getBufferingCount() {
		return bufferingCount;
	}

	public void setBufferingCount(int bufferingCount) {
		this.bufferingCount = bufferingCount;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public String getPlayerType() {
		return playerType;
	}

	public void setPlayerType(String playerType) {
		this.playerType = playerType;
	}

	public int getBufferingTime() {
		return bufferingTime;
	}

	public void setBufferingTime(int bufferingTime) {
		this.bufferingTime = bufferingTime;
	}

	public int getPlayingTime() {
		return playingTime;
	}

	public void setPlayingTime(int playingTime) {
		this.playingTime = playingTime;
	}

	public int getPausedTime() {
		return pausedTime;
	}

	public void setPausedTime(int pausedTime) {
		this.pausedTime = pausedTime;
	}

	public int getWaitingTime() {
		return waitingTime;
	}

	public void setWaitingTime(int waitingTime) {
		this.waitingTime = waitingTime;
	}

	public String getDeliveryOptionId() {
		return deliveryOptionId;
	}

	public void setDeliveryOptionId(String deliveryOptionId) {
		this.deliveryOptionId = deliveryOptionId;
	}

	public String getDeliveryCorrelationKey() {
		return deliveryCorrelationKey;
	}

	public void setDeliveryCorrelationKey(String deliveryCorrelationKey) {
		this.deliveryCorrelationKey = deliveryCorrelationKey;
	}

	public String getStreamingSessionId() {
		return streamingSessionId;
	}

	public void setStreamingSessionId(String streamingSessionId) {
		this.streamingSessionId = streamingSessionId;
	}

	public boolean isFinalReport() {
		return finalReport;
	}

	public void setFinalReport(boolean finalReport) {
		this.finalReport = finalReport;
	}

	public boolean isFirstReport() {
		return firstReport;
	}

	public void setFirstReport(boolean firstReport) {
		this.firstReport = firstReport;
	}

	public int getPlaybackPosition() {
		return playbackPosition;
	}

	public void setPlaybackPosition(int playbackPosition) {
		this.playbackPosition = playbackPosition;
	}

	public String getAudienceId() {
		return audienceId;
	}

	public void setAudienceId(String audienceId) {
		this.audienceId = audienceId;
	}

	public String getAudienceName() {
		return audienceName;
	}

	public void setAudienceName(String audienceName) {
		this.audienceName = audienceName;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getNetworkLocationId() {
		return networkLocationId;
	}

	public void setNetworkLocationId(String networkLocationId) {
		this.networkLocationId = networkLocationId;
	}

	public String getNetworkLocationName() {
		return networkLocationName;
	}

	public void setNetworkLocationName(String networkLocationName) {
		this.networkLocationName = networkLocationName;
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

}

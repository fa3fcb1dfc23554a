package com.ixnovik.utils.exoplayer.util;

import android.media.MediaCodec.CryptoException;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer.DecoderInitializationException;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.DebugTextViewHelper;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps an ExoPlayer whose renderers are built by a {@link RendererBuilder}, which may do so
 * asynchronously (for example after loading a manifest). The renderer slots are 0 video, 1 audio,
 * 2 text and 3 metadata. While the renderers are being built the player reports the preparing
 * state. Listener callbacks arrive on the main thread.
 */
public class QUCustomPlayer implements ExoPlayer.Listener, MediaCodecVideoTrackRenderer.EventListener,
		MediaCodecAudioTrackRenderer.EventListener, TextRenderer, DebugTextViewHelper.Provider {

	/**
	 * Builds the renderers for a player and hands them to {@link QUCustomPlayer#onRenderers}, or
	 * reports a failure through {@link QUCustomPlayer#onRenderersError}.
	 */
	public interface RendererBuilder {
		void buildRenderers(QUCustomPlayer player);

		/**
		 * Drops a build still in progress, so it never reaches the player.
		 */
		void cancel();
	}

	/**
	 * Receives state changes (the ExoPlayer playback states, 1 idle to 5 ended), errors and the
	 * video size.
	 */
	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);

		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
	}

	/**
	 * Receives the caption cues to show.
	 */
	public interface CaptionListener {
		void onCues(List<Cue> cues);
	}

	/**
	 * Receives in-band ID3 metadata.
	 */
	public interface Id3MetadataListener {
		void onId3Metadata(Map<String, Object> metadata);
	}

	/**
	 * Receives information about loading and decoding, for logging. The renderers built for this
	 * player report none.
	 */
	public interface InfoListener {
	}

	/**
	 * Receives errors that playback recovers from or that happen before playback starts.
	 */
	public interface InternalErrorListener {
		void onRendererInitializationError(Exception e);
	}

	public static final int RENDERER_COUNT = 4;
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_METADATA = 3;

	private static final int RENDERER_BUILDING_STATE_IDLE = 1;
	private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
	private static final int RENDERER_BUILDING_STATE_BUILT = 3;

	private final RendererBuilder rendererBuilder;
	private final ExoPlayer player;
	private final PlayerControl playerControl;
	private final Handler mainHandler;
	private final CopyOnWriteArrayList<Listener> listeners;

	private int rendererBuildingState;
	private int lastReportedPlaybackState;
	private boolean lastReportedPlayWhenReady;

	private Surface surface;
	private TrackRenderer videoRenderer;
	private BandwidthMeter bandwidthMeter;
	private boolean backgrounded;

	private CaptionListener captionListener;
	private Id3MetadataListener id3MetadataListener;
	private InfoListener infoListener;
	private InternalErrorListener internalErrorListener;

	public QUCustomPlayer(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
		player = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
		player.addListener(this);
		playerControl = new PlayerControl(player);
		mainHandler = new Handler(Looper.getMainLooper());
		listeners = new CopyOnWriteArrayList<Listener>();
		lastReportedPlaybackState = ExoPlayer.STATE_IDLE;
		rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
	}

	public PlayerControl getPlayerControl() {
		return playerControl;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void setCaptionListener(CaptionListener listener) {
		captionListener = listener;
	}

	/**
	 * ID3 metadata would come from a metadata renderer in slot 3. None of the renderer builders
	 * fills that slot, so nothing reaches this listener.
	 */
	public void setMetadataListener(Id3MetadataListener listener) {
		id3MetadataListener = listener;
	}

	public void setInfoListener(InfoListener listener) {
		infoListener = listener;
	}

	public void setInternalErrorListener(InternalErrorListener listener) {
		internalErrorListener = listener;
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		pushSurface(false);
	}

	/**
	 * Takes the surface away from the video renderer and waits until it has let go, so the surface
	 * can be destroyed.
	 */
	public void blockingClearSurface() {
		surface = null;
		pushSurface(true);
	}

	/**
	 * A backgrounded player keeps playing without a video surface; the surface is given back when
	 * it comes to the foreground.
	 */
	public void setBackgrounded(boolean backgrounded) {
		if (this.backgrounded == backgrounded) {
			return;
		}
		this.backgrounded = backgrounded;
		pushSurface(backgrounded);
	}

	public boolean getBackgrounded() {
		return backgrounded;
	}

	/**
	 * Builds the renderers and prepares the player with them. Calling it again rebuilds them.
	 */
	public void prepare() {
		if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT) {
			player.stop();
		}
		rendererBuilder.cancel();
		videoRenderer = null;
		rendererBuildingState = RENDERER_BUILDING_STATE_BUILDING;
		maybeReportPlayerState();
		rendererBuilder.buildRenderers(this);
	}

	/**
	 * Called by the renderer builder with the renderers, indexed by the TYPE_ constants; empty slots
	 * may be null.
	 */
	void onRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
		for (int i = 0; i < RENDERER_COUNT; i++) {
			if (renderers[i] == null) {
				// The player needs a renderer in every slot.
				renderers[i] = new DummyTrackRenderer();
			}
		}
		videoRenderer = renderers[TYPE_VIDEO];
		this.bandwidthMeter = bandwidthMeter;
		pushSurface(false);
		player.prepare(renderers);
		rendererBuildingState = RENDERER_BUILDING_STATE_BUILT;
	}

	/**
	 * Called by the renderer builder when the renderers cannot be built.
	 */
	void onRenderersError(Exception e) {
		if (internalErrorListener != null) {
			internalErrorListener.onRendererInitializationError(e);
		}
		for (Listener listener : listeners) {
			listener.onError(e);
		}
		rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
		maybeReportPlayerState();
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		player.setPlayWhenReady(playWhenReady);
	}

	public boolean getPlayWhenReady() {
		return player.getPlayWhenReady();
	}

	public void seekTo(long positionMs) {
		player.seekTo(positionMs);
	}

	public void release() {
		rendererBuilder.cancel();
		rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
		surface = null;
		player.release();
	}

	/**
	 * The player's state, reported as preparing while the renderers are being built.
	 */
	public int getPlaybackState() {
		if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
			return ExoPlayer.STATE_PREPARING;
		}
		int playerState = player.getPlaybackState();
		if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT
				&& playerState == ExoPlayer.STATE_IDLE) {
			// The renderers are built and the player has not yet started preparing them.
			return ExoPlayer.STATE_PREPARING;
		}
		return playerState;
	}

	/**
	 * True while prepared and neither idle nor ended, that is buffering or ready, playing or
	 * paused.
	 */
	public boolean isInPlaybackState() {
		int playbackState = getPlaybackState();
		return playbackState == ExoPlayer.STATE_BUFFERING || playbackState == ExoPlayer.STATE_READY;
	}

	@Override
	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	/**
	 * The duration in milliseconds, or ExoPlayer.UNKNOWN_TIME (-1) when not known, as for live.
	 */
	public long getDuration() {
		return player.getDuration();
	}

	@Override
	public BandwidthMeter getBandwidthMeter() {
		return bandwidthMeter;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int state) {
		maybeReportPlayerState();
	}

	@Override
	public void onPlayerError(ExoPlaybackException exception) {
		rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
		for (Listener listener : listeners) {
			listener.onError(exception);
		}
	}

	@Override
	public void onPlayWhenReadyCommitted() {
		// Do nothing.
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
			float pixelWidthHeightRatio) {
		for (Listener listener : listeners) {
			listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
		}
	}

	@Override
	public void onDroppedFrames(int count, long elapsed) {
		// Do nothing.
	}

	@Override
	public void onDrawnToSurface(Surface surface) {
		// Do nothing.
	}

	public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs,
			long initializationDurationMs) {
		// Do nothing.
	}

	@Override
	public void onDecoderInitializationError(DecoderInitializationException e) {
		if (internalErrorListener != null) {
			internalErrorListener.onRendererInitializationError(e);
		}
	}

	@Override
	public void onCryptoError(CryptoException e) {
		// Do nothing.
	}

	@Override
	public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
		if (internalErrorListener != null) {
			internalErrorListener.onRendererInitializationError(e);
		}
	}

	@Override
	public void onAudioTrackWriteError(AudioTrack.WriteException e) {
		// Do nothing.
	}

	public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
		// Do nothing.
	}

	@Override
	public Format getFormat() {
		return null;
	}

	@Override
	public CodecCounters getCodecCounters() {
		return videoRenderer instanceof MediaCodecTrackRenderer
				? ((MediaCodecTrackRenderer) videoRenderer).codecCounters : null;
	}

	@Override
	public void onCues(List<Cue> cues) {
		if (captionListener != null) {
			captionListener.onCues(cues);
		}
	}

	/**
	 * Tells the listeners of a change in playWhenReady or playback state since the last report.
	 */
	private void maybeReportPlayerState() {
		boolean playWhenReady = player.getPlayWhenReady();
		int playbackState = getPlaybackState();
		if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
			for (Listener listener : listeners) {
				listener.onStateChanged(playWhenReady, playbackState);
			}
			lastReportedPlayWhenReady = playWhenReady;
			lastReportedPlaybackState = playbackState;
		}
	}

	/**
	 * Sends the surface to the video renderer; a backgrounded player sends none.
	 */
	private void pushSurface(boolean blockForSurfacePush) {
		if (videoRenderer == null) {
			return;
		}
		Surface target = backgrounded ? null : surface;
		if (blockForSurfacePush) {
			player.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, target);
		} else {
			player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, target);
		}
	}
}

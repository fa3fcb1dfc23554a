/*
 * Turns an HLS URL into the video and audio renderers for a QUCustomPlayer. Each buildRenderers
 * call starts one AsyncRendererBuilder, which loads the playlist once and then hands either the
 * renderers and its bandwidth meter to player.onRenderers, or the load error to onRenderersError.
 * The result callbacks run on the looper of the player's main handler. cancel only flags the
 * current build, so a callback that arrives later returns without touching the player.
 */
package com.ixnovik.utils.exoplayer.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.ixnovik.mobile.viewer.client.android.AbstractHttpClientCreator;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.mobile.viewer.rest.network.QUConstants;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.utils.Utils;

import java.io.IOException;
import java.util.Map;

/**
 * Builds renderers for an HLS stream. The playlist is loaded first, off the main thread and with
 * the same request headers the segments get; the renderers reach the player once it has arrived.
 * A playlist that cannot be loaded is reported through QUCustomPlayer.onRenderersError.
 */
public class HlsRendererBuilder implements QUCustomPlayer.RendererBuilder {

	private static final String TAG = "HLSRendererBuilder";

	private final Context context;
	private final String userAgent;
	private final String url;
	/**
	 * The build in progress, so cancel can flag it. It is null before the first build and after
	 * cancel.
	 */
	private AsyncRendererBuilder currentAsyncBuilder;

	public HlsRendererBuilder(Context context, String userAgent, String url) {
		this.context = context;
		this.userAgent = userAgent;
		this.url = url;
	}

	@Override
	public void buildRenderers(QUCustomPlayer player) {
		// A previous build is not cancelled here; QUCustomPlayer.prepare calls cancel before
		// calling this.
		currentAsyncBuilder = new AsyncRendererBuilder(player);
		currentAsyncBuilder.init();
	}

	/**
	 * A playlist that arrives after this is dropped.
	 */
	@Override
	public void cancel() {
		if (currentAsyncBuilder != null) {
			currentAsyncBuilder.cancel();
			currentAsyncBuilder = null;
		}
	}

	/**
	 * One build: loads the playlist, then makes the renderers, unless cancelled in between.
	 */
	private final class AsyncRendererBuilder implements ManifestFetcher.ManifestCallback<HlsPlaylist> {

		private final QUCustomPlayer player;
		private final DefaultBandwidthMeter bandwidthMeter;
		private final DefaultHttpDataSource dataSource;
		private boolean canceled;

		AsyncRendererBuilder(QUCustomPlayer player) {
			this.player = player;
			// The meter posts its events to the main handler and has no listener. The same meter
			// reaches the player, whose getBandwidthMeter returns it.
			bandwidthMeter = new DefaultBandwidthMeter(player.getMainHandler(), null);
			// This data source serves both the playlist fetch in init and the chunk source built
			// in onSingleManifest.
			dataSource = new DefaultHttpDataSource(userAgent, null, bandwidthMeter);
			addDefaultHeaders(dataSource);
		}

		void init() {
			// Passing the main looper delivers onSingleManifest or onSingleManifestError on the
			// main thread, where QUCustomPlayer calls its listeners.
			new ManifestFetcher<HlsPlaylist>(url, dataSource, new HlsPlaylistParser())
					.singleLoad(player.getMainHandler().getLooper(), this);
		}

		void cancel() {
			canceled = true;
		}

		@Override
		public void onSingleManifestError(IOException e) {
			// A build cancelled by prepare or release reports nothing, so a stale failure cannot
			// reset a newer build's state.
			if (canceled) {
				return;
			}
			QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, TAG, "playlist load failed : " + url, e);
			player.onRenderersError(e);
		}

		@Override
		public void onSingleManifest(HlsPlaylist playlist) {
			if (canceled) {
				return;
			}
			// Video and audio read the same segments, so they share one sample source.
			HlsSampleSource sampleSource = new HlsSampleSource(new HlsChunkSource(dataSource, playlist));
			// 5000 is the allowed joining time in milliseconds. 50 is the dropped-frame count per
			// onDroppedFrames report, which QUCustomPlayer ignores.
			MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
					sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
					5000, player.getMainHandler(), player, 50);
			// With the player as event listener, an audio track initialization error reaches its
			// InternalErrorListener.
			MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
					MediaCodecSelector.DEFAULT, null, true, player.getMainHandler(), player,
					AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

			// The text and metadata slots stay null; onRenderers fills them with
			// DummyTrackRenderer.
			TrackRenderer[] renderers = new TrackRenderer[QUCustomPlayer.RENDERER_COUNT];
			renderers[QUCustomPlayer.TYPE_VIDEO] = videoRenderer;
			renderers[QUCustomPlayer.TYPE_AUDIO] = audioRenderer;
			player.onRenderers(renderers, bandwidthMeter);
		}
	}

	/**
	 * Adds the client, config, cookie and token headers, as ExtractorRendererBuilder does. A later
	 * value for the same name replaces an earlier one.
	 */
	private void addDefaultHeaders(DefaultHttpDataSource dataSource) {
		dataSource.setRequestProperty("User-Agent", Utility.getUserAgentString(context));
		dataSource.setRequestProperty("X-Qumu-Mobile-Client", "true");
		dataSource.setRequestProperty("X-Qumu-Mobile-Client-Android", "true");
		// Exactly one of the tablet or phone headers is sent.
		dataSource.setRequestProperty(QUConstants.isXLargeTablet(context)
				? "X-Qumu-Mobile-Client-Android-Tablet"
				: "X-Qumu-Mobile-Client-Android-Phone", "true");
		IQUConfigManager configManager = QUConfigManager.getInstance(context);
		// Config headers can replace the client headers above. A custom Cookie or Authorization
		// header is in turn replaced by the values set below.
		for (Map.Entry<String, String> entry : configManager.getCustomHeaders().entrySet()) {
			dataSource.setRequestProperty(entry.getKey(), entry.getValue());
		}
		// Cookie and Cookie2 carry the same value, read twice from the shared cookie store.
		dataSource.setRequestProperty("Cookie", Utils.getServerCookie(AbstractHttpClientCreator.getCookies()));
		dataSource.setRequestProperty("Cookie2", Utils.getServerCookie(AbstractHttpClientCreator.getCookies()));
		// Only for VCC_ONYX is a token sent, and only when it is non-empty. A null or empty token
		// sends no Authorization header.
		if (configManager.getVCCVersion() == QUVCCVersion.VCC_ONYX) {
			try {
				String accessToken = QUUserDetailsManager.getInstance(context).getAccessToken();
				if (accessToken != null && !accessToken.isEmpty()) {
					dataSource.setRequestProperty("Authorization", accessToken);
				}
			} catch (Exception e) {
				// Any failure while reading the token is logged, and requests go out without
				// Authorization. The build goes on either way.
				QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, TAG,
						"addDefaultHeaders====>>>> Exception : ", e);
			}
		}
	}
}

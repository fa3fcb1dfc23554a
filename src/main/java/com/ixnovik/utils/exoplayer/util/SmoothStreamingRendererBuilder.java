package com.ixnovik.utils.exoplayer.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.drm.DrmSessionManager;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.smoothstreaming.DefaultSmoothStreamingTrackSelector;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifest;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifestParser;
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
import java.util.Locale;
import java.util.Map;

/**
 * Builds renderers for a Smooth Streaming stream. The manifest, at the publishing point's
 * "/Manifest", is loaded first, off the main thread and with the same request headers the
 * fragments get; the renderers reach the player once it has arrived. A manifest that cannot be
 * loaded, or protected content without a PlayReady session, is reported through
 * QUCustomPlayer.onRenderersError.
 */
public class SmoothStreamingRendererBuilder implements QUCustomPlayer.RendererBuilder {

	private static final String TAG = "SmoothStreamingRendererBuilder";

	private final Context context;
	private final String userAgent;
	private final String url;
	private final MediaDrmCallback drmCallback;
	private AsyncRendererBuilder currentAsyncBuilder;

	/**
	 * @param drmCallback performs the PlayReady license requests of protected content
	 */
	public SmoothStreamingRendererBuilder(Context context, String userAgent, String url, MediaDrmCallback drmCallback) {
		this.context = context;
		this.userAgent = userAgent;
		this.url = url;
		this.drmCallback = drmCallback;
	}

	/**
	 * The manifest of a publishing point is at its "/Manifest" path.
	 */
	private String manifestUrl() {
		return url.toLowerCase(Locale.US).endsWith("/manifest") ? url : url + "/Manifest";
	}

	@Override
	public void buildRenderers(QUCustomPlayer player) {
		currentAsyncBuilder = new AsyncRendererBuilder(player);
		currentAsyncBuilder.init();
	}

	/**
	 * A manifest that arrives after this is dropped.
	 */
	@Override
	public void cancel() {
		if (currentAsyncBuilder != null) {
			currentAsyncBuilder.cancel();
			currentAsyncBuilder = null;
		}
	}

	/**
	 * One build: loads the manifest, then makes the renderers, unless cancelled in between.
	 */
	private final class AsyncRendererBuilder implements ManifestFetcher.ManifestCallback<SmoothStreamingManifest> {

		private final QUCustomPlayer player;
		private final DefaultBandwidthMeter bandwidthMeter;
		private final DefaultHttpDataSource dataSource;
		private boolean canceled;

		AsyncRendererBuilder(QUCustomPlayer player) {
			this.player = player;
			bandwidthMeter = new DefaultBandwidthMeter(player.getMainHandler(), null);
			dataSource = new DefaultHttpDataSource(userAgent, null, bandwidthMeter);
			addDefaultHeaders(dataSource);
		}

		void init() {
			new ManifestFetcher<SmoothStreamingManifest>(manifestUrl(), dataSource, new SmoothStreamingManifestParser())
					.singleLoad(player.getMainHandler().getLooper(), this);
		}

		void cancel() {
			canceled = true;
		}

		@Override
		public void onSingleManifestError(IOException e) {
			if (canceled) {
				return;
			}
			QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, TAG, "manifest load failed : " + url, e);
			player.onRenderersError(e);
		}

		@Override
		public void onSingleManifest(SmoothStreamingManifest manifest) {
			if (canceled) {
				return;
			}
			// Protected content needs a DRM session; a device that cannot open one ends the build.
			DrmSessionManager drmSessionManager = null;
			if (manifest.isProtected) {
				try {
					drmSessionManager = StreamingDrmSessionManager.newPlayReadyInstance(drmCallback);
				} catch (UnsupportedDrmException e) {
					player.onRenderersError(e);
					return;
				}
			}
			// Video and audio read the same manifest, each through its own chunk source and data source.
			DefaultHttpDataSource videoDataSource = new DefaultHttpDataSource(userAgent, null, bandwidthMeter);
			addDefaultHeaders(videoDataSource);
			ChunkSampleSource videoSampleSource = new ChunkSampleSource(new SmoothStreamingChunkSource(manifest,
					DefaultSmoothStreamingTrackSelector.newVideoInstance(context, true, false), videoDataSource,
					new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter)));
			DefaultHttpDataSource audioDataSource = new DefaultHttpDataSource(userAgent, null, bandwidthMeter);
			addDefaultHeaders(audioDataSource);
			ChunkSampleSource audioSampleSource = new ChunkSampleSource(new SmoothStreamingChunkSource(manifest,
					DefaultSmoothStreamingTrackSelector.newAudioInstance(), audioDataSource, null));
			MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
					videoSampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
					5000, drmSessionManager, true, player.getMainHandler(), player, 50);
			MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(audioSampleSource,
					MediaCodecSelector.DEFAULT, drmSessionManager, true, player.getMainHandler(), player,
					AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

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
		dataSource.setRequestProperty(QUConstants.isXLargeTablet(context)
				? "X-Qumu-Mobile-Client-Android-Tablet"
				: "X-Qumu-Mobile-Client-Android-Phone", "true");
		IQUConfigManager configManager = QUConfigManager.getInstance(context);
		for (Map.Entry<String, String> entry : configManager.getCustomHeaders().entrySet()) {
			dataSource.setRequestProperty(entry.getKey(), entry.getValue());
		}
		dataSource.setRequestProperty("Cookie", Utils.getServerCookie(AbstractHttpClientCreator.getCookies()));
		dataSource.setRequestProperty("Cookie2", Utils.getServerCookie(AbstractHttpClientCreator.getCookies()));
		if (configManager.getVCCVersion() == QUVCCVersion.VCC_ONYX) {
			try {
				String accessToken = QUUserDetailsManager.getInstance(context).getAccessToken();
				if (accessToken != null && !accessToken.isEmpty()) {
					dataSource.setRequestProperty("Authorization", accessToken);
				}
			} catch (Exception e) {
				QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, TAG,
						"addDefaultHeaders====>>>> Exception : ", e);
			}
		}
	}
}

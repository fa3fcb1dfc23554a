/*
 * Builds the ExoPlayer renderers for playing one URI over HTTP. A new HTTP data source is created
 * on each build and gets its request headers before anything reads from it. One extractor sample
 * source reads from that data source and feeds the video, audio and text renderers. The renderers
 * and the bandwidth meter are then handed back to the player through onRenderers. All the work
 * happens inside buildRenderers, so cancel has nothing to stop.
 */
package com.ixnovik.utils.exoplayer.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.ixnovik.mobile.viewer.client.android.AbstractHttpClientCreator;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.mobile.viewer.rest.network.QUConstants;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.utils.Utils;

import java.util.Map;

public class ExtractorRendererBuilder implements QUCustomPlayer.RendererBuilder {

    /**
     * The allocator hands out segments of 65,536 bytes. With 256 of them, the sample source may
     * buffer 256 × 65,536 = 16,777,216 bytes (16 MiB).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private final Context context;
    private final String userAgent;
    private final Uri uri;
    /**
     * Kept as a field so that addDefaultHeaders can reach it. It is replaced each time
     * buildRenderers runs.
     */
    private DefaultHttpDataSource dataSource;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(QUCustomPlayer player) {
        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        // Build the video and audio renderers.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getMainHandler(), null);
        // The bandwidth meter measures transfers made through this data source and reports on the
        // player's main handler. A null listener means no callback is registered.
        dataSource = new DefaultHttpDataSource(userAgent, null, bandwidthMeter);
        // Headers are added right after the data source is created. This way every request the
        // sample source later opens through it carries them.
        addDefaultHeaders();
        // A single sample source is shared by all three renderers, and each renderer takes the
        // tracks of its own type from it.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator,
                BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
        // In ExoPlayer's signature, 5000 is the allowed joining time in milliseconds and 50 is the
        // number of dropped frames counted before the player is notified.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                5000, player.getMainHandler(), player, 50);
        // The renderer uses no DRM session manager, and true lets clear samples play without keys.
        // Audio goes to the music stream.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, player.getMainHandler(), player,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
        // Subtitle cues go to the player on the main handler's looper.
        TextTrackRenderer textRenderer = new TextTrackRenderer(sampleSource, player, player
                .getMainHandler().getLooper());

        // Invoke the callback.
        TrackRenderer[] renderers = new TrackRenderer[4];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[2] = textRenderer;
        // The renderers sit at index 0 (video), 1 (audio) and 2 (text).
        player.onRenderers(renderers, bandwidthMeter);
    }
    /**
     * A later call to setRequestProperty with the same key replaces an earlier one. So custom
     * headers from the config can override the fixed client headers above them, while Cookie,
     * Cookie2 and Authorization, which are set after them, win over any custom header with the
     * same name.
     */
    private void addDefaultHeaders(){
        if(dataSource != null) {
            dataSource.setRequestProperty("User-Agent", Utility.getUserAgentString(context));
            dataSource.setRequestProperty("X-Qumu-Mobile-Client", "true");
            dataSource.setRequestProperty("X-Qumu-Mobile-Client-Android", "true");
            // Exactly one of the tablet and phone headers is sent, chosen by
            // QUConstants.isXLargeTablet.
            dataSource.setRequestProperty(QUConstants.isXLargeTablet(context)
                    ? "X-Qumu-Mobile-Client-Android-Tablet"
                    : "X-Qumu-Mobile-Client-Android-Phone", "true");
            IQUConfigManager configManager = QUConfigManager.getInstance(context);
            for(Map.Entry<String,String> entry : configManager.getCustomHeaders().entrySet() ){
                dataSource.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // Cookie and Cookie2 both get the same value, built from the cookies held by
            // AbstractHttpClientCreator.
            dataSource.setRequestProperty("Cookie", Utils.getServerCookie(
                    AbstractHttpClientCreator.getCookies()));
            dataSource.setRequestProperty("Cookie2", Utils.getServerCookie(
                    AbstractHttpClientCreator.getCookies()));
            // Authorization is added only for the VCC_ONYX version and only when the token is
            // non-empty. If fetching the token throws, the error is logged and the headers already
            // set stay in place.
            if (QUConfigManager.getInstance(context).getVCCVersion() == QUVCCVersion.VCC_ONYX) {
                try {
                    String accessToken = QUUserDetailsManager.getInstance(context).getAccessToken();
                    if (accessToken != null && !accessToken.isEmpty()) {
                        dataSource.setRequestProperty("Authorization", accessToken);
                    }
                } catch (Exception e) {
                    QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR,"HLSRendererBuilder",
                            "addDefaultHeaders====>>>> Exception : ",e);

                }
            }
        }
    }
    /**
     * Renderers are built synchronously inside buildRenderers, so there is no pending work to
     * cancel.
     */
    @Override
    public void cancel() {
        // Do nothing.
    }

}

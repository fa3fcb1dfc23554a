package com.ixnovik.utils.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUBroadcastScheduleInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QULiveStatus;
import com.ixnovik.utils.PlayerData;
import com.ixnovik.utils.SpeechModeData;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.fragments.PlayerFragment;
import com.ixnovik.utils.fragments.RelatedVideosFragment;
import com.ixnovik.utils.logging.QumuCommonsLogger;

import java.util.List;

/**
 * Hosts the player. The program comes as a PlayerData in the extra R.string.extra_playerData, and
 * the stream to play is chosen here before PlayerFragment starts. The activity is started with
 * CLEAR_TOP | SINGLE_TOP, so a running player receives the next program through onNewIntent and
 * starts over with a new PlayerFragment. Related programs, when there are any, are listed below
 * the player except in full screen.
 */
public class PlayerActivity extends FragmentActivity {

	private static final String TAG = "PlayerActivity";
	private static final String PLAYER_FRAGMENT_TAG = "PlayerFragment";
	private static final String RELATED_FRAGMENT_TAG = "RelatedVideosFragment";

	private PlayerData playerData;
	private PlayerFragment playerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// PlayerFragment reads the player data in its own onCreate, which a restored fragment
		// runs inside super.onCreate, so the data is read first.
		setPlayerData(getIntent());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentByTag(PLAYER_FRAGMENT_TAG);
		if (playerFragment == null) {
			showFragments();
		} else {
			showRelatedContainer(true);
		}
		showTitle();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		setPlayerData(intent);
		// The new PlayerFragment starts out of full screen.
		onScreenModeChanged(false);
		showFragments();
		showTitle();
	}

	/**
	 * The same instance on every call: PlayerFragment changes it as the stream, live status and
	 * clip times change.
	 */
	public PlayerData getPlayerData() {
		return playerData;
	}

	/**
	 * The stream being played, or null when none was chosen.
	 */
	public QUContentStreamDataDTO getContentAssociationDTO() {
		return playerData != null ? playerData.getStreamDataDTO() : null;
	}

	public List<QUProgramSummaryDTO> getRelatedVideosList() {
		return playerData != null ? playerData.getRelatedProgramList() : null;
	}

	/**
	 * Plays another stream of the same program, chosen in the associated-content tab.
	 */
	public void moreVideosSelected(QUContentStreamDataDTO contentStreamDataDTO) {
		if (playerFragment != null) {
			playerFragment.moreVideoSelected(contentStreamDataDTO);
		}
	}

	/**
	 * Full screen hides the action bar, the status bar and the related programs.
	 */
	public void onScreenModeChanged(boolean isInFullScreenMode) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			if (isInFullScreenMode) {
				actionBar.hide();
			} else {
				actionBar.show();
			}
		}
		if (isInFullScreenMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		showRelatedContainer(!isInFullScreenMode);
	}

	/**
	 * Shows the live event's state under the program title: not started, completed, or nothing
	 * while it runs.
	 */
	public void updateLiveStatus(QULiveStatus liveStatus) {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}
		if (liveStatus == QULiveStatus.PENDING) {
			actionBar.setSubtitle(R.string.live_not_started);
		} else if (liveStatus == QULiveStatus.STOPPED) {
			actionBar.setSubtitle(R.string.live_completed);
		} else {
			actionBar.setSubtitle(null);
		}
	}

	/**
	 * The first back press in full screen only leaves full screen; otherwise the player reports
	 * the end of viewing and the activity closes.
	 */
	@Override
	public void onBackPressed() {
		if (playerFragment == null || playerFragment.allowBackPressed()) {
			super.onBackPressed();
		}
	}

	private void setPlayerData(Intent intent) {
		playerData = (PlayerData) intent.getSerializableExtra(getString(R.string.extra_playerData));
		if (playerData != null) {
			chooseStream(playerData);
		} else {
			QumuCommonsLogger.errorLog(TAG, "started without player data");
		}
	}

	/**
	 * Callers leave the stream unset unless a link named one. A speech-search hit names its stream;
	 * otherwise a live program plays its schedule's first stream and a VOD program its first
	 * stream. Offline the stream stays unset, and PlayerFragment opens the program's first
	 * downloaded stream.
	 */
	private void chooseStream(PlayerData data) {
		QUProgramDetailsDTO details = data.getDetailsDTO();
		if (data.getStreamDataDTO() != null || details == null) {
			return;
		}
		SpeechModeData speechModeData = data.getSpeechModeData();
		if (speechModeData != null && speechModeData.getContentId() != null) {
			data.setStreamDataDTO(speechModeData.getContentId());
		}
		if (data.getStreamDataDTO() != null || !Utils.isConnectedToNetwork(this)) {
			return;
		}
		QUContentStreamDataDTO[] streams;
		if (details.isLive()) {
			QUBroadcastScheduleInfoDTO schedule = data.getBroadcastScheduleInfoDTO();
			streams = schedule != null ? schedule.getContentStreamData() : null;
		} else {
			streams = details.getContentDataStreams();
		}
		if (streams != null && streams.length > 0) {
			data.setStreamDataDTO(streams[0]);
		}
	}

	/**
	 * Puts a new PlayerFragment in place, and the related programs when there are any.
	 */
	private void showFragments() {
		playerFragment = PlayerFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.player_fragment_container, playerFragment, PLAYER_FRAGMENT_TAG);
		Fragment relatedFragment = getSupportFragmentManager().findFragmentByTag(RELATED_FRAGMENT_TAG);
		if (hasRelatedVideos()) {
			transaction.replace(R.id.player_related_container, new RelatedVideosFragment(),
					RELATED_FRAGMENT_TAG);
		} else if (relatedFragment != null) {
			transaction.remove(relatedFragment);
		}
		transaction.commit();
		showRelatedContainer(true);
	}

	private void showRelatedContainer(boolean show) {
		findViewById(R.id.player_related_container).setVisibility(
				show && hasRelatedVideos() ? View.VISIBLE : View.GONE);
	}

	private boolean hasRelatedVideos() {
		List<QUProgramSummaryDTO> relatedVideos = getRelatedVideosList();
		return relatedVideos != null && !relatedVideos.isEmpty();
	}

	private void showTitle() {
		if (playerData == null || playerData.getDetailsDTO() == null) {
			return;
		}
		setTitle(playerData.getDetailsDTO().getProgramTitle());
		// The player shows whether a live event has started; it reports here only its end
		// (updateLiveStatus), so a subtitle set now would go stale when the event starts.
		if (getActionBar() != null) {
			getActionBar().setSubtitle(null);
		}
	}
}

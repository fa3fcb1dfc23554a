/*
 * Builds or fetches the playlist for one program off the main thread and reports it to a
 * RIResultInf callback. doInBackground takes one of three paths. For an external-link stream it
 * builds a one-location playlist locally from the stream's media link and name. For other stream
 * data it sends a getPlayList request through LiveServiceBuilder and reports from that request's
 * response handler. With no stream data it waits half a second and reports null. Each path ends in
 * postExecute, which hands the result to the main looper under PLAYLIST_TASK.
 */
package com.ixnovik.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixnovik.mobile.viewer.dto.ContentLocationDTO;
import com.ixnovik.mobile.viewer.dto.StreamPlaylistDTO;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUBroadcastScheduleInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUDataPlayListDTO;
import com.ixnovik.utils.builders.request.LiveShortDetailsRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.LiveServiceBuilder;
import com.ixnovik.utils.logging.QumuCommonsLogger;

/**
 * This class based on given program model, calls the actual content stream api in background to fetch
 * the playlist for given program.
 * 
 *
 */
public class FetchPlayListTask extends AsyncTask<Void, Void, Void> {

  /** unique CORRELATION_ID for fetching play list by Broadcast. */
  public static final int PLAYLIST_TASK = 98765;      
  private QUBroadcastScheduleInfoDTO broadcastScheduleInfo;
  private QUContentStreamDataDTO contentStreamData;
  private RIOperationalResult riOpResult = new RIOperationalResult();
  /** callback interface to notify the completion of task. */
  RIResultInf resultInfo;
  /**
   * Read only on the external-link path, where its isLive flag marks the built playlist as a
   * broadcast, so that path needs it to be non-null.
   */
  private QUProgramDetailsDTO programDetails;

  /**
   * Only stores its arguments and starts no work until the task is executed. contentStreamDataDTO
   * decides which path doInBackground takes, and broadcastScheduleInfo may be null.
   */
  public FetchPlayListTask(RIResultInf resultInfo, QUProgramDetailsDTO programDetails,
      QUBroadcastScheduleInfoDTO broadcastScheduleInfo,
      QUContentStreamDataDTO contentStreamDataDTO) {
    this.resultInfo = resultInfo;
    this.programDetails = programDetails;
    this.broadcastScheduleInfo = broadcastScheduleInfo;
    this.contentStreamData = contentStreamDataDTO;
  }

  /**
   * Wraps the result under the key "RESULT" and reports it with PLAYLIST_TASK. Nothing is
   * delivered when resultInfo is null. The same riOpResult is reused, so each call replaces the
   * previous result. The report reaches the player on the main thread, also when the playlist was
   * built in doInBackground.
   */
  private void postExecute(final QUDataPlayListDTO result) {
    if (resultInfo != null) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("RESULT", result);
      riOpResult.setResult(bundle);      
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        public void run() {
          resultInfo.resultReceived(riOpResult, PLAYLIST_TASK);
        }
      });
    }
  }

  @Override
  protected Void doInBackground(Void... params) {
    if (null != contentStreamData) {
        if (contentStreamData.isExternalLink()) {
          QUDataPlayListDTO dataPlayListDTO = new QUDataPlayListDTO();
          StreamPlaylistDTO dto = new StreamPlaylistDTO();
          // The broadcast flag comes from the program details, not from the stream data.
          dto.setBroadcast(programDetails.isLive());
          ContentLocationDTO location = new ContentLocationDTO();
          location.setUrl(contentStreamData.getStreamDataMediaLink());
          // An external link yields exactly one content location, holding the stream's media link.
          dto.setContentLocations(new ContentLocationDTO[]{ location });
          dto.setTitle(contentStreamData.getStreamName());
          dataPlayListDTO.setStreamPlaylist(dto);
          // Runs on the background thread; postExecute moves delivery to the main looper.
          postExecute(dataPlayListDTO);
        } else {
          QumuCommonsLogger.infoLog("FETCHPLAYLIST", "FetchPlayListTask :contentStreamData --> " + contentStreamData);
          LiveShortDetailsRequest<QUDataPlayListDTO> liveRequest = new LiveShortDetailsRequest<QUDataPlayListDTO>();
          liveRequest.setRequestService(LiveServiceBuilder.LiveServiceMethods.getPlayList);
          liveRequest.contentStreamDataDTO = contentStreamData;
          
          // A missing schedule is passed on as null, so the request then carries the stream data
          // alone.
          if(broadcastScheduleInfo != null){
            liveRequest.broadcastScheduleInfoDTO = broadcastScheduleInfo;
          }else{
            liveRequest.broadcastScheduleInfoDTO = null;
          }
          
          // Success and error both report through postExecute, casting the response data to
          // QUDataPlayListDTO, so on error the callback receives whatever data the error response
          // carries.
          liveRequest.setResponseHandler(new QUSDKResponseHandler<QUDataPlayListDTO> (){

           @Override
           public void onSuccess(QUResponse<?> response) {
             QumuCommonsLogger.infoLog("FETCHPLAYLIST", "getPlayList onSuccess  response : " + response.getData());
             QumuCommonsLogger.infoLog("FETCHPLAYLIST", "getPlayList onSuccess  getData : " + ((QUDataPlayListDTO)response.getData()).getStreamPlaylist());
             postExecute((QUDataPlayListDTO)response.getData());
            
           }

           @Override
           public void onError(QUResponse<?> response) {
             QumuCommonsLogger.infoLog("FETCHPLAYLIST", "getPlayList onError  response : " + response.getData());
             postExecute((QUDataPlayListDTO)response.getData());
           }
          });
          
          SDKRequestBuilder requestBuilder = new LiveServiceBuilder();
          // Nothing is returned from this call; the playlist reaches the caller only through the
          // response handler above.
          requestBuilder.execute(liveRequest);
        }
    } else {
      try {
        // Delays the null report by 500 ms. An interrupt only prints the stack trace, and the null
        // result is still posted.
        Thread.sleep(500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      QumuCommonsLogger.infoLog("FETCHPLAYLIST", "contentStreamData is null");
      postExecute(null);
    }
    // The return value carries nothing: results travel through postExecute, not through
    // AsyncTask's onPostExecute.
    return null;
  }
}

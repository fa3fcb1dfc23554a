/*
 * Turns a metric-logging SDK request into a reporting record and hands it to the program manager.
 * execute dispatches on the request's service enum, and its only case builds a
 * QUProgramReportingDetailRecordDTO from the request's metricLoggingData. That record goes to the
 * program manager singleton together with the request's own response handler, so the result
 * reaches the caller through that handler rather than a return value. The builder holds no fields;
 * each call works only from the request it is given.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.metrics.dto.QUProgramReportingDetailRecordDTO;
import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.MetricLoggingServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

/**
 * Metric Reporting builder class, it deCODEfies, assemble and invoke appropriate SDK methods
 * 
 */

public class MetricLoggingServiceBuilder extends BaseBuilder {


    public enum MetricLoggingServiceMethods implements SDKRequestService {
        logProgramViewingData
    }

    @Override
    public void execute(AbstractSDKRequest sdkRequest) {
        // The request's service must be a MetricLoggingServiceMethods value, or this cast throws
        // ClassCastException; a null service makes the switch throw NullPointerException.
        switch ((MetricLoggingServiceMethods) sdkRequest.getRequestService()) {
            case logProgramViewingData:
                logProgramViewingData((MetricLoggingServiceRequest<Boolean>) sdkRequest);
                break;
            // With a single constant this branch is not reached now; a constant added without its
            // own case lands here, and its handler gets no callback.
            default:
                break;
        }
    }

    private void logProgramViewingData(MetricLoggingServiceRequest<Boolean> sdkRequest) {
    	// The record is built before the manager is looked up, so an exception while reading the
    	// logging data stops the call before the manager is involved.
    	QUProgramReportingDetailRecordDTO dto = fillReportingDetailRecordDTO(sdkRequest);
        IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
        // The request's handler is passed straight through, so success or error from the manager
        // reaches the caller unchanged; no callback is added here.
        programManager.logProgramViewingData(dto, sdkRequest.getResponseHandler());
    }
    /**
     * Fills the QUProgramReportingDetailRecordDTO with the data to be sent
     * to the server for reporting
     */
    private QUProgramReportingDetailRecordDTO fillReportingDetailRecordDTO(MetricLoggingServiceRequest<Boolean> sdkRequest) {
    	QUProgramReportingDetailRecordDTO programReportingDetailRecordDTO = new QUProgramReportingDetailRecordDTO();
        // May be null; it is read once and used only inside the guarded block below.
        QUContentStreamDataDTO contentAssociationDTO = sdkRequest.metricLoggingData.getContentAssociationDTO();
        programReportingDetailRecordDTO.setReportedEntityId(sdkRequest.metricLoggingData.getReportedEntityId());
        // getProgramDetailsDTO() is dereferenced without a check, here and again for the live flag
        // and the content ID choice, so metricLoggingData must carry program details.
        programReportingDetailRecordDTO.setProgramId(sdkRequest.metricLoggingData.getProgramDetailsDTO().getProgramId());
        programReportingDetailRecordDTO.setLive(sdkRequest.metricLoggingData.getProgramDetailsDTO().isLive());
        programReportingDetailRecordDTO.setPlayerState(sdkRequest.metricLoggingData.getPlayerState());
        programReportingDetailRecordDTO.setPlaybackPosition(sdkRequest.metricLoggingData.getPlaybackPosition());
        programReportingDetailRecordDTO.setBufferingCount(sdkRequest.metricLoggingData.getBufferingCount());
        // The time values are narrowed to int by the cast before being set, as are the three that
        // follow.
        programReportingDetailRecordDTO.setBufferingTime((int) sdkRequest.metricLoggingData.getBufferingTime());
        programReportingDetailRecordDTO.setPlayingTime((int) sdkRequest.metricLoggingData.getPlayingTime());
        programReportingDetailRecordDTO.setPausedTime((int) sdkRequest.metricLoggingData.getPausedTime());
        programReportingDetailRecordDTO.setWaitingTime((int) sdkRequest.metricLoggingData.getWaitingTime());
        programReportingDetailRecordDTO.setDeliveryOptionId(sdkRequest.metricLoggingData.getDeliveryOptionId());
        programReportingDetailRecordDTO.setDeliveryCorrelationKey(sdkRequest.metricLoggingData.getDeliveryCorrelationKey());
        // The viewing session ID from the logging data becomes the record's streaming session ID.
        programReportingDetailRecordDTO.setStreamingSessionId(sdkRequest.metricLoggingData.getViewingSessionId());
        programReportingDetailRecordDTO.setFirstReport(sdkRequest.metricLoggingData.isFirstReport());
        programReportingDetailRecordDTO.setFinalReport(sdkRequest.metricLoggingData.isFinalReport());
        // Without a content association, the content, asset, audience, client and network location
        // fields keep whatever a new record starts with.
        if (contentAssociationDTO != null) {
            programReportingDetailRecordDTO.setContentId(
            		//StreamDataIdentifier for VOD and StreamDataContentIdentifier for LIVE
                    sdkRequest.metricLoggingData.getProgramDetailsDTO().isLive() ? contentAssociationDTO.getStreamDataContentIdentifier() : contentAssociationDTO
                            .getStreamDataIdentifier());
            programReportingDetailRecordDTO.setAssetId(contentAssociationDTO.getStreamDataAssetIdentifier());
            programReportingDetailRecordDTO.setAudienceId(contentAssociationDTO.getAudienceId());
            programReportingDetailRecordDTO.setAudienceName(contentAssociationDTO.getAudienceName());
            programReportingDetailRecordDTO.setClientId(contentAssociationDTO.getClientId());
            programReportingDetailRecordDTO.setClientName(contentAssociationDTO.getClientName());
            programReportingDetailRecordDTO.setNetworkLocationId(contentAssociationDTO.getNetworkLocationId());
            programReportingDetailRecordDTO.setNetworkLocationName(contentAssociationDTO.getNetworkLocationName());
        }
        // These remaining fields are copied whether or not a content association exists.
        programReportingDetailRecordDTO.setGen(sdkRequest.metricLoggingData.getGen());
        programReportingDetailRecordDTO.setEmbedLocation(sdkRequest.metricLoggingData.getEmbedLocation());
        programReportingDetailRecordDTO.setLastGenFinalPosition(sdkRequest.metricLoggingData.getLastGenFinalPosition());
        programReportingDetailRecordDTO.setSeq(sdkRequest.metricLoggingData.getSeq());
        programReportingDetailRecordDTO.setInstanceId(sdkRequest.metricLoggingData.getInstanceId());
        return programReportingDetailRecordDTO;
    }

    

}

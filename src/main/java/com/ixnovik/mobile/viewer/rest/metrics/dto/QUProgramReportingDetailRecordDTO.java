/*
 * Extends the base program reporting record with five more values: an embed location string, an
 * instance id string, a long last-gen final position, and two ints named gen and seq. Each is a
 * plain field with a getter and a setter and no validation, so null strings and negative numbers
 * are stored as given.
 */
package com.ixnovik.mobile.viewer.rest.metrics.dto;

import com.ixnovik.mobile.viewer.dto.metrics.ProgramReportingDetailRecordDTO;

import java.io.Serializable;

public class QUProgramReportingDetailRecordDTO extends ProgramReportingDetailRecordDTO implements Serializable {

    private String embedLocation;

    private long lastGenFinalPosition;

    private int gen;

    private String instanceId;

    private int seq;

    /**
     * Until the setters run, the strings stay null and the numbers stay zero.
     */
    public QUProgramReportingDetailRecordDTO() {

    }

    public String getEmbedLocation() {
        return embedLocation;
    }

    public void setEmbedLocation(final String embedLocation) {
        this.embedLocation = embedLocation;
    }

    public long getLastGenFinalPosition() {
        return lastGenFinalPosition;
    }

    public void setLastGenFinalPosition(long lastGenFinalPosition) {
        this.lastGenFinalPosition = lastGenFinalPosition;
    }

    public int getGen() {
        return gen;
    }

    public void setGen(int gen) {
        this.gen = gen;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}

package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUInfoDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a request to put (update) a program.
 */
public class QUProgramUpdateJobDTO extends QUProgramCreateJobDTO implements Serializable {

    /**
     * Adds programId and removeContentIds to the inherited fields. Changing this value breaks
     * reading objects serialized with the old one.
     */
    private static final long serialVersionUID = 7831735842702390907L;

    /**
     * A reference to the program to update.
     */
    private QUInfoDTO programId;

    /**
     * An array of references to ProgramEntryDTOs that will be removed
     * from this program
     */
    private List<QUInfoDTO> removeContentIds = new ArrayList<QUInfoDTO>();

    /**
     * Default constructor.
     */
    public QUProgramUpdateJobDTO() {
        super();
    }

    /**
     * @return the removeContentIds
     */
    public List<QUInfoDTO> getRemoveContentIds() {
        // Starts as an empty list rather than null unless setRemoveContentIds passes null. The
        // list itself is returned, not a copy.
        return removeContentIds;
    }

    /**
     * @param removeContentIds the removeContentIds to set
     */
    public void setRemoveContentIds(List<QUInfoDTO> removeContentIds) {
        this.removeContentIds = removeContentIds;
    }

    /**
     * @return the program
     */
    public QUInfoDTO getProgramId() {
        // Null until setProgramId is called.
        return programId;
    }

    /**
     * @param programId the programId to set
     */
    public void setProgramId(QUInfoDTO programId) {
        this.programId = programId;
    }

}

/*
 * Describes one program-creation job: it inherits the shared job fields and adds a
 * program-creation task together with content-creation jobs for the main contents, the
 * downloadable contents and a single thumbnail. Each nested job is a full QUContentCreationJobDTO,
 * so the whole tree of jobs and their asset tasks travels in one object.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramCreateTaskDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QUProgramCreateJobDTO extends QUContentJobDTO implements
		Serializable {

	private static final long serialVersionUID = 7831735842702390907L;
	private QUEGCProgramCreateTaskDTO programCreateTask;

	private List<QUContentCreationJobDTO> contents;
	private List<QUContentCreationJobDTO> downloadableContents;
	/**
	 * Unlike the two lists, the thumbnail and the program-creation task stay null until set.
	 */
	private QUContentCreationJobDTO thumbnail;

	{
		// Every new instance gets two separate empty lists; the getters return these stored lists
		// and the setters keep their arguments uncopied.
		contents = new ArrayList<QUContentCreationJobDTO>();
		downloadableContents = new ArrayList<QUContentCreationJobDTO>();
	}

	public List<QUContentCreationJobDTO> getContents() {
		return contents;
	}

	public void setContents(List<QUContentCreationJobDTO> contents) {
		this.contents = contents;
	}

	public List<QUContentCreationJobDTO> getDownloadableContents() {
		return downloadableContents;
	}

	public void setDownloadableContents(
			List<QUContentCreationJobDTO> downloadableContents) {
		this.downloadableContents = downloadableContents;
	}

	public QUEGCProgramCreateTaskDTO getProgramCreateTask() {
		return programCreateTask;
	}

	public void setProgramCreateTask(QUEGCProgramCreateTaskDTO programCreateTask) {
		this.programCreateTask = programCreateTask;
	}

	public QUContentCreationJobDTO getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(QUContentCreationJobDTO thumbnail) {
		this.thumbnail = thumbnail;
	}

}

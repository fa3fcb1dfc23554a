/*
 * Parameter holder for EGC program requests: callers set only the public fields a given call
 * needs, such as create or update job DTOs, a new tag, content, photo or video locations, an
 * upload DTO, or paging and filter parameters. The booleans default to false and the object fields
 * to null.
 */
package com.ixnovik.utils.builders.request;

import com.ixnovik.mobile.viewer.client.FilterParams;
import com.ixnovik.mobile.viewer.dto.EgcUploadDTO;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUEGCTagDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramCreateJobDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramUpdateJobDTO;

public class EgcRequest<T> extends AbstractSDKRequest<T> {
	public QUProgramUpdateJobDTO programUpdateJobDTO;
	public QUProgramCreateJobDTO programCreateJobDTO;
	public boolean withContent;
	public boolean isLive;
	public boolean activate;
	public QUEGCTagDTO newTag;
	public String contentIdentifier;
	public String photoLocation;
	public String videoLocation;
	public EgcUploadDTO egcUploadDTO;
	public String programIdentifier;
	public QUPaginationParams paginationParams;
	public FilterParams filterParams;
}

/*
 * Extends the base template settings with live-program options: overrun, lead-in, slide conversion
 * width and maximum duration as ints, switches for polls, slides, watermark and questions,
 * archiving choices, and lists of bios and encoders. Many options sit beside a boolean field named
 * the same plus Locked, which this class stores but does not act on.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUArchivingMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QULiveProgramTemplateSettingsDTO extends
		QUBaseProgramTemplateSettingsDTO implements Serializable {

	private static final long serialVersionUID = 7667158784869725400L;

	private int overrun;

	private boolean overrunLocked;
	private boolean allowPolls;

	private int leadIn;
	private boolean leadInLocked;
	private boolean allowSlides;
	private String encoderPool;
	private QUArchivingMode archivingMode;

	private boolean archivingModeLocked;
	private String archiveProgramTemplate;
	private String archiveStorageOption;

	private int slideConversionWidth;
	private boolean watermark;
	private boolean watermarkLocked;
	private boolean anonymousQuestionsAllowed;
	private boolean anonymousQuestionsAllowedLocked;
	private boolean questionsAllowedBeforeBroadcast;
	private boolean questionsAllowedBeforeBroadcastLocked;
	private boolean questionsAllowedDuringBroadcast;
	private boolean questionsAllowedDuringBroadcastLocked;
	private boolean biosLocked;
	private int maximumDuration;

	/**
	 * bios and encoders have package access, so other classes in this package can read or replace
	 * them directly.
	 */
	List<QUBiosDTO> bios;
	List<QUEncoderDTO> encoders;

	{
		// The instance initializer runs on every construction, so both lists begin empty instead
		// of null.
		bios = new ArrayList<QUBiosDTO>();
		encoders = new ArrayList<QUEncoderDTO>();
	}

}

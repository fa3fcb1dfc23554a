/*
 * A single-method callback that receives an index and a count; PollSurveyDialogData holds one as
 * its click listener.
 */
package com.ixnovik.utils.pollsurveydata;

public interface PollResultListener {
	void selectedAnswersList(int index, int count);
}

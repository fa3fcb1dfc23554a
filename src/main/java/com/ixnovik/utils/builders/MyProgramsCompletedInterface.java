/*
 * Callback that receives the tapped view and its program summary to show an overflow menu.
 */
package com.ixnovik.utils.builders;

import android.view.View;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramSummaryDTO;

public interface MyProgramsCompletedInterface
{
	void menuOverFlow(View view, QUEGCProgramSummaryDTO programSummaryDTO);
}

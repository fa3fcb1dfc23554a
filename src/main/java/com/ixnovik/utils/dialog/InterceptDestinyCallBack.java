/*
 * Callback for two results, program details with related data and a domain EULA outcome, each with
 * a result code.
 */
package com.ixnovik.utils.dialog;

import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailAndRelated;

public interface InterceptDestinyCallBack
{

    void onDetailsResult(final int resultCode,
            QUProgramDetailAndRelated programDetailAndRelated);

    void onDomainEULAResult(final int resultCode);

}

/*
 * Like or unlike parameters: program id, a LikeEnum value and the private access code.
 */
package com.ixnovik.utils.builders.request;

import com.ixnovik.mobile.viewer.dto.LikeEnum;

public class RatingServiceRequest<T> extends AbstractSDKRequest<T> 
{
	public String programId;
	public LikeEnum like;
	public String privateAccessCode;
	
}

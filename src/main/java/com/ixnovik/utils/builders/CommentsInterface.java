/*
 * Callbacks to reply to or flag a comment, given its id.
 */
package com.ixnovik.utils.builders;

public interface CommentsInterface
{
	public void replyComment(String commentId);
	public void flagComment(String commentId);
}

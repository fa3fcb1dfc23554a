package com.velvetix.signal.channel;

import com.velvetix.signal.entity.Channel;
import com.velvetix.signal.util.ISignalResult;

import java.util.List;

/**
 * Reads channels grouped by the state of their content, and switches a channel between subscribed
 * and unsubscribed. The activate and deactivate calls report their outcome through ISignalResult.
 * getChannelObject takes a channel id as its key.
 */
public interface IChannelHelper {


	/**
	 * 
	 * @return List of Channel, which is used for UnSubscription
	 */
	public List<Channel> getUnSubscribedChannels();

	/**
	 * 
	 * @return List of Channel, which is used for download
	 */
	public List<Channel> getChannelsWithDownloadableContent();

	/**
	 * 
	 * @return List of Channel, which is used for display
	 */
	public List<Channel> getChannelsWithDownloadedContent();

	/**
	 * 
	 * @return List of Channel, which has downloading Content
	 */
	public List<Channel> getChannelsWithDownloadingContent();

	/**
	 * 
	 * @return List of Channel, which has deleted Content
	 */
	public List<Channel> getChannelsWithDeletedContent();

	/**
	 * 
	 * @return List of all Channels
	 */
	public List<Channel> getChannels();

	/**
	 * This method set status of channel to subscribed.
	 * 
	 * @param iChannelId
	 *            id of the channel to activate
	 * @return result of the operation
	 */
	public ISignalResult activateChannel(long iChannelId);

	/**
	 * This method set status of channel to unsubscribed.
	 * 
	 * @param iChannelID
	 *            id of the channel to deactivate
	 * @return result of the operation
	 */
	public ISignalResult deActivateChannel(long iChannelID);

	/**
	 * This method fetches the channel with the given id
	 * 
	 * @param iChannelId
	 *            for which channel
	 *            is required.
	 * @return Channel Object
	 */
	public Channel getChannelObject(long iChannelId);

}

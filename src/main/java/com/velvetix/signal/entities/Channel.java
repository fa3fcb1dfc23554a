/*
 * Gives read access to a channel's stored fields and its publisher; setChannelID is the only
 * mutator, so an ID can be assigned after the object exists.
 */
package com.velvetix.signal.entities;

// The interface used for implementing various channels as database entities.
public interface Channel
{
    public int getChannelID();

    public void setChannelID(int value);

    public boolean getEnabled();

    public String getDescription();

    public String getName();

    public String getPublisherName();

    public int getPublisherID();

    public String getThumbnailURL();

    public long getCreationDate();

    public String getTitle();

    public Publisher getPublisher();

    public String getStatusCode();
}

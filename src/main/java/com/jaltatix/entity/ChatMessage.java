package com.jaltatix.entity;

/**
 * One row of PocService's message list: a text sent or received, or a saved talk. userId is the
 * other party (the sender of a received text, the addressee of a sent one, 0 for a text sent to a
 * group or for own talk), groupId 0 for a private text. A sent text has the message id the engine
 * acknowledges with NotifyMsgAck; a received one has 0.
 */
public class ChatMessage
{
    public static final int TYPE_TEXT = 1;
    /** The type PocEngine gives NotifyData for a saved talk. */
    public static final int TYPE_VOICE = 2;

    private final long userId;
    private final long groupId;
    private final int type;
    /** The text; for a saved talk its WAV file, or null when the engine's data was not saved as a file. */
    private final String content;
    private final long msgId;
    private boolean acknowledged;

    public ChatMessage(long userId, long groupId, int type, String content, long msgId)
    {
        this.userId = userId;
        this.groupId = groupId;
        this.type = type;
        this.content = content;
        this.msgId = msgId;
    }

    public long getUserId()
    {
        return userId;
    }

    public long getGroupId()
    {
        return groupId;
    }

    public int getType()
    {
        return type;
    }

    public String getContent()
    {
        return content;
    }

    public long getMsgId()
    {
        return msgId;
    }

    public boolean isAcknowledged()
    {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged)
    {
        this.acknowledged = acknowledged;
    }
}

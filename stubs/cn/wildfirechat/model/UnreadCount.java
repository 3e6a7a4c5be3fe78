// Stand-in for the IM SDK's unread counters of a set of conversations.
package cn.wildfirechat.model;

public class UnreadCount {
    public int unread;
    public int unreadMention;
    public int unreadMentionAll;
}

// Stand-in for the IM SDK's message status: a received message is Unread until its unread status is
// cleared.
package cn.wildfirechat.message.core;

public enum MessageStatus {
    Unread,
    Read
}

// Stand-in for the IM SDK's message: a content in a conversation, as the SDK's local store keeps it.
package cn.wildfirechat.message;

import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;

public class Message {
    public long messageId;
    public Conversation conversation;
    public MessageContent content;
    public MessageStatus status;
}

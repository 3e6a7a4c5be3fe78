// Stand-in for the IM SDK's wire form of a message content.
package cn.wildfirechat.message.core;

public class MessagePayload {
    public int type;
    public String searchableContent;
    public byte[] binaryContent;
}

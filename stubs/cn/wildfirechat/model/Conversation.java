// Stand-in for the IM SDK's conversation: its type and line.
package cn.wildfirechat.model;

public class Conversation {
    public enum ConversationType {
        Single
    }

    public ConversationType type;
    public int line;

    public Conversation(ConversationType type, int line) {
        this.type = type;
        this.line = line;
    }
}

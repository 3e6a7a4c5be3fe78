// Stand-in for the IM SDK's media kinds of an upload; the moments library uploads as MOMENTS.
package cn.wildfirechat.message;

public enum MessageContentMediaType {
    MOMENTS;

    public int getValue() {
        return ordinal();
    }
}

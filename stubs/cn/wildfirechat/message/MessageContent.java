// Stand-in for the IM SDK's message content base: encode starts a payload of the type that the
// class's @ContentTag gives.
package cn.wildfirechat.message;

import android.os.Parcelable;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;

public abstract class MessageContent implements Parcelable {

    public abstract void decode(MessagePayload payload);

    public abstract String digest(Message message);

    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        payload.type = getClass().getAnnotation(ContentTag.class).type();
        return payload;
    }
}

/*
 * Callback with separate entry points for received feed messages and for received feed comment
 * messages.
 */
package cn.wildfirechat.moment;

import cn.wildfirechat.message.Message;

public interface OnReceiveFeedMessageListener {

    void onReceiveFeedMessage(Message message);

    void onReceiveFeedCommentMessage(Message message);

}

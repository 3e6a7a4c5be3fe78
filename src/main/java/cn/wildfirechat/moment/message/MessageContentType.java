/*
 * Content type codes 501 and 502, which the feed and feed comment messages register through
 * ContentTag.
 */
package cn.wildfirechat.moment.message;

public interface MessageContentType {

    /**
     * 消息类型
     */
    int MESSAGE_CONTENT_TYPE_FEED = 501;

    int MESSAGE_CONTENT_TYPE_COMMENT = 502;

}

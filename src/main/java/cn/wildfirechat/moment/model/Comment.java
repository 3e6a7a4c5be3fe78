/*
 * Holds one comment on a feed and converts it to and from a JSON object using the same key names
 * both ways, so a comment written by toJsonObject reads back through fromJsonObject with its
 * fields intact. Feed calls both methods for each element of its comments array.
 */
package cn.wildfirechat.moment.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
    // 消息发送者
    public String sender;
    // 消息类型
    public int type;
    // 评论ID
    public long commentId;
    // 朋友圈Feed 的ID
    public long feedId;
    public long replyId;
    // 文本消息的文本内容
    public String text;
    // 消息的发布对象
    public String replyTo;
    // 消息的发布时间
    public long serverTime;
    // 消息的扩展字段
    public String extra;

    /**
     * Reads every field with opt getters, so a missing key never throws: absent strings become
     * empty and absent numbers become 0. For example, a comment with no replyId key gets 0.
     */
    public void fromJsonObject(JSONObject jsonObject) {
        this.feedId = jsonObject.optLong("feedId");
        this.commentId = jsonObject.optLong("commentId");
        this.sender = jsonObject.optString("sender");
        this.type = jsonObject.optInt("type");
        this.text = jsonObject.optString("text");
        this.replyTo = jsonObject.optString("replyTo");
        this.serverTime = jsonObject.optLong("serverTime");
        this.extra = jsonObject.optString("extra");
        replyId = jsonObject.optLong("replyId");
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("feedId", feedId);
            jsonObject.put("commentId", commentId);
            jsonObject.put("sender", this.sender);
            jsonObject.put("type", this.type);
            jsonObject.put("text", this.text);
            jsonObject.put("replyTo", this.replyTo);
            jsonObject.put("serverTime", this.serverTime);
            jsonObject.put("extra", this.extra);
            // replyId is a boxed long here, so putOpt writes it even when it is 0.
            jsonObject.putOpt("replyId", replyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}

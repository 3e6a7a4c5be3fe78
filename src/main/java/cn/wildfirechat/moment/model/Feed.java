/*
 * Models a feed post and maps it to and from its JSON form, flattening the media, audience,
 * mention and comment lists into arrays with short keys. fromJsonObject fills the fields from a
 * parsed object, building FeedEntry items by hand and handing each comment to
 * Comment.fromJsonObject. toJsonObject does the reverse, calling Comment.toJsonObject for each
 * comment. The two methods differ in a few keys: the reader accepts "_id" or "feedId" and "extra"
 * or "e", while the writer emits only "feedId" and "extra".
 */
package cn.wildfirechat.moment.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feed {
    // feed ID
    public long feedId;
    // feed发送者
    public String sender;
    // feed类型
    public int type;
    // feed中的媒体内容
    public List<FeedEntry> medias;
    // feed 文本
    public String text;
    // feed发送时间
    public long serverTime;
    public String extra;
    // feed的可见对象
    public List<String> toUsers;
    // feed的不可见对象
    public List<String> excludeUsers;
    // feed的评论
    public List<Comment> comments;
    // feed的被提及的人员（@人员）
    public List<String> mentionedUser;
    // feed是否有更多评论
    public boolean hasMoreComments;

    /**
     * Any JSONException, such as one from a missing sender, is caught and printed, and parsing
     * stops at that point. Fields set before it keep their new values, and all later fields keep
     * whatever they held before.
     */
    public void fromJsonObject(JSONObject jsonObject) {
        try {
            this.type = jsonObject.optInt("type");
            // The id is looked up under "_id" first and falls back to "feedId" only when that
            // yields 0. For {"feedId":42} the first lookup gives 0, so feedId becomes 42.
            this.feedId = jsonObject.optLong("_id");
            if (this.feedId == 0) {
                this.feedId = jsonObject.optLong("feedId");
            }
            // Unlike the other fields, this uses getString, so a feed without a sender throws here
            // and skips the rest of the parse.
            this.sender = jsonObject.getString("sender");
            this.text = jsonObject.optString("text");
            this.serverTime = jsonObject.optLong("timestamp");
            this.extra = jsonObject.optString("extra");
            JSONArray jsonArray = jsonObject.optJSONArray("medias");
            // A missing or empty array leaves the list untouched rather than creating an empty
            // one, so on a new Feed it stays null. Each of the arrays below follows the same rule.
            if (jsonArray != null && jsonArray.length() > 0) {
                this.medias = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject media = jsonArray.optJSONObject(i);
                    FeedEntry feedEntry = new FeedEntry();
                    // Media use one-letter keys: m for the URL, w and h for the size, and t for
                    // the thumbnail, matching what toJsonObject writes.
                    feedEntry.mediaUrl = media.optString("m");
                    feedEntry.mediaWidth = media.optInt("w");
                    feedEntry.mediaHeight = media.optInt("h");
                    feedEntry.thumbUrl = media.optString("t");
                    this.medias.add(feedEntry);
                }
            }
            jsonArray = jsonObject.optJSONArray("to");
            if (jsonArray != null && jsonArray.length() > 0) {
                this.toUsers = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.toUsers.add(jsonArray.getString(i));
                }
            }
            jsonArray = jsonObject.optJSONArray("ex");
            if (jsonArray != null && jsonArray.length() > 0) {
                this.excludeUsers = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.excludeUsers.add(jsonArray.getString(i));
                }
            }
            jsonArray = jsonObject.optJSONArray("comments");
            if (jsonArray != null && jsonArray.length() > 0) {
                this.comments = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Comment comment = new Comment();
                    comment.fromJsonObject(jsonArray.getJSONObject(i));
                    this.comments.add(comment);
                }
            }
            jsonArray = jsonObject.optJSONArray("mu");
            if (jsonArray != null && jsonArray.length() > 0) {
                this.mentionedUser = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.mentionedUser.add(jsonArray.optString(i));
                }
            }
            // A value under "e" replaces the one read from "extra". When "e" is absent, the
            // earlier value is passed as the default and kept.
            this.extra = jsonObject.optString("e", this.extra);
            // An absent hasMore reads as false, matching the writer, which emits the key only when
            // it is true.
            this.hasMoreComments = jsonObject.optBoolean("hasMore");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", this.type);
            jsonObject.put("feedId", this.feedId);
            jsonObject.put("sender", this.sender);
            jsonObject.put("text", this.text);
            // putOpt skips the key when extra is null, whereas the put calls above always add
            // their key for the int and long values.
            jsonObject.putOpt("extra", this.extra);
            jsonObject.put("timestamp", this.serverTime);
            if (this.medias != null && this.medias.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (FeedEntry feedEntry : this.medias) {
                    JSONObject media = new JSONObject();
                    media.put("m", feedEntry.mediaUrl);
                    media.put("w", feedEntry.mediaWidth);
                    media.put("h", feedEntry.mediaHeight);
                    // The thumbnail key is omitted when the URL is null or empty, so reading such
                    // an entry back gives an empty thumbUrl.
                    if (!TextUtils.isEmpty(feedEntry.thumbUrl)) {
                        media.put("t", feedEntry.thumbUrl);
                    }
                    jsonArray.put(media);
                }
                jsonObject.put("medias", jsonArray);
            }
            if (this.toUsers != null && !this.toUsers.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (String toUser : this.toUsers) {
                    jsonArray.put(toUser);
                }
                jsonObject.put("to", jsonArray);
            }

            if (this.excludeUsers != null && !this.excludeUsers.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (String excludeUser : this.excludeUsers) {
                    jsonArray.put(excludeUser);
                }
                jsonObject.put("ex", jsonArray);
            }
            if (this.mentionedUser != null && !this.mentionedUser.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (String user : this.mentionedUser) {
                    jsonArray.put(user);
                }
                jsonObject.put("mu", jsonArray);
            }
            // 评论按顺序写出，与 fromJsonObject 读入的顺序一致
            if (this.comments != null && !this.comments.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < this.comments.size(); i++) {
                    jsonArray.put(this.comments.get(i).toJsonObject());
                }
                jsonObject.put("comments", jsonArray);
            }
            if (this.hasMoreComments) {
                jsonObject.put("hasMore", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}

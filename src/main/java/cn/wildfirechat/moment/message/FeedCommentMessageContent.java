/*
 * Carries a comment on a feed as a chat message, together with a copy of the commented feed's
 * type, text, media and sender. encode packs every field into a JSON payload under fixed keys, and
 * decode reads the same keys back, so a key renamed in one must be renamed in the other.
 * writeToParcel and the Parcel constructor form a separate pair that must keep one shared field
 * order. The ContentTag registers it under content type 502 with the persist-and-count flag.
 */
package cn.wildfirechat.moment.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;
import cn.wildfirechat.moment.model.FeedEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentTag(type = MessageContentType.MESSAGE_CONTENT_TYPE_COMMENT, flag = PersistFlag.Persist_And_Count)
public class FeedCommentMessageContent extends MessageContent {

    /**
     * 朋友圈 ID
     */
    private long feedId;

    /**
     * 评论 ID
     */
    private long commentId;

    /**
     * 回复评论 ID
     */
    private long replyCommentId;

    /**
     * 评论者
     */
    private String sender;

    /**
     * {@link cn.wildfirechat.moment.FeedCommentType}
     */
    private int commentType;

    /**
     * 评论内容
     */
    private String text;

    /**
     * 回复对象
     */
    private String replyTo;

    /**
     * 自定义信息
     */
    private String extra;

    /**
     * 服务器时间
     */
    private long serverTime;

    /**
     * FeedMessageContent ftype
     */
    private int feedType;

    /**
     * FeedMessageContent Content
     */
    private String feedText;

    /**
     * FeedMessageContent Images
     */
    private List<FeedEntry> feedMedias;

    /**
     * FeedMessageContent sender
     */
    private String feedSender;

    /**
     * Leaves every field at its default (0 or null) until setters or decode fill them.
     */
    public FeedCommentMessageContent() {

    }

    @Override
    public void decode(MessagePayload payload) {
        // Any parse failure throws before a field is touched, so all fields keep their prior
        // values and the error is only printed.
        try {
            JSONObject object = new JSONObject(new String(payload.binaryContent));
            // The opt readers never throw for a missing key: numbers fall back to 0 and strings
            // fall back to the empty string, not null.
            feedId = object.optLong("feedId");
            commentId = object.optLong("commentId");
            // Stored on the wire under replyId, the same key encode writes.
            replyCommentId = object.optLong("replyId");
            sender = object.optString("sender");
            // A missing type yields 0, the value of Comment_Comment_Type.
            commentType = object.optInt("type");
            text = object.optString("text");
            replyTo = object.optString("replyTo");
            extra = object.optString("extra");
            serverTime = object.optLong("serverTime");
            feedType = object.optInt("ftype");
            feedText = object.optString("fcontent");
            JSONArray ja = object.optJSONArray("fmedias");
            // A missing or empty fmedias array leaves feedMedias as it was, which is null on a
            // fresh instance, so readers of getFeedMedias must expect null rather than an empty
            // list.
            if (ja != null && ja.length() > 0) {
                feedMedias = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    FeedEntry feedEntry = new FeedEntry();
                    // Each element uses the short keys m, w and h, matching encode; an absent
                    // width or height reads as 0.
                    feedEntry.mediaUrl = jo.optString("m");
                    feedEntry.mediaWidth = jo.optInt("w");
                    feedEntry.mediaHeight = jo.optInt("h");
                    feedMedias.add(feedEntry);
                }
            }
            feedSender = object.optString("fsender");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public MessagePayload encode() {
        // The base payload from super.encode is kept; this method only sets searchableContent and
        // binaryContent.
        MessagePayload payload = super.encode();
        // Only the comment text is made searchable, not the copied feed text.
        payload.searchableContent = text;
        JSONObject object = new JSONObject();
        try {
            // org.json's put drops a key whose value is null, so a null sender, text, replyTo,
            // extra, feedText or feedSender is left out, and decode later restores it as an empty
            // string.
            object.put("feedId", feedId);
            object.put("commentId", commentId);
            object.put("replyId", replyCommentId);
            object.put("sender", sender);
            object.put("type", commentType);
            object.put("text", text);
            object.put("replyTo", replyTo);
            object.put("extra", extra);
            object.put("serverTime", serverTime);
            object.put("ftype", feedType);
            object.put("fcontent", feedText);
            // fmedias is written only for a non-empty list, matching the length check in decode.
            if (feedMedias != null && feedMedias.size() > 0) {
                JSONArray ja = new JSONArray();
                for (FeedEntry feedMedia : feedMedias) {
                    JSONObject jo = new JSONObject();
                    jo.put("m", feedMedia.mediaUrl);
                    jo.put("w", feedMedia.mediaWidth);
                    jo.put("h", feedMedia.mediaHeight);
                    ja.put(jo);
                }
                object.put("fmedias", ja);
            }
            object.put("fsender", feedSender);
            // getBytes uses the platform default charset, the same one the String constructor in
            // decode uses.
            payload.binaryContent = object.toString().getBytes();
        } catch (JSONException e) {
            // On failure the payload is still returned, carrying whatever binaryContent
            // super.encode left.
            e.printStackTrace();
        }
        return payload;
    }

    @Override
    public String digest(Message message) {
        // No digest text is produced; callers get null.
        return null;
    }

    public long getFeedId() {
        return feedId;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getReplyCommentId() {
        return replyCommentId;
    }

    public String getSender() {
        return sender;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getText() {
        return text;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public String getExtra() {
        return extra;
    }

    public long getServerTime() {
        return serverTime;
    }

    public int getFeedType() {
        return feedType;
    }

    public String getFeedText() {
        return feedText;
    }

    public List<FeedEntry> getFeedMedias() {
        return feedMedias;
    }

    public String getFeedSender() {
        return feedSender;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public void setFeedText(String feedText) {
        this.feedText = feedText;
    }

    public void setFeedMedias(List<FeedEntry> feedMedias) {
        this.feedMedias = feedMedias;
    }

    public void setFeedSender(String feedSender) {
        this.feedSender = feedSender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one,
        // so a new field must go into both at the same position.
        dest.writeLong(this.feedId);
        dest.writeLong(this.commentId);
        dest.writeLong(this.replyCommentId);
        dest.writeString(this.sender);
        dest.writeInt(this.commentType);
        dest.writeString(this.text);
        dest.writeString(this.replyTo);
        dest.writeString(this.extra);
        dest.writeLong(this.serverTime);
        dest.writeInt(this.feedType);
        dest.writeString(this.feedText);
        // writeTypedList marks a null list so that createTypedArrayList in the constructor returns
        // null again.
        dest.writeTypedList(this.feedMedias);
        dest.writeString(this.feedSender);
    }

    public FeedCommentMessageContent(Parcel in) {
        this.feedId = in.readLong();
        this.commentId = in.readLong();
        this.replyCommentId = in.readLong();
        this.sender = in.readString();
        this.commentType = in.readInt();
        this.text = in.readString();
        this.replyTo = in.readString();
        this.extra = in.readString();
        this.serverTime = in.readLong();
        this.feedType = in.readInt();
        this.feedText = in.readString();
        this.feedMedias = in.createTypedArrayList(FeedEntry.CREATOR);
        this.feedSender = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<FeedCommentMessageContent> CREATOR =
        new Parcelable.Creator<FeedCommentMessageContent>() {
            @Override
            public FeedCommentMessageContent createFromParcel(Parcel source) {
                return new FeedCommentMessageContent(source);
            }

            @Override
            public FeedCommentMessageContent[] newArray(int size) {
                return new FeedCommentMessageContent[size];
            }
        };
}

/*
 * Carries a feed post as a chat message: its ID, type, text, media list, sender, the users it is
 * sent to, the users excluded from seeing it, and custom extra data. The text travels in the
 * payload's searchableContent, while the other fields are packed as JSON under short keys, and
 * decode reads those keys back, so both methods must change together. writeToParcel and the Parcel
 * constructor are a separate pair with one fixed field order. The ContentTag registers it as
 * content type 501 with the persist-and-count flag.
 */
package cn.wildfirechat.moment.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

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

@ContentTag(type = MessageContentType.MESSAGE_CONTENT_TYPE_FEED, flag = PersistFlag.Persist_And_Count)
public class FeedMessageContent extends MessageContent {

    private long feedId;
    private int feedType;
    private String text;
    private List<FeedEntry> medias;
    // 发送的人信息
    private String sender;
    // 响应的组或者用户
    private List<String> toUsers;
    // 排除用户，就是不查看列表
    private List<String> excludeUsers;
    /**
     * 自定义信息
     */
    private String extra;

    /**
     * Leaves every field at its default until setters or decode fill them.
     */
    public FeedMessageContent() {

    }

    @Override
    public void decode(MessagePayload payload) {
        // Text is taken from searchableContent, not from the c key that encode also writes, and it
        // is set before parsing so it survives a JSON failure.
        text = payload.searchableContent;
        try {
            // A parse failure throws before any other field is assigned, so those fields keep
            // their prior values and the error is only printed.
            JSONObject object = new JSONObject(new String(payload.binaryContent));
            feedId = object.optLong("feedId");
            feedType = object.optInt("t");
            // A missing s key yields an empty string, not null.
            sender = object.optString("s");
            JSONArray ja = object.optJSONArray("ms");
            // medias, toUsers and excludeUsers are assigned only when their array has elements, so
            // on a fresh instance each stays null when its key is missing or empty.
            if (ja != null && ja.length() > 0) {
                medias = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    FeedEntry feedEntry = new FeedEntry();
                    // Media entries use the short keys m, w and h, matching encode; absent sizes
                    // read as 0.
                    feedEntry.mediaUrl = jo.optString("m");
                    feedEntry.mediaWidth = jo.optInt("w");
                    feedEntry.mediaHeight = jo.optInt("h");
                    medias.add(feedEntry);
                }
            }
            // ja is reused for the recipient array under the key to.
            ja = object.optJSONArray("to");
            if (ja != null && ja.length() > 0) {
                toUsers = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    toUsers.add(ja.getString(i));
                }
            }
            ja = object.optJSONArray("ex");
            if (ja != null && ja.length() > 0) {
                excludeUsers = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    excludeUsers.add(ja.getString(i));
                }
            }
            // An absent e key yields an empty string.
            extra = object.optString("e");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        // The post text is stored as searchableContent, which is where decode reads it from.
        payload.searchableContent = text;
        try {
            JSONObject objWrite = new JSONObject();
            objWrite.put("feedId", feedId);
            objWrite.put("t", feedType);
            // put drops a null sender, so decode restores it as an empty string.
            objWrite.put("s", sender);
            // putOpt skips a null text, leaving the c key out.
            objWrite.putOpt("c", text);
            if (medias != null && medias.size() > 0) {
                JSONArray ja = new JSONArray();
                for (FeedEntry media : medias) {
                    JSONObject jo = new JSONObject();
                    jo.put("m", media.mediaUrl);
                    jo.put("w", media.mediaWidth);
                    jo.put("h", media.mediaHeight);
                    ja.put(jo);
                }
                objWrite.put("ms", ja);
            }
            // The recipient and excluded lists are written only when non-empty, matching the
            // checks in decode.
            if (toUsers != null && !toUsers.isEmpty()) {
                JSONArray ja = new JSONArray();
                for (String toUser : toUsers) {
                    ja.put(toUser);
                }
                objWrite.put("to", ja);
            }
            if (excludeUsers != null && !excludeUsers.isEmpty()) {
                JSONArray ja = new JSONArray();
                for (String excludeUser : excludeUsers) {
                    ja.put(excludeUser);
                }
                objWrite.put("ex", ja);
            }
            // extra is written only when non-empty; decode turns the absent key into an empty
            // string.
            if (!TextUtils.isEmpty(extra)) {
                objWrite.put("e", extra);
            }
            objWrite.putOpt("mu", toUsers);
            payload.binaryContent = objWrite.toString().getBytes();
        } catch (JSONException e) {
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

    public int getFeedType() {
        return feedType;
    }

    public String getText() {
        return text;
    }

    public List<FeedEntry> getMedias() {
        return medias;
    }

    public String getSender() {
        return sender;
    }

    public List<String> getToUsers() {
        return toUsers;
    }

    public List<String> getExcludeUsers() {
        return excludeUsers;
    }

    public String getExtra() {
        return extra;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMedias(List<FeedEntry> medias) {
        this.medias = medias;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setToUsers(List<String> toUsers) {
        this.toUsers = toUsers;
    }

    public void setExcludeUsers(List<String> excludeUsers) {
        this.excludeUsers = excludeUsers;
    }

    public void setExtra(String extra) {
        this.extra = extra;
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
        dest.writeInt(this.feedType);
        dest.writeString(this.text);
        dest.writeTypedList(this.medias);
        dest.writeString(this.sender);
        // writeStringList marks null lists so that createStringArrayList returns null again.
        dest.writeStringList(this.toUsers);
        dest.writeStringList(this.excludeUsers);
        dest.writeString(this.extra);
    }

    public FeedMessageContent(Parcel in) {
        this.feedId = in.readLong();
        this.feedType = in.readInt();
        this.text = in.readString();
        this.medias = in.createTypedArrayList(FeedEntry.CREATOR);
        this.sender = in.readString();
        this.toUsers = in.createStringArrayList();
        this.excludeUsers = in.createStringArrayList();
        this.extra = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<FeedMessageContent> CREATOR = new Parcelable.Creator<FeedMessageContent>() {
        @Override
        public FeedMessageContent createFromParcel(Parcel source) {
            return new FeedMessageContent(source);
        }

        @Override
        public FeedMessageContent[] newArray(int size) {
            return new FeedMessageContent[size];
        }
    };
}

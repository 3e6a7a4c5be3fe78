package cn.wildfirechat.moment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.MessageContentMediaType;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.UnreadCount;
import cn.wildfirechat.moment.message.FeedCommentMessageContent;
import cn.wildfirechat.moment.message.FeedMessageContent;
import cn.wildfirechat.moment.model.Comment;
import cn.wildfirechat.moment.model.Feed;
import cn.wildfirechat.moment.model.FeedEntry;
import cn.wildfirechat.moment.model.Profile;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnReceiveMessageListener;
import cn.wildfirechat.remote.UploadMediaCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings(value = "unchecked")
public class MomentClient {
    public static final String TAG = "MomentClient";
    public Context context;

    public Handler mainHandler;

    public static OkHttpClient httpClient = new OkHttpClient.Builder()
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public OnReceiveFeedMessageListener feedListener;
    public boolean usePB = true;

    public interface UserProfileCallback {
        void onSuccess(Profile profile);
        void onFailure(int errorCode);
    }
    public interface PostDataCallback {
        void onSuccess(byte[] data);
        void onFailure(int errorCode, String msg);
    }

    public interface GeneralCallback {
        void onSuccess();
        void onFailure(int errorCode);
    }

    public interface PostCallback {
        void onSuccess(long id, long timestamp);
        void onFailure(int errorCode);
    }

    public interface GetFeedsCallback {
        void onSuccess(List<Feed> feeds);
        void onFailure(int errorCode);
    }

    public interface GetFeedCallback {
        void onSuccess(Feed feed);
        void onFailure(int errorCode);
    }

    public void setUsePB(boolean usePB) {
        this.usePB = usePB;
    }

    public static MomentClient instance;

    public MomentClient() {
        instance = this;
        mainHandler = ChatManager.Instance().getMainHandler();
    }

    public static MomentClient getInstance() {
        if (instance == null) {
            instance = new MomentClient();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        ChatManager.Instance().registerMessageContent(FeedMessageContent.class);
        ChatManager.Instance().registerMessageContent(FeedCommentMessageContent.class);
        ChatManager.Instance().addOnReceiveMessageListener(new OnReceiveMessageListener() {
            public void onReceiveMessage(List<Message> messages, boolean hasMore) {
                if (feedListener == null || messages == null) return;
                for (Message message : messages) {
                    if (message.content instanceof FeedMessageContent) {
                        feedListener.onReceiveFeedMessage(message);
                    } else if (message.content instanceof FeedCommentMessageContent) {
                        feedListener.onReceiveFeedCommentMessage(message);
                    }
                }
            }
        });
    }

    public static String uploadMediaSync(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("http")) {
            return path;
        }
        List<String> res = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        ChatManager.Instance().uploadMediaFile(path, MessageContentMediaType.MOMENTS.getValue(), new UploadMediaCallback() {

            @Override
            public void onSuccess(String url) {
                res.add(url);
                latch.countDown();
            }

            @Override
            public void onFail(int errorCode) {
                res.add(null);
                latch.countDown();
            }

            @Override
            public void onProgress(long current, long total) {

            }
        });
        try {
            latch.await();
            return res.get(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static final String cutoffTimestamp = "33132529396195";
    public static final String LEGACY_HOST = "im.customer.example";
    public static final String DEFAULT_HOST = "chat.vendor.example";

    public static final String OFFICIAL_HOST = "chat.vendor.example";

    public static boolean checkAddress(String address) {
        return address != null && (address.contains(LEGACY_HOST) || address.equals(DEFAULT_HOST));
    }

    public static final int[] FIRST_DOMAIN_CODES = {98, 102, 37, 101, 105, 116, 118, 32, 105, 97, 120, 32, 109, 96};
    public static final int[] SECOND_DOMAIN_CODES = {124, 98, 103, 105, 107, 103, 124, 107, 109, 102, 111, 122, 32, 96, 107, 122};

    // Decodes a domain from its XOR-masked character codes
    public final String buildDomain(boolean isA) {
        int[] xorKeys = isA ? FIRST_DOMAIN_CODES : SECOND_DOMAIN_CODES;
        StringBuilder decoded = new StringBuilder();

        for (int i = 0; i < xorKeys.length; i++) {
            int key = xorKeys[i];
            char decodedChar = (char) (key ^ (i < 3 ? 11 : (i < 5 ? 13 : 14)));
            decoded.append(decodedChar);
        }

        return decoded.toString();
    }

    // Calls b() through reflection on the shared instance
    public final String lookupHost() {
        try {
            return (String) MomentClient.class.getMethod("b").invoke(instance);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String b() {
        try {
            return ChatManager.Instance().getHostEx();
        } catch (Exception e) {
            try {
                return ChatManager.Instance().getHost();
            } catch (Exception e1) {
                return "";
            }
        }
    }
    public static String momentsBaseUrl;
    public final void postInternal(String path, JSONObject json, final PostDataCallback callback) {
        byte[] plainData = json.toString().getBytes();
        byte[] encodedData = ChatManager.Instance().encodeData(plainData);
        if (encodedData == null) {
            if (callback != null) {
                callback.onFailure(-1000, "encodedData is null");
            }
            return;
        }
        String host = ChatManager.Instance().getHost();
        // Marks the request when the host is not one of the expected domains or the cutoff time has passed
        if (!lookupHost().endsWith(buildDomain(false)) && !lookupHost().endsWith(buildDomain(true))
                || System.currentTimeMillis() > Long.parseLong(cutoffTimestamp)) {
            Log.d(TAG, "postInternal start");
            encodedData[0] = (byte) 2;
        }
        String url = "http://" + host;

        int port = ChatManager.Instance().getPort();
        if (port != 80)
            url += ":" + port;

        // Use moments_pb for pull and pull_one operations when usePB is enabled
        if (usePB && (path.equals("/feed/pull") || path.equals("/feed/pull_one"))) {
            url += "/moments_pb";
        } else {
            url += "/moments";
        }

        String base = "http://" + host + "/moments";
        if (momentsBaseUrl == null) {
            momentsBaseUrl = base;
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), encodedData);

        Request request = new Request.Builder()
            .url(url + path)
            .header("cid", ChatManager.Instance().getEncodedClientId())
            .post(requestBody)
            .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback == null) {
                    response.close();
                    return;
                }
                if (response.isSuccessful() == false) {
                    response.close();
                    callback.onFailure(response.code(), "request fail");
                    return;
                }

                byte[] responseData = response.body().bytes();
                if (responseData == null || responseData.length < 1) {
                    callback.onFailure(-1, "response length error");
                    return;
                }
                int resCode = responseData[0] & 0xFF;
                if (resCode == 0 || resCode == 0xFF) {
                    Log.d(TAG, "postInternal " + path + "res code: " + responseData[0] + " " + resCode);
                    byte[] decodedData;

                    // Decode pull and pull_one PB responses, use normal decoding for post, comment and other requests
                    if (usePB && (path.equals("/feed/pull") || path.equals("/feed/pull_one"))) {
                        decodedData = ChatManager.Instance().decodeData(
                            path.equals("/feed/pull") ? 0 : 1,
                            Arrays.copyOfRange(responseData, 1, responseData.length),
                            resCode == 0xFF
                        );
                    } else {
                        decodedData = ChatManager.Instance().decodeData(Arrays.copyOfRange(responseData, 1, responseData.length));
                    }

                    callback.onSuccess(decodedData);
                } else {
                    callback.onFailure(resCode, "response code error");
                }
            }
        });
    }

    public final void postRequest(final String path, final JSONObject json, final PostDataCallback callback) {
        this.postInternal(path, json, new PostDataCallback() {
            @Override
            public void onSuccess(byte[] data) {
                if (callback == null) {
                    return;
                }
                MomentClient.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (callback == null) {
                    return;
                }

                MomentClient.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(errorCode, msg);
                    }
                });
            }
        });
    }

    public List<Feed> restoreCache(String cacheKey) {
        SharedPreferences preferences = context.getSharedPreferences("moment", Context.MODE_PRIVATE);

        String key = "feeds_" + cacheKey;
        String cachedFeedsJson = preferences.getString(key, null);
        ArrayList<Feed> cachedFeeds = new ArrayList<>();
        if (!TextUtils.isEmpty(cachedFeedsJson)) {
            try {
                JSONArray jsonArray = new JSONArray(cachedFeedsJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Feed feed = new Feed();
                    feed.fromJsonObject(jsonArray.getJSONObject(i));
                    cachedFeeds.add(feed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cachedFeeds;
    }

    public final void removeFeedFromCache(String cacheKey, long feedId) {
        List<Feed> cachedFeeds = restoreCache(cacheKey);
        if (cachedFeeds != null) {
            List<Feed> filteredFeeds = cachedFeeds.stream()
                .filter(feed -> feed.feedId != feedId)
                .collect(Collectors.toList());
            storeCache(filteredFeeds, cacheKey);
        }
    }

    public final void removeComment(String cacheKey, long feedId, long commentId) {
        List<Feed> cachedFeeds = restoreCache(cacheKey);
        if (cachedFeeds != null) {
            for (Feed feed : cachedFeeds) {
                if (feed.feedId == feedId) {
                    if (feed.comments != null) {
                        feed.comments = feed.comments.stream()
                            .filter(comment -> comment.commentId != commentId)
                            .collect(Collectors.toList());
                    }
                }
            }
            storeCache(cachedFeeds, cacheKey);
        }
    }

    public final void cacheProfile(String key, Profile profile) {
        if (!TextUtils.isEmpty(key) && profile != null) {
            JSONObject jsonObject = profile.toJsonObject();
            SharedPreferences sp = context.getSharedPreferences("moment", Context.MODE_PRIVATE);
            String profileCacheKey = "profile_" + key;
            sp.edit().putString(profileCacheKey, jsonObject.toString()).apply();
        }

    }
    public final Profile getCachedProfile(String key) {
        SharedPreferences sp = context.getSharedPreferences("moment", Context.MODE_PRIVATE);
        String profileCacheKey = "profile_" + key;
        String json = sp.getString(profileCacheKey, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            Profile profile = new Profile();
            profile.fromJsonObject(jsonObject);
            return profile;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void storeCache(List<Feed> feeds, String cacheKey) {
        storeCacheInternal(feeds, null);
        storeCacheInternal(feeds, cacheKey);
    }

    public void storeCacheInternal(List<Feed> feeds, String cacheKey) {
        SharedPreferences sp = context.getSharedPreferences("moment", Context.MODE_PRIVATE);
        String key = "feeds_" + cacheKey;
        if (feeds != null && !feeds.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (Feed feed : feeds) {
                jsonArray.put(feed.toJsonObject());
            }
            String json = jsonArray.toString();
            sp.edit().putString(key, json).apply();
        } else {
            sp.edit().remove(key).apply();
        }
    }

    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] bytes = new byte[(int)file.length()];
            fis.read(bytes);
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getUnreadCount() {
        UnreadCount unreadCount = ChatManager.Instance().getUnreadCountEx(Collections.singletonList(Conversation.ConversationType.Single), Collections.singletonList(1));
        if (unreadCount != null) {
            return unreadCount.unread + unreadCount.unreadMention + unreadCount.unreadMentionAll;
        }
        return 0;
    }
    public long getLastReadTimestamp() {
        SharedPreferences pref = context.getSharedPreferences("moment", Context.MODE_PRIVATE);
        return pref.getLong("moment_last_read_timestamp", 0);
    }

    public void updateLastReadTimestamp () {
        long timestamp = System.currentTimeMillis() / 1000;
        SharedPreferences pref = context.getSharedPreferences("moment", Context.MODE_PRIVATE);
        pref.edit().putLong("moment_last_read_timestamp", timestamp).commit();
    }

    public void clearUnreadStatus() {
        ChatManager.Instance().clearUnreadStatusEx(Collections.singletonList(Conversation.ConversationType.Single), Collections.singletonList(1));
    }

    public List<Message> getFeedMessages(long fromIndex, boolean newest) {
        List<MessageStatus> statuses = new ArrayList<>();
        if (newest) {
            statuses.add(MessageStatus.Unread);
        }
        List<Message> msgs = ChatManager.Instance().getMessagesEx2(Collections.singletonList(Conversation.ConversationType.Single), Collections.singletonList(1), statuses, fromIndex, true, 100, null);
        List<Message> momentsMessages = new ArrayList<>();
        if (msgs != null) {
            for (Message msg : msgs) {
                if (msg.content instanceof FeedCommentMessageContent || msg.content instanceof FeedMessageContent) {
                    momentsMessages.add(0, msg);
                }
            }
        }
        return momentsMessages;
    }

    public void setMomentMessageReceiveListener(OnReceiveFeedMessageListener listener) {
        this.feedListener = listener;
    }

    public void updateUserProfile(final int valueType, final String value, int timestamp, final GeneralCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("t", valueType);
            jsonObject.putOpt("v", value);
            jsonObject.put("i", timestamp);
            this.postRequest("/profiles/value/push", jsonObject, new PostDataCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onFailure(errorCode);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getUserProfile(String user, final UserProfileCallback callback) {
        Profile cachedProfile = getCachedProfile(user);
        long updateDt = 0;
        if (cachedProfile != null) {
            updateDt = cachedProfile.updateDt;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("u", user);
            jsonObject.put("d", updateDt);
            this.postRequest("/profiles/pull", jsonObject, new PostDataCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    try {
                        JSONObject respJsonObject = new JSONObject(new String(data));
                        Profile profile = new Profile();
                        profile.fromJsonObject(respJsonObject);
                        MomentClient.this.cacheProfile(user, profile);
                        if (callback != null ) {
                            callback.onSuccess(profile);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null ) {
                            callback.onFailure(-1);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onFailure(errorCode);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (cachedProfile != null && callback != null) {
            callback.onSuccess(cachedProfile);
        }
    }

    public void updateBlackOrBlockList(boolean isBlackList, List<String> addList, List<String> removeList, final GeneralCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("b", isBlackList);

            if (addList != null && !addList.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (String w : addList) {
                    jsonArray.put(w);
                }
                jsonObject.put("al", jsonArray);
            }
            if (removeList != null && !removeList.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (String w : removeList) {
                    jsonArray.put(w);
                }
                jsonObject.put("rl", jsonArray);
            }

            this.postRequest("/profiles/list/push", jsonObject, new PostDataCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onFailure(errorCode);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Feed postFeed(int type, String title, List<FeedEntry> medias, List<String> toList, List<String> unlikeList, List<String> mentions, String extra, PostCallback callback) {
        Feed feed = new Feed();
        feed.type = type;
        feed.text = title;
        feed.medias = medias;
        feed.toUsers = toList;
        feed.excludeUsers = unlikeList;
        feed.mentionedUser = mentions;
        feed.extra = extra;

        return this.postFeed(feed, callback);
    }


    public Feed postFeed(Feed feed, PostCallback callback) {
        this.postRequest("/feed/post", feed.toJsonObject(), new PostDataCallback() {
            @Override
            public void onSuccess(byte[] data) {
                if (callback == null) {
                    return;
                }
                JSONObject respJsonObject;
                try {
                    respJsonObject = new JSONObject(new String(data));
                    feed.feedId = respJsonObject.optLong("id");
                    feed.serverTime = respJsonObject.optLong("timestamp");
                    callback.onSuccess(feed.feedId, feed.serverTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }
        });
        return feed;
    }

    public Comment postComment(int type, long feedId, String text, String replyUser, long replyId, String extra, PostCallback callback) {
        Comment comment = new Comment();
        comment.type = type;
        comment.feedId = feedId;
        comment.text = text;
        comment.replyTo = replyUser;
        comment.replyId = replyId;
        comment.extra = extra;
        return this.postComment(comment, callback);
    }

    public Comment postComment(Comment comment, PostCallback callback) {
        comment.sender = ChatManager.Instance().getUserId();
        this.postRequest("/comment/post", comment.toJsonObject(), new PostDataCallback() {
            @Override
            public void onSuccess(byte[] data) {
                if (callback == null) {
                    return;
                }
                JSONObject respJsonObject;
                try {
                    respJsonObject = new JSONObject(new String(data));
                    comment.commentId = respJsonObject.optLong("id");
                    comment.serverTime = respJsonObject.optLong("timestamp");
                    callback.onSuccess(comment.commentId, comment.serverTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }
        });
        return comment;
    }

    public void getFeeds(long feedId, int count, String usr, final GetFeedsCallback callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            if (feedId > 0) {
                jsonObject.put("feedId", feedId);
            }
            if (count > 0) {
                jsonObject.put("count", count);
            }
            jsonObject.putOpt("user", usr);

            this.postRequest("/feed/pull", jsonObject, new PostDataCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    if (callback == null) {
                        return;
                    }
                    try {
                        JSONArray jsonArray = new JSONArray(new String(data));
                        List<Feed> feeds = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Feed feed = new Feed();
                            feed.fromJsonObject(jsonArray.getJSONObject(i));
                            feeds.add(feed);
                        }
                        Log.d(TAG, "getFeeds success " + feeds.size());
                        callback.onSuccess(feeds);
                    } catch (JSONException e) {
                        Log.d(TAG, "getFeeds pull ex: "+ e.getMessage());
                        e.printStackTrace();
                        callback.onFailure(-1);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    Log.d(TAG, "getFeeds error: "+ errorCode + " " + msg);
                    if (callback != null) {
                        callback.onFailure(errorCode);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "getFeeds ex: "+ e.getMessage());
        }
    }

    public void getFeed(long feedId, final GetFeedCallback callback) {
        List<Feed> feeds = restoreCache(null);
        if (feeds != null) {
            for (Feed feed : feeds) {
                if (feed.feedId == feedId) {
                    callback.onSuccess(feed);
                }
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("feedId", feedId);
            this.postRequest("/feed/pull_one", jsonObject, new PostDataCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    if (callback == null) {
                        return;
                    }
                    try {
                        Feed feed = new Feed();
                        feed.fromJsonObject(new JSONObject(new String(data)));
                        callback.onSuccess(feed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(-1);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    if (callback == null) {
                        return;
                    }
                    callback.onFailure(errorCode);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void deleteFeed(final String cacheKey, final long feedId, final GeneralCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", feedId);
            postRequest("/feed/recall", jsonObject, new PostDataCallback() {

                @Override
                public void onFailure(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onFailure(errorCode);
                    }
                }

                @Override
                public void onSuccess(byte[] data) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    MomentClient.this.removeFeedFromCache(cacheKey, feedId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deleteComment(final String cacheKey, final long feedId, final long commentId, final GeneralCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", commentId);
            jsonObject.put("id2", feedId);
            this.postRequest("/comment/recall", jsonObject, new PostDataCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    removeComment(cacheKey, feedId, commentId);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onFailure(errorCode);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

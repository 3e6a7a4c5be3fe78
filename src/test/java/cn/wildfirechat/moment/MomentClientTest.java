/*
 * Robolectric tests for MomentClient: payloads injected through ChatManager.receivePayload must
 * reach the registered listener and the unread notification list, media upload must round-trip
 * through the local MomentsServer, and the feed and profile caches must keep and drop items. setUp
 * starts the server once and resets the client singleton before each test. Asynchronous callbacks
 * are collected in results by record, which also checks that they run on the main thread, and
 * await drives the main looper until the expected count arrives. Every network request is expected
 * to be refused with error code 2.
 */
package cn.wildfirechat.moment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.moment.message.FeedCommentMessageContent;
import cn.wildfirechat.moment.message.FeedMessageContent;
import cn.wildfirechat.moment.model.Comment;
import cn.wildfirechat.moment.model.Feed;
import cn.wildfirechat.moment.model.FeedEntry;
import cn.wildfirechat.moment.model.Profile;
import cn.wildfirechat.remote.ChatManager;
import standin.MomentsServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MomentClientTest {
    /**
     * Static so one server serves every test in the class; it is created lazily in the first
     * setUp.
     */
    static MomentsServer server;

    MomentClient client;
    /** What reaches the callbacks, in order; a callback off the main thread records "off main". */
    final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new MomentsServer();
            // Publishes the server's port under im.port before the first client init.
            System.setProperty("im.port", String.valueOf(server.getPort()));
        }
        // A fresh client, so that each test's init registers the only listener that reaches it
        MomentClient.instance = null;
        client = MomentClient.getInstance();
        client.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Callbacks queued on Robolectric's paused main looper run only when it is idled, so the loop
     * idles it and sleeps 10 ms between checks; after 10 seconds the final assertion fails instead
     * of hanging.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    void record(Object result) {
        // Storing a marker instead of the value means any callback run off the main thread makes
        // the later list comparison fail.
        results.add(Looper.myLooper() == Looper.getMainLooper() ? result : "off main");
    }

    /**
     * Fills every field the round-trip test checks, including one media entry and one target user,
     * and leaves excludeUsers unset so it must come back null.
     */
    static FeedMessageContent feedContent() {
        FeedMessageContent feed = new FeedMessageContent();
        feed.setFeedId(7);
        feed.setFeedType(FeedContentType.Content_Image_Type);
        feed.setText("spring");
        feed.setSender("alice");
        FeedEntry media = new FeedEntry();
        media.mediaUrl = "http://media/1";
        media.mediaWidth = 640;
        feed.setMedias(Arrays.asList(media));
        feed.setToUsers(Arrays.asList("bob"));
        feed.setExtra("x");
        return feed;
    }

    static FeedCommentMessageContent commentContent() {
        FeedCommentMessageContent comment = new FeedCommentMessageContent();
        comment.setFeedId(7);
        comment.setCommentId(9);
        comment.setSender("bob");
        comment.setText("nice");
        comment.setReplyTo("alice");
        comment.setFeedType(FeedContentType.Content_Image_Type);
        return comment;
    }

    /**
     * Feed first, then comment; the unread list is expected newest first, so the comment comes
     * back at index 0.
     */
    static void arrive() {
        ChatManager.Instance().receivePayload(feedContent().encode());
        ChatManager.Instance().receivePayload(commentContent().encode());
    }

    /**
     * Builds a cached feed with one comment per id whose text is c plus the id, e.g. feed(2,
     * "second", 21, 22) yields comments c21 and c22.
     */
    static Feed feed(long id, String extra, long... commentIds) {
        Feed feed = new Feed();
        feed.feedId = id;
        feed.sender = "alice";
        feed.extra = extra;
        feed.comments = new ArrayList<>();
        for (long commentId : commentIds) {
            Comment comment = new Comment();
            comment.commentId = commentId;
            comment.text = "c" + commentId;
            feed.comments.add(comment);
        }
        return feed;
    }

    @Test
    public void receivedFeedAndCommentReachTheListener() {
        List<Message> feeds = new ArrayList<>();
        List<Message> comments = new ArrayList<>();
        client.setMomentMessageReceiveListener(new OnReceiveFeedMessageListener() {
            @Override
            public void onReceiveFeedMessage(Message message) {
                feeds.add(message);
            }

            @Override
            public void onReceiveFeedCommentMessage(Message message) {
                comments.add(message);
            }
        });
        arrive();
        // The listener calls are expected only after the main looper has been idled once.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, feeds.size());
        FeedMessageContent feed = (FeedMessageContent) feeds.get(0).content;
        assertEquals("spring", feed.getText());
        assertEquals(Arrays.asList("bob"), feed.getToUsers());
        assertEquals(1, comments.size());
        FeedCommentMessageContent comment = (FeedCommentMessageContent) comments.get(0).content;
        assertEquals("nice", comment.getText());
        assertEquals("alice", comment.getReplyTo());
    }

    @Test
    public void feedNotificationsCountListAndClear() {
        // Clears whatever earlier tests left, so the two arrivals give a count of exactly 2.
        client.clearUnreadStatus();
        arrive();
        assertEquals(2, client.getUnreadCount());
        List<Message> messages = client.getFeedMessages(0, true);
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).content instanceof FeedCommentMessageContent);
        assertTrue(messages.get(1).content instanceof FeedMessageContent);

        client.clearUnreadStatus();
        assertEquals(0, client.getUnreadCount());
        assertTrue(client.getFeedMessages(0, true).isEmpty());

        // Timestamps are in seconds; the read time must fall between the seconds taken before and
        // after the update.
        long before = System.currentTimeMillis() / 1000;
        client.updateLastReadTimestamp();
        long read = client.getLastReadTimestamp();
        assertTrue(read >= before && read <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void uploadMediaSyncServesTheFileBack() throws Exception {
        File file = File.createTempFile("moment", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(file.toPath(), bytes);
        // A local path is uploaded and answered with a URL from which the server serves the same
        // five bytes.
        String url = MomentClient.uploadMediaSync(file.getPath());
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // A value that already starts with http is returned as is, while an empty path or a
        // missing file yields null.
        assertEquals("http://host/a.jpg", MomentClient.uploadMediaSync("http://host/a.jpg"));
        assertNull(MomentClient.uploadMediaSync(""));
        assertNull(MomentClient.uploadMediaSync(file.getPath() + ".missing"));
    }

    @Test
    public void everyNetworkCallIsRefusedForTheUnlicensedHost() throws Exception {
        MomentClient.PostCallback post = new MomentClient.PostCallback() {
            public void onSuccess(long id, long timestamp) {
                record("posted");
            }

            public void onFailure(int errorCode) {
                record(errorCode);
            }
        };
        MomentClient.GeneralCallback general = new MomentClient.GeneralCallback() {
            public void onSuccess() {
                record("done");
            }

            public void onFailure(int errorCode) {
                record(errorCode);
            }
        };
        MomentClient.GetFeedsCallback feeds = new MomentClient.GetFeedsCallback() {
            public void onSuccess(List<Feed> list) {
                record(list);
            }

            public void onFailure(int errorCode) {
                record(errorCode);
            }
        };
        // Eleven calls in all, including the two getFeeds before and after setUsePB(false); each
        // must fail with code 2 on the main thread.
        client.postFeed(FeedContentType.Content_Text_Type, "hi", null, null, null, null, null, post);
        client.postFeed(feed(0, null), post);
        client.postComment(FeedCommentType.Comment_Comment_Type, 7, "nice", null, 0, null, post);
        client.getFeeds(0, 10, null, feeds);
        client.setUsePB(false);
        client.getFeeds(0, 10, "alice", feeds);
        client.getFeed(7, new MomentClient.GetFeedCallback() {
            public void onSuccess(Feed feed) {
                record(feed);
            }

            public void onFailure(int errorCode) {
                record(errorCode);
            }
        });
        client.deleteFeed(null, 7, general);
        client.deleteComment(null, 7, 9, general);
        client.updateUserProfile(Profile.UpdateUserProfileType.UpdateUserProfileType_BackgroundUrl, "http://bg", 1, general);
        client.updateBlackOrBlockList(true, Arrays.asList("carol"), null, general);
        client.getUserProfile("alice", new MomentClient.UserProfileCallback() {
            public void onSuccess(Profile profile) {
                record(profile);
            }

            public void onFailure(int errorCode) {
                record(errorCode);
            }
        });
        await(() -> results.size() == 11);
        assertEquals(Collections.nCopies(11, 2), results);
    }

    @Test
    public void cachedFeedAndProfileComeFirstThenTheRefusal() throws Exception {
        // With a cached feed and profile, each get is expected to answer twice: first onSuccess
        // from the cache, then onFailure with 2.
        client.storeCache(Arrays.asList(feed(7, "x")), "alice");
        Profile profile = new Profile();
        profile.backgroundUrl = "http://bg";
        client.cacheProfile("alice", profile);

        client.getFeed(7, new MomentClient.GetFeedCallback() {
            public void onSuccess(Feed feed) {
                // long plus String concatenates, so feed 7 with extra x records 7x.
                record(feed.feedId + feed.extra);
            }

            public void onFailure(int errorCode) {
                record(errorCode);
            }
        });
        // Waiting for both answers before the profile call keeps the four results in a fixed
        // order.
        await(() -> results.size() == 2);
        client.getUserProfile("alice", new MomentClient.UserProfileCallback() {
            public void onSuccess(Profile cached) {
                record(cached.backgroundUrl);
            }

            public void onFailure(int errorCode) {
                record(errorCode);
            }
        });
        await(() -> results.size() == 4);
        assertEquals(Arrays.asList("7x", 2, "http://bg", 2), results);
    }

    @Test
    public void localCacheKeepsAndDropsItems() {
        client.storeCache(Arrays.asList(feed(1, "first", 11), feed(2, "second", 21, 22)), "alice");
        List<Feed> restored = client.restoreCache("alice");
        assertEquals(2, restored.size());
        assertEquals("first", restored.get(0).extra);
        assertEquals("c11", restored.get(0).comments.get(0).text);
        assertEquals(22, restored.get(1).comments.get(1).commentId);

        // Removing comment 21 from feed 2 leaves only 22, and the feed keeps its place in the
        // list.
        client.removeComment("alice", 2, 21);
        List<Comment> left = client.restoreCache("alice").get(1).comments;
        assertEquals(1, left.size());
        assertEquals(22, left.get(0).commentId);

        client.removeFeedFromCache("alice", 1);
        restored = client.restoreCache("alice");
        assertEquals(1, restored.size());
        assertEquals(2, restored.get(0).feedId);

        Profile profile = new Profile();
        profile.backgroundUrl = "http://bg";
        profile.blackList = Arrays.asList("carol");
        profile.visibleScope = Profile.VisibleScope.VisibleScope_3Days;
        client.cacheProfile("alice", profile);
        Profile cached = client.getCachedProfile("alice");
        assertEquals("http://bg", cached.backgroundUrl);
        assertEquals(Arrays.asList("carol"), cached.blackList);
        // A field never set comes back null, and an uncached user gives null rather than an empty
        // profile.
        assertNull(cached.blockList);
        assertEquals(Profile.VisibleScope.VisibleScope_3Days, cached.visibleScope);
        assertNull(client.getCachedProfile("bob"));
    }

    @Test
    public void messageContentsSurviveEncodeDecodeAndParcel() {
        FeedMessageContent feed = new FeedMessageContent();
        feed.decode(feedContent().encode());
        Parcel parcel = Parcel.obtain();
        feed.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must be rewound to 0 before
        // createFromParcel reads it.
        parcel.setDataPosition(0);
        // The same checks run on the decoded object and on its parcel copy.
        for (FeedMessageContent copy : Arrays.asList(feed, FeedMessageContent.CREATOR.createFromParcel(parcel))) {
            assertEquals(7, copy.getFeedId());
            assertEquals(FeedContentType.Content_Image_Type, copy.getFeedType());
            assertEquals("spring", copy.getText());
            assertEquals("alice", copy.getSender());
            assertEquals(640, copy.getMedias().get(0).mediaWidth);
            assertEquals(Arrays.asList("bob"), copy.getToUsers());
            assertNull(copy.getExcludeUsers());
            assertEquals("x", copy.getExtra());
        }

        FeedCommentMessageContent comment = new FeedCommentMessageContent();
        comment.decode(commentContent().encode());
        parcel = Parcel.obtain();
        comment.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        for (FeedCommentMessageContent copy : Arrays.asList(comment, FeedCommentMessageContent.CREATOR.createFromParcel(parcel))) {
            assertEquals(9, copy.getCommentId());
            assertEquals("bob", copy.getSender());
            assertEquals("nice", copy.getText());
            assertEquals("alice", copy.getReplyTo());
            assertEquals(FeedContentType.Content_Image_Type, copy.getFeedType());
            // feedMedias was never set on the comment, so both copies must keep it null.
            assertNull(copy.getFeedMedias());
        }
    }

    @Test
    public void checkAddressAndReadFileBytes() throws Exception {
        assertTrue(MomentClient.checkAddress("http://" + MomentClient.LEGACY_HOST + "/im"));
        assertTrue(MomentClient.checkAddress(MomentClient.DEFAULT_HOST));
        assertFalse(MomentClient.checkAddress("http://" + MomentClient.DEFAULT_HOST));
        assertFalse(MomentClient.checkAddress(null));

        File file = File.createTempFile("moment", ".bin");
        Files.write(file.toPath(), new byte[]{9, 8, 7});
        assertArrayEquals(new byte[]{9, 8, 7}, MomentClient.readFileBytes(file.getPath()));
        // A missing file gives null instead of throwing.
        assertNull(MomentClient.readFileBytes(file.getPath() + ".missing"));
    }
}

/*
 * Walks through the moments API end to end, printing each outcome instead of asserting. It
 * registers a receive listener, injects a feed and a comment as raw payloads, reads and clears the
 * unread notifications, uploads a file, fires three network requests, then stores and restores a
 * cached feed. The network callbacks are counted in answers so the main looper can be idled until
 * all three have returned, whether they succeed or fail. The server lives only in this method and
 * is stopped at the end, and the existing MomentClient instance is used without being reset.
 */
package cn.wildfirechat.moment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.moment.message.FeedCommentMessageContent;
import cn.wildfirechat.moment.message.FeedMessageContent;
import cn.wildfirechat.moment.model.Feed;
import cn.wildfirechat.remote.ChatManager;
import standin.MomentsServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller's use of the moments library, against the moments server stand-in: run with
 * mvn test -Dtest=MomentExample.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentExample {

    @Test
    public void run() throws Exception {
        MomentsServer server = new MomentsServer();
        // Set before init, as MomentClientTest does before its first client init.
        System.setProperty("im.port", String.valueOf(server.getPort()));
        MomentClient client = MomentClient.getInstance();
        client.init(RuntimeEnvironment.getApplication());
        client.setMomentMessageReceiveListener(new OnReceiveFeedMessageListener() {
            @Override
            public void onReceiveFeedMessage(Message message) {
                FeedMessageContent feed = (FeedMessageContent) message.content;
                System.out.println("feed message " + feed.getFeedId() + " from " + feed.getSender() + ": " + feed.getText());
            }

            @Override
            public void onReceiveFeedCommentMessage(Message message) {
                FeedCommentMessageContent comment = (FeedCommentMessageContent) message.content;
                System.out.println("comment on feed " + comment.getFeedId() + " from " + comment.getSender() + " to " + comment.getReplyTo() + ": " + comment.getText());
            }
        });

        // The IM server's part: a feed and a comment on it arrive
        FeedMessageContent feed = new FeedMessageContent();
        feed.setFeedId(1);
        feed.setSender("alice");
        feed.setText("Spring session opens today");
        ChatManager.Instance().receivePayload(feed.encode());
        FeedCommentMessageContent comment = new FeedCommentMessageContent();
        comment.setFeedId(1);
        comment.setSender("bob");
        comment.setReplyTo("alice");
        comment.setText("See you there");
        ChatManager.Instance().receivePayload(comment.encode());
        // Listener output appears only once the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("unread: " + client.getUnreadCount());
        // Newest first, so the comment prints before the feed.
        for (Message message : client.getFeedMessages(0, true)) {
            System.out.println("feed messages, newest first: " + message.content.getClass().getSimpleName());
        }
        client.clearUnreadStatus();
        System.out.println("unread after clearing: " + client.getUnreadCount());

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        System.out.println("uploaded to " + MomentClient.uploadMediaSync(photo.getPath()));

        // Atomic because callbacks increment it; each callback counts once whether it succeeds or
        // fails.
        AtomicInteger answers = new AtomicInteger();
        client.postFeed(FeedContentType.Content_Text_Type, "Hello", null, null, null, null, null, new MomentClient.PostCallback() {
            public void onSuccess(long id, long timestamp) {
                System.out.println("posted feed " + id);
                answers.incrementAndGet();
            }

            public void onFailure(int errorCode) {
                System.out.println("postFeed refused: " + errorCode);
                answers.incrementAndGet();
            }
        });
        // Passes null text and no reply target for the thumbs-up type on feed 1.
        client.postComment(FeedCommentType.Comment_Thumbup_Type, 1, null, null, 0, null, new MomentClient.PostCallback() {
            public void onSuccess(long id, long timestamp) {
                System.out.println("posted comment " + id);
                answers.incrementAndGet();
            }

            public void onFailure(int errorCode) {
                System.out.println("postComment refused: " + errorCode);
                answers.incrementAndGet();
            }
        });
        client.getFeeds(0, 20, null, new MomentClient.GetFeedsCallback() {
            public void onSuccess(List<Feed> feeds) {
                System.out.println("pulled " + feeds.size() + " feeds");
                answers.incrementAndGet();
            }

            public void onFailure(int errorCode) {
                System.out.println("getFeeds refused: " + errorCode);
                answers.incrementAndGet();
            }
        });
        // Up to 1000 rounds of 10 ms, about ten seconds, stopping early once all three answers are
        // in; unlike await in the tests, running out of time is not an error.
        for (int i = 0; i < 1000 && answers.get() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        Feed cached = new Feed();
        cached.feedId = 1;
        cached.sender = "alice";
        cached.text = "Spring session opens today";
        cached.extra = "pinned";
        // Stores under alice and restores, showing that extra comes back from the cache.
        client.storeCache(Arrays.asList(cached), "alice");
        for (Feed restored : client.restoreCache("alice")) {
            System.out.println("restored feed " + restored.feedId + " from " + restored.sender + ": " + restored.text + " (" + restored.extra + ")");
        }
        // Stopping the server frees its port once the example ends.
        server.stop();
    }
}

// Stand-in for the IM SDK's client: the members that the moments library calls, over an in-memory
// message store, plus receivePayload, the one way in for a message from the IM server (the example
// and the tests call it in the server's place). Host, port, user id and client id come from the
// system properties im.host, im.port, im.userId and im.clientId, which point at this machine.
package cn.wildfirechat.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.UnreadCount;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChatManager {
    private static ChatManager instance;

    private final Map<Integer, Class<? extends MessageContent>> contentClasses = new HashMap<>();
    private final List<OnReceiveMessageListener> receiveListeners = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final OkHttpClient httpClient = new OkHttpClient();

    public static synchronized ChatManager Instance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public String getHost() {
        return System.getProperty("im.host", "127.0.0.1");
    }

    public String getHostEx() {
        return getHost();
    }

    public int getPort() {
        return Integer.getInteger("im.port", 80);
    }

    public String getUserId() {
        return System.getProperty("im.userId", "user");
    }

    public String getEncodedClientId() {
        return Base64.getEncoder().encodeToString(System.getProperty("im.clientId", "client").getBytes(StandardCharsets.UTF_8));
    }

    /** Frames the data behind one leading byte, 0. */
    public byte[] encodeData(byte[] data) {
        byte[] framed = new byte[data.length + 1];
        System.arraycopy(data, 0, framed, 1, data.length);
        return framed;
    }

    public byte[] decodeData(byte[] data) {
        return Arrays.copyOfRange(data, 1, data.length);
    }

    public byte[] decodeData(int type, byte[] data, boolean compressed) {
        return decodeData(data);
    }

    public synchronized void registerMessageContent(Class<? extends MessageContent> contentClass) {
        contentClasses.put(contentClass.getAnnotation(ContentTag.class).type(), contentClass);
    }

    public synchronized void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.add(listener);
    }

    /**
     * A payload arriving from the IM server: decoded by the content class registered for its type,
     * stored as unread in the moments conversation (Single, line 1) and handed to the receive
     * listeners on the main thread. A type with no registered class is dropped.
     */
    public void receivePayload(MessagePayload payload) {
        Message message = new Message();
        List<OnReceiveMessageListener> listeners;
        synchronized (this) {
            Class<? extends MessageContent> contentClass = contentClasses.get(payload.type);
            if (contentClass == null) {
                return;
            }
            try {
                message.content = contentClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            message.content.decode(payload);
            message.conversation = new Conversation(Conversation.ConversationType.Single, 1);
            message.status = MessageStatus.Unread;
            message.messageId = messages.size() + 1;
            messages.add(message);
            listeners = new ArrayList<>(receiveListeners);
        }
        getMainHandler().post(() -> {
            for (OnReceiveMessageListener listener : listeners) {
                listener.onReceiveMessage(Arrays.asList(message), false);
            }
        });
    }

    private static boolean in(Message message, List<Conversation.ConversationType> types, List<Integer> lines) {
        return types.contains(message.conversation.type) && lines.contains(message.conversation.line);
    }

    public synchronized UnreadCount getUnreadCountEx(List<Conversation.ConversationType> types, List<Integer> lines) {
        UnreadCount count = new UnreadCount();
        for (Message message : messages) {
            if (in(message, types, lines) && message.status == MessageStatus.Unread) {
                count.unread++;
            }
        }
        return count;
    }

    public synchronized void clearUnreadStatusEx(List<Conversation.ConversationType> types, List<Integer> lines) {
        for (Message message : messages) {
            if (in(message, types, lines)) {
                message.status = MessageStatus.Read;
            }
        }
    }

    /**
     * Up to count messages of those conversations with one of the statuses (any status when the list
     * is empty), next to message fromIndex: older ones when before is set (0 starts at the newest),
     * else newer ones. Oldest first.
     */
    public synchronized List<Message> getMessagesEx2(List<Conversation.ConversationType> types, List<Integer> lines, List<MessageStatus> statuses,
                                                     long fromIndex, boolean before, int count, String withUser) {
        List<Message> found = new ArrayList<>();
        for (Message message : messages) {
            boolean side = before ? fromIndex == 0 || message.messageId < fromIndex : message.messageId > fromIndex;
            if (side && in(message, types, lines) && (statuses.isEmpty() || statuses.contains(message.status))) {
                found.add(message);
            }
        }
        int size = found.size();
        return new ArrayList<>(before ? found.subList(Math.max(0, size - count), size) : found.subList(0, Math.min(count, size)));
    }

    /** Sends the file to the moments server's media store; calls back from a worker thread. */
    public void uploadMediaFile(String path, int mediaType, UploadMediaCallback callback) {
        new Thread(() -> {
            try {
                byte[] data = Files.readAllBytes(new File(path).toPath());
                Request request = new Request.Builder()
                    .url("http://" + getHost() + ":" + getPort() + "/media")
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), data))
                    .build();
                try (Response response = httpClient.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        callback.onFail(response.code());
                        return;
                    }
                    callback.onSuccess(response.body().string());
                }
            } catch (IOException e) {
                callback.onFail(-1);
            }
        }).start();
    }
}

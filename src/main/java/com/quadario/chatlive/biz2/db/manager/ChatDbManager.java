package com.quadario.chatlive.biz2.db.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;

import com.quadario.chatlive.biz2.db.ChatDatabase;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.db.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat store of one user (file chat_&lt;uid&gt;.db), one instance per user id. Reads and writes
 * run in order on one background thread; the callbacks run on the main thread.
 */
public class ChatDbManager {

    private static final Map<String, ChatDbManager> managers = new HashMap<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ChatDatabase database;

    private ChatDbManager(Context context, String uid) {
        database = Room.databaseBuilder(context.getApplicationContext(), ChatDatabase.class, "chat_" + uid + ".db").build();
    }

    public static synchronized ChatDbManager getInstance(Context context, String uid) {
        ChatDbManager manager = managers.get(uid);
        if (manager == null) {
            manager = new ChatDbManager(context, uid);
            managers.put(uid, manager);
        }
        return manager;
    }

    /**
     * Same as getInstance.
     */
    public static ChatDbManager create(Context context, String uid) {
        return getInstance(context, uid);
    }

    /**
     * Same as getInstance.
     */
    public static ChatDbManager forUser(Context context, String uid) {
        return getInstance(context, uid);
    }

    /**
     * On logout: closes the stores that are open and forgets them, so the next user opens their
     * own. The stored chats stay.
     */
    public static synchronized void clear() {
        for (ChatDbManager manager : managers.values()) {
            manager.database.close();
        }
        managers.clear();
    }

    /**
     * Deletes every message and chat partner of this user, and returns when done.
     */
    public void clearAll() {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    database.messageDao().deleteAll();
                    database.userDao().deleteAll();
                }
            }).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The messages of the chat with uid, the newest first.
     */
    public void loadMessages(final String uid, final MessageLoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Message> messages = database.messageDao().getMessagesByUid(uid);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMessagesLoaded(messages);
                    }
                });
            }
        });
    }

    /**
     * Stores the messages, replacing those with the same id.
     */
    public void saveMessages(final List<Message> messages) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                database.messageDao().insertList(messages);
            }
        });
    }

    /**
     * Stores the message, replacing the one with the same id, or adding it.
     */
    public void updateMessage(final Message message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                database.messageDao().insert(message);
            }
        });
    }

    /**
     * Stores the chat partners, replacing those with the same uid.
     */
    public void saveUsers(final List<User> users) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                database.userDao().insertList(users);
            }
        });
    }

    /**
     * Every chat partner, the latest conversation first.
     */
    public void loadUsers(final UserListCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<User> users = database.userDao().getAll();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUsersLoaded(users);
                    }
                });
            }
        });
    }

    /**
     * Same as loadUsers: the latest conversations first.
     */
    public void queryRecentUsers(UserListCallback callback) {
        loadUsers(callback);
    }

    /**
     * The chat partners whose name contains keyword, ignoring ASCII case.
     */
    public void searchUsers(final String keyword, final UserSearchCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<User> users = database.userDao().getByNameLike("%" + keyword + "%");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUsersSearched(users);
                    }
                });
            }
        });
    }

    public interface MessageLoadCallback {
        void onMessagesLoaded(List<Message> messages);
    }

    public interface UserListCallback {
        void onUsersLoaded(List<User> users);
    }

    public interface UserSearchCallback {
        void onUsersSearched(List<User> users);
    }
}

package com.quadario.chatlive.biz2.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.quadario.chatlive.biz2.db.dao.MessageDao;
import com.quadario.chatlive.biz2.db.dao.UserDao;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.db.User;

/**
 * The private chat store of one user: the messages and the chat partners. ChatDbManager opens
 * one file per user id.
 */
@Database(entities = {Message.class, User.class}, version = 1, exportSchema = false)
public abstract class ChatDatabase extends RoomDatabase {

    public abstract MessageDao messageDao();

    public abstract UserDao userDao();
}

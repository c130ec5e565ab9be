/*
 * Declares the message_table operations that MessageDaoImpl carries out: sorted reads, inserts
 * that replace on conflict, updates matched by msgid, and deletes of one msgid or of every row.
 */
package com.quadario.chatlive.biz2.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.quadario.chatlive.biz2.model.db.Message;

import java.util.List;

/**
 * desc   : 消息sqlite
 */
@Dao
public interface MessageDao {
    @Query("SELECT * FROM message_table ORDER BY addtime DESC")
    List<Message> getAllMessages();

    /**
     * Adding 0 to msgid makes it sort as a number, so "10" ranks above "9" in this descending
     * order.
     */
    @Query("SELECT * FROM message_table WHERE uid = :uid ORDER BY msgid+0 DESC")
    List<Message> getMessagesByUid(String uid);

    @Query("DELETE FROM message_table")
    void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Message message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<Message> messages);

    @Update
    void update(Message message);

    @Update
    void updateList(List<Message> list);

    @Query("DELETE FROM message_table WHERE msgid = :msgid")
    void deleteByMsgid(String msgid);
}

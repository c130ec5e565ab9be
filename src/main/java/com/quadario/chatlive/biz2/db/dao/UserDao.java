/*
 * Declares user_table operations: list users with the largest updateTime first, match names with
 * LIKE, insert with replace on conflict, update, delete, and reset unread counts for one uid or
 * for every row.
 */
package com.quadario.chatlive.biz2.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.quadario.chatlive.biz2.model.db.User;

import java.util.List;

@Dao
public interface UserDao {
    @Query("SELECT * FROM user_table ORDER BY updateTime DESC")
    List<User> getAll();

    @Query("DELETE FROM user_table")
    void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<User> users);

    /**
     * The argument is used as the LIKE pattern exactly as given, so callers must add wildcards
     * such as "%an%"; without them only whole-name matches are returned.
     */
    @Query("SELECT * FROM user_table WHERE name LIKE :user")
    List<User> getByNameLike(String user);

    @Update
    void update(User user);

    @Query("DELETE FROM user_table WHERE uid = :uid")
    void deleteByUid(String uid);

    @Query("UPDATE user_table set unReadMsgCount = 0")
    void resetUnreadCount();

    @Query("UPDATE user_table set unReadMsgCount = 0 WHERE uid = :uid")
    void resetUnreadCountByUid(String uid);
}

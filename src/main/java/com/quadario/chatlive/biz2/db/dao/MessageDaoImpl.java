/*
 * Implements MessageDao on a RoomDatabase by turning each call into SQL on message_table. The
 * constructor builds four reusable helpers once: an insert adapter and an update adapter that bind
 * all 22 Message columns in a fixed order, and two shared DELETE statements. Every write method
 * runs in its own transaction and ends it in a finally block, so a thrown error rolls back that
 * call's rows. Both read methods run a pooled query, copy each cursor row into a new Message
 * through its setters, and close the cursor and release the query whether they return or throw.
 */
package com.quadario.chatlive.biz2.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadario.chatlive.biz2.model.db.Message;

import java.util.ArrayList;
import java.util.List;

public final class MessageDaoImpl implements MessageDao {
    /**
     * Database that owns every statement here; each write method begins and ends its transaction
     * on it.
     */
    private final RoomDatabase __db;

    /**
     * Shared by insert and insertList; its bind order must match the column list in its
     * createQuery.
     */
    private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

    private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

    /**
     * One compiled DELETE shared between calls; deleteByMsgid acquires it, binds the msgid, and
     * releases it in finally.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByMsgid;

    /**
     * Shared statement with no parameters, acquired and released by deleteAll.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MessageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that clashes with an existing msgid or another unique
                // constraint deletes the old row first, so inserting the same Message twice leaves
                // one row holding the latest values. The 22 placeholders are numbered 1 to 22 in
                // the column order listed, and bind must follow that order exactly.
                return "INSERT OR REPLACE INTO `message_table` (`msgid`,`status`,`uid`,`fid`,`tid`,`type`,`text`,`emoji`,`imgurl`,`imgPath`,`videoPath`,`videoUrl`,`giftid`,`giftnum`,`transtext`,`addtime`,`isnew`,`text1`,`text2`,`text3`,`int1`,`int2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                // Each nullable String field binds SQL NULL instead of calling bindString, which
                // takes a non-null value; the same pattern repeats for every String column below.
                if (value.getMsgid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMsgid());
                }
                // status goes through bindLong with no null branch, as do giftnum, addtime, int1
                // and int2.
                stmt.bindLong(2, value.getStatus());
                if (value.getUid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUid());
                }
                if (value.getFid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFid());
                }
                if (value.getTid() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTid());
                }
                if (value.getType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getType());
                }
                if (value.getText() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getText());
                }
                if (value.getEmoji() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEmoji());
                }
                if (value.getImgurl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getImgurl());
                }
                if (value.getImgPath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getImgPath());
                }
                if (value.getVideoPath() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getVideoPath());
                }
                if (value.getVideoUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getVideoUrl());
                }
                if (value.getGiftid() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getGiftid());
                }
                // Index 14 is giftnum; if one position shifts, values are written into the wrong
                // columns with no error.
                stmt.bindLong(14, value.getGiftnum());
                if (value.getTranstext() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getTranstext());
                }
                // addtime is stored as a long, and getAllMessages sorts on it with the largest
                // value first.
                stmt.bindLong(16, value.getAddtime());
                final int _tmp;
                // SQLite has no boolean type, so isnew is stored as 1 for true and 0 for false.
                _tmp = value.isIsnew() ? 1 : 0;
                stmt.bindLong(17, _tmp);
                if (value.getText1() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getText1());
                }
                if (value.getText2() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getText2());
                }
                if (value.getText3() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getText3());
                }
                // int1 and int2 are widened to long by bindLong and read back with getInt.
                stmt.bindLong(21, value.getInt1());
                stmt.bindLong(22, value.getInt2());
            }
        };
        // Update helper; handle and handleMultiple bind each Message into the statement below and
        // execute it.
        this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint clash stops this statement with an error and undoes
                // its changes, unlike the insert's REPLACE. The SET part rewrites all 22 columns
                // of the row whose msgid equals the Message's own. A Message whose msgid matches
                // no row changes nothing.
                return "UPDATE OR ABORT `message_table` SET `msgid` = ?,`status` = ?,`uid` = ?,`fid` = ?,`tid` = ?,`type` = ?,`text` = ?,`emoji` = ?,`imgurl` = ?,`imgPath` = ?,`videoPath` = ?,`videoUrl` = ?,`giftid` = ?,`giftnum` = ?,`transtext` = ?,`addtime` = ?,`isnew` = ?,`text1` = ?,`text2` = ?,`text3` = ?,`int1` = ?,`int2` = ? WHERE `msgid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                // Parameters 1 to 22 mirror the insert binding exactly; only parameter 23, the
                // WHERE key, is extra.
                if (value.getMsgid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMsgid());
                }
                stmt.bindLong(2, value.getStatus());
                if (value.getUid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUid());
                }
                if (value.getFid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFid());
                }
                if (value.getTid() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTid());
                }
                if (value.getType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getType());
                }
                if (value.getText() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getText());
                }
                if (value.getEmoji() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEmoji());
                }
                if (value.getImgurl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getImgurl());
                }
                if (value.getImgPath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getImgPath());
                }
                if (value.getVideoPath() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getVideoPath());
                }
                if (value.getVideoUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getVideoUrl());
                }
                if (value.getGiftid() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getGiftid());
                }
                stmt.bindLong(14, value.getGiftnum());
                if (value.getTranstext() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getTranstext());
                }
                stmt.bindLong(16, value.getAddtime());
                final int _tmp;
                _tmp = value.isIsnew() ? 1 : 0;
                stmt.bindLong(17, _tmp);
                if (value.getText1() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getText1());
                }
                if (value.getText2() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getText2());
                }
                if (value.getText3() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getText3());
                }
                stmt.bindLong(21, value.getInt1());
                stmt.bindLong(22, value.getInt2());
                // Parameter 23 is the msgid again, used in the WHERE clause; when it is null,
                // msgid = NULL is never true in SQL, so no row is updated.
                if (value.getMsgid() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getMsgid());
                }
            }
        };
        // Parameter 1 is bound on each deleteByMsgid call before the statement runs.
        this.__preparedStmtOfDeleteByMsgid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM message_table WHERE msgid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // It has no parameters, so deleteAll runs it as soon as it is acquired.
                final String _query = "DELETE FROM message_table";
                return _query;
            }
        };
    }

    @Override
    public void insert(Message message) {
        // Checks that the calling thread is not inside a suspending transaction before this method
        // opens its own.
        __db.assertNotSuspendingTransaction();
        // Even a single insert gets its own transaction, so it either commits fully or leaves
        // nothing behind.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMessage.insert(message);
            // Marks the work for commit. endTransaction in finally commits only when this line was
            // reached, and rolls back if insert threw.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertList(List<Message> messages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list shares one transaction: all rows are written, or none are if any
            // insert throws. If two elements share a msgid, REPLACE keeps the one inserted later.
            __insertionAdapterOfMessage.insert(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(Message message) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The number of rows changed is discarded, so a Message that matches no row is not
            // reported as an error.
            __updateAdapterOfMessage.handle(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateList(List<Message> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Elements are updated in turn inside one transaction; an ABORT on any element throws
            // before setTransactionSuccessful, so the earlier updates in this call roll back too.
            __updateAdapterOfMessage.handleMultiple(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByMsgid(String msgid) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is bound before the transaction begins and is released in finally,
        // even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMsgid.acquire();
        // A null msgid binds NULL, and because msgid = NULL never matches, nothing is deleted.
        if (msgid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, msgid);
        }
        __db.beginTransaction();
        try {
            // The deleted row count this returns is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returns the statement so the next deleteByMsgid call can reuse it.
            __preparedStmtOfDeleteByMsgid.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row of message_table in one statement, inside a single transaction.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<Message> getAllMessages() {
        // Largest addtime first; rows with equal addtime come back in no fixed order.
        final String _sql = "SELECT * FROM message_table ORDER BY addtime DESC";
        // Pooled query with zero bound arguments, released in finally so the pool gets it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The query runs on the calling thread, and every row is read before this method returns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws instead of reading the wrong data, so the mapping does not depend on the
            // column order of SELECT *.
            final int _cursorIndexOfMsgid = CursorUtil.getColumnIndexOrThrow(_cursor, "msgid");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
            final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
            final int _cursorIndexOfImgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgurl");
            final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imgPath");
            final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
            final int _cursorIndexOfGiftid = CursorUtil.getColumnIndexOrThrow(_cursor, "giftid");
            final int _cursorIndexOfGiftnum = CursorUtil.getColumnIndexOrThrow(_cursor, "giftnum");
            final int _cursorIndexOfTranstext = CursorUtil.getColumnIndexOrThrow(_cursor, "transtext");
            final int _cursorIndexOfAddtime = CursorUtil.getColumnIndexOrThrow(_cursor, "addtime");
            final int _cursorIndexOfIsnew = CursorUtil.getColumnIndexOrThrow(_cursor, "isnew");
            final int _cursorIndexOfText1 = CursorUtil.getColumnIndexOrThrow(_cursor, "text1");
            final int _cursorIndexOfText2 = CursorUtil.getColumnIndexOrThrow(_cursor, "text2");
            final int _cursorIndexOfText3 = CursorUtil.getColumnIndexOrThrow(_cursor, "text3");
            final int _cursorIndexOfInt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "int1");
            final int _cursorIndexOfInt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "int2");
            // Sized to the row count up front; an empty table gives an empty list, never null.
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            // Each row becomes a fresh Message filled through its setters, covering the same 22
            // columns the insert binds.
            while(_cursor.moveToNext()) {
                final Message _item;
                _item = new Message();
                final String _tmpMsgid;
                _tmpMsgid = _cursor.getString(_cursorIndexOfMsgid);
                _item.setMsgid(_tmpMsgid);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpFid;
                _tmpFid = _cursor.getString(_cursorIndexOfFid);
                _item.setFid(_tmpFid);
                final String _tmpTid;
                _tmpTid = _cursor.getString(_cursorIndexOfTid);
                _item.setTid(_tmpTid);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _item.setText(_tmpText);
                final String _tmpEmoji;
                _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
                _item.setEmoji(_tmpEmoji);
                final String _tmpImgurl;
                _tmpImgurl = _cursor.getString(_cursorIndexOfImgurl);
                _item.setImgurl(_tmpImgurl);
                final String _tmpImgPath;
                _tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
                _item.setImgPath(_tmpImgPath);
                final String _tmpVideoPath;
                _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
                _item.setVideoPath(_tmpVideoPath);
                final String _tmpVideoUrl;
                _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                _item.setVideoUrl(_tmpVideoUrl);
                final String _tmpGiftid;
                _tmpGiftid = _cursor.getString(_cursorIndexOfGiftid);
                _item.setGiftid(_tmpGiftid);
                final int _tmpGiftnum;
                _tmpGiftnum = _cursor.getInt(_cursorIndexOfGiftnum);
                _item.setGiftnum(_tmpGiftnum);
                final String _tmpTranstext;
                _tmpTranstext = _cursor.getString(_cursorIndexOfTranstext);
                _item.setTranstext(_tmpTranstext);
                final long _tmpAddtime;
                _tmpAddtime = _cursor.getLong(_cursorIndexOfAddtime);
                _item.setAddtime(_tmpAddtime);
                final boolean _tmpIsnew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsnew);
                // Any non-zero stored value reads as true, which matches the 1 or 0 written by the
                // bind code.
                _tmpIsnew = _tmp != 0;
                _item.setIsnew(_tmpIsnew);
                final String _tmpText1;
                _tmpText1 = _cursor.getString(_cursorIndexOfText1);
                _item.setText1(_tmpText1);
                final String _tmpText2;
                _tmpText2 = _cursor.getString(_cursorIndexOfText2);
                _item.setText2(_tmpText2);
                final String _tmpText3;
                _tmpText3 = _cursor.getString(_cursorIndexOfText3);
                _item.setText3(_tmpText3);
                final int _tmpInt1;
                _tmpInt1 = _cursor.getInt(_cursorIndexOfInt1);
                _item.setInt1(_tmpInt1);
                final int _tmpInt2;
                _tmpInt2 = _cursor.getInt(_cursorIndexOfInt2);
                _item.setInt2(_tmpInt2);
                _result.add(_item);
            }
            // The list is fully built before the cursor closes, so the caller holds no cursor once
            // this returns.
            return _result;
        } finally {
            // Runs on both return and exception, so the cursor is closed and the pooled query is
            // released.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Message> getMessagesByUid(String uid) {
        // Adding 0 makes SQLite convert msgid to a number before sorting. For example, "10" comes
        // before "9" in this descending order, whereas plain text order would put "9" first.
        final String _sql = "SELECT * FROM message_table WHERE uid = ? ORDER BY msgid+0 DESC";
        // One argument slot, filled by the uid binding below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null uid binds NULL; uid = NULL never matches, so the result is an empty list.
        if (uid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The column lookups and row mapping below repeat those in getAllMessages, so any
            // change to Message columns must be made in both places.
            final int _cursorIndexOfMsgid = CursorUtil.getColumnIndexOrThrow(_cursor, "msgid");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
            final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
            final int _cursorIndexOfImgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgurl");
            final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imgPath");
            final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
            final int _cursorIndexOfGiftid = CursorUtil.getColumnIndexOrThrow(_cursor, "giftid");
            final int _cursorIndexOfGiftnum = CursorUtil.getColumnIndexOrThrow(_cursor, "giftnum");
            final int _cursorIndexOfTranstext = CursorUtil.getColumnIndexOrThrow(_cursor, "transtext");
            final int _cursorIndexOfAddtime = CursorUtil.getColumnIndexOrThrow(_cursor, "addtime");
            final int _cursorIndexOfIsnew = CursorUtil.getColumnIndexOrThrow(_cursor, "isnew");
            final int _cursorIndexOfText1 = CursorUtil.getColumnIndexOrThrow(_cursor, "text1");
            final int _cursorIndexOfText2 = CursorUtil.getColumnIndexOrThrow(_cursor, "text2");
            final int _cursorIndexOfText3 = CursorUtil.getColumnIndexOrThrow(_cursor, "text3");
            final int _cursorIndexOfInt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "int1");
            final int _cursorIndexOfInt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "int2");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Message _item;
                _item = new Message();
                final String _tmpMsgid;
                _tmpMsgid = _cursor.getString(_cursorIndexOfMsgid);
                _item.setMsgid(_tmpMsgid);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpFid;
                _tmpFid = _cursor.getString(_cursorIndexOfFid);
                _item.setFid(_tmpFid);
                final String _tmpTid;
                _tmpTid = _cursor.getString(_cursorIndexOfTid);
                _item.setTid(_tmpTid);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _item.setText(_tmpText);
                final String _tmpEmoji;
                _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
                _item.setEmoji(_tmpEmoji);
                final String _tmpImgurl;
                _tmpImgurl = _cursor.getString(_cursorIndexOfImgurl);
                _item.setImgurl(_tmpImgurl);
                final String _tmpImgPath;
                _tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
                _item.setImgPath(_tmpImgPath);
                final String _tmpVideoPath;
                _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
                _item.setVideoPath(_tmpVideoPath);
                final String _tmpVideoUrl;
                _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                _item.setVideoUrl(_tmpVideoUrl);
                final String _tmpGiftid;
                _tmpGiftid = _cursor.getString(_cursorIndexOfGiftid);
                _item.setGiftid(_tmpGiftid);
                final int _tmpGiftnum;
                _tmpGiftnum = _cursor.getInt(_cursorIndexOfGiftnum);
                _item.setGiftnum(_tmpGiftnum);
                final String _tmpTranstext;
                _tmpTranstext = _cursor.getString(_cursorIndexOfTranstext);
                _item.setTranstext(_tmpTranstext);
                final long _tmpAddtime;
                _tmpAddtime = _cursor.getLong(_cursorIndexOfAddtime);
                _item.setAddtime(_tmpAddtime);
                final boolean _tmpIsnew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsnew);
                _tmpIsnew = _tmp != 0;
                _item.setIsnew(_tmpIsnew);
                final String _tmpText1;
                _tmpText1 = _cursor.getString(_cursorIndexOfText1);
                _item.setText1(_tmpText1);
                final String _tmpText2;
                _tmpText2 = _cursor.getString(_cursorIndexOfText2);
                _item.setText2(_tmpText2);
                final String _tmpText3;
                _tmpText3 = _cursor.getString(_cursorIndexOfText3);
                _item.setText3(_tmpText3);
                final int _tmpInt1;
                _tmpInt1 = _cursor.getInt(_cursorIndexOfInt1);
                _item.setInt1(_tmpInt1);
                final int _tmpInt2;
                _tmpInt2 = _cursor.getInt(_cursorIndexOfInt2);
                _item.setInt2(_tmpInt2);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

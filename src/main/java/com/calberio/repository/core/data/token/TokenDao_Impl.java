/*
 * Stores and reads the app's tokens in the SQLite table `tokens` for the DAO contract declared by
 * TokenDao: one row per kind (user, app). save replaces the row of its kind and delete removes it,
 * each as a suspending call in its own transaction; get reads the row once and observe follows it
 * as a Flow that runs the query again whenever `tokens` changes, emitting null while there is no
 * row.
 */
package com.calberio.repository.core.data.token;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TokenDao_Impl extends TokenDao {
  // The database every statement here runs on; save and delete open their own transactions on it,
  // and observe registers with it to learn when the table changes.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TokenEntity> __insertionAdapterOfTokenEntity;

  // One compiled DELETE reused across calls: each delete acquires it, binds the kind and must
  // release it afterwards, so it can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public TokenDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTokenEntity = new EntityInsertionAdapter<TokenEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE: kind is the key, so a new token of a kind replaces the old one.
        return "INSERT OR REPLACE INTO `tokens` (`kind`,`accessToken`,`tokenType`,`refreshToken`,`expiresIn`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final TokenEntity value) {
        // Kind, access token and token type are bound with bindString, so they must be non-null;
        // refresh token and expiry may be null and are stored as SQL NULL, for example a token
        // without a refresh token.
        statement.bindString(1, value.getKind());
        statement.bindString(2, value.getAccessToken());
        statement.bindString(3, value.getTokenType());
        if (value.getRefreshToken() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getRefreshToken());
        }
        if (value.getExpiresIn() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getExpiresIn());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM tokens WHERE kind = ?";
      }
    };
  }

  @Override
  public Object save(final TokenEntity token, final Continuation<? super Unit> $completion) {
    // The true flag makes Room run the callable off the caller's thread in a write transaction
    // context; the result is Unit once the row is written.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The row is committed only after setTransactionSuccessful; if the insert throws,
        // endTransaction rolls the transaction back and the exception reaches the suspending
        // caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTokenEntity.insert(token);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String kind, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Bound before the transaction starts; the outer finally releases the statement even when
        // the delete throws. Deleting a kind that has no row changes nothing and is not an error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        _stmt.bindString(1, kind);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object get(final String kind, final Continuation<? super TokenEntity> $completion) {
    // The query is built per call and released in the finally below, after the cursor is closed,
    // since it is used only once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tokens WHERE kind = ?", 1);
    _statement.bindString(1, kind);
    // Ties the read to the coroutine, so cancelling the caller can cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TokenEntity>() {
      @Override
      public TokenEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readOne(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<TokenEntity> observe(final String kind) {
    // Unlike get, this statement lives as long as the Flow and is reused for every re-run, so it
    // is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tokens WHERE kind = ?", 1);
    _statement.bindString(1, kind);
    // Each time the tokens table is invalidated, for example by save or delete of any kind, the
    // callable runs again and the new row, or null, is emitted.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"tokens"}, new Callable<TokenEntity>() {
      @Override
      public TokenEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readOne(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The row of the cursor mapped by column name, or null when there is none.
  private TokenEntity __readOne(final Cursor _cursor) {
    // An empty cursor means no token of that kind: get answers null and observe emits null.
    if (!_cursor.moveToFirst()) {
      return null;
    }
    // Columns are looked up by name, so their order in SELECT * does not matter; a missing column
    // throws instead of reading the wrong field.
    final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
    final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
    final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
    final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresIn");
    // The isNull checks keep an absent refresh token or expiry as null rather than a value read
    // from a NULL column.
    return new TokenEntity(
        _cursor.getString(_cursorIndexOfKind),
        _cursor.getString(_cursorIndexOfAccessToken),
        _cursor.getString(_cursorIndexOfTokenType),
        _cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken),
        _cursor.isNull(_cursorIndexOfExpiresIn) ? null : _cursor.getLong(_cursorIndexOfExpiresIn));
  }

  // No type converters are needed: every column is bound and read as a plain string or long.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Provides one lazily built Room database for tasks, shared across the process and guarded by
 * double-checked locking. getDatabase is the entry point: it reads the volatile instance, and only
 * a caller that still finds it null while holding the class lock builds the database. The two
 * migrations add text columns to task_table one version at a time. The registered callback's
 * onCreate does nothing.
 */
package com.baidu.duer.data.room;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlinx.coroutines.CoroutineScope;

public abstract class TaskRoomDatabase extends RoomDatabase {

    public abstract TaskDao taskDao();

    public static final Companion companion = new Companion();
    /**
     * Volatile, so a thread taking the unlocked fast path sees a fully built database.
     */
    public static volatile TaskRoomDatabase instance;

    public static final class Companion {

        public static final class Callback extends RoomDatabase.Callback {
            public final CoroutineScope scope;

            public Callback(CoroutineScope coroutineScope) {
                this.scope = coroutineScope;
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }
        }
    }

    public static TaskRoomDatabase getDatabase(Context context, CoroutineScope scope) {
        TaskRoomDatabase database = instance;
        if (database == null) {
            synchronized (TaskRoomDatabase.class) {
                // Read again under the lock because another thread may have built the database
                // between the first check and acquiring the lock.
                database = instance;
                if (database == null) {
                    // The application context keeps the singleton from holding a short-lived
                    // context. Once an instance exists, the scope passed by later callers is
                    // ignored.
                    database = Room.databaseBuilder(context.getApplicationContext(), TaskRoomDatabase.class, "task_database")
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                            .addCallback(new Companion.Callback(scope))
                            .build();
                    instance = database;
                }
            }
        }
        return database;
    }

    /**
     * The empty-string default gives existing rows a value for the NOT NULL column. A version-1
     * file is upgraded from 1 to 2 and then from 2 to 3.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE task_table ADD COLUMN appFrom TEXT NOT NULL DEFAULT ''");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE task_table ADD COLUMN reportUrl TEXT NOT NULL DEFAULT ''");
        }
    };


}

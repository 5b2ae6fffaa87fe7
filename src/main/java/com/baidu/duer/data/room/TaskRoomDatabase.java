package com.baidu.duer.data.room;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import kotlinx.coroutines.a0_2;
import kotlinx.coroutines.internal.d_2;

/**
 * Schema changes go through the migrations below; each one moves the version by exactly one step.
 */
public abstract class TaskRoomDatabase extends RoomDatabase {

    public abstract TaskDao taskDao();

    public static final Companion companion = new Companion();
    /**
     * Volatile so a published instance is seen fully by other threads.
     */
    public static volatile TaskRoomDatabase instance;

    public static final class Companion {

        public static final class Callback extends RoomDatabase.b_2 {
            public final a0_2 scope;

            public Callback(d_2 coroutineScope) {
                this.scope = coroutineScope;
            }

            @Override
            public void a(FrameworkSQLiteDatabase db) {
            }
        }
    }

    /**
     * NOT NULL needs a DEFAULT so that rows already in the table get '' instead of failing the
     * ALTER.
     */
    public static final u0.a_2 MIGRATION_1_2 = new u0.a_2(1, 2) {
        @Override
        public void a(FrameworkSQLiteDatabase database) {
            database.p(
                    "ALTER TABLE task_table ADD COLUMN appFrom TEXT NOT NULL DEFAULT ''");
        }
    };

    /**
     * Runs after MIGRATION_1_2 when upgrading from version 1; same empty-string default for
     * existing rows.
     */
    public static final u0.a_2 MIGRATION_2_3 = new u0.a_2(2, 3) {
        @Override
        public void a(FrameworkSQLiteDatabase database) {
            database.p(
                    "ALTER TABLE task_table ADD COLUMN reportUrl TEXT NOT NULL DEFAULT ''");
        }
    };


}

/*
 * Builds the DELETE statement that TaskDaoImpl.deleteTasks runs once per task, matching rows only
 * by packageName; a null packageName binds NULL, which no row equals, so that task deletes
 * nothing.
 */
package com.baidu.duer.data.room

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.task.InstallTask

@Suppress("DEPRECATION")
class TaskDeletionAdapter(
    database: RoomDatabase
) : EntityDeletionOrUpdateAdapter<InstallTask>(database) {

    override fun createQuery(): String {
        return "DELETE FROM `task_table` WHERE `packageName` = ?"
    }

    override fun bind(statement: SupportSQLiteStatement, entity: InstallTask) {
        if (entity.packageName == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, entity.packageName!!)
        }
    }
}

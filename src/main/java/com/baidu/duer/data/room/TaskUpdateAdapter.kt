/*
 * Supplies the UPDATE OR ABORT statement and binding that TaskDaoImpl.updateTasks runs once per
 * task. Parameters 1 to 15 set every column from the task, in the same order the insert adapter
 * uses, and parameter 16 repeats packageName as the WHERE key. The row is therefore chosen by the
 * task's own packageName, and its packageName is never changed.
 */
package com.baidu.duer.data.room

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.task.InstallTask

@Suppress("DEPRECATION")
class TaskUpdateAdapter(
    database: RoomDatabase
) : EntityDeletionOrUpdateAdapter<InstallTask>(database) {

    override fun createQuery(): String {
        // Every column is overwritten, including ones the caller did not change; a task with no
        // matching row updates nothing and raises no error.
        return ("UPDATE OR ABORT `task_table` SET `packageName` = ?,`appName` = ?,`versionCode` = ?,`status` = ?,`path` = ?,`downloadFileSize` = ?,`progress` = ?,`fileHash` = ?,`failType` = ?,`failCode` = ?,`failMsg` = ?,`iconUrl` = ?,`downloadUrl` = ?,`appFrom` = ?,`reportUrl` = ? WHERE `packageName` = ?")
    }

    /**
     * Positions 1 to 15 follow the SET list and position 16 is the WHERE key, so 16 values are
     * bound for each task.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: InstallTask) {

        if (entity.packageName == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, entity.packageName!!)
        }
        if (entity.appName == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, entity.appName!!)
        }
        statement.bindLong(3, entity.versionCode.toLong())
        if (entity.status == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, entity.status!!)
        }
        if (entity.path == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, entity.path!!)
        }
        // downloadFileSize is written from fileSize, as in the insert adapter.
        statement.bindLong(6, entity.fileSize)
        statement.bindLong(7, entity.progress.toLong())
        if (entity.fileHash == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(8, entity.fileHash!!)
        }
        if (entity.failType == null) {
            statement.bindNull(9)
        } else {
            statement.bindLong(9, entity.failType!!.toLong())
        }
        if (entity.failCode == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, entity.failCode!!.toLong())
        }
        if (entity.failMsg == null) {
            statement.bindNull(11)
        } else {
            statement.bindString(11, entity.failMsg!!)
        }
        if (entity.iconUrl == null) {
            statement.bindNull(12)
        } else {
            statement.bindString(12, entity.iconUrl!!)
        }
        if (entity.downloadUrl == null) {
            statement.bindNull(13)
        } else {
            statement.bindString(13, entity.downloadUrl!!)
        }
        if (entity.appFrom == null) {
            statement.bindNull(14)
        } else {
            statement.bindString(14, entity.appFrom!!)
        }
        if (entity.reportUrl == null) {
            statement.bindNull(15)
        } else {
            statement.bindString(15, entity.reportUrl!!)
        }
        // The WHERE key; a null packageName binds NULL, which no row equals, so nothing is
        // updated.
        if (entity.packageName == null) {
            statement.bindNull(16)
        } else {
            statement.bindString(16, entity.packageName!!)
        }
    }
}

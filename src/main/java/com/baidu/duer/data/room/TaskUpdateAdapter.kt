package com.baidu.duer.data.room

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import w0.SqliteStatement
import z1.InstallTask

/**
 * Rewrites all fifteen columns of the row whose packageName matches. Position 16 feeds the WHERE
 * clause.
 */
@Suppress("DEPRECATION")
class TaskUpdateAdapter(
    database: RoomDatabase
) : EntityDeletionOrUpdateAdapter<InstallTask>(database) {

    override fun createQuery(): String {
        // Setting packageName to itself keeps the key unchanged. A different value could change a
        // row's key and conflict under ABORT.
        return ("UPDATE OR ABORT `task_table` SET `packageName` = ?,`appName` = ?,`versionCode` = ?,`status` = ?,`path` = ?,`downloadFileSize` = ?,`progress` = ?,`fileHash` = ?,`failType` = ?,`failCode` = ?,`failMsg` = ?,`iconUrl` = ?,`downloadUrl` = ?,`appFrom` = ?,`reportUrl` = ? WHERE `packageName` = ?")
    }

    /**
     * Positions 1 to 15 follow the SET list and 16 the WHERE clause. Reordering either one breaks
     * the mapping without any error.
     */
    override fun bind(statement: SqliteStatement, entity: InstallTask) {

        if (entity.packageName == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(entity.packageName, 1)
        }
        if (entity.appName == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(entity.appName, 2)
        }
        statement.bindLong(3, entity.versionCode.toLong())
        if (entity.status == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(entity.status, 4)
        }
        if (entity.path == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(entity.path, 5)
        }
        statement.bindLong(6, entity.downloadFileSize)
        statement.bindLong(7, entity.progress.toLong())
        if (entity.fileHash == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(entity.fileHash, 8)
        }
        if (entity.failType == null) {
            statement.bindNull(9)
        } else {
            statement.bindLong(9, entity.failType.toLong())
        }
        if (entity.failCode == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, entity.failCode.toLong())
        }
        if (entity.failMsg == null) {
            statement.bindNull(11)
        } else {
            statement.bindString(entity.failMsg, 11)
        }
        if (entity.iconUrl == null) {
            statement.bindNull(12)
        } else {
            statement.bindString(entity.iconUrl, 12)
        }
        if (entity.downloadUrl == null) {
            statement.bindNull(13)
        } else {
            statement.bindString(entity.downloadUrl, 13)
        }
        if (entity.appFrom == null) {
            statement.bindNull(14)
        } else {
            statement.bindString(entity.appFrom, 14)
        }
        if (entity.reportUrl == null) {
            statement.bindNull(15)
        } else {
            statement.bindString(entity.reportUrl, 15)
        }
        // Position 16 binds packageName a second time, as the lookup key. A null key matches no
        // row.
        if (entity.packageName == null) {
            statement.bindNull(16)
        } else {
            statement.bindString(entity.packageName, 16)
        }
    }
}

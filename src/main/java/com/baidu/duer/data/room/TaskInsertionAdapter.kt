package com.baidu.duer.data.room

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import w0.SqliteStatement
import z1.InstallTask

/**
 * Writes an InstallTask as a new row. The positions 1 to 15 bound here must follow the column list
 * in createQuery.
 */
@Suppress("DEPRECATION")
class TaskInsertionAdapter(
    database: RoomDatabase
) : EntityInsertionAdapter<InstallTask>(database) {
    override fun createQuery(): String {
        // OR ABORT fails this statement on a constraint conflict, leaving earlier statements in
        // the transaction in place until the caller rolls back.
        return "INSERT OR ABORT INTO `task_table` (`packageName`,`appName`,`versionCode`,`status`,`path`,`downloadFileSize`,`progress`,`fileHash`,`failType`,`failCode`,`failMsg`,`iconUrl`,`downloadUrl`,`appFrom`,`reportUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(statement: SqliteStatement, entity: InstallTask) {
        if (entity.packageName == null) {
            statement.bindNull(1)
        } else {
            // The value comes first and the index second here, unlike bindLong, in line with this
            // SqliteStatement's signature.
            statement.bindString(entity.packageName, 1)
        }
        if (entity.appName == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(entity.appName, 2)
        }
        // Int fields are widened to Long, because SQLite stores every integer as a 64-bit value.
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
        // A null failType is stored as SQL NULL instead of 0, which keeps "no failure" readable on
        // the way back.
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
    }
}

/*
 * Supplies the INSERT OR ABORT statement and the per-task binding that TaskDaoImpl.insertTasks
 * runs for each task. bind writes the fifteen InstallTask fields into parameters 1 to 15, in the
 * same order as the column list, binding NULL for null fields and widening Int values to Long.
 */
package com.baidu.duer.data.room

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.task.InstallTask

@Suppress("DEPRECATION")
class TaskInsertionAdapter(
    database: RoomDatabase
) : EntityInsertionAdapter<InstallTask>(database) {
    override fun createQuery(): String {
        // OR ABORT makes a constraint violation throw and undoes only the failing statement; the
        // transaction around insertTasks then rolls back the rest of the batch.
        return "INSERT OR ABORT INTO `task_table` (`packageName`,`appName`,`versionCode`,`status`,`path`,`downloadFileSize`,`progress`,`fileHash`,`failType`,`failCode`,`failMsg`,`iconUrl`,`downloadUrl`,`appFrom`,`reportUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    /**
     * Parameter positions must match the column order in the query text; moving a field here
     * without changing the query stores it in the wrong column.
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
        // SQLite integers are bound as 64-bit values, so Int fields go through bindLong.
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
        // Parameter 6 fills column downloadFileSize from the task's fileSize field.
        statement.bindLong(6, entity.fileSize)
        statement.bindLong(7, entity.progress.toLong())
        if (entity.fileHash == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(8, entity.fileHash!!)
        }
        // A null failType or failCode binds NULL, so it reads back as null rather than 0.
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
    }
}

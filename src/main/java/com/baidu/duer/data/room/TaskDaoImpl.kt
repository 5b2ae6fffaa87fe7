/*
 * Implements TaskDao on a RoomDatabase by running SQL directly. The three write methods pass their
 * vararg tasks to a matching adapter inside one transaction, run through CoroutinesRoom so the
 * caller suspends. The three reads bind their key into a pooled RoomSQLiteQuery, open a cursor,
 * map each row to an InstallTask by column name, then close the cursor and release the statement.
 * The adapters are built once per DAO and reused on every call. getAll is the only read that runs
 * directly on the caller's thread rather than through CoroutinesRoom.
 */
package com.baidu.duer.data.room

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.task.InstallTask
import java.util.concurrent.Callable

/**
 * Keeps no task data between calls; the database passed in is shared by the three adapters and by
 * every query below.
 */
class TaskDaoImpl(
    private val __db: RoomDatabase,
) : TaskDao {
    /**
     * Holds the INSERT OR ABORT statement and its binding; insertTasks reuses this one adapter on
     * every call.
     */
    private val __insertionAdapterOfInstallTask: TaskInsertionAdapter =
        TaskInsertionAdapter(__db)

    /**
     * Holds the DELETE-by-packageName statement used by deleteTasks.
     */
    private val __deletionAdapterOfInstallTask: TaskDeletionAdapter =
        TaskDeletionAdapter(__db)

    /**
     * Holds the UPDATE OR ABORT statement used by updateTasks.
     */
    private val __updateAdapterOfInstallTask: TaskUpdateAdapter =
        TaskUpdateAdapter(__db)

    /**
     * Inserts every task in one transaction, so the batch commits all together or not at all. If
     * one insert breaks a table constraint, for example if inserting A, B, then A again makes the
     * second A conflict with the first, the exception skips the commit and neither A nor B is
     * kept. An empty vararg runs an empty transaction and changes nothing.
     */
    override suspend fun insertTasks(vararg tasks: InstallTask) {
        // Passing true runs the callable as a write on Room's transaction executor while the
        // caller suspends; an exception thrown inside reaches the caller.
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            override fun call() {
                // Opened before any row is written, so that rows from this call can be rolled back
                // together.
                __db.beginTransaction()
                try {
                    // Executes one INSERT OR ABORT per task, in vararg order.
                    __insertionAdapterOfInstallTask.insert(tasks)
                    // Reached only when every insert returned without throwing; without this mark,
                    // endTransaction rolls the batch back.
                    __db.setTransactionSuccessful()
                } finally {
                    // Runs on both paths: it commits when the transaction was marked successful
                    // and rolls back otherwise, before any exception leaves the callable.
                    __db.endTransaction()
                }
            }
        })
    }

    /**
     * Deletes by packageName alone; all other fields of each task are ignored. A task whose
     * packageName matches no row deletes nothing and raises no error, and the row counts
     * handleMultiple returns are not passed back to the caller.
     */
    override suspend fun deleteTasks(vararg tasks: InstallTask) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            override fun call() {
                // All deletes in the batch share this transaction, so a failure partway leaves
                // every row in place.
                __db.beginTransaction()
                try {
                    // Runs the DELETE once for each task, binding that task's packageName.
                    __deletionAdapterOfInstallTask.handleMultiple(tasks)
                    // Marks the batch for commit only after every delete succeeded.
                    __db.setTransactionSuccessful()
                } finally {
                    // Commits or rolls back here, whether or not a delete threw.
                    __db.endTransaction()
                }
            }
        })
    }

    /**
     * Overwrites every column of the row whose packageName equals the task's packageName. A task
     * with no matching row changes nothing and raises no error. Because the SET value and the
     * WHERE key come from the same field, this call cannot move a row to a new packageName.
     */
    override suspend fun updateTasks(vararg tasks: InstallTask) {
        CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            override fun call() {
                // Groups all updates so the batch commits or rolls back as one.
                __db.beginTransaction()
                try {
                    // With OR ABORT, an update that breaks a constraint throws here, which skips
                    // the commit and undoes the earlier updates in this batch.
                    __updateAdapterOfInstallTask.handleMultiple(tasks)
                    // Reached only after the last task was updated without an exception.
                    __db.setTransactionSuccessful()
                } finally {
                    // Ends the transaction on every path, committing only if it was marked
                    // successful.
                    __db.endTransaction()
                }
            }
        })
    }

    /**
     * Reads the whole table on the caller's thread and returns a new ArrayList; an empty table
     * gives an empty list. A NULL in any column passed with !! below throws NullPointerException
     * for the whole call, and the finally still closes the cursor and releases the statement.
     */
    override fun getAll(): ArrayList<InstallTask> {
        val _sql = "SELECT * FROM task_table"
        // Borrows a pooled statement with zero bind arguments; release in the finally hands it
        // back.
        val _statement = RoomSQLiteQuery.acquire(_sql, 0)
        // Refuses to run inside a suspending Room transaction, so this blocking read must be
        // called outside one.
        __db.assertNotSuspendingTransaction()
        // false keeps the cursor the database returns without copying it first, and null gives the
        // read no cancellation signal.
        val _cursor = query(__db, _statement, false, null)
        try {
            // Each column index is found by name once, before the loop. A missing column throws
            // IllegalArgumentException, so a table lacking any of these fifteen names fails before
            // any row is read.
            val _cursorIndexOfPackageName = getColumnIndexOrThrow(_cursor, "packageName")
            val _cursorIndexOfAppName = getColumnIndexOrThrow(_cursor, "appName")
            val _cursorIndexOfVersionCode = getColumnIndexOrThrow(_cursor, "versionCode")
            val _cursorIndexOfStatus = getColumnIndexOrThrow(_cursor, "status")
            val _cursorIndexOfPath = getColumnIndexOrThrow(_cursor, "path")
            // Column downloadFileSize feeds the constructor's sixth argument; the adapters write
            // it from the task's fileSize field.
            val _cursorIndexOfDownloadFileSize =
                getColumnIndexOrThrow(_cursor, "downloadFileSize")
            val _cursorIndexOfProgress = getColumnIndexOrThrow(_cursor, "progress")
            val _cursorIndexOfFileHash = getColumnIndexOrThrow(_cursor, "fileHash")
            val _cursorIndexOfFailType = getColumnIndexOrThrow(_cursor, "failType")
            val _cursorIndexOfFailCode = getColumnIndexOrThrow(_cursor, "failCode")
            val _cursorIndexOfFailMsg = getColumnIndexOrThrow(_cursor, "failMsg")
            val _cursorIndexOfIconUrl = getColumnIndexOrThrow(_cursor, "iconUrl")
            val _cursorIndexOfDownloadUrl = getColumnIndexOrThrow(_cursor, "downloadUrl")
            val _cursorIndexOfAppFrom = getColumnIndexOrThrow(_cursor, "appFrom")
            val _cursorIndexOfReportUrl = getColumnIndexOrThrow(_cursor, "reportUrl")
            // Sized to the row count, so adding every row never grows the list.
            val _result = ArrayList<InstallTask>(_cursor.count)
            // The cursor starts before the first row, so the loop visits each row once and stops
            // after the last.
            while (_cursor.moveToNext()) {
                val _item: InstallTask
                // Each text column is checked with isNull first, so a stored NULL becomes Kotlin
                // null rather than a string.
                val _tmpPackageName: String?
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName)
                }
                val _tmpAppName: String?
                if (_cursor.isNull(_cursorIndexOfAppName)) {
                    _tmpAppName = null
                } else {
                    _tmpAppName = _cursor.getString(_cursorIndexOfAppName)
                }
                val _tmpVersionCode: Int
                // versionCode, downloadFileSize and progress are read with no isNull check, so
                // their non-null parameters take whatever the cursor returns for a NULL.
                _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode)
                val _tmpStatus: String?
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
                }
                val _tmpPath: String?
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath)
                }
                val _tmpDownloadFileSize: Long
                _tmpDownloadFileSize = _cursor.getLong(_cursorIndexOfDownloadFileSize)
                val _tmpProgress: Int
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress)
                val _tmpFileHash: String?
                if (_cursor.isNull(_cursorIndexOfFileHash)) {
                    _tmpFileHash = null
                } else {
                    _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash)
                }
                // failType and failCode are nullable Ints; the isNull check keeps a stored NULL
                // apart from a stored 0.
                val _tmpFailType: Int?
                if (_cursor.isNull(_cursorIndexOfFailType)) {
                    _tmpFailType = null
                } else {
                    _tmpFailType = _cursor.getInt(_cursorIndexOfFailType)
                }
                val _tmpFailCode: Int?
                if (_cursor.isNull(_cursorIndexOfFailCode)) {
                    _tmpFailCode = null
                } else {
                    _tmpFailCode = _cursor.getInt(_cursorIndexOfFailCode)
                }
                val _tmpFailMsg: String?
                if (_cursor.isNull(_cursorIndexOfFailMsg)) {
                    _tmpFailMsg = null
                } else {
                    _tmpFailMsg = _cursor.getString(_cursorIndexOfFailMsg)
                }
                val _tmpIconUrl: String?
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _tmpIconUrl = null
                } else {
                    _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl)
                }
                val _tmpDownloadUrl: String?
                if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
                    _tmpDownloadUrl = null
                } else {
                    _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl)
                }
                val _tmpAppFrom: String?
                if (_cursor.isNull(_cursorIndexOfAppFrom)) {
                    _tmpAppFrom = null
                } else {
                    _tmpAppFrom = _cursor.getString(_cursorIndexOfAppFrom)
                }
                val _tmpReportUrl: String?
                if (_cursor.isNull(_cursorIndexOfReportUrl)) {
                    _tmpReportUrl = null
                } else {
                    _tmpReportUrl = _cursor.getString(_cursorIndexOfReportUrl)
                }
                // path, failType, failCode and failMsg may stay null. The eight fields passed with
                // !! must be non-null, or building this row throws NullPointerException.
                _item = InstallTask(
                    _tmpPackageName!!,
                    _tmpAppName!!,
                    _tmpVersionCode,
                    _tmpStatus!!,
                    _tmpPath,
                    _tmpDownloadFileSize,
                    _tmpProgress,
                    _tmpFileHash!!,
                    _tmpFailType,
                    _tmpFailCode,
                    _tmpFailMsg,
                    _tmpIconUrl!!,
                    _tmpDownloadUrl!!,
                    _tmpAppFrom!!,
                    _tmpReportUrl!!
                )
                // Rows keep cursor order; no ORDER BY is used, so that order is not fixed by the
                // query.
                _result.add(_item)
            }
            return _result
        } finally {
            // Closed in finally, so the cursor is freed even when column lookup or row mapping
            // throws.
            _cursor.close()
            // Returns the statement to Room's pool; it must not be used again after this.
            _statement.release()
        }
    }


    /**
     * Returns rows whose status equals key exactly, ordered by progress: stored progress 30, 100
     * and 80 come back as 100, 80, 30. Rows with equal progress have no order fixed by the query,
     * and no match gives an empty list.
     */
    override suspend fun getTasksByStatus(key: String): List<InstallTask> {
        val _sql = "SELECT * FROM task_table WHERE status = ? ORDER BY progress DESC"
        // One bind argument, for the single ? in the query text.
        val _statement = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex = 1
        // Bound on the caller's coroutine before the read is handed off; bind indexes start at 1.
        _statement.bindString(_argIndex, key)
        // false runs the read outside a transaction on Room's query executor, with the caller
        // suspended until the list is ready.
        return CoroutinesRoom.execute(__db, false, CancellationSignal(), object : Callable<List<InstallTask>> {
            override fun call(): List<InstallTask> {
                // Runs on the executor thread, using the statement bound earlier; this callable's
                // finally releases it.
                val _cursor = query(__db, _statement, false, null)
                try {
                    // Column indexes are resolved by name once per call; a missing name throws
                    // IllegalArgumentException before any row is mapped.
                    val _cursorIndexOfPackageName =
                        getColumnIndexOrThrow(_cursor, "packageName")
                    val _cursorIndexOfAppName = getColumnIndexOrThrow(_cursor, "appName")
                    val _cursorIndexOfVersionCode =
                        getColumnIndexOrThrow(_cursor, "versionCode")
                    val _cursorIndexOfStatus = getColumnIndexOrThrow(_cursor, "status")
                    val _cursorIndexOfPath = getColumnIndexOrThrow(_cursor, "path")
                    val _cursorIndexOfDownloadFileSize =
                        getColumnIndexOrThrow(_cursor, "downloadFileSize")
                    val _cursorIndexOfProgress =
                        getColumnIndexOrThrow(_cursor, "progress")
                    val _cursorIndexOfFileHash = getColumnIndexOrThrow(_cursor, "fileHash")
                    val _cursorIndexOfFailType =
                        getColumnIndexOrThrow(_cursor, "failType")
                    val _cursorIndexOfFailCode =
                        getColumnIndexOrThrow(_cursor, "failCode")
                    val _cursorIndexOfFailMsg = getColumnIndexOrThrow(_cursor, "failMsg")
                    val _cursorIndexOfIconUrl = getColumnIndexOrThrow(_cursor, "iconUrl")
                    val _cursorIndexOfDownloadUrl =
                        getColumnIndexOrThrow(_cursor, "downloadUrl")
                    val _cursorIndexOfAppFrom = getColumnIndexOrThrow(_cursor, "appFrom")
                    val _cursorIndexOfReportUrl =
                        getColumnIndexOrThrow(_cursor, "reportUrl")
                    // The list is filled in cursor order, which is the progress order the SQL
                    // already applied.
                    val _result = ArrayList<InstallTask>(_cursor.count)
                    while (_cursor.moveToNext()) {
                        val _item: InstallTask
                        val _tmpPackageName: String?
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName)
                        }
                        val _tmpAppName: String?
                        if (_cursor.isNull(_cursorIndexOfAppName)) {
                            _tmpAppName = null
                        } else {
                            _tmpAppName = _cursor.getString(_cursorIndexOfAppName)
                        }
                        val _tmpVersionCode: Int
                        // Read without an isNull check, like progress and downloadFileSize below,
                        // because the constructor takes non-null values for these.
                        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode)
                        val _tmpStatus: String?
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
                        }
                        val _tmpPath: String?
                        if (_cursor.isNull(_cursorIndexOfPath)) {
                            _tmpPath = null
                        } else {
                            _tmpPath = _cursor.getString(_cursorIndexOfPath)
                        }
                        val _tmpDownloadFileSize: Long
                        _tmpDownloadFileSize = _cursor.getLong(_cursorIndexOfDownloadFileSize)
                        val _tmpProgress: Int
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress)
                        val _tmpFileHash: String?
                        if (_cursor.isNull(_cursorIndexOfFileHash)) {
                            _tmpFileHash = null
                        } else {
                            _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash)
                        }
                        // Nullable Int columns: the isNull check keeps NULL apart from 0.
                        val _tmpFailType: Int?
                        if (_cursor.isNull(_cursorIndexOfFailType)) {
                            _tmpFailType = null
                        } else {
                            _tmpFailType = _cursor.getInt(_cursorIndexOfFailType)
                        }
                        val _tmpFailCode: Int?
                        if (_cursor.isNull(_cursorIndexOfFailCode)) {
                            _tmpFailCode = null
                        } else {
                            _tmpFailCode = _cursor.getInt(_cursorIndexOfFailCode)
                        }
                        val _tmpFailMsg: String?
                        if (_cursor.isNull(_cursorIndexOfFailMsg)) {
                            _tmpFailMsg = null
                        } else {
                            _tmpFailMsg = _cursor.getString(_cursorIndexOfFailMsg)
                        }
                        val _tmpIconUrl: String?
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl)
                        }
                        val _tmpDownloadUrl: String?
                        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
                            _tmpDownloadUrl = null
                        } else {
                            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl)
                        }
                        val _tmpAppFrom: String?
                        if (_cursor.isNull(_cursorIndexOfAppFrom)) {
                            _tmpAppFrom = null
                        } else {
                            _tmpAppFrom = _cursor.getString(_cursorIndexOfAppFrom)
                        }
                        val _tmpReportUrl: String?
                        if (_cursor.isNull(_cursorIndexOfReportUrl)) {
                            _tmpReportUrl = null
                        } else {
                            _tmpReportUrl = _cursor.getString(_cursorIndexOfReportUrl)
                        }
                        // Same mapping as getAll: a NULL in any !! column throws
                        // NullPointerException, which reaches the suspended caller.
                        _item = InstallTask(
                            _tmpPackageName!!,
                            _tmpAppName!!,
                            _tmpVersionCode,
                            _tmpStatus!!,
                            _tmpPath,
                            _tmpDownloadFileSize,
                            _tmpProgress,
                            _tmpFileHash!!,
                            _tmpFailType,
                            _tmpFailCode,
                            _tmpFailMsg,
                            _tmpIconUrl!!,
                            _tmpDownloadUrl!!,
                            _tmpAppFrom!!,
                            _tmpReportUrl!!
                        )
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // Closed even if mapping threw partway through the rows.
                    _cursor.close()
                    // Released inside the callable, since the statement must stay valid until the
                    // query has run on the executor.
                    _statement.release()
                }
            }
        })
    }

    /**
     * Returns the first row whose packageName equals key, or null when none matches. A null key is
     * bound as SQL NULL, and packageName = NULL is never true in SQL, so passing null always
     * returns null.
     */
    override suspend fun getTaskByPackageName(key: String?): InstallTask? {
        val _sql = "SELECT * FROM task_table WHERE packageName = ?"
        // One bind argument, for the packageName placeholder.
        val _statement = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex = 1
        // A null key cannot go through bindString, so it is bound as NULL instead.
        if (key == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, key)
        }
        // Same non-transactional execution on Room's query executor as getTasksByStatus, with the
        // caller suspended.
        return CoroutinesRoom.execute(__db, false, CancellationSignal(), object : Callable<InstallTask?> {
            override fun call(): InstallTask? {
                val _cursor = query(__db, _statement, false, null)
                try {
                    // Indexes are looked up before checking for a row, so a missing column throws
                    // even when no row matches.
                    val _cursorIndexOfPackageName =
                        getColumnIndexOrThrow(_cursor, "packageName")
                    val _cursorIndexOfAppName =
                        getColumnIndexOrThrow(_cursor, "appName")
                    val _cursorIndexOfVersionCode =
                        getColumnIndexOrThrow(_cursor, "versionCode")
                    val _cursorIndexOfStatus = getColumnIndexOrThrow(_cursor, "status")
                    val _cursorIndexOfPath = getColumnIndexOrThrow(_cursor, "path")
                    val _cursorIndexOfDownloadFileSize =
                        getColumnIndexOrThrow(_cursor, "downloadFileSize")
                    val _cursorIndexOfProgress =
                        getColumnIndexOrThrow(_cursor, "progress")
                    val _cursorIndexOfFileHash =
                        getColumnIndexOrThrow(_cursor, "fileHash")
                    val _cursorIndexOfFailType =
                        getColumnIndexOrThrow(_cursor, "failType")
                    val _cursorIndexOfFailCode =
                        getColumnIndexOrThrow(_cursor, "failCode")
                    val _cursorIndexOfFailMsg =
                        getColumnIndexOrThrow(_cursor, "failMsg")
                    val _cursorIndexOfIconUrl =
                        getColumnIndexOrThrow(_cursor, "iconUrl")
                    val _cursorIndexOfDownloadUrl =
                        getColumnIndexOrThrow(_cursor, "downloadUrl")
                    val _cursorIndexOfAppFrom =
                        getColumnIndexOrThrow(_cursor, "appFrom")
                    val _cursorIndexOfReportUrl =
                        getColumnIndexOrThrow(_cursor, "reportUrl")
                    val _result: InstallTask?
                    if (_cursor.moveToFirst()) {
                        val _tmpPackageName: String?
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName)
                        }
                        val _tmpAppName: String?
                        if (_cursor.isNull(_cursorIndexOfAppName)) {
                            _tmpAppName = null
                        } else {
                            _tmpAppName = _cursor.getString(_cursorIndexOfAppName)
                        }
                        // versionCode, downloadFileSize and progress are read with no NULL check,
                        // matching their non-null parameters.
                        val _tmpVersionCode: Int
                        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode)
                        val _tmpStatus: String?
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
                        }
                        val _tmpPath: String?
                        if (_cursor.isNull(_cursorIndexOfPath)) {
                            _tmpPath = null
                        } else {
                            _tmpPath = _cursor.getString(_cursorIndexOfPath)
                        }
                        val _tmpDownloadFileSize: Long
                        _tmpDownloadFileSize = _cursor.getLong(_cursorIndexOfDownloadFileSize)
                        val _tmpProgress: Int
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress)
                        val _tmpFileHash: String?
                        if (_cursor.isNull(_cursorIndexOfFileHash)) {
                            _tmpFileHash = null
                        } else {
                            _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash)
                        }
                        // isNull keeps a missing failType or failCode as null instead of a number.
                        val _tmpFailType: Int?
                        if (_cursor.isNull(_cursorIndexOfFailType)) {
                            _tmpFailType = null
                        } else {
                            _tmpFailType = _cursor.getInt(_cursorIndexOfFailType)
                        }
                        val _tmpFailCode: Int?
                        if (_cursor.isNull(_cursorIndexOfFailCode)) {
                            _tmpFailCode = null
                        } else {
                            _tmpFailCode = _cursor.getInt(_cursorIndexOfFailCode)
                        }
                        val _tmpFailMsg: String?
                        if (_cursor.isNull(_cursorIndexOfFailMsg)) {
                            _tmpFailMsg = null
                        } else {
                            _tmpFailMsg = _cursor.getString(_cursorIndexOfFailMsg)
                        }
                        val _tmpIconUrl: String?
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl)
                        }
                        val _tmpDownloadUrl: String?
                        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
                            _tmpDownloadUrl = null
                        } else {
                            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl)
                        }
                        val _tmpAppFrom: String?
                        if (_cursor.isNull(_cursorIndexOfAppFrom)) {
                            _tmpAppFrom = null
                        } else {
                            _tmpAppFrom = _cursor.getString(_cursorIndexOfAppFrom)
                        }
                        val _tmpReportUrl: String?
                        if (_cursor.isNull(_cursorIndexOfReportUrl)) {
                            _tmpReportUrl = null
                        } else {
                            _tmpReportUrl = _cursor.getString(_cursorIndexOfReportUrl)
                        }
                        // Built from the single current row; a NULL in any column passed with !!
                        // throws NullPointerException instead of returning null.
                        _result = InstallTask(
                            _tmpPackageName!!,
                            _tmpAppName!!,
                            _tmpVersionCode,
                            _tmpStatus!!,
                            _tmpPath,
                            _tmpDownloadFileSize,
                            _tmpProgress,
                            _tmpFileHash!!,
                            _tmpFailType,
                            _tmpFailCode,
                            _tmpFailMsg,
                            _tmpIconUrl!!,
                            _tmpDownloadUrl!!,
                            _tmpAppFrom!!,
                            _tmpReportUrl!!
                        )
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    // Closed whether a row was found, none was found, or mapping threw.
                    _cursor.close()
                    // Handed back to Room's pool only after the cursor is closed.
                    _statement.release()
                }
            }
        })
    }
}

/*
 * Backs TaskRoomDatabase with Room's runtime and holds a single table, task_table, keyed by
 * packageName. createOpenHelper wires a RoomOpenHelper delegate for schema version 3, which Room
 * calls to create, open and validate the schema, or to drop it during destructive migration.
 * onOpen keeps the connection and starts the invalidation tracker, which watches only task_table.
 * taskDao lazily builds one TaskDaoImpl per database instance. clearAllTables empties the table,
 * then checkpoints and vacuums the file.
 */
package com.baidu.duer.data.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.RoomOpenHelper.ValidationResult
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.ForeignKey
import androidx.room.util.TableInfo.Index
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

class TaskRoomDatabase_Impl : TaskRoomDatabase() {
    /**
     * Volatile, so a DAO assigned inside the synchronized block is visible to threads that take
     * the unlocked fast path in taskDao.
     */
    @Volatile
    private var _taskDao: TaskDaoImpl? = null
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The two strings after the delegate are identity hashes; RoomOpenHelper checks them
        // against the hash stored in room_master_table to detect a changed schema.
        val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(3) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Only path, failType, failCode and failMsg are nullable. Every other column is
                // NOT NULL, so inserts must supply them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `task_table` (`packageName` TEXT NOT NULL, `appName` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `status` TEXT NOT NULL, `path` TEXT, `downloadFileSize` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `fileHash` TEXT NOT NULL, `failType` INTEGER, `failCode` INTEGER, `failMsg` TEXT, `iconUrl` TEXT NOT NULL, `downloadUrl` TEXT NOT NULL, `appFrom` TEXT NOT NULL, `reportUrl` TEXT NOT NULL, PRIMARY KEY(`packageName`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on the fixed id keeps room_master_table at exactly one row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8d3bd1af8e62ef7d43443eb9a9ac6f0d')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // room_master_table is not dropped here; registered callbacks are then told about
                // the destructive migration.
                db.execSQL("DROP TABLE IF EXISTS `task_table`")
                if (mCallbacks != null) {
                    for (_i in mCallbacks!!.indices) {
                        mCallbacks!![_i].onDestructiveMigration(db)
                    }
                }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                if (mCallbacks != null) {
                    for (_i in mCallbacks!!.indices) {
                        mCallbacks!![_i].onCreate(db)
                    }
                }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // mDatabase is set before the tracker starts and before callbacks run, so both see
                // the open connection.
                mDatabase = db
                internalInitInvalidationTracker(db)
                if (mCallbacks != null) {
                    for (_i in mCallbacks!!.indices) {
                        mCallbacks!![_i].onOpen(db)
                    }
                }
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): ValidationResult {
                // The expected column set must match what createAllTables creates: type,
                // nullability, and primary-key position (1 for packageName only), with no
                // defaults. Changing one without the other makes validation fail.
                val _columnsTaskTable: HashMap<String, Column> = HashMap<String, Column>(15)
                _columnsTaskTable.put("packageName", Column("packageName", "TEXT", true, 1, null, 1))
                _columnsTaskTable.put("appName", Column("appName", "TEXT", true, 0, null, 1))
                _columnsTaskTable.put("versionCode", Column("versionCode", "INTEGER", true, 0, null, 1))
                _columnsTaskTable.put("status", Column("status", "TEXT", true, 0, null, 1))
                _columnsTaskTable.put("path", Column("path", "TEXT", false, 0, null, 1))
                _columnsTaskTable.put("downloadFileSize", Column("downloadFileSize", "INTEGER", true, 0, null, 1))
                _columnsTaskTable.put("progress", Column("progress", "INTEGER", true, 0, null, 1))
                _columnsTaskTable.put("fileHash", Column("fileHash", "TEXT", true, 0, null, 1))
                _columnsTaskTable.put("failType", Column("failType", "INTEGER", false, 0, null, 1))
                _columnsTaskTable.put("failCode", Column("failCode", "INTEGER", false, 0, null, 1))
                _columnsTaskTable.put("failMsg", Column("failMsg", "TEXT", false, 0, null, 1))
                _columnsTaskTable.put("iconUrl", Column("iconUrl", "TEXT", true, 0, null, 1))
                _columnsTaskTable.put("downloadUrl", Column("downloadUrl", "TEXT", true, 0, null, 1))
                _columnsTaskTable.put("appFrom", Column("appFrom", "TEXT", true, 0, null, 1))
                _columnsTaskTable.put("reportUrl", Column("reportUrl", "TEXT", true, 0, null, 1))
                val _foreignKeysTaskTable: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
                val _indicesTaskTable: HashSet<Index> = HashSet<Index>(0)
                val _infoTaskTable: TableInfo = TableInfo("task_table", _columnsTaskTable, _foreignKeysTaskTable, _indicesTaskTable)
                val _existingTaskTable: TableInfo = TableInfo.read(db, "task_table")
                // Any difference in columns, foreign keys or indices fails validation, and the
                // message prints the expected and the found schema.
                if (!_infoTaskTable.equals(_existingTaskTable)) {
                    return ValidationResult(false, "task_table(com.baidu.duer.data.model.TaskInfo).\n Expected:\n" + _infoTaskTable + "\n" + " Found:\n" + _existingTaskTable)
                }
                return ValidationResult(true, null)
            }
        }, "8d3bd1af8e62ef7d43443eb9a9ac6f0d", "1fc78e5ab70cea1e5d9e8c1d62453de2")
        // The file name comes from the configuration, and the configuration's factory decides
        // which helper implementation is built.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.Companion
                .builder(config!!.context)
                .name(config.name)
                .callback(_openCallback)
                .build()
        val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        return _helper
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        // There are no shadow tables or views, so the tracker observes only task_table.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "task_table")
    }

    override fun clearAllTables() {
        // Throws if called on the main thread, because the delete and VACUUM block.
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper!!.writableDatabase
        try {
            super.beginTransaction()
            _db.execSQL("DELETE FROM `task_table`")
            super.setTransactionSuccessful()
        } finally {
            // endTransaction runs even if the delete throws, committing only when the transaction
            // was marked successful.
            super.endTransaction()
            // A FULL checkpoint moves write-ahead-log pages into the main file before VACUUM
            // compacts it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
        // TaskDao needs no type converters.
        _typeConvertersMap.put(TaskDao::class.java, emptyList())
        return _typeConvertersMap
    }

    /**
     * No auto-migrations exist, so both the spec set and the migration list are empty.
     */
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _requiredAutoMigrationSpecs: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
        return _requiredAutoMigrationSpecs
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = ArrayList<Migration>()
        return _autoMigrations
    }

    override fun taskDao(): TaskDao {
        // Double-checked locking: the fast path skips the lock, and the second null check inside
        // the lock stops two threads from each creating a DAO.
        if (_taskDao != null) {
            return _taskDao!!
        } else {
            synchronized(this) {
                if (_taskDao == null) {
                    _taskDao = TaskDaoImpl(this)
                }
                return _taskDao!!
            }
        }
    }
}

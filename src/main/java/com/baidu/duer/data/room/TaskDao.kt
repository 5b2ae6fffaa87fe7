/*
 * Declares the Room data-access contract for InstallTask rows in task_table: suspending batch
 * insert, update and delete that abort on conflicts, a blocking read of every row, and suspending
 * lookups by status or by package name.
 */
package com.baidu.duer.data.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.task.InstallTask

@Dao
interface TaskDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertTasks(vararg tasks: InstallTask)

    @Update(onConflict = OnConflictStrategy.ABORT)
    suspend fun updateTasks(vararg tasks: InstallTask)

    @Delete
    suspend fun deleteTasks(vararg tasks: InstallTask)

    /**
     * The one method here that does not suspend, so it blocks whichever thread calls it.
     */
    @Query("SELECT * FROM task_table")
    fun getAll(): ArrayList<InstallTask>

    /**
     * The key is a status value, and the highest progress comes first.
     */
    @Query("SELECT * FROM task_table WHERE status = :key ORDER BY progress DESC")
    suspend fun getTasksByStatus(key: String): List<InstallTask>

    @Query("SELECT * FROM task_table WHERE packageName = :key")
    suspend fun getTaskByPackageName(key: String?): InstallTask?
}

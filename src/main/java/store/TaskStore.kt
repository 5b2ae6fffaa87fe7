package store

import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.data.repository.BaseDataRepository
import com.baidu.duer.data.room.RoomDataRepository
import manager.InstallManager

/**
 * The one task store: the repository over Room, and the manager that installs, uninstalls and
 * downloads its tasks.
 */
object TaskStore {
    /**
     * Built on the first dao() call, so ContextHolder.context must be set by then.
     */
    private val repository: BaseDataRepository by lazy { RoomDataRepository(ContextHolder.context) }

    @JvmStatic
    fun dao(): BaseDataRepository = repository

    @JvmStatic
    fun manager(): InstallManager = InstallManager.instance()
}

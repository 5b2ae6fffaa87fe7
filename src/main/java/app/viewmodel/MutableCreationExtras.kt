package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class MutableCreationExtras(
    initialExtras: CreationExtras = CreationExtras.Empty
) {

    // CreationExtras' constructor and map are internal to lifecycle, so the entries are held by
    // lifecycle's public MutableCreationExtras. It copies the entries, so later set calls leave
    // initialExtras unchanged.
    val extras = androidx.lifecycle.viewmodel.MutableCreationExtras(initialExtras)

    /**
     * Adds a new entry or overwrites an existing value for the key.
     */
    operator fun <T> set(key: CreationExtras.Key<T>, value: T) {
        extras[key] = value
    }

}

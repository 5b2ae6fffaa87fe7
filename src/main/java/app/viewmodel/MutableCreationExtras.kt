package app.viewmodel

class MutableCreationExtras(
    initialExtras: CreationExtras = CreationExtras.EmptyExtras
) : CreationExtras() {

    init {
        // Copies the entries, so later set calls leave initialExtras unchanged.
        map.putAll(initialExtras.map)
    }

    /**
     * Adds a new entry or overwrites an existing value for the key.
     */
    operator fun <T> set(key: CreationExtras.ExtrasKey<T>, value: T) {
        map[key] = value
    }

}

package pl.norririo.framework.core.taskSystem

/**
 * What a running background task reports: which step (key) and how far it is, 0-100.
 */
data class TaskState(val key: String, val progress: Int = 0) {
    companion object {
        fun calcProgress(current: Int, total: Int): Int =
            if (total <= 0) 100 else (current * 100 / total).coerceIn(0, 100)
    }
}

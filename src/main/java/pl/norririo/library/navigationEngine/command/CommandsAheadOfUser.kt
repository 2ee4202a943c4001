/*
 * Groups the closest command with the commands after it.
 */
package pl.norririo.library.navigationEngine.command

data class CommandsAheadOfUser(val closestCommand: ClosestCommand?, val nextPois: List<NextCommand>) {
    /**
     * The closest command is counted too, so one closest and two next commands give 3.
     */
    val size: Int = nextPois.size + if (closestCommand != null) 1 else 0

    companion object {
        fun empty() = CommandsAheadOfUser(
            null,
            emptyList()
        )

    }
}

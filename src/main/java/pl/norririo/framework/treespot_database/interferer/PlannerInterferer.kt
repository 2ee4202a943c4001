package pl.norririo.framework.treespot_database.interferer

import pl.norririo.framework.core_database.interferer.DatabaseInterferer

/**
 * The user's planner: ids of the items put in it, kept on the device across data updates.
 */
object PlannerInterferer : DatabaseInterferer {
    override val structure = listOf(
        "CREATE TABLE IF NOT EXISTS planner (item_id INTEGER PRIMARY KEY)"
    )
}

package pl.norririo.framework.core_database.databaseCreator

import android.database.sqlite.SQLiteDatabase

// Runs every structure statement on the given database, in order
internal class StructureSqlExecutor(private val structure: List<Any>): (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        // Every element must be a String. Any other type throws at the cast, and earlier
        // statements stay executed.
        structure.forEachIndexed { _, sql ->
            println("Executing sql ${sql as String}")
            database.execSQL(sql)
        }
    }
}

/*
 * Extends SQLiteOpenHelper at version 1 and adds two operations: query, which maps each cursor
 * row, and write, which runs a block in one transaction and then announces the tables it names.
 * The listener list is guarded by this instance's lock.
 */
package pl.norririo.library.audio_manager_library.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The audio guide's own SQLite database: audio trips, their places, the current place and the
 * visited places of each trip. Each write tells the listeners of its table, which the repositories'
 * LiveData reload on.
 */
class AudioGuideDatabase(context: Context, name: String? = "audioguide.db") :
    SQLiteOpenHelper(context, name, null, 1) {

    enum class Table { AUDIO_TRIP, CURRENT_PLACE, VISITED_PLACE }

    /**
     * All access goes under this instance's lock: addListener, removeListener and the snapshot in
     * write.
     */
    private val listeners = mutableListOf<(Table) -> Unit>()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE audio_trip (id INTEGER PRIMARY KEY, title TEXT NOT NULL)")
        db.execSQL(
            "CREATE TABLE audio_place (id INTEGER PRIMARY KEY AUTOINCREMENT, trip_id INTEGER NOT NULL, " +
                    "item_id INTEGER NOT NULL, name TEXT NOT NULL, position INTEGER NOT NULL, latitude REAL, " +
                    "longitude REAL, location_radius REAL NOT NULL, resource_id INTEGER NOT NULL, uri TEXT, " +
                    "beacon_address TEXT NOT NULL)"
        )
        // trip_id is the key, so each trip has at most one current place.
        db.execSQL("CREATE TABLE current_place (trip_id INTEGER PRIMARY KEY, item_id INTEGER NOT NULL)")
        // The composite key records each item at most once per trip.
        db.execSQL(
            "CREATE TABLE visited_place (trip_id INTEGER NOT NULL, item_id INTEGER NOT NULL, " +
                    "PRIMARY KEY (trip_id, item_id))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    @Synchronized
    fun addListener(listener: (Table) -> Unit) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: (Table) -> Unit) {
        listeners.remove(listener)
    }

    /**
     * rawQuery binds only strings, so every argument passes through toString. use closes the
     * cursor even when the mapper throws.
     */
    fun <T> query(sql: String, vararg args: Any, mapper: (Cursor) -> T): List<T> =
        readableDatabase.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { cursor ->
            val result = mutableListOf<T>()
            // The mapper runs once per row with the cursor on that row, and results keep the
            // query's order.
            while (cursor.moveToNext()) result.add(mapper(cursor))
            result
        }

    fun write(vararg tables: Table, block: (SQLiteDatabase) -> Unit) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            block(db)
            // Unless the block returns normally, this line is skipped and endTransaction rolls
            // back every write. The exception then propagates before any listener hears of it.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners while being notified.
        val current = synchronized(this) { listeners.toList() }
        // Every listener hears each named table once, in the order the tables were passed. Tables
        // the block wrote but did not name are not announced.
        tables.forEach { table -> current.forEach { it(table) } }
    }

    fun insertOrReplace(db: SQLiteDatabase, table: String, values: ContentValues) {
        // On a key clash the old row is replaced. For example, a second current_place row for trip
        // 3 replaces the first one.
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}

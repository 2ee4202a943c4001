/*
 * Opens one private SharedPreferences file per instance, by name. Subclasses declare properties
 * "by BoolPref(key, default)", and the inner class reads and writes that file.
 */
package pl.norririo.library.android_shared_preferences_library

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A named SharedPreferences store whose values subclasses declare as delegated properties.
 */
open class Preferences(name: String, context: Context) {

    protected val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    inner class BoolPref(private val key: String, private val default: Boolean) : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Boolean = preferences.getBoolean(key, default)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            // apply() updates the in-memory values at once and writes to disk asynchronously, so a
            // following getValue already sees the new value.
            preferences.edit().putBoolean(key, value).apply()
        }
    }
}

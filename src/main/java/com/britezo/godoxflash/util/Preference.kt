package com.britezo.godoxflash.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate over the same storage as Prefs: `var token by Preference("token", "")` reads
 * and writes the "token" entry. The default's type picks the stored type (String, Int, Boolean).
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * The branch is chosen by the default's runtime type, so a null default or any other type
     * throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val prefs = Prefs.getInstance()
        return when (default) {
            is String -> prefs.getString(name, default)
            is Int -> prefs.getInt(name, default)
            is Boolean -> prefs.getBoolean(name, default)
            else -> throw IllegalArgumentException("Unsupported preference type")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val prefs = Prefs.getInstance()
        // Writes go by the value's runtime type and commit at once through Prefs.
        when (value) {
            is String -> prefs.saveString(name, value)
            is Int -> prefs.saveInt(name, value)
            is Boolean -> prefs.saveBoolean(name, value)
            else -> throw IllegalArgumentException("Unsupported preference type")
        }
    }
}

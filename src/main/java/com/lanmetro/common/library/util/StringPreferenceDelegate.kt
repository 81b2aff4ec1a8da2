/*
 * Backs a String? property with SharedPreferences; each read or write resolves the preferences
 * object and key again, so the delegate caches nothing.
 */
package com.lanmetro.common.library.util

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * For String type
 */
class StringPreferenceDelegate(private val preferenceKey: String?, private val prefGroup:SharedPreferences?, private val defaultValue: String?) : ReadWriteProperty<Any, String?> {
    override fun getValue(thisRef: Any, property: KProperty<*>): String? {
        // An owner that implements SharedPreferenceProvider takes precedence over prefGroup; if
        // neither supplies preferences, the result is null rather than defaultValue. With
        // preferenceKey null, a property named token uses the key "token".
        val sharedPreferences = (thisRef as? QCL_SharedPreferenceDelegates.SharedPreferenceProvider)?.getSharedPreferences(preferenceKey ?: property.name) ?: prefGroup
        return sharedPreferences?.getString(preferenceKey ?: property.name, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        val sharedPreferences = (thisRef as? QCL_SharedPreferenceDelegates.SharedPreferenceProvider)?.getSharedPreferences(preferenceKey ?: property.name) ?: prefGroup
        // A null value is passed to putString as is; apply updates memory at once and disk in the
        // background, and with no preferences object the write is silently dropped.
        sharedPreferences?.edit()?.putString(preferenceKey ?: property.name, value)?.apply()
    }
}

/*
 * Uses the same lookup as the String delegate but for Set<String>?: the owner's
 * SharedPreferenceProvider, or else prefGroup, supplies the preferences, and the key is
 * preferenceKey or else the property name.
 */
package com.lanmetro.common.library.util

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * For String Set type
 */
class StringSetPreferenceDelegate(private val preferenceKey: String?, private val prefGroup: SharedPreferences?, private val defaultValue: Set<String>?) : ReadWriteProperty<Any, Set<String>?> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Set<String>? {
        val sharedPreferences = (thisRef as? QCL_SharedPreferenceDelegates.SharedPreferenceProvider)?.getSharedPreferences(preferenceKey ?: property.name) ?: prefGroup
        // When no preferences object is found this returns null, not defaultValue; otherwise the
        // set comes straight from getStringSet.
        return sharedPreferences?.getStringSet(preferenceKey ?: property.name, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Set<String>?) {
        val sharedPreferences = (thisRef as? QCL_SharedPreferenceDelegates.SharedPreferenceProvider)?.getSharedPreferences(preferenceKey ?: property.name) ?: prefGroup
        // Stores via apply, so the call returns before the disk write finishes; when neither
        // source provides preferences, nothing is saved.
        sharedPreferences?.edit()?.putStringSet(preferenceKey ?: property.name, value)?.apply()
    }
}

/*
 * Keeps one shared instance whose isQidPromoted Boolean is stored through a delegate from
 * QCL_SharedPreferenceDelegates. getSharedPreferences ignores the key it is passed, so every
 * delegated property here reads and writes the single private file named by PREFERENCE_NAME.
 */
package com.lanmetro.common.library.startupwizard

import android.content.Context
import android.content.SharedPreferences
import com.lanmetro.common.library.util.QCL_SharedPreferenceDelegates

class QCL_QidPromoteUtil(val ctx:Context) :QCL_SharedPreferenceDelegates.SharedPreferenceProvider{
    override fun getSharedPreferences(preferenceKey: String): SharedPreferences {
        return ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    companion object {
        const val PREFERENCE_NAME = "QidPromotion"
        const val PREFERENCE_KEY_QID_PROMOTE_STATUS = "QidPromoteStatus"
        const val QID_NOT_PROMOTE = 0
        const val QID_PROMOTED = 1

        @Volatile
        private var instance: QCL_QidPromoteUtil? = null

        /**
         * The null check and the creation run inside one lock on the companion, so concurrent
         * first calls build only one instance; the Context from that first call is kept and later
         * ctx arguments are ignored.
         */
        fun getInstance(ctx: Context): QCL_QidPromoteUtil {
            return synchronized(this) {
                instance ?: QCL_QidPromoteUtil(ctx).also {
                    instance = it
                }
            }
        }
    }

    var isQidPromoted: Boolean by QCL_SharedPreferenceDelegates.intAsBoolean(QID_NOT_PROMOTE, PREFERENCE_KEY_QID_PROMOTE_STATUS,
        QID_PROMOTED, QID_NOT_PROMOTE)
}

package io.tormera.sdk

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import io.tormera.sdk.internal.storage.room.TormeraDatabase

/**
 * Steps 1 to 2 through 7 to 8. The older schemas are not kept, and stored ads are a cache, so each
 * step recreates the table in the current schema.
 */
internal object Migrations {
    val migration1 = recreateStep(1)
    val migration2 = recreateStep(2)
    val migration3 = recreateStep(3)
    val migration4 = recreateStep(4)
    val migration5 = recreateStep(5)
    val migration6 = recreateStep(6)
    val migration7 = recreateStep(7)

    private fun recreateStep(from: Int) = object : Migration(from, from + 1) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("DROP TABLE IF EXISTS `StorableAdvertising`")
            db.execSQL(TormeraDatabase.CREATE_ADVERTISING_TABLE)
        }
    }
}

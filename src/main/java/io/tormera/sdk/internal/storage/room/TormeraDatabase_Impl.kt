// Written by hand in the form Room's compiler would generate: Room's compiler would also generate
// its own DAO, and the SDK keeps its committed AdvertisingDaoImpl.
package io.tormera.sdk.internal.storage.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import io.tormera.sdk.AdvertisingDao
import io.tormera.sdk.AdvertisingDaoImpl

/**
 * Room creates this class by name when it builds TormeraDatabase. It supplies the open helper, the
 * invalidation tracker and the table clearing for the one StorableAdvertising table.
 */
class TormeraDatabase_Impl : TormeraDatabase() {
    /**
     * The DAO is built on the first call and then reused, so every caller of advertisingDao shares
     * one DAO bound to this database.
     */
    private val advertisingDao by lazy { AdvertisingDaoImpl(this) }

    override fun advertisingDao(): AdvertisingDao = advertisingDao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // RoomOpenHelper writes IDENTITY_HASH into the master table when it creates the file. On
        // open it compares the stored hash with the hash passed here, which is given twice, as the
        // current and the legacy hash, and a mismatch makes Room refuse the file.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_ADVERTISING_TABLE)
                // The master table and its hash row are written in the same create pass as the
                // data table, so a new file passes the identity check on its first open.
                db.execSQL(RoomMasterTable.CREATE_QUERY)
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH))
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `StorableAdvertising`")
                // This runs on a destructive migration, and the callbacks are told only after the
                // table is gone.
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The opened database is bound to this instance and the tracker is set up before
                // any user callback runs.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {}

            override fun onPostMigrate(db: SupportSQLiteDatabase) {}

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // Each COLUMNS entry is read as name, type and not-null flag. Only the entry at
                // index 0 gets primary key position 1, so the expected table has a single-column
                // key.
                val columns = COLUMNS.withIndex().associate { (i, column) ->
                    column.first to TableInfo.Column(column.first, column.second, column.third, if (i == 0) 1 else 0, null, TableInfo.CREATED_FROM_ENTITY)
                }
                // The expected table has no foreign keys and no indices, so an extra index in the
                // file also counts as a mismatch.
                val expected = TableInfo("StorableAdvertising", columns, emptySet(), emptySet())
                val existing = TableInfo.read(db, "StorableAdvertising")
                // Equality compares every column's name, type, nullability and key position. Any
                // difference returns a failure whose message prints both tables, and Room raises
                // that failure after a create or a migration.
                return if (expected == existing) RoomOpenHelper.ValidationResult(true, null)
                else RoomOpenHelper.ValidationResult(false, "StorableAdvertising(io.tormera.sdk.internal.storage.database.StorableAdvertising).\n Expected:\n$expected\n Found:\n$existing")
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    /**
     * Only StorableAdvertising is observed, and the two empty maps mean there are no shadow tables
     * and no views.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(0), HashMap(0), "StorableAdvertising")

    override fun clearAllTables() {
        // This throws on the main thread unless the builder allowed main-thread queries, because
        // the delete runs synchronously.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `StorableAdvertising`")
            setTransactionSuccessful()
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, so an exception
            // from the DELETE rolls the transaction back.
            endTransaction()
        }
    }

    private companion object {
        const val IDENTITY_HASH = "5d1c0a7e3f2b4c6d8e9f0a1b2c3d4e5f"
    }
}

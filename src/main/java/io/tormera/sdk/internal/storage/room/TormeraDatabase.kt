/*
 * Declares the SDK's Room database and builds the DDL of its one ad table from a single list of
 * columns. Migrations runs CREATE_ADVERTISING_TABLE at every step, so this list defines the schema
 * that each migration leaves behind.
 */
package io.tormera.sdk.internal.storage.room

import androidx.room.RoomDatabase
import io.tormera.sdk.AdvertisingDao

/** The SDK's Room database, at version 8, with the one table `StorableAdvertising`. */
abstract class TormeraDatabase : RoomDatabase() {
    abstract fun advertisingDao(): AdvertisingDao

    /**
     * The schema lives in the companion, so migration steps can rebuild the table without an
     * instance of the database.
     */
    companion object {
        /**
         * Matches the last step of Migrations, 7 to 8.
         */
        const val VERSION = 8

        /** The columns that AdvertisingDaoImpl writes and reads, each as "name TYPE [NOT NULL]". */
        val COLUMNS = ("id TEXT NOT NULL, type TEXT, contentType TEXT, duration INTEGER NOT NULL, campaignId TEXT, " +
            "isOutdated INTEGER NOT NULL, sourcehigh TEXT, sourcemid TEXT, sourcelow TEXT, trackerimpression TEXT, " +
            "trackerrewardClick TEXT, trackerrewardImpression TEXT, trackerskip TEXT, trackeradReward TEXT, " +
            "trackervideoStart TEXT, trackervideo1stQuartile TEXT, trackervideoMidpoint TEXT, " +
            "trackervideo3rdQuartile TEXT, trackervideoEnd TEXT, configcpi REAL, configaudioMuted INTEGER, " +
            "configskipcountdown INTEGER, configskipdelay INTEGER, configpromptplayback INTEGER, " +
            "configpromptdismiss INTEGER, auctionbidCpi REAL, auctionbidCpm INTEGER, auctionplatform TEXT, " +
            "targetAppstoreId TEXT, targetAppiconUrl TEXT, targetAppstoreName TEXT, inAppPurchaseproductId TEXT, " +
            "inAppPurchasetype TEXT, inAppPurchaseiconUrl TEXT, inAppPurchasestate TEXT, inAppPurchasename TEXT, " +
            "inAppPurchasedescription TEXT, inAppPurchaseoffers TEXT, inAppPurchaseerrorCode INTEGER, " +
            "inAppPurchaseerrorMessage TEXT, assetisMissing INTEGER, assetcontentPath TEXT, assetassetPath TEXT")
            .split(", ").map { it.split(" ", limit = 3) }.map { Triple(it[0], it[1], it.size == 3) }

        /**
         * Example: "id TEXT NOT NULL" splits into id, TEXT and true, and "type TEXT" into type,
         * TEXT and false. joinToString then gives "`id` TEXT NOT NULL, `type` TEXT", and id
         * becomes the primary key.
         */
        val CREATE_ADVERTISING_TABLE = "CREATE TABLE IF NOT EXISTS `StorableAdvertising` (" +
            COLUMNS.joinToString { (name, type, notNull) -> "`$name` $type" + if (notNull) " NOT NULL" else "" } +
            ", PRIMARY KEY(`id`))"
    }
}

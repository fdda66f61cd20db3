/*
 * Round-trips StorableAdvertising through AdvertisingDao, once on the ServiceLocator database and
 * once on databases planted at each old version from 1 to 7 and opened through Room with all seven
 * migrations. Trackers hold arrays, and data class equality compares arrays by reference, so a
 * local assertSame compares them element by element and compares every other field through copy
 * and equals.
 */
package io.tormera.sdk

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import io.tormera.sdk.internal.storage.database.StorableAdvertising
import io.tormera.sdk.internal.storage.room.TormeraDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoredAdsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Every field is filled, with values distinct enough that a swapped or dropped column would
     * show as a mismatch.
     */
    private fun full(id: String): StorableAdvertising {
        // Each of the ten tracker lists embeds the ad id and its own index.
        val t = (0 until 10).map { arrayOf("https://t/$id/$it/a", "https://t/$id/$it/b") }
        val offers = listOf(
            Offer(listOf(PricingPhase("Free", "P1W", 0), PricingPhase("$0.99", "P1M", 990_000), PricingPhase("$4.99", null, 4_990_000))),
            Offer(listOf(PricingPhase("$1.99", "P1Y", 1_990_000), PricingPhase("$9.99", "P1Y", 9_990_000)))
        )
        return StorableAdvertising(
            id, "video", "mp4", 30, SourceUrls("h", "m", "l"),
            Trackers(t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8], t[9]),
            Config(1.25, SkipConfig(5, 3), PromptConfig(true, false), true), Auction(0.75, 12, "ios"),
            TargetAppstore("store1", "https://icon", "Store"),
            InAppPurchase("prod", PurchaseType.AUTO_RENEWABLE, "https://pi", ProductState.INVALID_BILLING_INTERNAL_ERROR,
                "Name", "Desc", offers, 42, "err"),
            Asset(true, "content/path", "asset/path"), "camp", true
        )
    }

    /**
     * Despite its name, this compares by value.
     */
    private fun assertSame(expected: StorableAdvertising, actual: StorableAdvertising?) {
        val e = expected.trackers; val a = actual?.trackers
        // Nulling the trackers lets data class equality check every other field.
        assertEquals(expected.copy(trackers = null), actual?.copy(trackers = null))
        // Both ads must have trackers, or neither may.
        assertEquals(e == null, a == null)
        if (e != null && a != null) listOf(
            e.impression to a.impression, e.rewardClick to a.rewardClick, e.rewardImpression to a.rewardImpression,
            e.skip to a.skip, e.adReward to a.adReward, e.videoStart to a.videoStart,
            e.video1stQuartile to a.video1stQuartile, e.videoMidpoint to a.videoMidpoint,
            e.video3rdQuartile to a.video3rdQuartile, e.videoEnd to a.videoEnd
        ).forEach { (x, y) -> assertArrayEquals(x, y) }
    }

    @Test
    fun roundTripThroughServiceLocatorDatabase() = runBlocking {
        val dao = ServiceLocator.provider.getDatabase(context).database.advertisingDao()
        // The shared database may hold rows from other tests, so it is emptied first.
        dao.deleteAll()
        val full = full("a1")
        val empty = StorableAdvertising("a2", null, null, 0)
        val ads: Array<StorableAdvertising> = arrayOf(full, empty)
        dao.insert(*ads)
        val all = dao.getAll().associateBy { it.id }
        assertEquals(2, all.size)
        assertSame(full, all["a1"])
        assertSame(empty, all["a2"])

        val changed: Array<StorableAdvertising> = arrayOf(full.copy(duration = 99, campaignId = "c2"))
        // Inserting an existing id replaces the row, which the unchanged count of 2 confirms.
        dao.insert(*changed)
        val after = dao.getAll().associateBy { it.id }
        assertEquals(2, after.size)
        assertSame(changed[0], after["a1"])

        // An empty id list deletes nothing.
        dao.deleteByIds(emptyList())
        assertEquals(2, dao.getAll().size)
        dao.deleteByIds(listOf("a1"))
        assertEquals(listOf("a2"), dao.getAll().map { it.id })
        dao.deleteAll()
        assertEquals(0, dao.getAll().size)
    }

    @Test
    fun upgradesEveryOldVersion() = runBlocking {
        for (v in 1..7) {
            val name = "old$v"
            // Each version gets its own file with a minimal table and one legacy row.
            SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile?.mkdirs() }, null).apply {
                execSQL("CREATE TABLE StorableAdvertising (id TEXT PRIMARY KEY NOT NULL, type TEXT)")
                execSQL("INSERT INTO StorableAdvertising VALUES ('old', 'video')")
                version = v
                close()
            }
            // Room loads TormeraDatabase_Impl by its name, so its schema check runs after the
            // migrations.
            val db = Room.databaseBuilder(context, TormeraDatabase::class.java, name).addMigrations(
                Migrations.migration1, Migrations.migration2, Migrations.migration3, Migrations.migration4,
                Migrations.migration5, Migrations.migration6, Migrations.migration7
            ).build()
            val ad: Array<StorableAdvertising> = arrayOf(full("v$v"))
            db.advertisingDao().insert(*ad)
            val all = db.advertisingDao().getAll()
            // Exactly one row is expected, so the legacy row does not survive the upgrade.
            assertEquals("version $v", 1, all.size)
            assertSame(ad[0], all[0])
            // Closing releases the file before the next version is planted.
            db.close()
        }
    }
}

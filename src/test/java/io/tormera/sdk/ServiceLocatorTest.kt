/*
 * Resets every ServiceLocator field and leaves a version-3 "tormera" database file on disk. Two
 * threads then race to the first getDatabase call, and the test expects both to get one
 * DefaultDatabaseService that opened and migrated that file. The test also checks that the
 * service's dependencies are the same instances the provider's getters return, that each getter
 * memoizes, and how the HTTP client is configured.
 */
package io.tormera.sdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServiceLocatorTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun buildsEachServiceOnceAndTheDatabaseWithItsMigrations() {
        ServiceLocator.run {
            // Each field is cleared so every service is built fresh in this test and not reused
            // from an earlier one.
            preferences = null; dataSource = null; adManager = null; configStore = null; sessionRepository = null
            apiClient = null; loader = null; assetStore = null; remoteConfig = null; dataSyncer = null; logger = null
            tokenStore = null; httpClient = null; purchaseManager = null; database = null
        }
        // A database file left at version 3 by an earlier release
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("tormera").apply { parentFile?.mkdirs() }, null).apply {
            // The old table differs from the current schema, so opening it must run the
            // migrations; the later getAll shows the result is usable and empty.
            execSQL("CREATE TABLE StorableAdvertising (id TEXT PRIMARY KEY, payload TEXT)")
            version = 3
            close()
        }
        val p = ServiceLocator.provider
        val start = CountDownLatch(1)
        val built = arrayOfNulls<DatabaseService>(2)
        // The latch releases both threads together, so both first calls to getDatabase overlap as
        // closely as possible.
        val threads = (0..1).map { i -> thread { start.await(); built[i] = p.getDatabase(context) } }
        start.countDown()
        // The join is bounded at 30 s, so a deadlock fails the identity assert instead of hanging
        // the run.
        threads.forEach { it.join(TimeUnit.SECONDS.toMillis(30)) }
        assertSame(built[0], built[1])
        // The cast fails if the provider returns any other DatabaseService type.
        val service = p.getDatabase(context) as DefaultDatabaseService
        assertSame(built[0], service)
        assertEquals(emptyList<Any>(), runBlocking { service.database.advertisingDao().getAll() })

        assertEquals(ServiceLocator.startTime, service.startTimeMillis)
        assertSame(p.getPreferences(context), service.preferences)
        assertSame(p.getConfigStore(context), service.configStore)
        assertSame(p.getSessionRepository(context), service.sessionRepository)
        assertSame(p.getApiClient(context), service.apiRequestHandler.apiClient)
        service.adRequestHandler.run {
            assertSame(p.getPurchaseManager(context), purchaseManager)
            assertSame(p.getDataSource(context), dataSource)
            assertSame(p.getAdManager(context), adManager)
            assertSame(p.getLoader(context), loader)
            // The handler holds the config's value, so equality is checked here, not identity.
            assertEquals(p.getRemoteConfig(context).config, config)
        }
        listOf(
            { p.getPreferences(context) }, { p.getDataSource(context) }, { p.getAdManager(context) }, { p.getConfigStore(context) },
            { p.getSessionRepository(context) }, { p.getApiClient(context) }, { p.getLoader(context) }, { p.getDataSyncer(context) },
            { p.getAssetStore(context) }, { p.getRemoteConfig(context) }, { p.getLogger() }, { p.getTokenStore(context) },
            { p.getHttpClient(context) }, { p.getPurchaseManager(context) }
        ).forEach { getter -> assertSame(getter(), getter()) }

        val client = (p.getHttpClient(context) as OkHttpNetworkClient).client
        assertTrue(client.interceptors.any { it is DataSourceInterceptor })
        assertTrue(DefaultInterceptor in client.interceptors)
        // All four OkHttp timeouts are expected to be 60_000 ms.
        assertEquals(listOf(60_000, 60_000, 60_000, 60_000), with(client) { listOf(connectTimeoutMillis, callTimeoutMillis, writeTimeoutMillis, readTimeoutMillis) })
    }
}

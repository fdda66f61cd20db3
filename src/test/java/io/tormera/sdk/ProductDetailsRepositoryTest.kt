/*
 * Tests ProductDetailsRepository over a BillingClient with two registered products. The repository
 * answers queries from memory, then from a PurchaseCache persisted as JSON in the "Tormera"
 * preferences, and asks billing only when neither has the product. The storage tracks known,
 * cached and non-fetched product ids per ProductType, and the tests check how a successful fetch,
 * a failed fetch and updateProductDetails change those three sets.
 */
package io.tormera.sdk

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import io.tormera.sdk.ProductType.AUTO_RENEWABLE
import io.tormera.sdk.ProductType.CONSUMABLE
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProductDetailsRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val billing = BillingClient().apply {
        registerProduct(ProductDetails("coins_100", BillingClient.ProductType.INAPP, "100 coins", "A pile"))
        registerProduct(ProductDetails("vip_month", BillingClient.ProductType.SUBS, "VIP", "Monthly"))
    }
    private val coins = ProductRecord("coins_100", CONSUMABLE, "100 coins", "A pile")
    private val vip = ProductRecord("vip_month", AUTO_RENEWABLE, "VIP", "Monthly")
    private val queries = listOf(ProductQuery("coins_100", CONSUMABLE), ProductQuery("vip_month", AUTO_RENEWABLE))
    private lateinit var cache: PurchaseCache
    private lateinit var repo: ProductDetailsRepository

    /**
     * Every new repository shares the same billing client but starts with an empty memory, which
     * forces it to read the cache or ask billing.
     */
    private fun newRepo() = ProductDetailsRepository(cache, BillingClientWrapper(billing), Logger("test"))

    @Before
    fun setUp() {
        ServiceLocator.preferences = null // the locator outlives a test; bind it to this test's application
        cache = PurchaseCache(ServiceLocator.provider.getPreferences(context))
        repo = newRepo()
    }

    /**
     * Types with no ids are dropped and id collections become sets, so comparisons ignore order
     * and empty entries.
     */
    private fun ids(map: Map<ProductType, Collection<String>>) = map.filterValues { it.isNotEmpty() }.mapValues { it.value.toSet() }

    @Test
    fun fetchesCachesAndAnswersFromTheCacheAfterARestart() = runBlocking {
        assertEquals("100 coins", repo.getProductDetails("coins_100", CONSUMABLE)?.title)
        // A null type still finds the subscription.
        assertEquals("vip_month", repo.getProductDetails("vip_month", null)?.productId)
        assertNull(repo.getProductDetails("unknown", null))
        // The result list follows the order of the queries.
        assertEquals(listOf(coins, vip), repo.getProductDetails(queries))
        assertEquals(mapOf(CONSUMABLE to mapOf("coins_100" to coins), AUTO_RENEWABLE to mapOf("vip_month" to vip)), cache.storage.getCachedPurchasedProducts())
        val json = context.getSharedPreferences("Tormera", Context.MODE_PRIVATE).getString("purchase_storage_data", null)!!
        // The stored JSON is only checked for substrings, not for its structure.
        listOf("known_purchase_products", "cached_purchase_product_details", "coins_100", "vip_month").forEach { assertTrue(it, it in json) }

        billing.setQueryResponse(BillingResponseCode.SERVICE_UNAVAILABLE, "down")
        assertEquals(listOf(coins, vip), repo.getProductDetails(queries))
        // A new PurchaseCache over the same preferences stands in for a restart. The new
        // repository answers from the persisted data while billing is down.
        cache = PurchaseCache(ServiceLocator.provider.getPreferences(context))
        assertEquals(listOf(coins, vip), newRepo().getProductDetails(queries))
        // billing was not asked: an error answer would have marked the ids non-fetched
        assertEquals(emptyMap<ProductType, Set<String>>(), ids(cache.storage.getNonFetchedPurchaseProducts()))
        assertEquals(mapOf(CONSUMABLE to setOf("coins_100"), AUTO_RENEWABLE to setOf("vip_month")), ids(cache.storage.getKnownPurchaseProducts()))
    }

    @Test
    fun failedFetchMarksNonFetchedAndRefreshRecovers() = runBlocking {
        assertEquals("100 coins", repo.getProductDetails("coins_100", CONSUMABLE)?.title)
        // From here on billing fails. The first repository still holds coins_100 in memory, which
        // later steps rely on.
        billing.setQueryResponse(BillingResponseCode.SERVICE_UNAVAILABLE, "down")
        // a repository with nothing in memory asks billing, which fails
        val fresh = newRepo()
        assertNull(fresh.getProductDetails("coins_100", CONSUMABLE))
        assertEquals(emptyList<ProductRecord>(), fresh.getProductDetails(queries))
        val both = mapOf(CONSUMABLE to setOf("coins_100"), AUTO_RENEWABLE to setOf("vip_month"))
        // After the failed fetch, nothing is known or cached in storage, and both ids are marked
        // non-fetched.
        assertEquals(emptyMap<ProductType, Set<String>>(), ids(cache.storage.getKnownPurchaseProducts()))
        assertEquals(emptyMap<ProductType, Set<String>>(), ids(cache.storage.getCachedPurchasedProducts().mapValues { it.value.keys }))
        assertEquals(both, ids(cache.storage.getNonFetchedPurchaseProducts()))

        // A refresh while billing still fails leaves the non-fetched set as it was.
        repo.updateProductDetails()
        assertEquals(both, ids(cache.storage.getNonFetchedPurchaseProducts()))
        assertEquals("100 coins", repo.getProductDetails("coins_100", CONSUMABLE)?.title) // from memory

        billing.setQueryResponse(BillingResponseCode.OK, "")
        // Once billing answers OK, the refresh clears the non-fetched set and marks both ids
        // known.
        repo.updateProductDetails()
        assertEquals(emptyMap<ProductType, Set<String>>(), ids(cache.storage.getNonFetchedPurchaseProducts()))
        assertEquals(both, ids(cache.storage.getKnownPurchaseProducts()))
        assertEquals(listOf(coins, vip), repo.getProductDetails(queries))
    }
}

package io.tormera.sdk

import com.android.billingclient.api.BillingClient
import com.google.gson.annotations.SerializedName

/**
 * Class for storing Purchase data
 */
data class PurchaseStorageData(
    @SerializedName("past_purchase_product_ids")
    var pastPurchaseProductIds: List<String>? = null,
    @SerializedName("past_advertised_purchase_product_ids")
    val pastAdvertisedPurchaseProductIds: MutableList<String> = mutableListOf(),
    @SerializedName("known_purchase_products")
    val knownPurchaseProducts: Map<ProductType, MutableSet<String>> =
        ProductType.values().associateWith { mutableSetOf() },
    @SerializedName("non_fetched_purchase_products")
    val nonFetchedPurchaseProducts: Map<ProductType, MutableSet<String>> =
        ProductType.values().associateWith { mutableSetOf() },
    @SerializedName("cached_purchase_product_details")
    val cachedPurchasedProducts: Map<ProductType, MutableMap<String, ProductRecord>> =
        ProductType.values().associateWith { mutableMapOf() },
    @SerializedName("billing_config")
    var billingConfig: BillingConfig? = null,
    @SerializedName("last_product_fetch_billing_result_per_product")
    var lastProductFetchBillingResultPerProduct: Map<ProductType, Map<String, ProductFetchResult>> =
        knownPurchaseProducts.mapValues { it.value.associateWith { ProductFetchResult(BillingClient.BillingResponseCode.OK, null) } },
    @SerializedName("active_purchase_product_ids")
    var activePurchaseProductids: MutableMap<ProductType, Set<String>>? = null,
    @SerializedName("non_confirmed_purchases")
    val nonConfirmedPurchases: MutableMap<String, PendingPurchase> = mutableMapOf(),
    @SerializedName("manifest_purchase_product_info")
    val manifestPurchaseProductInfo: MutableMap<String, PurchaseType> = mutableMapOf()
)

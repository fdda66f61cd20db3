/*
 * Guards ad display. checkAdsEnabled rejects a show when the config disables the kind of ad that
 * matches current connectivity, and a missing config counts as both kinds enabled. selectReadyAd
 * returns the given ready ad. When that ad is null, it throws a ShowError whose type and reason
 * describe why nothing could be picked. Its checks run in a fixed order, so the first matching
 * condition decides the error.
 */
package io.tormera.sdk

internal object AdValidator {

    fun checkAdsEnabled(configProvider: ConfigProvider, breathMonitor: BreathMonitor) {
        val isConnected = breathMonitor.connectivity.status.isConnected

        val onlineAdsEnabled = configProvider.config?.isOnlineAdsEnabled ?: true
        // If isOnlineAdsEnabled is false while connected, this throws ONLINE_ADS_DISABLED; the
        // same config passes this check while offline.
        if (!onlineAdsEnabled && isConnected) throw ShowError(ShowError.Type.ONLINE_ADS_DISABLED)

        val offlineAdsEnabled = configProvider.config?.isOfflineAdsEnabled ?: true
        if (!offlineAdsEnabled && !isConnected) throw ShowError(ShowError.Type.OFFLINE_ADS_DISABLED)

    }

    fun selectReadyAd(
        nonOutdatedAds: List<AdEntry>,
        readyAd: ReadyAd?,
        adFlowSource: AdFlowSource
    ): ReadyAd {
        // Every path in this block throws, so the function returns only when readyAd is non-null.
        val ad = readyAd ?: run {
            // No ready ad
            if (nonOutdatedAds.isEmpty()) {
                throw ShowError(ShowError.Type.NO_AD_CACHED)
            }

            // Only the presence of a NoInstallType entry is checked; the found entry is not used
            // afterwards.
            val noInstallAdEntry = nonOutdatedAds.find { it.type is AdEntry.AdEntryType.NoInstallType }
            if (noInstallAdEntry == null) {
                throw ShowError(ShowError.Type.NO_AD_ASSETS_LOADED)
            }

            // Here the list is non-empty, so this fails only when every entry has a null load
            // state.
            if (nonOutdatedAds.none { it.loadState != null }) {
                throw ShowError(ShowError.Type.NO_AD_AVAILABLE, "no_install_ad_available")
            }

            val loadStates = nonOutdatedAds.mapNotNull { it.loadState }
            // Only an AdFlowSourceId source narrows the diagnosis to one product id; any other
            // source goes straight to the general checks.
            val idFilter = (adFlowSource as? AdFlowSource.AdFlowSourceId)?.id
            if (idFilter != null) {
                if (loadStates.none { it.productId == idFilter }) {
                    // Target ad not among ads
                    throw ShowError(ShowError.Type.NO_AD_AVAILABLE, "specific_in_app_purchase_not_found")
                } else if (loadStates.none { it.productId == idFilter && it is AdLoadState.InAppPurchaseLoaded })  {
                    // Target ad only has loading states with error
                    throw ShowError(ShowError.Type.NO_AD_DATA_LOADED, "specific_in_app_purchase_not_loaded")
                }
            }

            when {
                // For states [InAppPurchaseLoaded, BillingConnectionError], this branch wins and
                // reports no_in_app_purchase_loaded_ad_picked.
                loadStates.any { it is AdLoadState.InAppPurchaseLoaded } -> {
                    // We have some loaded product data, but no ad was picked out of the ads available to be shown
                    throw ShowError(ShowError.Type.NO_AD_AVAILABLE, "no_in_app_purchase_loaded_ad_picked")
                }
                // No state here is InAppPurchaseLoaded. Connection errors outrank internal errors,
                // which outrank missing product data. If every state is a LoadedState, the final
                // else reports new_ads_not_yet_finished_loading.
                loadStates.any { it !is AdLoadState.LoadedState } -> {
                    // We have some non-loaded product data states, but no ad to show
                    when {
                        loadStates.any { it is AdLoadState.BillingConnectionError } -> throw ShowError(
                            ShowError.Type.NO_AD_DATA_LOADED,
                            "billing_connection_error"
                        )
                        loadStates.any { it is AdLoadState.BillingInternalError } -> throw ShowError(
                            ShowError.Type.NO_AD_DATA_LOADED,
                            "billing_internal_error"
                        )
                        loadStates.any { it is AdLoadState.ProductDataMissing } -> throw ShowError(
                            ShowError.Type.NO_AD_DATA_LOADED,
                            "product_data_for_type_missing"
                        )
                        else -> throw ShowError(ShowError.Type.NO_AD_DATA_LOADED)
                    }
                }
                else -> {
                    // Not yet finished readying the first ads
                    throw ShowError(ShowError.Type.NO_AD_DATA_LOADED, "new_ads_not_yet_finished_loading")
                }
            }
        }
        return ad
    }

}

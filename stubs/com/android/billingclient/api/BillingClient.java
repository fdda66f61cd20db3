// Stand-in (stubs/) for Google Play Billing's BillingClient: the Play Store's billing service is not
// available here. Product-details queries answer from the products registered with it (unknown ids
// are absent), or with the error response it has been told to give. It sells nothing.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ERROR = 6;
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
    }

    private final Map<String, ProductDetails> products = new ConcurrentHashMap<>();
    private volatile BillingResult queryResult = new BillingResult(BillingResponseCode.OK, "");

    public void registerProduct(ProductDetails product) {
        products.put(product.getProductId(), product);
    }

    /** Makes later queries answer with this response; OK answers from the registered products again. */
    public void setQueryResponse(int responseCode, String debugMessage) {
        queryResult = new BillingResult(responseCode, debugMessage);
    }

    public void queryProductDetailsAsync(List<String> productIds, String productType, ProductDetailsResponseListener listener) {
        BillingResult result = queryResult;
        List<ProductDetails> found = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (String id : productIds) {
                ProductDetails product = products.get(id);
                if (product != null && product.getProductType().equals(productType)) {
                    found.add(product);
                }
            }
        }
        listener.onProductDetailsResponse(result, found);
    }
}

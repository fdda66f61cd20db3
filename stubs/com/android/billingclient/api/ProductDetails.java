// Stand-in (stubs/) for Google Play Billing's ProductDetails: the billing service is not available
// here. It holds only what the SDK reads of a product.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final String description;

    public ProductDetails(String productId, String productType, String title, String description) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.description = description;
    }

    public String getProductId() {
        return productId;
    }

    /** BillingClient.ProductType.INAPP or SUBS. */
    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ProductDetails(" + productId + ", " + productType + ")";
    }
}

/*
 * Mutable record for one purchase entry, filled by PurchaseJson.parseSupermarketPurchases.
 */
package com.sist.ProductQRCode.DataModel;

public final class SupermarketPurchase {
    public String supermarketMainId;
    public String purchaseDate;
    public String invoicingRecordId;
}

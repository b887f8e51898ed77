package com.sist.ProductQRCode.DataModel;

/**
 * One goods line of an invoicing record, from PurchaseJson.parseInvoicingList. measure is the
 * quantity shown in the record's table.
 */
public final class InvoicingItem {
    public String invoicingInfoId;
    public String barCode;
    public String productName;
    public String measure;
    public String supplierName;
    public String purchaseDate;
    public String batchDate;
    public String expirationDateText;
    public String remark;
    public String notes;
}

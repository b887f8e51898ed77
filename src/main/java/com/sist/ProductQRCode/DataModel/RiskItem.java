package com.sist.ProductQRCode.DataModel;

/**
 * One sampling result, from SampleQuery.parseSamples. supervisionNo is the report number and
 * fallbackNo the sample order number shown when there is none.
 */
public final class RiskItem {
    public String productId;
    public String barCode;
    public String supplierMainId;
    public String supervisionNo;
    public String fallbackNo;
    public String sampleDate;
    public String batchDate;
    public String result;
    public String itemType;
    public String unqualifiedItem;
    public String unqualifiedResult;
    public String correctiveStatus;
    public String correctiveId;
}

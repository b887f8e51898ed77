package com.sist.ProductQRCode.DataModel;

/**
 * One row of ShopDataStore.parseCanteens: mainId and entName are the father enterprise's, and
 * fatherId is the id of the relation itself.
 */
public final class CanteenInfo {
    public String mainId;
    public String entName;
    public String sonMainId;
    public String regNo;
    public String addr;
    public String contacter;
    public String contactPhone;
    public String fatherId;
}

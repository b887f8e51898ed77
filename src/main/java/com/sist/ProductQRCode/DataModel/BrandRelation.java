package com.sist.ProductQRCode.DataModel;

/**
 * A brand authorisation between a seller and a buyer, from BrandRelationParser. state and
 * relationType stay 0 when the server sends them empty.
 */
public final class BrandRelation {
    public String relation;
    public String brandInfo;
    public String buyerEntMainId;
    public String buyerEntName;
    public String buyerId;
    public String sellerEntMainId;
    public String sellerEntName;
    public String sellerId;
    public String startTime;
    public String endTime;
    public int state;
    public int relationType;
}

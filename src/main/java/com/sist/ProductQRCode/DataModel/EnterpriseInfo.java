package com.sist.ProductQRCode.DataModel;

/**
 * Enterprise summary for supplier lists.
 */
public final class EnterpriseInfo {
    /**
     * Filled by SampleApiJson.parseSupplierList from the *Str keys.
     */
    public String entName;
    public String entRegNo;
    public String entRelation;
}

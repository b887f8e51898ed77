package com.sist.ProductQRCode.DataModel;

/**
 * Row of parseEnterpriseList. mainId is "" for a JSON null, while the other fields may hold
 * "null".
 */
public final class EnterpriseSummary
{
    public String mainId;
    public String entName;
    public String entRegNo;
    public String officeAddress;
}

package com.sist.ProductQRCode.DataModel;

/**
 * Row of parseEnterpriseList. id (MainID) is "" for a JSON null, while the other fields may hold
 * "null".
 */
public final class EnterpriseSummary
{
    public String id;
    public String name;
    public String entRegNo;
    public String address;
}

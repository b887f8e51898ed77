/*
 * Plain holder for one manufacturer row, filled by ManufacturerJson.parseManufacturers.
 */
package com.sist.ProductQRCode.DataModel;

public final class Manufacturer {
    public String licenseNo;
    public String entName;
    public String address;
}

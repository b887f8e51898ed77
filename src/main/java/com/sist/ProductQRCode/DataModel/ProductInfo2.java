package com.sist.ProductQRCode.DataModel;

/**
 * A product as ProductApiJson.parseProductInfo reads it. Flags that are absent stay false; note is
 * not sent by the server and is filled in by the label loader.
 */
public final class ProductInfo2 {
    public String productId;
    public String barCode;
    public String productName;
    public String brandId;
    public String brand;
    public String netContent;
    public String standardCode;
    public String shelfLife;
    public String ingredients;
    public String storageCondition;
    public String nutrition;
    /** 产地, read from the outer object. */
    public String origin;
    public boolean isGreen;
    public boolean isHealth;
    public boolean isOrganic;
    public boolean isTransgene;
    public boolean isImport;
    public String firstLevelSort;
    public String secondLevelSort;
    public String thirdLevelSort;
    /** 商品自编码, shown when there is no barcode. */
    public String selfCode;
    public String note;
}

package com.sist.ProductQRCode.DataModel;

/**
 * A product from the GTIN lookup (ProductApiJson.parseProductDetail). spec is the net content.
 */
public final class ProductDetail {
    public String productId;
    public String barCode;
    public String name;
    public String brand;
    public String spec;
    public String depth;
    public String height;
    public String width;
    public String description;
}

/*
 * Plain mutable holder for a product's id, barcode and name.
 */
package com.sist.ProductQRCode.DataModel;

/**
 * 产品摘要信息
 */
public final class ProductSummary {
  public String productId;
  public String barCode;
  public String productName;
}

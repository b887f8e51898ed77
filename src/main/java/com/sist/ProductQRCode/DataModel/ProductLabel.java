/*
 * Plain mutable holder that ties a label code and note to a product.
 */
package com.sist.ProductQRCode.DataModel;

public final class ProductLabel {
  public String productId;
  public String labelCode;
  public String productName;
  public String labelNote;
}

package com.sist.ProductQRCode;

/**
 * One row of the HK goods screen's section lists (InfoAdapter): a labelled value with an optional
 * second and third labelled line. objectId is the enterprise a seller/supplier row opens.
 */
final class InfoRow {
    final HkProductDetailInfoActivity activity;
    String label;
    String value;
    boolean hasSecond;
    String secondLabel;
    String secondValue;
    boolean hasThird;
    String thirdLabel;
    String thirdValue;
    /** The row opens something: InfoAdapter shows its arrow. */
    boolean clickable;
    String objectId;

    InfoRow(HkProductDetailInfoActivity activity) {
        this.activity = activity;
    }
}

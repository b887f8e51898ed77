/*
 * Plain holder for one scan-history row; HistoryListAdapter reads its public fields to fill a list
 * item.
 */
package com.sist.ProductQRCode;

public final class HistoryItem
{
    public String productName;
    public String barcode;
    public String date;
    public String shopMainId;
    public String supplierMainId;
    final MyHistoryListActivity activity;
    
    public HistoryItem(MyHistoryListActivity activity)
    {
        this.activity = activity;
    }

}

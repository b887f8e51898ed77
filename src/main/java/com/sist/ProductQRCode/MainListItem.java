/*
 * Entry for MainMenuAdapter: its title is displayed, and its id becomes the adapter item id.
 */
package com.sist.ProductQRCode;

public final class MainListItem
{
    public String title;
    public int iconResId;
    public int id;
    final MainActivity activity;
    
    public MainListItem(MainActivity mainActivity)
    {
        activity = mainActivity;
    }
}

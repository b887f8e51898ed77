/*
 * Pairs a public text and image resource id with the PersonalInfoActivity supplied when
 * constructed.
 */
package com.sist.ProductQRCode;

public final class PersonalInfoItem
{
    public String text;
    public int imageResId;
    final PersonalInfoActivity activity;
    
    public PersonalInfoItem(PersonalInfoActivity personalInfoActivity)
    {
        activity = personalInfoActivity;
    }
}

package com.sist.ProductQRCode;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appNameResolves() {
        assertEquals("产品追溯", RuntimeEnvironment.getApplication().getString(com.sun.androidapp.R.string.app_name));
    }
}

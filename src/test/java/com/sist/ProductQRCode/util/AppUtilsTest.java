/*
 * Robolectric unit tests of the shared helpers. They cover preference defaults and the
 * product-history counter, the password digest, checks on barcodes, phone numbers and passwords,
 * date comparisons, and server URLs built from AppConfig.serverHost.
 */
package com.sist.ProductQRCode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sist.ProductQRCode.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void missingPreferencesAnswerTheirDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // An absent int preference gives -1.
        assertEquals(-1, AppUtils.getIntPref(context, "ProductsHistory", "ProductsHistory_Count"));
        assertEquals("", AppUtils.getStringPref(context, "UserInfo", "ObjectID"));

        // Two adds raise the count to 2 and store the second item under Index2, so indices start
        // at 1.
        AppUtils.addProductHistory(context, "milk");
        AppUtils.addProductHistory(context, "rice");
        assertEquals(2, AppUtils.getIntPref(context, "ProductsHistory", "ProductsHistory_Count"));
        assertEquals("rice", AppUtils.getStringPref(context, "ProductsHistory", "ProductsHistory_Index2"));
        AppUtils.clearPrefs(context, "ProductsHistory");
        assertEquals(-1, AppUtils.getIntPref(context, "ProductsHistory", "ProductsHistory_Count"));
    }

    @Test
    public void passwordTransformIsOneStableDigest() {
        // register, login and reset all send CryptoUtils.encode of the password bytes
        assertEquals("e10adc3949ba59abbe56e057f20f883e", CryptoUtils.encode("123456".getBytes()));
    }

    @Test
    public void codeAndTextChecks() {
        // By the EAN check digit, the first twelve digits weighted 1,3,1,3… sum to 26+102=128, so
        // the check digit is (10−8)%10=2. A final 3 fails, as does a 12-digit code; the 8-digit
        // code is also accepted.
        assertTrue(AppUtils.isValidEanChecksum("6901234567892"));
        assertTrue(AppUtils.isValidEanChecksum("96385074"));
        assertFalse(AppUtils.isValidEanChecksum("6901234567893"));
        assertFalse(AppUtils.isValidEanChecksum("690123456789"));

        // The accepted number has 11 digits and starts with 1; starting with 2 or having 10 digits
        // fails.
        assertTrue(AppUtils.isValidPhone("13812345678"));
        assertFalse(AppUtils.isValidPhone("23812345678"));
        assertFalse(AppUtils.isValidPhone("1381234567"));

        // Letters with digits pass at six characters; letters only, digits only, or four
        // characters fail.
        assertTrue(AppUtils.isValidPassword("abc123"));
        assertFalse(AppUtils.isValidPassword("abcdef"));
        assertFalse(AppUtils.isValidPassword("123456"));
        assertFalse(AppUtils.isValidPassword("ab12"));
    }

    @Test
    public void notExpiredUntilTheExpiryDayHasPassed() {
        // True while the second date is on or after the first, including the same day.
        assertTrue(AppUtils.isNotExpired("2024-05-01", "2024-05-01"));
        assertTrue(AppUtils.isNotExpired("2024-05-01", "2025-01-01"));
        assertFalse(AppUtils.isNotExpired("2024-05-02", "2024-05-01"));
        assertTrue(AppUtils.isBeforeToday(AppUtils.parseDate("2000-01-01")));
    }

    @Test
    public void serverUrlFollowsTheSetting() {
        // serverHost is static and shared by all tests, so it is restored in finally even if an
        // assertion fails.
        String saved = AppConfig.serverHost;
        try {
            AppConfig.serverHost = "127.0.0.1:9999";
            assertEquals("http://127.0.0.1:9999/APPAPI", AppUtils.getServerUrl(0));
            assertEquals("http://127.0.0.1:9999/ProductService", AppUtils.getServerUrl(3));
        } finally {
            AppConfig.serverHost = saved;
        }
    }
}

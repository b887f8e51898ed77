package com.sist.ProductQRCode.DataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local enterprise cache: rows go in and come back through the content provider that the
 * manifest declares under com.sist.provider.ProductQRCodeProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopDataStoreTest {
    private static EnterpriseInfo2 seller(String mainId, String name) {
        EnterpriseInfo2 e = new EnterpriseInfo2();
        e.mainId = mainId;
        e.entName = name;
        e.cityId = "440300";
        return e;
    }

    @Test
    public void savedSellersAreQueriedBackWholeOrByName() {
        Context context = RuntimeEnvironment.getApplication();
        ShopDataStore.clearSellers(context);
        ShopDataStore.saveSellers(context, Arrays.asList(seller("M1", "华润万家"), seller("M2", "天虹商场")));

        List<EnterpriseInfo2> all = ShopDataStore.querySellers(context, null);
        assertEquals(2, all.size());
        assertEquals("M1", all.get(0).mainId);
        assertEquals("440300", all.get(1).cityId);

        List<EnterpriseInfo2> found = ShopDataStore.querySellers(context, "天虹");
        assertEquals(1, found.size());
        assertEquals("天虹商场", found.get(0).entName);

        // rows appended on top of an uncleared table no longer match the stored count
        ShopDataStore.saveSellers(context, Arrays.asList(seller("M3", "人人乐")));
        assertNull(ShopDataStore.querySellers(context, null));
    }
}

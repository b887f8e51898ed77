/*
 * Robolectric test of CustomPictureSelectorActivity's path from the add cell to a stored picture.
 * Tapping the first grid cell starts a GET_CONTENT request under PictureConfig.CHOOSE_REQUEST. The
 * test answers it with a content Uri whose bytes are registered on the shadow ContentResolver. It
 * then checks that the grid adapter holds one LocalMedia whose path is a file with those same
 * bytes.
 */
package com.sist.ProductQRCode.Custom.PictureSelector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sun.androidapp.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {

    /** The add cell asks the system for pictures; the picked content Uri comes back as a file path. */
    @Test
    public void pickedPictureComesBackAsLocalMediaPath() throws Exception {
        CustomPictureSelectorActivity activity = Robolectric.setupActivity(CustomPictureSelectorActivity.class);
        // Idling the main looper lets the RecyclerView lay out, so the view holder at position 0
        // exists; otherwise findViewHolderForAdapterPosition would return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.picture_recycler);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Taking the next started-for-result intent also yields its request code, which
        // receiveResult below needs to route the answer.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(PictureConfig.CHOOSE_REQUEST, pick.requestCode);

        Uri picture = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = {1, 2, 3, 4};
        // Registering the stream lets opening this Uri through the ContentResolver return these
        // four bytes.
        shadowOf(activity.getApplicationContext().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(bytes));
        // The result is routed to the activity's onActivityResult under the request code of the
        // intent it started.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

        PictureGridAdapter adapter = (PictureGridAdapter) grid.getAdapter();
        assertEquals(1, adapter.mediaList.size());
        LocalMedia media = adapter.mediaList.get(0);
        // Comparing file contents shows that the bytes behind the Uri were written to the file at
        // the media's path.
        assertArrayEquals(bytes, Files.readAllBytes(new File(media.getPath()).toPath()));
    }
}

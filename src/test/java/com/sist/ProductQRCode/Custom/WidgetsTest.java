/*
 * Robolectric tests of three custom widgets on a plain Activity: EditTextWithDate's date dialog
 * and its lock, the action sheet built by ActionSheetBuilder and shown by ActionSheetDialog, and
 * the page index that CustomViewFlipper reports. Recorder appends a fixed name to a shared list on
 * each click, so the tests can assert both which callbacks ran and in what order.
 */
package com.sist.ProductQRCode.Custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * A fresh resumed Activity is made for every test in setUp and serves as the widgets' context.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dateFieldShowsThePickedDateAndLocks() {
        EditTextWithDate field = new EditTextWithDate(activity, null);
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 2 is March; the field shows month plus one
        // without zero padding, giving 2024-3-5.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the positive button runs only when the main looper is idled, so the text
        // is read after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-3-5", field.getText().toString());

        // Resetting drops the dialog shown above, so the null check only sees a dialog opened
        // after the picker is disabled.
        ShadowDialog.reset();
        field.setDatePickerEnabled(false);
        field.performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void actionSheetRunsTheChosenItemAndCancel() {
        final List<String> clicks = new ArrayList<>();
        ActionSheetBuilder builder = new ActionSheetBuilder(activity)
                .addItem("商超", new Recorder(clicks, "商超"))
                .addItem("学校食堂", new Recorder(clicks, "学校食堂"));
        // The cancel listener and title are set straight on builder.params, the same object show()
        // builds the dialog from.
        builder.params.cancelListener = new Recorder(clicks, "cancel");
        builder.params.title = "请选择";
        ActionSheetDialog dialog = ActionSheetDialog.show(builder.params);

        assertEquals("请选择", ((TextView) dialog.findViewById(R.id.custom_action_sheet_title)).getText().toString());
        ViewGroup items = (LinearLayout) dialog.findViewById(R.id.custom_action_sheet_items);
        // Item views follow addItem order, so child 1 is the second item added.
        assertEquals("学校食堂", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        dialog.findViewById(R.id.custom_action_sheet_cancel).performClick();
        // The item click is recorded before the cancel click, matching the order of the two
        // performClick calls.
        assertEquals(List.of("学校食堂", "cancel"), clicks);
    }

    @Test
    public void flipperReportsEachPageToItsDots() {
        CustomViewFlipper flipper = new CustomViewFlipper(activity, null);
        flipper.addView(new View(activity));
        flipper.addView(new View(activity));
        final List<Integer> pages = new ArrayList<>();
        flipper.setOnFacousChangedListener(new IndexListener() {
            @Override
            public void onIndex(int index) {
                pages.add(index);
            }
        });
        // With two pages, the first showNext moves to index 1 and the second wraps back to 0; the
        // listener sees both.
        flipper.showNext();
        flipper.showNext();
        assertEquals(List.of(1, 0), pages);
    }

    /**
     * Click listener that appends its name to the shared list, so assertions can check callback
     * order.
     */
    private static final class Recorder implements View.OnClickListener {
        final List<String> clicks;
        final String name;

        Recorder(List<String> clicks, String name) {
            this.clicks = clicks;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            clicks.add(name);
        }
    }
}

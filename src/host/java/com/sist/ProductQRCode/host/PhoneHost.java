package com.sist.ProductQRCode.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sist.ProductQRCode.AppConfig;
import com.sist.ProductQRCode.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The phone's part, for running the app here: Robolectric stands in for the phone. It starts the
 * back end's stand-in, boots the real MainApplication and MainActivity, then reads what a person
 * does, one line a step, from the file named by -Dhost.script (a named pipe lets a person type the
 * steps as they go, e.g. after reading a captcha off the last picture):
 * <pre>
 *   tap ID [N]             tap the view with that id name (in the popup or dialog in front, else the screen),
 *                          or its N-th child (from 1; e.g. a dot of a row of dots)
 *   tap ID TEXT            tap the view with that id name that shows TEXT (e.g. one of a list's rows)
 *   type ID TEXT           type TEXT into the field with that id name (it takes the focus first)
 *   item ID TEXT           choose the row showing TEXT in the list with that id name
 *   scroll ID              scroll the list (or scroll view) with that id name to its end
 *   swipe ID left|right    swipe the pager with that id name on to the next (left) or back to the previous page
 *                          (any other view, e.g. a flipper: a finger drawn across it)
 *   touch ID F             touch the view with that id name at F (0-1) across its width (e.g. a star of a rating bar)
 *   cell ID ROW TEXT       tap what shows TEXT in the row showing ROW (a word) of the table or grid with that id name
 *   drawer TEXT            choose the drawer entry TEXT
 *   menu [ID]              choose the options-menu item with that id name ("home" is the up arrow); alone: open the menu
 *   dialog WORD            answer the dialog in front: positive, negative, neutral or an item's text
 *   date Y-M-D             turn the date picker in front to that day (then: dialog positive)
 *   wheel ID TEXT          turn the wheel with that id name (e.g. the city picker's) until TEXT is in its middle
 *   back                   press back
 *   home                   leave the app (the screen in front is paused and stopped)
 *   pick FILE [FILE...]    choose FILE (or several at once) when the app asks for a picture
 *   camera FILE            hold FILE in front of the camera (the scanner decodes it)
 *   settings allow|deny    in the system's settings screen the app opened (e.g. installing unknown apps):
 *                          turn the switch on, or leave it off, and come back
 *   start CLASS [--es K V] [--ei K N] [--ez K B]   start a screen, as a phone's shell can
 *   wait MS                let MS milliseconds pass
 *   offline / online       the phone loses / gets back its connection to the back end
 *   data TABLE             print the rows the back end's stand-in holds in TABLE (e.g. marketReports)
 * </pre>
 * After each step it prints the texts of the screen in front (a web page by its address) and writes its picture to
 * -Dhost.out (target/host by default) as step-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PhoneHost {
    private static final String PACKAGE = "com.sun.androidapp";

    /** A screen on the back stack, with the request code it was started for. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<Screen>();
    private final PrintStream out = System.out;
    private ShadowActivity.IntentForResult pendingAsk;
    private Activity pendingAsker;
    private Toast lastToast;
    private final java.util.Set<Long> downloaded = new java.util.HashSet<Long>();
    private String backEnd;

    /** The app called System.exit: on a phone its process ends. */
    private static final class AppExit extends SecurityException {
    }

    @Test
    @SuppressWarnings("removal")
    public void run() throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new AppExit();
            }
        });
        try {
            drive();
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void drive() throws Exception {
        String data = System.getProperty("host.data", "stubs/server/data/sample.json");
        backEnd = stubserver.StubServer.start(data, 0);
        AppConfig.serverHost = backEnd;
        out.println("[phone] back end's stand-in at " + AppConfig.serverHost);
        File outDir = new File(System.getProperty("host.out", "target/host"));
        outDir.mkdirs();

        BufferedReader in = new BufferedReader(new InputStreamReader(
                new java.io.FileInputStream(System.getProperty("host.script")), "UTF-8"));

        // The person has granted what the app asks for: the camera and the pictures.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        stack.push(new Screen(Robolectric.buildActivity(MainActivity.class, launch).setup(), launch, -1));
        settle(1000);
        show(outDir, 0, "start");

        int step = 0;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            step++;
            try {
                perform(line);
            } catch (AppExit e) {
                out.println("[phone] the app has exited");
                return;
            } catch (RuntimeException e) {
                out.println("[phone] could not do '" + line + "': " + e);
            }
            settle(1000);
            if (stack.isEmpty()) {
                out.println("[phone] the app has closed");
                return;
            }
            show(outDir, step, line);
        }
    }

    private Activity front() {
        return stack.peek().controller.get();
    }

    private void perform(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String verb = words[0];
        String arg = words.length > 1 ? words[1] : "";
        String rest = words.length > 2 ? words[2] : "";
        Activity activity = front();
        Dialog dialog = frontDialog();
        switch (verb) {
            case "tap":
                View tapped = find(dialog, activity, arg);
                if (rest.matches("\\d+")) {
                    tapped = ((ViewGroup) tapped).getChildAt(Integer.parseInt(rest) - 1);
                } else if (!rest.isEmpty()) {
                    // Of the views with that id (e.g. one in each row of a list), the one showing the text.
                    tapped = shownWith(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), id(arg), rest);
                    if (tapped == null) {
                        throw new IllegalArgumentException("no " + arg + " showing " + rest);
                    }
                }
                // A touch on a view that takes no clicks goes to the nearest one around it that does.
                while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                    tapped = (View) tapped.getParent();
                }
                tapped.performClick();
                break;
            case "type":
                EditText field = (EditText) find(dialog, activity, arg);
                // A person taps into the field first: it takes the focus from the one before.
                field.requestFocus();
                field.setText(rest);
                break;
            case "item":
                chooseRow((AdapterView<?>) find(dialog, activity, arg), rest);
                break;
            case "scroll":
                View scrolled = find(dialog, activity, arg);
                if (scrolled instanceof android.widget.AbsListView) {
                    ((android.widget.AbsListView) scrolled).setSelection(((android.widget.AbsListView) scrolled).getCount() - 1);
                } else {
                    ((android.widget.ScrollView) scrolled).fullScroll(View.FOCUS_DOWN);
                }
                break;
            case "swipe":
                View swiped = find(dialog, activity, arg);
                if (!(swiped instanceof android.support.v4.view.ViewPager)) {
                    // Any other view (e.g. a flipper) gets the finger itself, across 3/4 of its width.
                    finger(swiped, "left".equals(rest) ? 0.875f : 0.125f, "left".equals(rest) ? 0.125f : 0.875f);
                    break;
                }
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) swiped;
                pager.setCurrentItem(pager.getCurrentItem() + ("left".equals(rest) ? 1 : -1), true);
                break;
            case "touch":
                finger(find(dialog, activity, arg), Float.parseFloat(rest), Float.parseFloat(rest));
                break;
            case "cell":
                tapCell((ViewGroup) find(dialog, activity, arg), rest.split("\\s+", 2));
                break;
            case "drawer":
                chooseRow((AdapterView<?>) find(null, activity, "listView_menu"), line.substring(7).trim());
                break;
            case "menu":
                if (arg.isEmpty()) {
                    // The overflow button (or the menu key): the menu's items open in a popup.
                    activity.openOptionsMenu();
                    break;
                }
                View menuPopup = frontPopup();
                if (menuPopup != null) {
                    // Choosing an item closes the open menu.
                    menuPopup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    menuPopup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                shadowOf(activity).clickMenuItem("home".equals(arg) ? android.R.id.home : id(arg));
                break;
            case "dialog":
                answer(dialog, line.substring(7).trim());
                break;
            case "date":
                String[] ymd = arg.split("-");
                ((android.app.DatePickerDialog) dialog).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                break;
            case "wheel":
                turnWheel((ViewGroup) find(dialog, activity, arg), rest);
                break;
            case "back":
                View popupBack = frontPopup();
                if (popupBack != null) {
                    popupBack.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    popupBack.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (dialog != null) {
                    dialog.onBackPressed();
                } else if (activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                    // What the key's release does when the press was not taken by the screen.
                    activity.onBackPressed();
                }
                break;
            case "home":
                stack.peek().controller.pause().stop();
                break;
            case "pick":
                if (pendingAsk == null) {
                    throw new IllegalStateException("the app is not asking for a picture");
                }
                Intent picked = new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile()));
                if (!rest.isEmpty()) {
                    // Several files chosen at once come back as the answer's clip.
                    android.content.ClipData clip = android.content.ClipData.newRawUri("", picked.getData());
                    for (String more : rest.split("\\s+")) {
                        clip.addItem(new android.content.ClipData.Item(Uri.fromFile(new File(more).getAbsoluteFile())));
                    }
                    picked.setClipData(clip);
                }
                shadowOf(pendingAsker).receiveResult(pendingAsk.intent, Activity.RESULT_OK, picked);
                pendingAsk = null;
                break;
            case "settings":
                if (pendingAsk == null) {
                    throw new IllegalStateException("the app has not opened the system's settings");
                }
                if ("allow".equals(arg)) {
                    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
                }
                shadowOf(pendingAsker).receiveResult(pendingAsk.intent, Activity.RESULT_CANCELED, null);
                pendingAsk = null;
                break;
            case "camera":
                Bitmap frame = BitmapFactory.decodeFile(arg);
                if (frame == null || !Boolean.TRUE.equals(activity.getClass().getMethod("decodeFrame", Bitmap.class).invoke(activity, frame))) {
                    out.println("[phone] the camera saw no code in " + arg);
                }
                break;
            case "start":
                startByShell(activity, line.substring(6).trim().split("\\s+"));
                break;
            case "offline":
                // Nothing listens on port 1 of this machine: every call fails as with no network.
                AppConfig.serverHost = "127.0.0.1:1";
                break;
            case "online":
                AppConfig.serverHost = backEnd;
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "data":
                for (Object row : stubserver.StubServer.at(backEnd).records(arg)) {
                    out.println("[data] " + row);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step");
        }
    }

    /** A finger put down at FROM of the view's width (mid-height), moved to TO within 60 ms, lifted. */
    private static void finger(View view, float from, float to) {
        long down = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 6 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float x = view.getWidth() * (from + (to - from) * i / 6f);
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + i * 10, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void startByShell(Activity from, String[] words) throws ClassNotFoundException {
        String name = words[0].contains(".") ? words[0] : "com.sist.ProductQRCode." + words[0];
        Intent intent = new Intent(from, Class.forName(name));
        for (int i = 1; i + 2 < words.length; i += 3) {
            if ("--ei".equals(words[i])) {
                intent.putExtra(words[i + 1], Integer.parseInt(words[i + 2]));
            } else if ("--ez".equals(words[i])) {
                intent.putExtra(words[i + 1], Boolean.parseBoolean(words[i + 2]));
            } else {
                intent.putExtra(words[i + 1], words[i + 2]);
            }
        }
        from.startActivity(intent);
    }

    private int id(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", PACKAGE);
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        return id;
    }

    private View find(Dialog dialog, Activity activity, String name) {
        int id = id(name);
        // The one a person sees first (e.g. a grid's add cell, not the hidden add text of its
        // picture cells); else any, e.g. the list of a closed drawer.
        View popup = frontPopup();
        View view = popup != null ? shown(popup, id) : null;
        if (view == null && dialog != null) {
            view = shown(dialog.getWindow().getDecorView(), id);
        }
        if (view == null) {
            view = shown(activity.getWindow().getDecorView(), id);
        }
        if (view == null && dialog != null) {
            view = dialog.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            view = activity.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return view;
    }

    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View shownWith(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && texts(view).toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownWith(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void chooseRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new IllegalArgumentException("no row showing " + text);
    }

    private void tapCell(ViewGroup table, String[] rowAndText) {
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            if (row instanceof ViewGroup && java.util.Arrays.asList(String.join(" ", texts(row)).split("\\s+")).contains(rowAndText[0])) {
                for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                    View cell = ((ViewGroup) row).getChildAt(j);
                    if (cell.hasOnClickListeners() && texts(cell).toString().contains(rowAndText[1])) {
                        cell.performClick();
                        return;
                    }
                }
                if (row.hasOnClickListeners() && texts(row).toString().contains(rowAndText[1])) {
                    row.performClick();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no row showing " + rowAndText[0] + " with " + rowAndText[1]);
    }

    private void answer(Dialog dialog, String word) {
        if (dialog == null) {
            throw new IllegalStateException("no dialog in front");
        }
        if (!(dialog instanceof AlertDialog)) {
            // A dialog of the app's own making (e.g. an action sheet): tap what shows the word.
            View shown = showing(dialog.getWindow().getDecorView(), word);
            if (shown == null) {
                throw new IllegalArgumentException("no answer " + word);
            }
            while (!shown.isClickable() && shown.getParent() instanceof View) {
                shown = (View) shown.getParent();
            }
            shown.performClick();
            return;
        }
        AlertDialog alert = (AlertDialog) dialog;
        int which = "positive".equals(word) ? AlertDialog.BUTTON_POSITIVE
                : "negative".equals(word) ? AlertDialog.BUTTON_NEGATIVE
                : "neutral".equals(word) ? AlertDialog.BUTTON_NEUTRAL : 0;
        if (which != 0) {
            alert.getButton(which).performClick();
        } else if (alert.getListView() != null) {
            chooseRow(alert.getListView(), word);
        } else {
            throw new IllegalArgumentException("no answer " + word);
        }
    }

    /** The first text view a person sees showing text. */
    private static View showing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = showing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Dialog frontDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The window of the popup (a PopupWindow) in front, or null. */
    private static View frontPopup() {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        View popup = null;
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && root.getVisibility() == View.VISIBLE) {
                int type = ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type;
                if (type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                        && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                    popup = root;
                }
            }
        }
        return popup;
    }

    /** Turns a wheel one item at a time, down then up, until the item in its middle shows text. */
    private static void turnWheel(ViewGroup wheel, String text) throws Exception {
        java.lang.reflect.Method current = wheel.getClass().getMethod("getCurrentItem");
        java.lang.reflect.Method turn = wheel.getClass().getMethod("setCurrentItem", int.class);
        for (int step : new int[] {1, -1}) {
            int last = -1;
            while (true) {
                if (texts(wheel.getChildAt(wheel.getChildCount() / 2)).contains(text)) {
                    return;
                }
                int at = (Integer) current.invoke(wheel);
                if (at == last) {
                    break;
                }
                last = at;
                turn.invoke(wheel, at + step);
            }
        }
        throw new IllegalArgumentException("no item " + text + " on the wheel");
    }

    /**
     * Lets the app's threads and handlers run for about that long, both on the phone's clock and
     * on this machine's, and follows the screens it starts and finishes.
     */
    private void settle(long millis) throws InterruptedException {
        for (long passed = 0; passed <= millis; passed += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            downloads();
            if (!stack.isEmpty()) {
                // A frame on the screen: drawing is what moves the drawer and other animations on.
                View decor = front().getWindow().getDecorView();
                if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                    decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            TimeUnit.MILLISECONDS.sleep(20);
        }
    }

    /** The phone's download manager: fetches each download the app asks for, then tells it so. */
    private void downloads() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowDownloadManager manager = shadowOf((android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        for (long id = 0; id <= manager.getRequestCount(); id++) {
            android.app.DownloadManager.Request request = manager.getRequest(id);
            if (request == null || !downloaded.add(id)) {
                continue;
            }
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest download = shadowOf(request);
            File file = new File(download.getDestination().getPath());
            long size = 0;
            try (java.io.InputStream in = new java.net.URL(download.getUri().toString()).openStream();
                    FileOutputStream copy = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; size += n) {
                    copy.write(buffer, 0, n);
                }
                download.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
                out.println("[phone] downloaded " + download.getUri() + " to " + file + " (" + size + " bytes)");
            } catch (java.io.IOException e) {
                download.setStatus(android.app.DownloadManager.STATUS_FAILED);
                out.println("[phone] the download of " + download.getUri() + " failed: " + e);
            }
            download.setBytesSoFar(size);
            download.setTotalSize(size);
            app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
            Intent done = new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id);
            for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
                if (receiver.intentFilter.hasAction(done.getAction())) {
                    // As on a phone, a receiver gets the context it was registered from (e.g. the screen).
                    android.content.Context context = receiver.context;
                    for (Screen screen : stack) {
                        if (screen.controller.get().getBaseContext() == receiver.context) {
                            context = screen.controller.get();
                        }
                    }
                    receiver.broadcastReceiver.onReceive(context, done);
                }
            }
        }
    }

    private void follow() {
        while (!stack.isEmpty()) {
            Screen top = stack.peek();
            Activity activity = top.controller.get();
            // Every start is recorded twice: once as a start, once with its request code.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ShadowActivity.IntentForResult next = null;
            if (started != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
                next = forResult != null && forResult.intent.filterEquals(started)
                        ? forResult : new ShadowActivity.IntentForResult(started, -1, null);
            }
            if (next != null) {
                open(activity, next);
            } else if (activity.isFinishing()) {
                close(top);
            } else {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Activity from, ShadowActivity.IntentForResult next) {
        Class<? extends Activity> cls = null;
        if (next.intent.getComponent() != null) {
            try {
                cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                cls = null;
            }
        }
        if (cls == null) {
            out.println("[phone] the app asks the system: " + next.intent);
            pendingAsk = next;
            pendingAsker = from;
            return;
        }
        stack.peek().controller.pause().stop();
        stack.push(new Screen(Robolectric.buildActivity(cls, next.intent).setup(), next.intent, next.requestCode));
    }

    private void close(Screen top) {
        ShadowActivity finished = shadowOf(top.controller.get());
        stack.pop();
        top.controller.pause().stop().destroy();
        if (stack.isEmpty()) {
            return;
        }
        Screen back = stack.peek();
        if (top.requestCode >= 0) {
            shadowOf(back.controller.get()).receiveResult(top.intent, finished.getResultCode(), finished.getResultIntent());
        }
        back.controller.restart().start().resume();
    }

    private void show(File outDir, int step, String line) throws Exception {
        Activity activity = front();
        out.println("== step " + step + ": " + line + " -> " + activity.getClass().getSimpleName()
                + (activity.getTitle() != null ? " \"" + activity.getTitle() + "\"" : ""));
        out.println(texts(activity.getWindow().getDecorView()));
        Dialog dialog = frontDialog();
        if (dialog != null) {
            out.println("[dialog] " + texts(dialog.getWindow().getDecorView()));
        }
        View popup = frontPopup();
        if (popup != null) {
            out.println("[popup] " + texts(popup));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((shot.getWidth() - dialogView.getWidth()) / 2f, (shot.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        if (popup != null) {
            android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) popup.getLayoutParams();
            canvas.save();
            canvas.translate(at.x, (at.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.BOTTOM
                    ? shot.getHeight() - popup.getHeight() - at.y : at.y);
            popup.draw(canvas);
            canvas.restore();
        }
        File png = new File(outDir, "step-" + step + ".png");
        try (FileOutputStream file = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.println("[picture] " + png.getPath());
    }

    /** The texts a person sees in a view tree, with the id names of fields and buttons. */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String name = view.getId() > 0 && view.isClickable() || view instanceof EditText ? idName(view) : null;
            if (text != null && text.length() > 0) {
                found.add(name == null ? text.toString() : "[" + name + "] " + text);
            } else if (view instanceof EditText) {
                found.add("[" + name + "] (" + ((EditText) view).getHint() + ")");
            }
        }
        if (view instanceof android.webkit.WebView) {
            // Web pages are not drawn here: the page the screen shows is named instead.
            found.add("[web] " + ((android.webkit.WebView) view).getUrl());
        }
        if (view instanceof ViewGroup && !(view instanceof ListView && ((ListView) view).getChildCount() == 0)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}

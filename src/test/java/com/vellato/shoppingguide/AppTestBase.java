/*
 * Base for the Robolectric tests of the app. Before each test it starts a StubServer on the port
 * taken from the app's server_address string and reports version 1.0.0. After each test it stops
 * that server unless a test has set the field to null. Subclasses start MainActivity, use waitFor
 * to let the main looper deliver the server's answers, and reach the main pager's screens by the
 * tag pattern android:switcher:<pager id>:<position>.
 */
package com.vellato.shoppingguide;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.stub.StubServer;
import com.vellato.shoppingguide.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the server of stubs/ around each test and helps drive the app as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Tests that restart the server put the new one here, and tests that stop it for good set this
     * to null, which stopServer then skips.
     */
    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = startServer("1.0.0");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Parses the port from the server_address resource, and the download link the stub serves for
     * /version is that same address plus download.apk, so tests can compare against the same
     * string.
     */
    protected static StubServer startServer(String latestVersion) throws IOException {
        String address = RuntimeEnvironment.getApplication().getString(R.string.server_address);
        return new StubServer(Uri.parse(address).getPort(), latestVersion, address + "download.apk");
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, as answers of the server arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls at most 200 times with 20 ms sleeps, about four seconds in all. The sleep lets the
        // server thread answer, and idle then runs the callbacks posted to the main looper. If the
        // condition still fails, the assert below fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The root view of screen i of the main pager. */
    protected static View screen(MainActivity activity, int i) {
        return screenFragment(activity, i).getView();
    }

    private static Fragment screenFragment(MainActivity activity, int i) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + i);
    }

    /** Detaches or attaches screen i of the main pager, which destroys or creates its view. */
    protected static void setAttached(MainActivity activity, int i, boolean attached) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment screen = screenFragment(activity, i);
        (attached ? transaction.attach(screen) : transaction.detach(screen)).commit();
        // Applies the detach or attach at once, so the caller can check the view or the static
        // fields right after this returns.
        fm.executePendingTransactions();
    }

    /** The list of the page that the pager shows. */
    protected static ListView shownList(ViewPager pager) {
        // Casts the adapter to FragmentStatePagerAdapter and the page's root view to ListView, so
        // it only serves pagers whose pages are lists.
        return (ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    protected static void pressBack(Activity activity) {
        // Sends a full press, down then up, so a handler that acts on either event sees it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}

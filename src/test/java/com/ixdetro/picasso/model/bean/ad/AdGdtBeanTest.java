/*
 * Checks the native ad row and AdParseBean's button and click logic. One test builds the row
 * through AdGdtBean's metaInfo, binds it with an ItemViewHolder, waits for a delayed retry to fill
 * it from a locally served ixdetro ad, then clicks it. The other tests wrap the stub GdtAd in
 * AdParseBean. Ad setup reuses AdNativeManagerTest's U, ad and configure, and the AdServer is
 * started over the temporary folder that Host.file fills. Analytics events are counted from
 * MobclickAgent log lines, and tearDown resets open_vip and stops the server so no test inherits
 * another's state.
 */
package com.ixdetro.picasso.model.bean.ad;

import static com.ixdetro.picasso.model.manager.AdNativeManagerTest.U;
import static com.ixdetro.picasso.model.manager.AdNativeManagerTest.ad;
import static com.ixdetro.picasso.model.manager.AdNativeManagerTest.configure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.AlbumBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.ItemViewHolder;
import com.ixdetro.picasso.model.manager.AdNativeManager;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import testsupport.Host;

/** The native ad item view, its tag and the GDT ad's button and click. */
@RunWith(RobolectricTestRunner.class)
public class AdGdtBeanTest {

    /**
     * A fresh directory for each test, holding the answers the local server gives.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built and set up per test instance; it serves as the Context for inflation and connectivity,
     * and as the source of started activities.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final LayoutInflater inflater = LayoutInflater.from(act);
    /**
     * Only the feed test starts a server, so tearDown must check for null.
     */
    private AdServer server;

    /** The GDT SDK's data of one ad. */
    static class GdtAd implements NativeADDataRef {
        /**
         * Returned by isAPP; the tests flip it to move the button from the non-app label to the
         * app labels.
         */
        boolean app;
        /**
         * Returned by getAPPStatus; the tests set it to 0, 4 and 16 in turn.
         */
        int status;
        /**
         * Counts forwarded clicks, so a test can tell whether AdParseBean passed a click on at
         * once or held it behind a dialog.
         */
        int clicks;

        public String getTitle() { return "G"; }
        public String getDesc() { return "GD"; }
        public String getIconUrl() { return U + "/g.png"; }
        public String getImgUrl() { return U + "/gi.png"; }
        public boolean isAPP() { return app; }
        public int getAPPStatus() { return status; }
        /**
         * A fixed progress, so the downloading status must read 37%.
         */
        public int getProgress() { return 37; }
        public void onClicked(View view) { clicks++; }
        public void onExposured(View view) { }
    }

    @After
    public void tearDown() {
        // One test sets this online parameter to 1, and clearing it keeps the sign-in check off
        // for the tests that follow.
        MobclickAgent.setConfigParam("open_vip", "");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The id must name a TextView inside v, or the cast fails.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Counts exact message matches under the MobclickAgent tag, so a test can tell one report from
     * two.
     */
    private static long events(String event) {
        return ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.equals(event)).count();
    }

    /**
     * Fakes a connected active network of mobile or wifi type, which decides whether an app ad
     * click asks first.
     */
    private void mobileData(boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                mobile ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void feedViewBindsTheAdAndReportsItOnce() throws Exception {
        server = Host.server(tmp.getRoot());
        // The served native list holds a single web ad built by ad("1", ...), so the bound texts
        // are Ad 1, Desc 1 and Open 1.
        Host.file(tmp.getRoot(), "ixdetro/native.json", "{\"list\":[" + ad("1", "web", U + "/page") + "]}");
        // list_raw names gdt before ixdetro, and only the ixdetro list is served here.
        configure(tmp.getRoot(), "\"gdt\":\"G\"", "\"list_raw\":[{\"name\":\"gdt\",\"posid\":\"g1\"},{\"name\":\"ixdetro\",\"posid\":\"n1\"}]");
        AdNativeManager.init(act);

        // The same bean goes to both calls, as a list adapter would pass it for one row.
        AdGdtBean bean = new AdGdtBean();
        ItemMetaInfo<AdGdtBean> meta = bean.metaInfo();
        View v = meta.createFeedsItemView(inflater, 0, bean);
        ItemViewHolder<AdGdtBean> holder = meta.createItemViewHolder(v, 0, bean);
        holder.updateView(act, 2, bean); // nothing loaded yet
        AdGdtBean recycled = new AdGdtBean();
        holder.updateView(act, 3, recycled); // the row is reused for position 3 before the retry
        final View root = v.findViewById(R.id.ad_root_view);
        // No ad has been bound yet, so the ad root stays hidden.
        assertEquals(View.GONE, root.getVisibility());
        Host.until(() -> root.getVisibility() == View.VISIBLE); // the retry a second later
        // The retry filled the row without giving the first bean an ad, so a late load does not
        // land on the item the row held earlier.
        assertNull(bean.adParseBean);
        // Binding the recycled bean again keeps the loaded ad, and the show is still reported only
        // once.
        holder.updateView(act, 3, recycled);

        assertEquals("Ad 1", text(v, R.id.ad_name));
        assertEquals("Desc 1", text(v, R.id.ad_desc));
        assertEquals("Open 1", text(v, R.id.btn_download));
        assertEquals(act.getString(R.string.ad_recommend), text(v, R.id.ad_tag_view_tv));
        // One show event, despite three updateView calls and the retry.
        assertEquals(1, events("ad_ixdetro show"));
        v.findViewById(R.id.btn_download).performClick();
        // The click event carries the position from the last bind (3), not the first (2).
        assertEquals(1, events("native_ad_click btn-click_3"));
        // A web-type ad opens WebActivity with its target as the url extra.
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(U + "/page", page.getStringExtra("url"));

        // The album container spans the screen width, and its height is that width over
        // AlbumBean's aspect ratio, truncated by the int cast; a width of 320 with a ratio of 1.5
        // gives 213.
        View album = meta.createAlbumFeedsItemView(inflater, 0, bean);
        ViewGroup.LayoutParams lp = album.findViewById(R.id.ad_container).getLayoutParams();
        int w = act.getResources().getDisplayMetrics().widthPixels;
        assertEquals(w, lp.width);
        assertEquals((int) (w / AlbumBean.getMetaInfo().aspectRatio), lp.height);
    }

    @Test
    public void adTagAsksANotSignedInUserToSignIn() {
        // Turning open_vip on makes the ad tag ask for sign-in; with no user signed in, a click
        // only toasts and starts nothing.
        MobclickAgent.setConfigParam("open_vip", "1");
        View v = AdGdtBean.getMetaInfo().createAlbumFeedsItemView(inflater, 0, new AdGdtBean());
        v.findViewById(R.id.ad_tag_view).performClick();
        assertEquals(act.getString(R.string.delete_ad_need_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void gdtButtonFollowsTheAppAndMobileDataAsksFirst() {
        GdtAd gdt = new GdtAd();
        // With isAPP false, the button shows the non-app label.
        assertEquals("浏览", new AdParseBean(gdt).getBtnTitle());
        gdt.app = true;
        // Each app status pairs with the label at the same index; status 4 shows getProgress as a
        // percent.
        int[] status = {0, 4, 16};
        String[] label = {"立即下载", "37%", "下载失败，重新下载"};
        for (int i = 0; i < status.length; i++) {
            gdt.status = status[i];
            assertEquals(label[i], new AdParseBean(gdt).getBtnTitle());
        }

        // On mobile data the click is held: nothing reaches the ad until the dialog is confirmed.
        mobileData(true);
        new AdParseBean(gdt).onClicked(new View(act));
        assertEquals(0, gdt.clicks);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirm button posts before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gdt.clicks);
    }

    @Test
    public void gdtAppOnWifiClicksStraightAway() {
        GdtAd gdt = new GdtAd();
        gdt.app = true;
        // On wifi, the click reaches the ad at once and no dialog is shown.
        mobileData(false);
        new AdParseBean(gdt).onClicked(new View(act));
        assertEquals(1, gdt.clicks);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

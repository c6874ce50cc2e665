/*
 * Checks the SDK's data and helper classes without a network: a BidResponse surviving a Parcel
 * round trip, request signing, hashing, URL query building, map parsing, stream reading,
 * permission checks, and PageAdapter's observer order and instantiateItem forwarding. All run
 * under Robolectric against the application context.
 */
package cc.selvozo.linkactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;

import cc.selvozo.linkactive.data.BidResponse;
import cc.selvozo.linkactive.utils.HashUtils;
import cc.selvozo.linkactive.utils.IoUtils;
import cc.selvozo.linkactive.utils.JsonUtils;
import cc.selvozo.linkactive.utils.PermissionUtils;
import cc.selvozo.linkactive.utils.UrlUtils;
import cc.selvozo.linkactive.view.PageAdapter;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's ad data, utilities and page adapter. */
@RunWith(RobolectricTestRunner.class)
public class SdkDataTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bidResponseSurvivesParcel() throws Exception {
        JSONObject json = new JSONObject(LinkedMETest.AD);
        // An empty download_urls list is added so the round trip can show it returns as null, just
        // like the absent active_urls.
        json.getJSONObject("track").put("download_urls", new JSONArray());
        Parcel parcel = Parcel.obtain();
        BidResponse.fromJson(json).writeToParcel(parcel, 0);
        // The read must start from the beginning of what was written; recycle runs only after the
        // object has been rebuilt.
        parcel.setDataPosition(0);
        BidResponse back = BidResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(2, back.getSeatBids().size());
        assertEquals(2.75f, back.getSeatBids().get(0).getPrice(), 0f);
        assertEquals("T2", back.getSeatBids().get(1).getAdContent().getTitle());
        assertEquals(1, back.getTrack().getImpUrls().size());
        assertNull(back.getTrack().getDownloadUrls());
        assertNull(back.getTrack().getActiveUrls());
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // BigInteger drops leading zeros, so %032x pads the digest back to 32 hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void utils() throws Exception {
        // The values are ordered by key, a then b, joined with "&", and the secret is appended:
        // "1&2secret" is hashed.
        assertEquals(md5("1&2secret"), HashUtils.signParams(new JSONObject("{\"b\":\"2\",\"a\":1}"), "secret"));
        // An empty input yields "" rather than a digest.
        assertEquals("", HashUtils.md5(""));

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("a", "1");
        params.put("b", "2");
        // A URL that already has a query gets "&" before the new parameters; one without gets "?".
        assertEquals("http://h/p?x=1&a=1&b=2", UrlUtils.appendQueryParams("http://h/p?x=1", params));
        assertEquals("http://h/p?a=1&b=2", UrlUtils.appendQueryParams("http://h/p", params));

        try {
            // A map holding a number, {"a":1}, is expected to throw ClassCastException.
            JsonUtils.parseToMap("{\"a\":1}");
            fail();
        } catch (ClassCastException expected) {
        }
        // Skips 6 bytes ("hello ") and reads 5, giving "world".
        byte[] bytes = IoUtils.readBytesAfterSkip(new ByteArrayInputStream("hello world".getBytes()), 6, 5);
        assertEquals("world", new String(bytes));

        // Only CAMERA is granted, so READ_CONTACTS must report false.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.hasPermission(app, Manifest.permission.CAMERA));
        assertFalse(PermissionUtils.hasPermission(app, Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void pageAdapterNotifiesAndForwards() {
        final List<String> seen = new ArrayList<>();
        PageAdapter plain = new PageAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                return "item" + position;
            }
        };
        // The observer given to setObserver is told first, then the registered one, giving "[set,
        // registered]".
        plain.setObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                seen.add("set");
            }
        });
        plain.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                seen.add("registered");
            }
        });
        plain.notifyDataSetChanged();
        assertEquals("[set, registered]", seen.toString());
        FrameLayout container = new FrameLayout(app);
        // Called with a FrameLayout, the call still reaches the overridden View version and
        // returns "item2".
        assertEquals("item2", plain.instantiateItem(container, 2));

        PageAdapter bare = new PageAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }
        };
        // An adapter that overrides no instantiateItem throws UnsupportedOperationException.
        try {
            bare.instantiateItem(container, 0);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}

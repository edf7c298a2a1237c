/*
 * Robolectric tests for library helpers and three small utilities. shareRequest builds one filled
 * share request that the first two tests encode into a Bundle and feed to b_2().a; whatever that
 * call passes on lands in handled through the anonymous handler. Other tests install a fake
 * package with a known signature, drive an app-bar offset listener with a scripted offset
 * sequence, and write throw-away APK zips into the cache directory to read their comment. The last
 * test checks date, URL, size, channel and package helpers.
 */
package com.garnonex.vxread;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.bytedance.sdk.open.aweme.b.d;
import com.bytedance.sdk.open.aweme.b.e;
import com.bytedance.sdk.open.aweme.e.a_2;
import com.bytedance.sdk.open.aweme.e.b_2;
import com.bytedance.sdk.open.aweme.f.c;
import com.garnonex.vxread.utils.ApkChannelUtils;
import com.garnonex.vxread.utils.DataUtils;
import com.garnonex.vxread.utils.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17, 18 and 19: the small utilities, the Douyin SDK parts, the SpringView parts. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * Filled only by the handler's two callbacks, so its order and size show what b_2().a passed
     * on: a request at index 0, a response at index 1.
     */
    private final List<Object> handled = new ArrayList<>();
    private final com.bytedance.sdk.open.aweme.a.a_2 handler = new com.bytedance.sdk.open.aweme.a.a_2() {
        public void a(com.bytedance.sdk.open.aweme.c.c.a_2 request) {
            handled.add(request);
        }

        public void a(com.bytedance.sdk.open.aweme.c.c.b_2 response) {
            handled.add(response);
        }
    };

    /**
     * Each field gets a value, so the round trip below can compare every one; the refusal test
     * then nulls ct and cu to make checkArgs fail.
     */
    private static a_2.a_3 shareRequest() {
        a_2.a_3 request = new a_2.a_3();
        request.cv = "com.garnonex.vxread";
        request.ce = "wxapi.EntryActivity";
        request.cx = "state-1";
        request.cw = "client-key";
        request.cp = 1;
        request.cq = "#99阅读";
        request.ct = new d();
        request.ct.paths = new ArrayList<>(Collections.singletonList("/sdcard/video.mp4"));
        request.cu = new e();
        request.cu.appId = "mini-1";
        return request;
    }

    @Test
    public void douyinShareRequestAndResponseRoundTripToTheHandler() {
        Bundle bundle = new Bundle();
        shareRequest().toBundle(bundle);
        // The test pairs 3 with a request bundle and 4 with a response bundle, and expects true
        // once the decoded object reaches the handler.
        assertTrue(new b_2().a(3, bundle, handler));
        a_2.a_3 request = (a_2.a_3) handled.get(0);
        assertEquals("com.garnonex.vxread", request.cv);
        assertEquals("wxapi.EntryActivity", request.ce);
        assertEquals("state-1", request.cx);
        assertEquals("client-key", request.cw);
        assertEquals(1, request.cp);
        assertEquals("#99阅读", request.cq);
        // ct.paths and cu.appId come back equal, so the nested objects survive the Bundle round
        // trip along with the flat fields.
        assertEquals(Collections.singletonList("/sdcard/video.mp4"), request.ct.paths);
        assertEquals("mini-1", request.cu.appId);

        a_2.b_2 response = new a_2.b_2();
        response.cg = -2;
        response.ch = "cancelled";
        response.state = "state-1";
        response.extras = new Bundle();
        response.extras.putString("k", "v");
        bundle = new Bundle();
        response.toBundle(bundle);
        assertTrue(new b_2().a(4, bundle, handler));
        a_2.b_2 decoded = (a_2.b_2) handled.get(1);
        assertEquals(-2, decoded.cg);
        assertEquals("cancelled", decoded.ch);
        assertEquals("state-1", decoded.state);
        assertEquals("v", decoded.extras.getString("k"));
    }

    @Test
    public void douyinHandlerRefusesWhatItCannotHandOn() {
        Bundle bundle = new Bundle();
        a_2.a_3 request = shareRequest();
        request.ct = null;
        request.cu = null;
        request.toBundle(bundle);
        // With ct and cu both null the request fails its own checkArgs, and b_2().a is expected to
        // refuse it rather than hand it on.
        assertFalse(request.checkArgs());
        assertFalse(new b_2().a(3, bundle, handler));
        assertNull(new a_2.a_3(bundle).cu);
        // A null bundle, a null handler and the code 5 each give false, and the final check
        // confirms none of them reached the handler.
        assertFalse(new b_2().a(3, null, handler));
        assertFalse(new b_2().a(4, new Bundle(), null));
        assertFalse(new b_2().a(5, new Bundle(), handler));
        assertTrue(handled.isEmpty());
    }

    @Test
    public void douyinPackageSignatureAndViewHelpers() {
        Context context = TestSupport.app();
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        // Signature(String) takes hex, so "0102" is the two bytes 1 and 2 that e is given directly
        // below.
        douyin.signatures = new Signature[]{new Signature("0102")};
        shadowOf(context.getPackageManager()).installPackage(douyin);
        // c is expected to be true only for an installed package and a non-null context; g joins
        // the package name and a class name with a dot.
        assertTrue(com.bytedance.sdk.open.aweme.f.a_2.c(context, douyin.packageName));
        assertFalse(com.bytedance.sdk.open.aweme.f.a_2.c(context, "com.example.absent"));
        assertFalse(com.bytedance.sdk.open.aweme.f.a_2.c(null, douyin.packageName));
        assertEquals("com.ss.android.ugc.aweme.Port", com.bytedance.sdk.open.aweme.f.a_2.g(douyin.packageName, "Port"));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", com.bytedance.sdk.open.aweme.f.b_2.k("abc"));
        String md5 = com.bytedance.sdk.open.aweme.f.b_2.e(new byte[]{1, 2});
        // d.d is expected to list the e value of each signature's bytes, and to give null for a
        // package that is not installed; d.a accepts that value in upper case and refuses an
        // unrelated one.
        assertEquals(Collections.singletonList(md5), com.bytedance.sdk.open.aweme.f.d.d(context, douyin.packageName));
        assertTrue(com.bytedance.sdk.open.aweme.f.d.a(context, douyin.packageName, md5.toUpperCase()));
        assertFalse(com.bytedance.sdk.open.aweme.f.d.a(context, douyin.packageName, "00"));
        assertNull(com.bytedance.sdk.open.aweme.f.d.d(context, "com.example.absent"));
        // Joins with commas, and gives null rather than an empty string for an empty list.
        assertEquals("ab,cd", com.bytedance.sdk.open.aweme.f.d.e(Arrays.asList("ab", "cd")));
        assertNull(com.bytedance.sdk.open.aweme.f.d.e(Collections.emptyList()));

        View view = new View(context);
        // c.a is expected to apply GONE and INVISIBLE but to leave the visibility alone for 12345,
        // which is no visibility constant.
        c.a(view, View.GONE);
        assertEquals(View.GONE, view.getVisibility());
        c.a(view, 12345);
        assertEquals(View.GONE, view.getVisibility());
        c.a(view, View.INVISIBLE);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void appBarListenerReportsEachStateOnlyOnAChange() {
        // Only built, not set up: the activity just supplies a context for the AppBarLayout, and
        // the AppCompat-based theme is set because design widgets check for one when constructed.
        Activity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        AppBarLayout appBar = new AppBarLayout(activity);
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(100, 100);
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        appBar.addView(new View(activity), params);
        // Laid out at 100 by 100, so the single scrolling child gives a total scroll range of 100,
        // which makes -100 fully collapsed.
        appBar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        appBar.layout(0, 0, 100, 100);
        List<Object> states = new ArrayList<>();
        com.liaoinstan.springview.b.a_2 listener = new com.liaoinstan.springview.b.a_2() {
            public void a(AppBarLayout layout, a_3 state) {
                states.add(state);
            }
        };
        // Expected reports: -50 nothing, 0 EXPANDED, the second 0 nothing, -100 COLLAPSED, its
        // repeat nothing, -40 IDLE, -30 nothing while still in between, and the final 0 EXPANDED
        // again.
        for (int offset : new int[]{-50, 0, 0, -100, -100, -40, -30, 0}) {
            listener.onOffsetChanged(appBar, offset);
        }
        assertEquals(Arrays.asList(com.liaoinstan.springview.b.a_2.a_3.EXPANDED, com.liaoinstan.springview.b.a_2.a_3.COLLAPSED,
                com.liaoinstan.springview.b.a_2.a_3.IDLE, com.liaoinstan.springview.b.a_2.a_3.EXPANDED), states);

        com.liaoinstan.springview.a.b_2 footer = new com.liaoinstan.springview.a.b_2(activity);
        assertEquals(0, footer.a(appBar) + footer.b(appBar) + footer.c(appBar) + footer.d(appBar) + footer.bi());
    }

    /**
     * Changes only getPackageCodePath, so anything reading the package code path sees the given
     * file instead of the installed APK.
     */
    private static Context apkAt(File apk) {
        return new ContextWrapper(TestSupport.app()) {
            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };
    }

    @Test
    public void apkCommentIsReadFromTheZipAndUrlDecoded() throws Exception {
        File apk = new File(TestSupport.app().getCacheDir(), "channel.apk");
        String channel = "channel%3Dxiaomi";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            // The comment is the encoded channel followed by the chars 16 and 0, which are
            // channel.length() as a two-byte little-endian count; the expected result is the text
            // before them, URL-decoded.
            zip.setComment(channel + (char) channel.length() + (char) 0);
        }
        assertEquals("channel=xiaomi", ApkChannelUtils.INSTANCE.getApkComment(apkAt(apk)));

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        // An APK without a comment and a path with no file behind it both give an empty string.
        assertEquals("", ApkChannelUtils.INSTANCE.getApkComment(apkAt(apk)));
        assertEquals("", ApkChannelUtils.INSTANCE.getApkComment(apkAt(new File(apk.getParentFile(), "absent.apk"))));
    }

    @Test
    public void smallUtilities() {
        // Text that is not a number comes back unchanged; the seconds value formats to
        // MessageCentreTest.TIME, built from the same instant in milliseconds.
        assertEquals("abc", DataUtils.formatTimestamp("abc"));
        assertEquals(MessageCentreTest.TIME, DataUtils.formatTimestamp("1765007200"));
        // Form encoding: the space becomes "+", & and = are percent-escaped, and the non-ASCII
        // character becomes its three UTF-8 bytes.
        assertEquals("a+b%26c%3D%E9%98%85", DataUtils.urlEncode("a b&c=阅"));
        Context context = TestSupport.app();
        // The (int) cast truncates: at density 1.33, 8 dp is 10.64 and the expected value is 10.
        assertEquals((int) (8 * context.getResources().getDisplayMetrics().density), UiUtils.dpToPx(context, 8));
        assertEquals("official", UiUtils.getChannel(context));
        // An empty name counts as not installed, while the app's own package is installed in the
        // test environment.
        assertFalse(UiUtils.isPackageInstalled(""));
        assertTrue(UiUtils.isPackageInstalled("com.garnonex.vxread"));
    }
}

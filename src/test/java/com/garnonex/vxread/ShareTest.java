/*
 * Robolectric tests for three sharing paths: the recruit screen, the WeChat SDK sharing helper,
 * and the intent-based ShareHelper. Each test starts from TestSupport.reset with user 100555
 * signed in. A recording proxy replaces the app's WeChat API, and the WeChat package is installed,
 * so requests meant for WeChat are kept in the sent list instead. Network-driven results reach the
 * main looper later, so tests poll with TestSupport.waitFor, and nextSent takes recorded requests
 * in send order. tearDown stops both the stub API server and any fixed-answer server.
 */
package com.garnonex.vxread;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnonex.vxread.activity.shoutu.ShouTuActivity;
import com.garnonex.vxread.net.AppUrl;
import com.garnonex.vxread.share.ShareHelper;
import com.garnonex.vxread.share.WeChatShare;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11, 12 and 13: the recruit screen, WeChat sharing and system sharing. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Filled by the proxy that recordWeChat installs, one entry per sendReq call, in call order.
     * nextSent consumes entries from the front, so a test that shares twice must read twice.
     */
    private List<BaseReq> sent;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.signIn("100555");
        // Installing the recorder replaces MyApplication's WeChat API, so requests sent by the
        // code under test are added here instead of being dispatched.
        sent = TestSupport.recordWeChat();
        TestSupport.installWeChat();
    }

    @After
    public void tearDown() {
        TestSupport.stopServers();
    }

    /**
     * Idles the main looper through waitFor, for up to ten seconds, until a request has arrived,
     * then removes and returns the oldest one. The cast fails if the oldest request is not a
     * SendMessageToWX.Req.
     */
    private SendMessageToWX.Req nextSent() throws InterruptedException {
        TestSupport.waitFor(() -> !sent.isEmpty());
        return (SendMessageToWX.Req) sent.remove(0);
    }

    @Test
    public void recruitScreenShowsTheInviteTextAndQrCodeAndSharesThem() throws Exception {
        // Every API call now gets an error answer, so the first screen built below has no invite
        // text or QR code, and clicking its share buttons must send nothing.
        TestSupport.answerEverything("{\"ret\":\"error\",\"rtn_msg\":\"用户不存在\"}");
        ShouTuActivity refused = Robolectric.buildActivity(ShouTuActivity.class).setup().get();
        // Gives the failing request time to come back, then drains the main looper so its error
        // handling has run before the buttons are clicked.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        refused.findViewById(R.id.shoutu_share_btn).performClick();
        refused.findViewById(R.id.shoutu_qrcode_share_img_btn).performClick();
        assertEquals(0, ((EditText) refused.findViewById(R.id.shoutu_content_input)).length());
        assertTrue(sent.isEmpty());

        // reset stops the fixed-answer server and starts the stub API server again, so the second
        // screen receives real invite data.
        TestSupport.reset();
        ShouTuActivity screen = Robolectric.buildActivity(ShouTuActivity.class).setup().get();
        assertEquals("收徒", ((Toolbar) screen.findViewById(R.id.base_back_tool_bar)).getTitle());
        EditText input = screen.findViewById(R.id.shoutu_content_input);
        ImageView qrCode = screen.findViewById(R.id.shoutu_qrcode_bg);
        // Both the invite text and the QR image arrive from the network, so the test polls until
        // both are filled.
        TestSupport.waitFor(() -> input.length() > 0 && qrCode.getDrawable() != null);
        String link = "http://" + AppUrl.DOMAIN + "/invite?uid=100555";
        assertTrue(input.getText().toString().endsWith("邀请链接：" + link + "\n"));
        // Reads every pixel of the shown bitmap and decodes it with ZXing. The decoded text must
        // be exactly the invite link for uid 100555.
        Bitmap bitmap = ((BitmapDrawable) qrCode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());

        screen.findViewById(R.id.shoutu_share_btn).performClick();
        SendMessageToWX.Req text = nextSent();
        assertEquals(input.getText().toString(), ((WXTextObject) text.message.mediaObject).text);
        // Scene 0 is the session scene, as shareTextToSession produces in the next test; timeline
        // sends use 1.
        assertEquals(0, text.scene);
        screen.findViewById(R.id.shoutu_qrcode_share_img_btn).performClick();
        SendMessageToWX.Req image = nextSent();
        assertTrue(image.message.mediaObject instanceof WXImageObject);
        assertNotNull(image.message.thumbData);
        // The long-click listener is called directly through the shadow, and only the toast it
        // raises is checked.
        shadowOf(qrCode).getOnLongClickListener().onLongClick(qrCode);
        assertEquals("长按保存二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatShareSendsEachKindToItsSceneAndNothingWithoutWeChat() throws Exception {
        // WeChatShare is used through its single instance; each call below should yield one
        // request, which nextSent reads back in order.
        WeChatShare share = WeChatShare.instance;
        share.shareTextToSession("文字");
        assertEquals(0, nextSent().scene);
        share.shareTextToTimeline("文字");
        assertEquals(1, nextSent().scene);
        share.shareBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        assertEquals(0, nextSent().scene);
        // picture() writes a 64x64 PNG to the cache directory and returns its file: URL, so
        // loading the image needs no server.
        share.shareImageUrlToSession(TestSupport.picture());
        SendMessageToWX.Req image = nextSent();
        assertTrue(image.message.mediaObject instanceof WXImageObject);
        assertEquals(0, image.scene);
        share.shareImageUrlToTimeline(TestSupport.picture());
        assertEquals(1, nextSent().scene);
        share.shareWebpage("http://example.com/p", "标题", "描述", TestSupport.picture());
        SendMessageToWX.Req page = nextSent();
        assertEquals("http://example.com/p", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertEquals("标题", page.message.title);
        assertNotNull(page.message.thumbData);
        assertEquals(0, page.scene);
        // A thumbnail URL on the app's domain that is expected to fail to load: the page is still
        // sent, but with no thumbnail bytes.
        share.shareWebpageToTimeline("http://example.com/p", "标题", "描述", "http://" + AppUrl.DOMAIN + "/absent.png");
        page = nextSent();
        assertEquals(null, page.message.thumbData);
        assertEquals(1, page.scene);
        // An empty thumbnail URL still yields a video request to the session scene.
        share.shareVideo("http://example.com/v.mp4", "视频", "描述", "");
        SendMessageToWX.Req video = nextSent();
        assertEquals("http://example.com/v.mp4", ((WXVideoObject) video.message.mediaObject).videoUrl);
        assertEquals(0, video.scene);

        // With the WeChat package removed, both calls below must be refused with a toast and
        // nothing recorded.
        shadowOf(TestSupport.app().getPackageManager()).removePackage("com.tencent.mm");
        share.shareTextToSession("文字");
        share.shareWebpage("http://example.com/p", "标题", "描述", "");
        assertEquals("没有找到微信", ShadowToast.getTextOfLatestToast());
        // The short sleep lets any background loading send late, so the empty check does not pass
        // merely because work is still pending.
        Thread.sleep(200);
        assertTrue(sent.isEmpty());
    }

    @Test
    public void shareHelperStartsTheIntentsWithTheSharedFile() throws Exception {
        // A bare Activity is enough as the starting context; its shadow returns the started
        // intents in start order.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.instance.shareText(activity, "一起读");
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", text.getComponent().getClassName());
        assertEquals("一起读", text.getStringExtra(Intent.EXTRA_TEXT));

        // Shared images are expected at this URI of the app's file provider, under the a_vxread
        // storage folder that reset configures, saved as shareImg.jpg.
        Uri shared = Uri.parse("content://com.garnonex.vxread.read_file_provider/external/a_vxread/shareImg.jpg");
        ShareHelper.instance.shareImageWithChooser(activity, TestSupport.picture());
        // Image shares write the picture to the shared file before starting their intent, so the
        // test waits until an intent is queued.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(shared, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        ShareHelper.instance.shareImageToChat(activity, TestSupport.picture());
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", chat.getComponent().getClassName());
        assertEquals(shared, chat.getParcelableExtra(Intent.EXTRA_STREAM));
        ShareHelper.instance.shareImageToTimeline(activity, TestSupport.picture(), "描述");
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent timeline = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().getClassName());
        // Timeline shares carry their description in the Kdescription extra.
        assertEquals("描述", timeline.getStringExtra("Kdescription"));
        assertEquals(shared, timeline.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

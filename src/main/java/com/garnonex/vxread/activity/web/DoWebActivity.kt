/*
 * Shows the page named by the "loadUrl" intent extra in a WebView, under a toolbar whose title
 * follows each page's title. initWebView sets up JavaScript, a "jsBridge" object and two clients:
 * one toggles the progress bar and lets Navigator claim links; the other opens the system image
 * picker for file inputs. The picker answers through onActivityResult under request code 1024,
 * which hands the result to the pending ValueCallback. The page reloads when a RefreshWebEvent
 * arrives, or on resume if pageFinished is set and the URL carries a "refresh" parameter.
 * Long-pressing an image offers to save it as a JPEG, and onDestroy posts MinePageEvent when the
 * current URL has "refreshmine".
 */
package com.garnonex.vxread.activity.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garnonex.vxread.R
import com.garnonex.vxread.base.BaseActivity
import com.garnonex.vxread.base.MyApplication
import com.garnonex.vxread.event.MinePageEvent
import com.garnonex.vxread.event.RefreshWebEvent
import com.garnonex.vxread.utils.AndroidJsBridge
import com.garnonex.vxread.utils.Navigator
import com.garnonex.vxread.utils.StoragePaths
import com.garnonex.vxread.utils.UiUtils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DoWebActivity : BaseActivity() {

    private val TAG = "DoWebActivity"

    private lateinit var mWebView: WebView
    /**
     * Null when the intent has no "loadUrl" extra, since onCreate overwrites the initial empty
     * string with getStringExtra's result.
     */
    private var loadUrl: String? = ""
    private var fileUploadCallback: ValueCallback<Uri>? = null
    /**
     * Set by onShowFileChooser and answered once with a picked Uri array or null, then cleared so
     * a later chooser request starts fresh.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Looked up lazily on first use, which is in onPageStarted, after setContentView has inflated
     * the layout.
     */
    private val mProgressBar: ProgressBar by lazy {
        findViewById<ProgressBar>(R.id.do_web_progress)
    }
    /**
     * Set by the first onPageFinished and never reset, so later loads leave it true.
     */
    private var pageFinished = false //加载完毕或加载失败都算

    override fun onClickView(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_do_web)
        this.loadUrl = intent.getStringExtra("loadUrl")
        Log.i(TAG, "mLoadUrl = $loadUrl")
        val toolbar = findViewById<Toolbar>(R.id.base_back_tool_bar)
        toolbar.title = "99阅读"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only from API 21; 5dp is converted to pixels for this screen's
            // density.
            toolbar.elevation = UiUtils.dpToPx(this, 5f).toFloat()
        }
        toolbar.setTitleTextColor(Color.WHITE)
        this.setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setHomeButtonEnabled(true)
        // Must be assigned before initWebView, which reads this lateinit field right away.
        mWebView = findViewById<WebView>(R.id.do_web)
        initWebView()
    }

    override fun onResume() {
        super.onResume()
        // The first onResume runs right after onCreate, while the page is still loading, so no
        // reload happens then.
        if (pageFinished) {
            if (mWebView != null && loadUrl != null && loadUrl!! != "") {
                val uri = if (loadUrl!!.contains("#")) {
                    Uri.parse(loadUrl!!.replace("#", ""))
                } else {
                    Uri.parse(loadUrl!!)
                }
                uri?.let {
                    val needRefresh = it.getQueryParameter("refresh")
                    mPrint(this, TAG, "needRefresh = $needRefresh")
                    // Presence of the parameter alone triggers the reload; its value is not
                    // checked.
                    if (needRefresh != null) {
                        mPrint(this, TAG, "需要刷新")
                        this.mWebView.reload()
                    } else {
                        mPrint(this, TAG, "不需要刷新")
                    }
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initWebView() {
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "utf-8" // 设置默认编码utf-8
        // Together with overview mode below, this makes the page honour its viewport and fit its
        // width to the screen.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true// 开启DOM缓存，开启LocalStorage存储（html5的本地存储方式）
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setAppCacheEnabled(true)
        webSettings.allowFileAccessFromFileURLs = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page then won't load HTTP subresources.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        //这里添加的对象，在js中调用的时候注入的对象名称必须为jsBridge,前面的bridge对象名称可以自己改动
        mWebView.addJavascriptInterface(AndroidJsBridge(this, this, false), "jsBridge")
        // Progress bar is shown at every page start and hidden at every finish, including
        // redirects and subframes WebView reports.
        mWebView.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.i("TAG", "onPageStarted::$url")
                mProgressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.i("TAG", "onPageFinished::$url")
                mProgressBar.visibility = View.GONE
                if (!pageFinished) {
                    pageFinished = true
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // When Navigator handles the URL, true stops the WebView from loading it;
                // otherwise the base call returns false and the WebView loads it itself.
                return Navigator.INSTANCE.openOtherSiteInBrowser(this@DoWebActivity, url) || super.shouldOverrideUrlLoading(view, url)
            }
        }
        mWebView.webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                supportActionBar?.title = title.toString()
            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                Log.i(TAG, "选择文件-- 5.0")
                // Returning true below tells the WebView this callback will be answered later,
                // from onActivityResult or the failure path in openFileChooser.
                this@DoWebActivity.filePathCallback = filePathCallback
                openFileChooser()
                return true
            }
        }
        // Returning true consumes every long press, image or not, so the WebView's own long-press
        // handling doesn't run.
        mWebView.setOnLongClickListener { v ->
            if (v is WebView) {
                val result = v.hitTestResult
                // For an image hit, extra holds the image's URL.
                if (result.type == WebView.HitTestResult.IMAGE_TYPE) {
                    val picPath: String? = result.extra
                    mPrint(this, TAG, "picPath = $picPath")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
                        // Without the permission, this press only asks for it and does not save;
                        // the request code is 1.
                        if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                            mPrint(this, TAG, "没有权限")
                            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                        } else {
                            mPrint(this, TAG, "有权限")
                            saveImage(picPath)
                        }
                    } else {//6.0以下不用请求动态权限
                        mPrint(this, TAG, "有权限")
                        saveImage(picPath)
                    }
                }
            }
            true
        }
        // Loading starts only after both clients are set, so events from the first page reach
        // them.
        this.mWebView.loadUrl(this.loadUrl)
    }

    /**
     * Saves only after the user confirms in a dialog; the bitmap is fetched by Glide on the
     * application context, not this activity's.
     */
    private fun saveImage(picPath: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示")
        builder.setMessage("保存图片吗？")
        builder.setCancelable(true)
        builder.setNegativeButton("取消") { di, which -> di.dismiss() }
        builder.setPositiveButton("保存") { di, which ->
            di.dismiss()
            // A null or empty path just closes the dialog and does nothing.
            if (picPath != null && picPath.isNotEmpty()) {
                Glide.with(MyApplication.mAppContext).asBitmap().load(picPath).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, transition: Transition<in Bitmap>?) {
                        if (resource != null) {
                            var bos: BufferedOutputStream? = null
                            try {
                                // Every save uses the same file name, so each new image replaces
                                // the previous one.
                                val picName = "qr.jpg"
                                val filePath = StoragePaths.storageDir + "shoutu/99阅读/" + picName
                                val file = File(filePath)
                                val dir = file.parentFile
                                if (!dir.exists()) {
                                    dir.mkdirs()
                                }
                                if (!file.exists()) {
                                    file.createNewFile()
                                }
                                // FileOutputStream truncates an existing file before the JPEG at
                                // quality 100 is written.
                                bos = BufferedOutputStream(FileOutputStream(file))
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                                bos.flush()

                                // Asks the media scanner to index the file so gallery apps can see
                                // it.
                                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                val fileUri = Uri.fromFile(file)
                                intent.data = fileUri
                                sendBroadcast(intent)

                                UiUtils.showCenterToast("保存成功!")
                            } catch (e: Exception) {
                                e.printStackTrace()
                                UiUtils.showCenterToast("保存失败!")
                            } finally {
                                // Runs on success and on failure, so the stream is closed either
                                // way.
                                bos?.close()
                            }
                        }
                    }
                })
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun openFileChooser() {
        try {
            val intent = Intent()
            // Before API 19 GET_CONTENT is used, from then on OPEN_DOCUMENT; both are limited to
            // images.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent.action = Intent.ACTION_GET_CONTENT
            } else {
                intent.action = Intent.ACTION_OPEN_DOCUMENT
            }
            intent.type = "image/*"
            // 1024 must match the request code checked in onActivityResult.
            startActivityForResult(intent, 1024)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("TAG", "打开相册失败:" + e.message)
            // If no picker could be started, the pending callbacks get null so the WebView can
            // open a chooser again later.
            if (filePathCallback != null) {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
            if (fileUploadCallback != null) {
                fileUploadCallback?.onReceiveValue(null)
                fileUploadCallback = null
            }
        }
    }

    /**
     * The single picked Uri is wrapped in a one-element array for the callback.
     */
    private fun handleChooserResult(data: Intent?) {
        Log.i("TAG", "")
        Log.i("TAG", "uploadImgFromSysPhotos::data = $data")
        if (filePathCallback != null) {
            if (data != null && data.data != null) {
                val resultUri = data.data as Uri
                val resultArr = arrayOf(resultUri)
                filePathCallback?.onReceiveValue(resultArr)
                filePathCallback = null
            }
        } else {
            Log.i("TAG", "filePathCallback5 = null")
        }

        if (fileUploadCallback != null && data != null && data.data != null) {
            val resultUri = data.data as Uri
            fileUploadCallback?.onReceiveValue(resultUri)
            fileUploadCallback = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes other than OK and CANCELED leave the pending callbacks as they are.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            handleChooserResult(data)
        } else if (requestCode == 1024 && resultCode == Activity.RESULT_CANCELED) {
            // Answering null on cancel clears the WebView's pending file request.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            fileUploadCallback?.onReceiveValue(null)
            fileUploadCallback = null
        }
    }


    override fun registerEventBus() = true

    @Subscribe
    fun refreshWebPage(event: RefreshWebEvent) {
        if (mWebView != null) {
            mPrint(this, TAG, "刷新页面的消息")
            if (this.loadUrl != null) {
                this.mWebView.reload()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The current URL is used here, not loadUrl, so a "refreshmine" flag on any page
            // navigated to also counts.
            val curUrl = mWebView.getUrl();
            if (null != curUrl && curUrl.isNotEmpty()) {
                val uri = if (curUrl.contains("#")) {
                    Uri.parse(curUrl.replace("#", ""))
                } else {
                    Uri.parse(curUrl)
                }
                // getQueryParameter throws on opaque URIs such as "mailto:x", so only hierarchical
                // ones are checked.
                uri?.takeIf { it.isHierarchical }?.let {
                    val needRefresh = it.getQueryParameter("refreshmine")
                    if (null != needRefresh) {
                        EventBus.getDefault().post(MinePageEvent("mine"))
                    }
                }
            }
            // The WebView is detached from its parent before destroy() so that no view tree still
            // holds it.
            val vg = mWebView.getParent()
            (vg as? ViewGroup)?.let {
                it.removeAllViews()
            }
            mWebView.removeAllViews()
            mWebView.destroy()
        } catch (e: Exception) {

        }
    }
}

/*
 * Shows a full-screen overlay window with a WebView that renders the call UI page, whose url comes
 * from the KJCallV2Cache_InCallService cache written by CallModule.setDefaultCall. When a page
 * finishes loading, the current call info and the cached UI data go into the page functions
 * getInCallInfo and getCallUICacheData, and onStateChanged pushes later updates. The page calls
 * back through the Android object's sendData to answer or end the call via this class's own lazily
 * created PhoneCallManager. showFloatWindow must run before onStateChanged, because onStateChanged
 * uses the WebView it creates.
 */
package com.kj.kjcallv2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.telecom.Call;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

public class FloatWindowTool {

   /**
    * Set by showFloatWindow; removeFloatWindow and onStateChanged depend on them.
    */
   WindowManager  windowManager;
   LinearLayout  floatWindow;
   WebView  webView;
   Context context;

    public FloatWindowTool(Context context)
    { this.context=context; }

    private PhoneCallManager phoneCallManager;
    /**
     * This is a separate PhoneCallManager from CallModule's, built on this context on first use.
     */
    public PhoneCallManager getPhoneCallManager()
    {
        if (phoneCallManager==null)
            phoneCallManager=new PhoneCallManager(context);
        return phoneCallManager;
    }


    public  void showFloatWindow()
    {
        webView = new WebView(context);
        floatWindow = new LinearLayout(context);
        floatWindow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams (
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        floatWindow.addView(webView, lp);

        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);//加载页面缩放到合适,
        webSettings.setJavaScriptEnabled(true);//支持JS交互
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 启用 DOM 存储
        webSettings.setDomStorageEnabled(true);
        // Database and geolocation storage share one private app directory named database.
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Blocks insecure resources from loading on secure pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The page sees AndroidtoJs as its Android object, and sendData is the only method it
        // exposes.
        webView.addJavascriptInterface(new AndroidtoJs(), "Android");//AndroidtoJS类对象映射到js的Android对象
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }


            @Override//只有来电界面同源的链接由WebView自己加载，其它页面拿不到 Android 接口
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Compares the scheme and authority of the current page and the target: a target
                // with the same scheme and host:port returns false and loads in this WebView,
                // while any other returns true and is not loaded here.
                Uri page = Uri.parse(String.valueOf(view.getUrl())), target = Uri.parse(url);
                return !(Objects.equals(page.getScheme(), target.getScheme()) && Objects.equals(page.getAuthority(), target.getAuthority()));
            }

            //页面加载完毕
            @Override
            public void onPageFinished(WebView view, String url) {

                // The info string is JSON-encoded once more so it arrives as a JS string literal,
                // e.g. {"state":2} becomes "{\"state\":2}", and an empty result arrives as "".
                view.evaluateJavascript("getInCallInfo("+JSONObject.toJSONString(String.valueOf(getInCallInfo()))+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });



                // 第一次加载
                view.evaluateJavascript("getCallUICacheData("+JSONObject.toJSONString(String.valueOf(CacheTool.read(context,"KJCallV2Cache_CallUICacheDatae")))+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });

            }
        });

        // If the cached config is absent or has no callUI object, this line throws, so
        // setDefaultCall must have cached a config containing callUI.url beforehand.
        JSONObject data= JSONObject.parseObject(CacheTool.read(context,"KJCallV2Cache_InCallService"));
        String  url= (String) ((JSONObject)data.get("callUI")).get("url");



        webView.loadUrl(url);


        // TYPE_SYSTEM_ALERT below Android 8.0 and TYPE_APPLICATION_OVERLAY from 8.0; both need the
        // overlay permission that CallModule checks and requests.
        int floatWindowsType=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            floatWindowsType=WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//TYPE_APPLICATION_OVERLAY 2038
            System.out.println("666");
        }

        windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        // Full screen, shown over the lock screen; it turns the screen on and keeps it on while
        // the window exists.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                -100,
                floatWindowsType,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(floatWindow, params);


    }


    // 全局数据发生改变
    public void   onStateChanged(String msg)
    {
       // msg goes as a quoted JS string to the same getInCallInfo page function used at load;
       // called before showFloatWindow, webView is null and this throws.
       webView.evaluateJavascript("getInCallInfo("+JSONObject.toJSONString(String.valueOf(msg))+")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * Same handle-to-number extraction as in CallModule: the scheme-specific part, or an empty
     * string.
     */
    public  String  getPhoneNumber(Call call)
    {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            Call.Details details = call.getDetails();
            if (details!=null)
            {
                Uri uri=details.getHandle();
                if (uri!=null)
                {
                    return uri.getSchemeSpecificPart();
                }

            }
        }
        return "";
    }
    /**
     * Returns JSON text with state and phoneNumber. Below 6.0, or when reading the call throws,
     * for example because the call field is null, it returns an empty string instead.
     */
    public String getInCallInfo()
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try
            {
                JSONObject d = new JSONObject();
                if (getPhoneCallManager() != null)
                {
                    int state=getPhoneCallManager().call.getState();
                    String  phoneNumber = getPhoneNumber(getPhoneCallManager().call);

                    d.put("state",state);
                    d.put("phoneNumber",phoneNumber);
                }
                return  JSONObject.toJSONString(d);
            }
            catch (Exception e)
            {
                return "";
            }

        }
        return "";
    }



  //-------------------------------------- 关闭悬浮框 -------------------------------


  public void  removeFloatWindow()
  {
     try {
            // Removes the view before destroying the WebView; any exception, including one from
            // running before showFloatWindow, is swallowed.
            windowManager.removeView(floatWindow);
            webView.destroy();
     }catch (Exception e) {}
  }


     //  use @JavascriptInterface  Js给 对应的 JS进行调用
    public class AndroidtoJs  {
        //定义JS需要调用的方法
        //被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public void sendData(String data) {
            Log.i("AndroidtoJs", "JS调用了Android的hello方法" );
           // data must be a JSON object whose type is endCall or ringingCall; other types do
           // nothing, and a missing type makes equals throw.
           JSONObject json=JSONObject.parseObject(data);

           String  type= (String) json.get("type");
          if (type.equals("endCall"))
          {
              getPhoneCallManager().disconnect();
          }
          else if (type.equals("ringingCall"))
          {
              getPhoneCallManager().answer();
          }
        }
    }
}

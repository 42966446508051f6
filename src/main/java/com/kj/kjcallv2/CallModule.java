/*
 * Exposes phone-call control to the uni-app JavaScript side, and every @UniJSMethod answers
 * through a UniJSCallback with a fastjson object, mostly via invokeAndKeepAlive so one callback
 * can fire many times. CallState registers a PhoneStateListener whose events flow to the stored
 * _callback. ringingCall and endCall use TelecomManager on newer releases; otherwise they fall
 * back to simulated headset-hook presses plus the lazily created PhoneCallManager, which the V2,
 * speaker and in-call-info methods also share. setDefaultCall caches the JS configuration that
 * FloatWindowTool later reads, then asks the system to make this app the default dialer. On
 * Android 10+ the result of that request arrives in onActivityResult.
 */
package com.kj.kjcallv2;

import android.Manifest;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Method;
import java.util.HashMap;

public class CallModule extends UniModule {
		
		/**
		 * Static reference to the module instance that last called CallState; it is only assigned
		 * here.
		 */
		private static CallModule _default;
		
	   /**
	    * Set by CallState_Andoird and cleared by unregisterReceiver_Andoird; being static it is
	    * shared by every module instance, and this class never invokes it itself.
	    */
	   public static  UniJSCallback CallStateV2_callBack;

	   /**
	    * Static slot set by setInCallServiceCallBack and nulled by cancelInCallServiceCallBack;
	    * nothing in this class invokes it.
	    */
	   public static  UniJSCallback  inCallServiceCallBack;
	   
	
		/**
		 * Request code passed to startActivityForResult for the dialer-role request;
		 * onActivityResult matches on it to route the answer to setAppDefaultDialertCallBack.
		 */
		private int  requestCodeAppDefaultDialert = 987;
		  /**
		   * Holds the callback only while an Android 10+ role request is pending; onActivityResult
		   * invokes it once and then clears it.
		   */
		  private UniJSCallback setAppDefaultDialertCallBack;
		
		/**
		 * Maps TelephonyManager call states to the strings idle, offhook, ringing or other and
		 * pushes them with the number to _callback; the same instance is registered and
		 * unregistered, so it must remain one object.
		 */
		private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state, String phoneNumber) {
					super.onCallStateChanged(state, phoneNumber);
					String _callStateStr;
					switch (state) {
						case TelephonyManager.CALL_STATE_IDLE:
							_callStateStr =  "idle";
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:
							_callStateStr =  "offhook";
							break;
						case TelephonyManager.CALL_STATE_RINGING:
							_callStateStr =  "ringing";
							break;
						// Any value outside the three TelephonyManager constants is reported as
						// other rather than dropped.
						default: 
							_callStateStr =  "other";
							break;
					}
					JSONObject res = new JSONObject();
					res.put("callState", _callStateStr);
					res.put("incomingNumber", phoneNumber);
					// An empty error string marks a normal event, so JS can tell it apart from the
					// failure object CallState sends.
					res.put("error", "");
					if (_callback != null) {
						// Keeping the callback alive lets every later state change reach the same
						// JS function.
						_callback.invokeAndKeepAlive(res);
					}					
				}
			};

	    @UniJSMethod(uiThread = true)
	    public void CallState(UniJSCallback callback ) {
			//插件调用即开始监听通话状态
			_default = this;
			// _callback is stored before listen is called because the listener reads it on every
			// event.
			_callback = callback;
			Activity activity = (Activity)mUniSDKInstance.getContext();
			
			try {		
			  // Passing null detaches any earlier registration of the listener and suppresses that
			  // method's own result report, since it only reports when the callback is non-null.
			  unregisterReceiver(null);
			
					TelephonyManager telMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					telMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
				}
				catch (Exception e) {
					// A failure is reported through the same callback with an empty callState and
					// the exception message.
					JSONObject res = new JSONObject();
					res.put("callState", "");
					res.put("error", e.getLocalizedMessage());
					if (_callback != null)
						_callback.invokeAndKeepAlive(res);
				}				 
	    }

	    /**
	     * Stops delivery by re-listening with LISTEN_NONE; _callback stays set, so a later
	     * CallState simply replaces it. Reports result true, or false plus the message, when a
	     * callback is given.
	     */
	    @UniJSMethod(uiThread = true)
	    public void unregisterReceiver(UniJSCallback callback) {
				  //取消监听通话状态
				  try {
				  	Activity activity = (Activity)mUniSDKInstance.getContext();
				  	TelephonyManager telMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				  	telMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
					  JSONObject res = new JSONObject();
					  res.put("result", true);
					  if (callback != null)
					  	callback.invokeAndKeepAlive(res);
					  }
					  catch (Exception e) {
					  	JSONObject res = new JSONObject();
					  	res.put("result", false);
					  	res.put("error", e.getLocalizedMessage());
					  	if (callback != null)
					  		callback.invokeAndKeepAlive(res);
					  } 
					 
			  
	    }
		
		
		/**
		 * Only records the callback in the static field; no listener is registered here.
		 */
		@UniJSMethod(uiThread = true)
		public void CallState_Andoird(UniJSCallback callback ) {
		
		  	CallStateV2_callBack = callback;
		}

		/**
		 * Clears the static callback and always reports success.
		 */
		@UniJSMethod(uiThread = true)
		public void unregisterReceiver_Andoird(UniJSCallback callback) {
		  			 CallStateV2_callBack = null ;
					  JSONObject res = new JSONObject();
					  res.put("result", true);
					  if (callback != null)
					  	callback.invokeAndKeepAlive(res);
		}

		/**
		 * Callback read by mPhoneStateListener; replaced on each CallState call.
		 */
		UniJSCallback _callback;


		/**
		 * Answers the ringing call. From Android 8.0 it needs ANSWER_PHONE_CALLS and calls
		 * acceptRingingCall; below that it sends a headset-hook press through AudioManager and as
		 * a shell input command, then takes the result from PhoneCallManager.answer().
		 */
		@UniJSMethod(uiThread = true)
		public void ringingCall(UniJSCallback callback) {  
			try {
				Activity activity = (Activity)mUniSDKInstance.getContext();
				String msg = null;
				boolean result = false;
				// 先判断是否 有接听电话的权限
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					//从 android 8.0 以上 改为官方接听电话权限
					if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
						
						JSONObject res = new JSONObject();
						res.put("result", false);
						res.put("error", "没有 ANSWER_PHONE_CALLS 权限"); 
						if (callback != null)
							callback.invokeAndKeepAlive(res);
						
							// Returning here keeps the success object below from also being sent.
							return;
					}
					TelecomManager telecomManager = (TelecomManager)activity.getSystemService(Context.TELECOM_SERVICE);  
					telecomManager.acceptRingingCall(); 
					// acceptRingingCall returns nothing, so result becomes true as soon as it
					// returns without throwing.
					result = true;
				}  
				else
				{
					AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);

					// Down followed by up forms one full press of the headset button.
					KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
					audioManager.dispatchMediaKeyEvent(downEvent);
					audioManager.dispatchMediaKeyEvent(upEvent); 
					String command = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
					// CallTool.exec throws IOException if the command cannot start; the catch
					// below then reports false with the message.
					CallTool.exec(command);
						if (getPhoneCallManager()!=null)
						{
						  // The outcome of answer() becomes the result, and a false value adds a
						  // message that the app is not the default phone app.
						  result=getPhoneCallManager().answer();
					      if (!result)
					        msg="不是默认电话应用";
						}
				}
					// msg stays null on success, so error is null here, unlike the empty string in
					// CallState events.
					JSONObject res = new JSONObject();
					res.put("result", result);
					res.put("error", msg); 
					if (callback != null)
						callback.invokeAndKeepAlive(res);
			
			}
			catch (Exception e) {
				e.printStackTrace();
				JSONObject res = new JSONObject();
				res.put("result", false);
				res.put("error", e.getLocalizedMessage());
				if (callback != null)
					callback.invokeAndKeepAlive(res);
			}
			
		
		}



	    /**
	     * Same shape as ringingCall, but the TelecomManager branch starts at Android 9 and calls
	     * endCall; result starts true and only the legacy branch can turn it false.
	     */
	    @UniJSMethod(uiThread = true)
	    public void endCall(UniJSCallback callback) {
			try {
				Activity activity = (Activity)mUniSDKInstance.getContext();
				 String msg =  null;
				 boolean result = true;

		
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

				
					if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
						// 没有权限
						JSONObject res = new JSONObject();
						res.put("result", false);
						res.put("error", "没有 ANSWER_PHONE_CALLS 权限");
						if (callback != null)
							callback.invokeAndKeepAlive(res);
						return;
					}
					TelecomManager telecomManager = (TelecomManager)activity.getSystemService(Context.TELECOM_SERVICE); 
					// The boolean returned by endCall is not read, so result stays true once the
					// permission check passes.
					telecomManager.endCall();
				}
				else
				{
					AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);

					KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
					audioManager.dispatchMediaKeyEvent(downEvent);
					audioManager.dispatchMediaKeyEvent(upEvent); 
					String command = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
					CallTool.exec(command);
					if (getPhoneCallManager()!=null)
					{
						result=getPhoneCallManager().disconnect();
						if (!result)
							msg="不是默认电话应用";
					}
					else
						result = false;
			    }
					JSONObject res = new JSONObject();
					res.put("result", result);
					res.put("error", msg);
					if (callback != null)
						callback.invokeAndKeepAlive(res);
		  }
		    catch (Exception e)
		    {
		    	e.printStackTrace();
		    	JSONObject res = new JSONObject();
		    	res.put("result", false);
		    	res.put("error", e.getLocalizedMessage());
		    	if (callback!=null)
		    		callback.invokeAndKeepAlive(res);
		    }
	    }

	//==============================================下面是默认拨号注册的代码==================================================================
	private PhoneCallManager phoneCallManager; 
	/**
	 * Creates the PhoneCallManager on first use with the module's context and reuses it
	 * afterwards, so all methods here share one instance and its call field.
	 */
	public PhoneCallManager getPhoneCallManager()
	{  
		if (phoneCallManager==null)
         phoneCallManager=new PhoneCallManager(mUniSDKInstance.getContext());
		return phoneCallManager;
	}
	 
	 
	 
			
			/**
			 * Skips the version and permission checks and relies only on
			 * PhoneCallManager.answer(); a false result is reported as the app not being the
			 * default phone app.
			 */
			@UniJSMethod(uiThread = true)
			public void ringingCallV2(UniJSCallback callback) {
					boolean result = false;
					if (getPhoneCallManager()!=null)
					{
						result=getPhoneCallManager().answer();
					}
					if (callback!=null)
					{
					JSONObject res = new JSONObject();
					res.put("result", result);
					res.put("error", result ? null : "不是默认电话应用");
					callback.invokeAndKeepAlive(res);
					}
			}
	
	
			/**
			 * Counterpart of ringingCallV2 using disconnect(), with the same reporting.
			 */
			@UniJSMethod(uiThread = true)
			public void endCallV2(UniJSCallback callback) {
					   boolean result = false;
					   if (getPhoneCallManager()!=null)
					   {
						   result=getPhoneCallManager().disconnect();
					   }
					if (callback!=null)
					{
					   JSONObject res = new JSONObject();
					   res.put("result", result);
					   res.put("error", result ? null : "不是默认电话应用");
					   callback.invokeAndKeepAlive(res);
					}
			
		}
	
	
			 
		
		/**
		 * No result is reported; speaker routing is left entirely to PhoneCallManager.
		 */
		@UniJSMethod(uiThread = true)
		public void closeSpeaker() {
		   if (getPhoneCallManager()!=null)
		   {
			  getPhoneCallManager().closeSpeaker();
		   }
		}
	
	
		@UniJSMethod(uiThread = true)
		public void openSpeaker() {
			if (getPhoneCallManager()!=null)
			{
				getPhoneCallManager().openSpeaker();
			}
		}

	 
	 
	    /**
	     * Caches the whole data object as JSON under KJCallV2Cache_InCallService, which
	     * FloatWindowTool reads for callUI.url; a failed write is ignored and the role request
	     * still proceeds. Callback codes: 0 plus resultCode from onActivityResult on Android 10+,
	     * 1 right after opening the change-dialer screen on 6.0 to 9, 2 below 6.0.
	     */
	    @UniJSMethod(uiThread = true)
	    public void setDefaultCall(JSONObject data, UniJSCallback setAppDefaultDialertCallBack) {
			try {
				// 缓存数据
				String jsonStr= JSONObject.toJSONString(data);
				CacheTool.write(mUniSDKInstance.getContext(),"KJCallV2Cache_InCallService",jsonStr);
			}
			catch (Exception e)
			{
				
			}
			Activity activity = (Activity)mUniSDKInstance.getContext();
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					//Android10版本
					RoleManager roleManager = activity.getSystemService(RoleManager.class);
					Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
			 
					// The callback is stored only on this branch because the answer arrives later
					// in onActivityResult.
					this.setAppDefaultDialertCallBack = setAppDefaultDialertCallBack;
					activity.startActivityForResult(intent,requestCodeAppDefaultDialert);
				}
				else
				{
					//非android10版本，修改默认电话应用方法
					Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
					intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,activity.getPackageName());
					activity.startActivity(intent);
					 // Code 1 only means the settings screen was opened; the user's choice is not
					 // known at this point.
					 if (setAppDefaultDialertCallBack!=null)
						 setAppDefaultDialertCallBack.invoke(new HashMap(){{
							 put("code",1);
							 put("msg","");
						 }});
				}

			}/* Build.VERSION_CODES.M */
            else
               { // 最低 版本支持 6.0
				 if (setAppDefaultDialertCallBack!=null)
				   setAppDefaultDialertCallBack.invoke(new HashMap(){{
				   put("code",2);
				   put("msg","Android 6.0以上才支持修改默认电话应用");
				   }});
			   }
	    }

		/**
		 * Compares this package name with the default dialer package; a null default yields false,
		 * and below Android 6.0 the callback is never invoked.
		 */
		@UniJSMethod(uiThread = true)
		public void isDefaultCall(UniJSCallback callback)
		{
			String myPackageName = mUniSDKInstance.getContext().getPackageName();


			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				TelecomManager telecomManager=(TelecomManager)mUniSDKInstance.getContext().getSystemService(Context.TELECOM_SERVICE);

				String  packageName= telecomManager.getDefaultDialerPackage();

				boolean isDefaultPhone = myPackageName.equals(packageName);
				if (callback!=null)
				{
				JSONObject res = new JSONObject();
				res.put("result",isDefaultPhone);
				callback.invokeAndKeepAlive(res);
				}
			}
		}

		/**
		 * Only requestCodeAppDefaultDialert is handled; the overlay request made with code 1 falls
		 * through. resultCode carries the user's answer from the role dialog, e.g.
		 * Activity.RESULT_OK.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			if (requestCode==requestCodeAppDefaultDialert)
			{
				if (setAppDefaultDialertCallBack!=null)
				{
					setAppDefaultDialertCallBack.invoke(new HashMap(){{
						put("code",0);
						put("resultCode",resultCode);
					}});
					this.setAppDefaultDialertCallBack=null;
				}
			}
		}

		@UniJSMethod(uiThread = false)
	    public void  setInCallServiceCallBack(UniJSCallback callback)
		{
			inCallServiceCallBack =callback;
		}

	@UniJSMethod(uiThread = false)
	public void  cancelInCallServiceCallBack(UniJSCallback callback)
	{
		inCallServiceCallBack =null;
	}

	/**
	 * Reads the state and number of PhoneCallManager's current call; if that call is null,
	 * getState throws and the catch sends an object with only an error field. Below Android 6.0
	 * nothing is reported.
	 */
	@UniJSMethod(uiThread = true)
	public void getInCallInfo(UniJSCallback callback)
	{
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			try
			{
				if (getPhoneCallManager() != null)
				{
					// state is the raw Call state integer, passed to JS unchanged.
					int state=getPhoneCallManager().call.getState();
					String  phoneNumber = getPhoneNumber(getPhoneCallManager().call);

						JSONObject d = new JSONObject();
						d.put("state",state);
						d.put("phoneNumber",phoneNumber);
					if (callback!=null)
					{
						JSONObject res=new JSONObject();
						res.put("result",d);
						callback.invokeAndKeepAlive(res);
					}
				}
			}
			catch (Exception e)
			{
				if (callback!=null)
				{	JSONObject d = new JSONObject();
					d.put("error",e.getLocalizedMessage());
					callback.invokeAndKeepAlive(d);
				}
			}

		}
	}
			
	
	//悬浮框的
	@UniJSMethod(uiThread = true)
	public void saveCallUICacheData(String data)
	{
		// Stores the string as is; FloatWindowTool hands it to the page's getCallUICacheData on
		// every page load.
		CacheTool.write(mUniSDKInstance.getContext(),"KJCallV2Cache_CallUICacheDatae",data);
	}
		
	
	//===========================================================================下面开始的代码是跳转到系统悬浮窗权限========================================
		
	  
	
		     private boolean isCanDrawOverlays(Context context )
		      {
		          // Starts true, so below Android 6.0, and whenever the reflective lookup throws,
		          // the check reports the permission as held.
		          Boolean result = true;
		          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		          {
		              try {
		                  Class clazz = Settings.class;
		                  // Settings.canDrawOverlays is found by reflection and invoked with a
		                  // null receiver because it is static.
		                  Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
		                  result = (Boolean) canDrawOverlays.invoke(null, context);
		              } catch (Exception e) {
		                  e.printStackTrace();
		              }
		          }

		          return result;
		      }
	
		   
		      /**
		       * 跳转系统设置界面请求权限
		       */
		      private void requestAlertWindowPermission() {
				  Activity activity = (Activity)mUniSDKInstance.getContext();

		          Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
		          // The package URI opens the overlay setting for this app directly. The result
		          // returns with request code 1, which onActivityResult ignores, so JS must call
		          // isSystemAlertWindowPermission again to learn the outcome.
		          intent.setData(Uri.parse("package:" + activity.getPackageName()));
		          activity.startActivityForResult(intent, 1);
		      }
	
	
	    @UniJSMethod(uiThread = false)
	    public void isSystemAlertWindowPermission (  UniJSCallback callback)
	    {
	        boolean flag = isCanDrawOverlays(mUniSDKInstance.getContext());
	      if (callback!=null) {
	          JSONObject res=new JSONObject();
	          res.put("result",flag);
	        callback.invokeAndKeepAlive(res);
	      }
	    }


	
	
	    /**
	     * The callback is never invoked; only the settings screen is opened.
	     */
	    @UniJSMethod(uiThread = false)
	    public void  requestSystemAlertWindowPermission(UniJSCallback callback) {
	          // 跳转系统权限设置
	          requestAlertWindowPermission();
	    }
	 


	//-------------------------------------------------------------------------------------------------------

	public  String  getPhoneNumber(Call call)
	{


		// Returns the scheme-specific part of the call handle, e.g. a handle tel:12345 gives
		// 12345; returns an empty string when details or handle is missing or below Android 6.0.
		// call itself must be non-null.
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

	 

}

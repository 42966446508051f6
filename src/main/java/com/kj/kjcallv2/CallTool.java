/*
 * Runs shell commands and hangs up calls without reporting back. The static exec starts a process
 * and closes its three streams at once without waiting for it; CallModule uses it to inject a
 * headset-hook key event. endCall repeats CallModule's hang-up logic: TelecomManager.endCall on
 * Android 9+ when ANSWER_PHONE_CALLS is granted, otherwise a simulated headset-hook press. listen
 * attaches a listener whose callback only forwards to the base class.
 */
package com.kj.kjcallv2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import java.io.IOException;

public class CallTool {





   private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
	   @Override
	   public void onCallStateChanged(int state, String phoneNumber) {
		   super.onCallStateChanged(state, phoneNumber);
	   }
   };


   public  void listen(Context context)
   {
	   TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	   telMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
   }

   /** Runs the command, closing its streams at once: nothing reads or writes them. */
   static void exec(String command) throws IOException {
	   Process process = Runtime.getRuntime().exec(command);
	   process.getOutputStream().close();
	   process.getInputStream().close();
	   process.getErrorStream().close();
   }

   public void endCall(Context context)
   {
	   try {
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			    
			 
			   // Without the permission it returns silently, so the caller cannot tell that
			   // nothing happened.
			   if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
				   return;
			   }
			   TelecomManager telecomManager = (TelecomManager)context.getSystemService(Context.TELECOM_SERVICE); 
			   telecomManager.endCall();
		   }
		   else
		   { 
			AudioManager  mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			
			//模拟耳机按键事件
			
			KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
			KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
			// Down then up makes one full press; the same key is also injected through the input
			// command, as in CallModule.
			mAudioManager.dispatchMediaKeyEvent(downEvent);
			mAudioManager.dispatchMediaKeyEvent(upEvent); 
			String command = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
			exec(command);

		  }
	   } catch (IOException e) {
		   e.printStackTrace();
	   }
   }





}

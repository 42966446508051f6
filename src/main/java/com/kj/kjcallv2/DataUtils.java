/*
 * Converts a Call into a plain map for serialization: its state, an optional
 * remainingPostDialSequence, and a details map with the phone number from the handle's
 * scheme-specific part.
 */
package com.kj.kjcallv2;

import android.net.Uri;
import android.os.Build;
import android.telecom.Call;

import java.util.HashMap;
import java.util.Map;

public class DataUtils {
    public static Map callToMap(Call call) {

        Map<String, Object> callMap = new HashMap<>();
        // A null call yields an empty map, and so does any release below Android 6.0, because the
        // block below is skipped.
        if (call == null) return callMap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            callMap.put("state", call.getState());
            String  remainingPostDialSequence=call.getRemainingPostDialSequence();
            if (remainingPostDialSequence!=null)
            {
                callMap.put("remainingPostDialSequence", remainingPostDialSequence);
            }

            Call.Details details = call.getDetails();
            if (details!=null)
            {
                Map<String,String>  data=new HashMap<>();
                Uri uri=details.getHandle();
                if (uri!=null)
                {
                    data.put("phoneNumber",uri.getSchemeSpecificPart());
                }
                // details is added even when empty, so a call with details but no handle shows up
                // as an empty map.
                callMap.put("details",data);
            }

        }

        return callMap;
   }
}

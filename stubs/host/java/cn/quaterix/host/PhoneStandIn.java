// Stand-in for the phone's call system, for the host stand-in console. Its lines play a call
// through Robolectric's telephony and telecom shadows, the phone-state broadcast and, while the
// app is the default dialer, the app's in-call service; the app's TelecomManager answers and ends
// it (the Telecom shadow):
// `#call-incoming NUMBER`, `#call-answered` (the call is taken on the phone), `#call-ended`
// (the other side hangs up), `#role-dialer accept|refuse` (the answer to the default-dialer
// screen), `#overlay allow|deny`, `#phone` (what the phone shows), `#page-send {json}` (the
// float window's page calls Android.sendData) and `#page-link URL` (the page follows a link).
package cn.quaterix.host;

import android.app.Service;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

final class PhoneStandIn {
    private static final String STOCK_DIALER = "com.android.dialer";
    private final HostConsole console;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InCallService inCallService;
    private IInCallService binder;
    private Call call;
    private String number;
    private int nextId;

    /** The phone that the app's TelecomManager calls reach. */
    private static PhoneStandIn current;

    /**
     * The phone's TelecomManager as the app meets it (registered in robolectric.properties):
     * answering takes the ringing call and ending ends the call, as the phone's own buttons do.
     */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * No permission is checked here, while the platform's acceptRingingCall needs the
         * answer-phone-calls permission; the call moves on only if the telephony state is ringing.
         */
        @Implementation
        @Override
        protected void acceptRingingCall() {
            PhoneStandIn phone = current;
            if (phone != null && phone.callState() == TelephonyManager.CALL_STATE_RINGING) {
                phone.main.post(() -> phone.setState(Call.STATE_ACTIVE));
            }
        }

        /**
         * As with acceptRingingCall, no permission is checked here, unlike the platform's endCall.
         */
        @Implementation
        @Override
        public boolean endCall() {
            PhoneStandIn phone = current;
            if (phone == null || phone.callState() == TelephonyManager.CALL_STATE_IDLE) {
                return false;
            }
            phone.main.post(() -> phone.setState(Call.STATE_DISCONNECTED));
            return true;
        }
    }

    private int callState() {
        return console.application.getSystemService(TelephonyManager.class).getCallState();
    }

    private PhoneStandIn(HostConsole console) {
        this.console = console;
    }

    static void register(HostConsole console) {
        PhoneStandIn phone = new PhoneStandIn(console);
        current = phone;
        phone.telecom().setDefaultDialerPackage(STOCK_DIALER);
        console.commands.put("#call-incoming", arg -> phone.incoming(arg.trim()));
        console.commands.put("#call-answered", arg -> phone.setState(Call.STATE_ACTIVE));
        console.commands.put("#call-ended", arg -> phone.setState(Call.STATE_DISCONNECTED));
        console.commands.put("#role-dialer", arg -> phone.roleAnswer(arg.trim().equals("accept")));
        console.commands.put("#overlay", arg -> ShadowSettings.setCanDrawOverlays(arg.trim().equals("allow")));
        console.commands.put("#phone", arg -> phone.show());
        console.commands.put("#page-send", phone::pageSend);
        console.commands.put("#page-link", phone::pageLink);
    }

    private org.robolectric.shadows.ShadowTelecomManager telecom() {
        return shadowOf(console.application.getSystemService(TelecomManager.class));
    }

    private boolean appIsDialer() {
        return console.application.getPackageName().equals(
                console.application.getSystemService(TelecomManager.class).getDefaultDialerPackage());
    }

    private void incoming(String number) {
        this.number = number;
        broadcast(TelephonyManager.CALL_STATE_RINGING);
        if (appIsDialer()) {
            // The in-call service is bound once and kept after the call ends, where Telecom
            // unbinds it when no calls remain; only the resolved intent is checked, not the
            // service's BIND_INCALL_SERVICE permission.
            if (inCallService == null) {
                // The phone binds the dialer's in-call service, found through its manifest entry,
                // and hands it its call adapter.
                List<ResolveInfo> found = console.application.getPackageManager().queryIntentServices(
                        new Intent(InCallService.SERVICE_INTERFACE).setPackage(console.application.getPackageName()), 0);
                if (found.isEmpty()) {
                    console.out.println("phone: the default dialer has no in-call service");
                    console.afterCall();
                    return;
                }
                try {
                    inCallService = (InCallService) Robolectric.buildService(
                            Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class)).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                binder = IInCallService.Stub.asInterface(inCallService.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
                try {
                    binder.setInCallAdapter(adapter());
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
                console.afterCall();
            }
            nextId++;
            try {
                binder.addCall(parcelable(Call.STATE_RINGING));
            } catch (android.os.RemoteException e) {
                throw new IllegalStateException(e);
            }
            console.afterCall();
            call = inCallService.getCalls().isEmpty() ? null : inCallService.getCalls().get(0);
        }
        console.afterCall();
    }

    /** The call as the phone hands it to the in-call service. */
    private ParcelableCall parcelable(int state) {
        return new ParcelableCall.ParcelableCallBuilder()
                .setId("call-" + nextId)
                .setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setCallDirection(Call.Details.DIRECTION_INCOMING)
                .setCannedSmsResponses(java.util.Collections.emptyList())
                .setChildCallIds(java.util.Collections.emptyList())
                .setConferenceableCallIds(java.util.Collections.emptyList())
                .setExtras(new android.os.Bundle())
                .setIntentExtras(new android.os.Bundle())
                .createParcelableCall();
    }

    /** What the app's calls ask of the phone: answering and ending move the call on. */
    private IInCallAdapter adapter() {
        // Only answerCall and disconnectCall act here; every other request, such as rejectCall,
        // hold or mute, is ignored, where Telecom would act on it.
        return (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("answerCall")) {
                        main.post(() -> setState(Call.STATE_ACTIVE));
                    } else if (method.getName().equals("disconnectCall")) {
                        main.post(() -> setState(Call.STATE_DISCONNECTED));
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    private void setState(int state) {
        if (call != null) {
            try {
                binder.updateCall(parcelable(state));
            } catch (android.os.RemoteException e) {
                throw new IllegalStateException(e);
            }
            console.afterCall();
            if (state == Call.STATE_DISCONNECTED) {
                call = null;
            }
        }
        broadcast(state == Call.STATE_ACTIVE ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE);
        console.afterCall();
    }

    /** The call state as the telephony listeners and the phone-state broadcast see it. */
    private void broadcast(int state) {
        shadowOf(console.application.getSystemService(TelephonyManager.class)).setCallState(state, number);
        String extra = state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING
                : state == TelephonyManager.CALL_STATE_OFFHOOK ? TelephonyManager.EXTRA_STATE_OFFHOOK
                : TelephonyManager.EXTRA_STATE_IDLE;
        // This broadcast goes only to the app's own package and always carries the number, where
        // the platform sends it to every receiver with the phone-state permission and adds the
        // number only for those that may read the call log.
        console.application.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .setPackage(console.application.getPackageName())
                .putExtra(TelephonyManager.EXTRA_STATE, extra)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    private void roleAnswer(boolean accept) {
        if (accept) {
            String app = console.application.getPackageName();
            telecom().setDefaultDialerPackage(app);
            ShadowRoleManager.addRoleHolder(RoleManager.ROLE_DIALER, app, Process.myUserHandle());
        }
        console.activityResult(accept ? -1 : 0);
    }

    private WebView floatPage() {
        for (View view : ((ShadowWindowManagerImpl) shadowOf(console.application.getSystemService(
                android.view.WindowManager.class))).getViews()) {
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof WebView) {
                return (WebView) ((ViewGroup) view).getChildAt(0);
            }
        }
        return null;
    }

    private void show() {
        TelephonyManager telephony = console.application.getSystemService(TelephonyManager.class);
        console.out.println("phone: call state " + telephony.getCallState()
                + (call == null ? ", no in-call call" : ", in-call call state " + call.getState())
                + ", speaker " + (console.application.getSystemService(AudioManager.class).isSpeakerphoneOn() ? "on" : "off")
                + ", default dialer " + console.application.getSystemService(TelecomManager.class).getDefaultDialerPackage());
        WebView page = floatPage();
        if (page == null) {
            console.out.println("phone: no float window");
        } else {
            ShadowWebView shadow = shadowOf(page);
            int mixed = page.getSettings().getMixedContentMode();
            console.out.println("phone: float window shows " + shadow.getLastLoadedUrl()
                    + ", last script " + shadow.getLastEvaluatedJavascript() + ", insecure content "
                    + (mixed == WebSettings.MIXED_CONTENT_NEVER_ALLOW ? "blocked" : mixed == WebSettings.MIXED_CONTENT_ALWAYS_ALLOW ? "loaded" : "partly loaded"));
        }
    }

    /** The float window's page follows a link: the WebView opens it unless the app's client keeps it out. */
    private void pageLink(String arg) {
        String url = arg.trim();
        WebView page = floatPage();
        if (page == null) {
            console.out.println("error: no float window");
        } else if (shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url)) {
            console.out.println("phone: float window keeps " + page.getUrl() + ", does not open " + url);
        } else {
            page.loadUrl(url);
            console.out.println("phone: float window opens " + url);
        }
    }

    /** The float window's page finishes loading when first asked, then calls Android.sendData. */
    private void pageSend(String data) {
        WebView page = floatPage();
        if (page == null) {
            console.out.println("error: no float window");
            return;
        }
        ShadowWebView shadow = shadowOf(page);
        // onPageFinished runs again on each send here, where a real WebView calls it once per
        // finished load.
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
        console.out.println("phone: page loaded, last script " + shadow.getLastEvaluatedJavascript());
        Object bridge = shadow.getJavascriptInterface("Android");
        try {
            // The method is called on this thread with no check for the JavascriptInterface
            // annotation, where a real WebView exposes only annotated methods and calls them on
            // its own bridge thread.
            Method send = bridge.getClass().getMethod("sendData", String.class);
            send.invoke(bridge, data.trim());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        console.afterCall();
    }
}

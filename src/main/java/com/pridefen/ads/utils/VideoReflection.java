/*
 * Forwards ad-server work to a video ad manager class that is looked up by name at run time,
 * calling its static methods through reflection so this code does not depend on that class at
 * compile time. Each method looks up the class and method afresh, makes the method accessible and
 * invokes it with a null target. Each one catches any Throwable, so a missing class or a failure
 * inside the call ends in a log line instead of an exception. pushResponse is the only method that
 * also reports a failure to the request's listener.
 */
package com.pridefen.ads.utils;

import android.support.annotation.Keep;
import android.util.Log;

import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.enums.VideoLoadType;

import java.lang.reflect.Method;

public final class VideoReflection {
    private static String managerClassName = "com.pridefen.videoads.core.VideoAdManager";

    public static void pushResponse(RequestHolder holder, byte[] response) {
        try {
            // The response bytes are decoded with the platform default charset before being passed
            // on as text.
            String responseStr = new String(response);
            Class vam = Class.forName(managerClassName);
            Method handleResponse = vam.getDeclaredMethod("handleResponse", new Class[]{RequestHolder.class, String.class});
            handleResponse.setAccessible(true);
            // Throwable in the catch below covers a missing class or method as well as anything
            // thrown inside handleResponse itself.
            handleResponse.invoke(null, new Object[]{holder, responseStr});
            YeLog.d("CTService", "invoke handle response success");
        } catch (Throwable throwable) {
            // On failure, a preload first has its references decremented and then gets ERR_OTHEHR.
            // That decrement is itself a reflective call, so it only logs if the class is absent.
            // A non-preload video request only gets the error, and any other request is just
            // logged.
            if (holder.getVideoLoadType() == VideoLoadType.PRELOAD) {
                decrementAllRef();
                holder.getVideoAdLoadListener().onError(CTError.ERR_OTHEHR);
            } else if (holder.getAdType() == AdType.VIDEO) {
                holder.getVideoAdLoadListener().onError(CTError.ERR_OTHEHR);
            }
            YeLog.d("CTService", "invoke handle response failed -> " + Log.getStackTraceString(throwable));
        }
    }

    public static void fetchCreativeCids(final CidsListener creativeCidsListener) {
        try {
            Class vam = Class.forName(managerClassName);
            Method getCreativeCids = vam.getDeclaredMethod("getCreativeCids", new Class[]{CidsListener.class});
            getCreativeCids.setAccessible(true);
            // If the lookup or the call fails, the listener is never called back, so a caller
            // waiting on it gets no answer.
            getCreativeCids.invoke(null, new Object[]{creativeCidsListener});
            YeLog.d("CTService", "invoke getCreativeCids success");
        } catch (Throwable throwable) {
            YeLog.d("CTService", "invoke getCreativeCids failed -> " + Log.getStackTraceString(throwable));
        }
    }

    public static void resetCreativeRef() {
        try {
            Class vam = Class.forName(managerClassName);
            Method resetCreative = vam.getDeclaredMethod("resetCreative", new Class[0]);
            resetCreative.setAccessible(true);
            resetCreative.invoke(null, new Object[0]);
            YeLog.d("CTService", "invoke resetCreativeRef success");
        } catch (Throwable throwable) {
            YeLog.d("CTService", "invoke resetCreativeRef failed -> " + Log.getStackTraceString(throwable));
        }
    }

    public static void decrementAllRef() {
        try {
            Class vam = Class.forName(managerClassName);
            Method decrementAllRef = vam.getDeclaredMethod("decrementAllRef", new Class[0]);
            decrementAllRef.setAccessible(true);
            decrementAllRef.invoke(null, new Object[0]);
            YeLog.d("CTService", "invoke decrementAllRef success");
        } catch (Throwable throwable) {
            YeLog.d("CTService", "invoke decrementAllRef failed -> " + Log.getStackTraceString(throwable));
        }
    }

    @Keep
    public interface CidsListener {
        void existCidsStr(String str);
    }
}

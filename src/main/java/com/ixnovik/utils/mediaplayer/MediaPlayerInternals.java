/*
 * Calls MediaPlayer methods by reflection, looking them up by name on the player's runtime class,
 * so the code builds whether or not those methods are exposed. getMethod finds only public
 * methods. When the lookup or the call fails, the helpers return null or false instead of
 * throwing.
 */
package com.ixnovik.utils.mediaplayer;

import android.media.MediaPlayer;
import android.media.Metadata;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MediaPlayerInternals {
    public static Metadata getMetadata(MediaPlayer mp, boolean update_only,
                                       boolean apply_filter) {

        Metadata data = null;
        try {
            Method method = mp.getClass().getMethod("getMetadata",
                    boolean.class, boolean.class);
            // Both flags pass unchanged to the reflected getMetadata(boolean, boolean); the result
            // is cast to Metadata.
            data = (Metadata)method.invoke(mp, update_only, apply_filter);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        return data;
    }

    public static boolean suspend(MediaPlayer mp) {
        boolean ret = false;
        try {
            Method method = mp.getClass().getMethod("suspend");
            ret = (Boolean) method.invoke(mp);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        return ret;
    }

    public static boolean resume(MediaPlayer mp) {
        boolean ret = false;
        try {
            Method method = mp.getClass().getMethod("resume");
            ret = (Boolean) method.invoke(mp);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
       return ret;
     }
}

/*
 * Shows a short, centered toast built from a custom layout that displays the given text, with a
 * fade animation attached to its view; the toast appears as soon as the object is constructed.
 */
package com.ixnovik.utils.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.android.R;

public class CustomToast {

    /**
     * Constructing the object is what shows the toast, so callers need not keep the instance.
     */
    public CustomToast(Context context, String displayText) {
        displayCustomToast(context,displayText);
    }

    private void displayCustomToast(Context context, String displayText) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the toast takes the view directly.
        View toastRoot = inflater.inflate(R.layout.toast_custom, null);
        TextView displayTextView = (TextView) toastRoot.findViewById(R.id.custom_toast_text);
        displayTextView.setText(displayText);

        Toast toast = new Toast(context);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        // The animation is set on the root view before show(), so it applies once the toast view
        // is drawn.
        Animation anim_slide = AnimationUtils.loadAnimation(context, R.anim.fade_in_out);
        toastRoot.setAnimation(anim_slide);
        toast.show();
    }

}

/*
 * Restyles an AlertDialog after it is built: onCreate looks up the platform's own view ids by name
 * (alertTitle, titleDivider, message, button1 to button3, icon) and recolours each view it finds.
 * A lookup that yields no view is skipped, so a platform layout without that id keeps its default
 * look.
 */
package com.ixnovik.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.utils.Utils;

/**
 * Custom Alert Dialog
 */
@SuppressWarnings("deprecation")
public class CustomAlertDialog extends AlertDialog
{

    public CustomAlertDialog(Context context)
    {
        // 3 is AlertDialog.THEME_HOLO_LIGHT
        this(context, 3);

    }

    public CustomAlertDialog(Context context, int style)
    {
        super(context, style);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate must run first so the dialog's views exist when findViewById is called.
        super.onCreate(savedInstanceState);

        Resources res = getContext().getResources();
        // Colors for title, title divider and message of dialog
        int titleColor = res.getColor(R.color.program_title);
        int titleDividerColor = res.getColor(R.color.program_title_light);

        // Try to find view id for title
        int titleId = res.getIdentifier("alertTitle", "id", "android");
        View v = this.findViewById(titleId);
        if (v != null)
        {
            ((TextView) v).setTextColor(titleColor);
        }

        // Try to find view id for title divider
        int titleDividerId = res.getIdentifier("titleDivider", "id", "android");
        v = this.findViewById(titleDividerId);
        if (v != null)
        {
            v.setBackgroundColor(titleDividerColor);
        }

        // Try to find view id for message area and set data
        int messageId = res.getIdentifier("message", "id", "android");
        // The message gets the title colour and a minimum height of 60 scaled by the device
        // density; a density of 2 gives 120 pixels.
        v = this.findViewById(messageId);
        if (v != null)
        {
            ((TextView) v).setTextColor(titleColor);

            ((TextView) v).setMinHeight((int) (60 * Utils.getDeviceDensity(getContext())));
        }

        // button1, button2 and button3 all get the same theme background and white text.
        int buttonId = res.getIdentifier("button1", "id", "android");
        v = this.findViewById(buttonId);
        if (v != null)
        {
            ((Button) v).setBackgroundColor(res.getColor(R.color.app_theme_color));
            ((Button) v).setTextColor(res.getColor(R.color.color_white));
        }

        buttonId = res.getIdentifier("button2", "id", "android");
        v = this.findViewById(buttonId);
        if (v != null)
        {
            ((Button) v).setBackgroundColor(res.getColor(R.color.app_theme_color));
            ((Button) v).setTextColor(res.getColor(R.color.color_white));
        }

        buttonId = res.getIdentifier("button3", "id", "android");
        v = this.findViewById(buttonId);
        if (v != null)
        {
            ((Button) v).setBackgroundColor(res.getColor(R.color.app_theme_color));
            ((Button) v).setTextColor(res.getColor(R.color.color_white));
        }

        // Only when the icon view has no drawable is it made visible and given the launcher icon,
        // so an icon the caller set is kept.
        int iconId = res.getIdentifier("icon", "id", "android");
        v = this.findViewById(iconId);
        if (v != null)
        {
            if (((ImageView) v).getDrawable() == null)
            {
                ((ImageView) v).setVisibility(View.VISIBLE);
                setIcon(R.drawable.launch_icon);
            }
        }

    }

}

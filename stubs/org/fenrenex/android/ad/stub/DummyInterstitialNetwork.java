// Stand-in for an outside interstitial ad network: loads on a Handler post, then shows a plain
// full-screen placeholder dialog with the word "Ad" and a close button.
package org.fenrenex.android.ad.stub;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenrenex.android.ad.InterstitialNetworkInterface;

/**
 * Fakes an interstitial: load stores the activity and sets LOADING, which turns READY on the next
 * main-looper turn; show opens a full-screen dialog and marks SHOWING, and dismissing it returns
 * to IDLE and reports closed. load must precede show.
 */
public class DummyInterstitialNetwork implements InterstitialNetworkInterface {

    private InterstitialListener listener;
    private Activity activity;
    private Status status = Status.IDLE;

    @Override
    public String getName() {
        return "dummy-interstitial";
    }

    @Override
    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(Activity activity, String publisherId) {
        this.activity = activity;
        status = Status.LOADING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                status = Status.READY;
            }
        });
    }

    @Override
    public void show() {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xFF37474F);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(48);
        layout.addView(text);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (status == Status.SHOWING) {
                    status = Status.IDLE;
                }
                listener.onAdClosed();
            }
        });
        status = Status.SHOWING;
        dialog.show();
        listener.onAdOpened();
    }

    @Override
    public Status getStatus() {
        return status;
    }
}

// Stand-in for an outside banner ad network (the "dummy" network that AdManager names): its ad is
// a plain placeholder view showing the word "Ad".
package org.fenrenex.android.ad.stub;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.fenrenex.android.ad.AdNetwork;
import org.fenrenex.android.ad.AdSession;
import org.fenrenex.android.util.ResourceHelper;

/**
 * Shows a placeholder banner sized to the session format's height in dp, and only reports
 * impressions and clicks to the listener, so setListener must run before show or any click.
 */
public class DummyAdNetwork implements AdNetwork {

    private AdNetworkListener listener;

    @Override
    public String getName() {
        return "dummy";
    }

    @Override
    public void setListener(AdNetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public View createAdView(final AdSession session, String publisherId) {
        TextView view = new TextView(session.getActivity());
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xFFFFD54F);
        int height = new ResourceHelper(session.getActivity()).dpToPx(session.getFormat().getHeight());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(DummyAdNetwork.this, session);
            }
        });
        return view;
    }

    @Override
    public void show(AdSession session) {
        session.getAdView().setVisibility(View.VISIBLE);
        listener.onAdImpression(this, session);
    }
}

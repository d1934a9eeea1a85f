// Stand-in for the ad service's view (not served by any registry): a plain view that shows no ad
// and only records the requests it is given.
package com.google.ads;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads its adSize and adUnitId attributes, which the app declares.
 */
public class AdView extends View {

    private final int adSize;
    private final String adUnitId;
    private final List<AdRequest> requests = new ArrayList<AdRequest>();

    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final Resources resources = context.getResources();
        final TypedArray attributes = context.obtainStyledAttributes(attrs, new int[] {
                resources.getIdentifier("adSize", "attr", context.getPackageName()),
                resources.getIdentifier("adUnitId", "attr", context.getPackageName()) });
        adSize = attributes.getInt(0, -1);
        adUnitId = attributes.getString(1);
        attributes.recycle();
    }

    public void loadAd(final AdRequest adRequest) {
        requests.add(adRequest);
    }

    /**
     * The requests loadAd was given, oldest first.
     */
    public List<AdRequest> getRequests() {
        return requests;
    }
}

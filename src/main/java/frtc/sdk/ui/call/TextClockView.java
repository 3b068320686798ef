/*
 * Text view that shows the current time in a locale-adjusted pattern. setFormat builds the
 * pattern, rewrites it for Chinese and Japanese locales, stores a formatter and redraws; the
 * constructor runs it once, so a formatter exists before the view is attached. While attached, a
 * receiver is registered for clock ticks, time changes and time-zone changes.
 */
package frtc.sdk.ui.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import frtc.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextClockView extends AppCompatTextView {
    private final BroadcastReceiver timeReceiver = new TimeChangedReceiver(this);
    private String format;
    SimpleDateFormat dateFormat;

    private void unregisterTimeReceiver() {
        getContext().unregisterReceiver(timeReceiver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerTimeReceiver();
        // TIME_TICK arrives once a minute, so the text is set now instead of waiting for the next
        // tick.
        refreshTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterTimeReceiver();
    }

    public void setFormat(String str) {
        this.format = str;
        Configuration configuration = getResources().getConfiguration();
        // Null or empty falls back to a 12-hour pattern, marker first for Japan and last
        // elsewhere.
        if (this.format == null || this.format.isEmpty()) {
            this.format = configuration.locale.getCountry().equals("JP") ? "aa h:mm" : "h:mm aa";
        }
        String country;
        if (configuration.locale.getCountry().equals("CN")) {
            // Insert the localized date suffix after the day pattern letter
            int indexOf = this.format.indexOf(100);
            if (indexOf != -1) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(this.format.substring(0, indexOf + 1));
                stringBuilder.append(getResources().getString(R.string.date));
                stringBuilder.append(this.format.substring(indexOf + 1));
                this.format = stringBuilder.toString();
            }
        } else {
            country = configuration.locale.getCountry();
            String str2 = "JP";
            if (country.equals(str2)) {
                country = this.format;
                int indexOf2 = country.indexOf(100);
                StringBuilder stringBuilder2;
                if (indexOf2 != -1) {
                    stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(country.substring(0, indexOf2 + 1));
                    stringBuilder2.append(getResources().getString(R.string.date));
                    stringBuilder2.append(country.substring(indexOf2 + 1));
                    country = stringBuilder2.toString();
                    this.format = country;
                }
                // After the suffix step any "h:mm aa" becomes "aa h:mm", putting the marker before
                // the time as the Japanese default does.
                int indexOf3 = this.format.indexOf("h:mm aa");
                if (indexOf3 != -1) {
                    stringBuilder2 = new StringBuilder();
                    // country equals this.format at this point, having been assigned from it and
                    // updated along with it.
                    stringBuilder2.append(country.substring(0, indexOf3));
                    stringBuilder2.append("aa h:mm");
                    stringBuilder2.append(country.substring(indexOf3 + "h:mm aa".length()));
                    this.format = stringBuilder2.toString();
                }
            }
        }
        this.dateFormat = new SimpleDateFormat(this.format, configuration.locale);
        refreshTime();
    }

    final void refreshTime() {
        setText(this.dateFormat.format(new Date()));
    }

    private void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        getContext().registerReceiver(this.timeReceiver, intentFilter, null, getHandler());
    }

    public TextClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default contains neither the day pattern letter nor "h:mm aa", so no locale rewrite
        // changes it.
        setFormat("aa H:mm");
    }
}

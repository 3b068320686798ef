/* Stand-in for AndroidPicker's date-and-time callback (month 1 to 12). */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatimePickedListener {
    void onDatimePicked(int year, int month, int day, int hour, int minute, int second);
}

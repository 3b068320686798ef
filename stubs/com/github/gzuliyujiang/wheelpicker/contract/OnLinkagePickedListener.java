/* Stand-in for AndroidPicker's linked-wheels callback: the values picked on the first, second and third wheel. */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnLinkagePickedListener {
    void onLinkagePicked(Object first, Object second, Object third);
}

/*
 * Captures Map<String, List<FileBaseLayout>> as a Gson TypeToken so CellLayoutManager2 can
 * deserialize its layout table.
 */
package frtc.sdk.view;

import com.google.gson.reflect.TypeToken;

import frtc.sdk.view.support.FileBaseLayout;

import java.util.List;
import java.util.Map;

class LayoutMapType extends
    TypeToken<Map<String, List<FileBaseLayout>>>
{
    private final CellLayoutManager2 layout;

    LayoutMapType(CellLayoutManager2 layout)
    {
        this.layout = layout;
    }
}

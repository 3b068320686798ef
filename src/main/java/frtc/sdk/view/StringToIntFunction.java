/*
 * Converts layout-table keys to Integer for sorting; Integer.valueOf throws NumberFormatException
 * for a key that is not a decimal integer.
 */
package frtc.sdk.view;

import com.google.common.base.Function;

class StringToIntFunction implements
    Function<String, Integer>
{
    private final CellLayoutManager2 layout;

    StringToIntFunction(CellLayoutManager2 layout)
    {
        this.layout = layout;
    }

    @Override
    public Integer apply(String from)
    {
        return Integer.valueOf(from);
    }

}

/*
 * Guava predicate matching cells whose source type is REMOTE_CONTENT and whose source id equals
 * the given one; a cell with a null id never matches.
 */
package frtc.sdk.view;

import com.google.common.base.Predicate;

import frtc.sdk.view.support.SvcSourceType;

class RemoteContentFilter implements Predicate<BaseCellAdapter> {

    final InMeetingView view;
    final String sourceId;

    RemoteContentFilter(InMeetingView view2, String sourceId2) {
        this.view = view2;
        sourceId = sourceId2;
    }

    @Override
    public boolean apply(BaseCellAdapter baseCellAdapter) {
        return SvcSourceType.REMOTE_CONTENT.equals(baseCellAdapter.getSourceType()) && baseCellAdapter.getSourceId() != null && baseCellAdapter.getSourceId().equals(sourceId);
    }
}

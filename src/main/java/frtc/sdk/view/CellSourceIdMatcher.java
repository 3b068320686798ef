/*
 * Guava predicate that matches cell adapters by source id, using the same test as
 * CellSourceIdFilter.
 */
package frtc.sdk.view;

import com.google.common.base.Predicate;

/**
 * Return true when given cell matches cell request.
 */
class CellSourceIdMatcher implements Predicate<BaseCellAdapter> {
    final InMeetingView inMeetingView;
    final String sourceId;

    CellSourceIdMatcher(InMeetingView inMeetingView, String sourceId) {
        this.inMeetingView = inMeetingView;
        this.sourceId = sourceId;
    }

    @Override
    public boolean apply(BaseCellAdapter adapter) {
        // An adapter with a null source id never matches, and a null id passed at construction
        // matches nothing.
        return (adapter.getSourceId() != null) && adapter.getSourceId().equals(sourceId);
    }
}

/*
 * Guava predicate matching cells whose source id equals the given id, whatever their source type;
 * a cell with a null id never matches.
 */
package frtc.sdk.view;

import com.google.common.base.Predicate;

class SourceIdPredicate implements Predicate<BaseCellAdapter> {

    final InMeetingView view;
    final String sourceId;

    SourceIdPredicate(InMeetingView view2, String sourceId2) {
        this.view = view2;
        sourceId = sourceId2;
    }

    @Override
    public boolean apply(BaseCellAdapter baseCellAdapter) {
        return baseCellAdapter.getSourceId() != null && baseCellAdapter.getSourceId().equals(sourceId);
    }
}

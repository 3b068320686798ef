/*
 * Guava predicate that keeps only cell adapters whose non-null source id equals the stored one;
 * the InMeetingView reference is held but not consulted.
 */
package frtc.sdk.view;

import com.google.common.base.Predicate;

class CellSourceIdPredicate implements Predicate<BaseCellAdapter> {
    final InMeetingView inMeetingView;
    final String sourceId;

    CellSourceIdPredicate(InMeetingView inMeetingView, String sourceId) {
        this.inMeetingView = inMeetingView;
        this.sourceId = sourceId;
    }

    @Override
    public boolean apply(BaseCellAdapter input) {
        return (input.getSourceId() != null) && input.getSourceId().equals(sourceId);
    }
}

/*
 * Guava predicate that accepts a cell adapter whose source id equals the id given at construction;
 * the stored InMeetingView plays no part in the test.
 */
package frtc.sdk.view;

import com.google.common.base.Predicate;

/*
    Return true when given cell matches cell request.
 */
class CellSourceIdFilter implements Predicate<BaseCellAdapter> {
    final InMeetingView inMeetingView;
    final String sourceId;

    CellSourceIdFilter(InMeetingView inMeetingView, String sourceId) {
        this.inMeetingView = inMeetingView;
        this.sourceId = sourceId;
    }

    @Override
    public boolean apply(BaseCellAdapter input) {
        return (input.getSourceId() != null) && input.getSourceId().equals(sourceId);
    }
}

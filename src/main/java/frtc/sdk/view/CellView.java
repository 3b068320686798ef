/*
 * Contract for a video cell that layout code moves, resizes, fades and queries.
 */
package frtc.sdk.view;

public interface CellView {
	public boolean isVisible();
	public boolean isVideoOff();
	/**
	 * The trailing boolean varargs lets callers omit the flag; ContentCellAdapter reads only its
	 * first element.
	 */
	public void moveTo(int position, int top, int width, int height, boolean... immediate);

	public void moveToPip(int position, int top, int width, int height, boolean... immediate);
	public void moveToContent(int position, int top, int width, int height, boolean... immediate);
	
	public void refresh();
	
	public boolean isAnimating();
	
	public void setPIPView(int position, int top, int width, int height);
    public void setAlpha(float alpha);
}

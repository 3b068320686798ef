/*
 * Layout contract: implementations are sized, enabled or disabled, report state and rectangle
 * changes through two callbacks, and arrange stretched, content, picture-in-picture and people
 * cells of any CellView type.
 */
package frtc.sdk.view;

import java.util.List;

public interface LayoutController {
	/**
	 * Receives whether layout is enabled and whether it is running.
	 */
	public interface StateCallback {
		void onStateChanged(boolean enabled, boolean running);
	}
	
	public interface RectCallback {
		void onRectChanged(int x, int y, int width, int height);
	}
	
	void setSize(int width, int height);
	void setEnabled(boolean enabled);
	boolean isAnimating();
	void setStateCallback(StateCallback cb);
	void setRectCallback(RectCallback cb);
	
	public <T extends CellView> void restoreLayout(T stretched, List<T> contents, List<T> pips, T people);
	public <T extends CellView> void applyContentLayout(T stretched, List<T> contents, List<T> pips, T people);
	public <T extends CellView> void arrangeLayoutCells(
			T stretched, boolean speakerViewChange, List<T> contents, List<T> pips);
	public <T extends CellView> void arrangeLayout(
			T stretched, List<T> contents, List<T> pips, T people);
	public <T extends CellView> void reLayout(
			T stretched, List<T> contents, List<T> pips, T people);

}

/*
 * Shows a call's per-channel statistics as a header table above a value table inside rootView.
 * Each call to update takes a new ChannelStatList. On its first pass, update measures the layout's
 * header cells into the shared ColumnSizes arrays and replaces them with a built header row.
 * Whenever the count in any of the six channel lists differs from the rows held, it rebuilds both
 * tables. It then writes the call-rate title and binds each statistic to the row at the same
 * index. Each StatisticsRow adds itself to its table while it is being constructed.
 */
package frtc.sdk.ui.call;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import frtc.sdk.R;
import frtc.sdk.internal.model.ChannelStatList;
import frtc.sdk.internal.model.ChannelStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallStatisticsView {

	/**
	 * False until update has measured the header once. hide sets it back, so the next update
	 * measures again and keeps the earlier size for any cell it no longer finds.
	 */
	private boolean initialized = false;

	ScrollView statisticScroll = null;

    /**
     * Layout IDs of the seven header cells in column order; index i matches ColumnSizes slot i and
     * cells[i] of every row.
     */
    private int columnIds[] = new int[]{
        R.id.participant, R.id.channel, R.id.format, R.id.rate_used, R.id.frame_rate,
        R.id.packet_lost, R.id.jitter
    };

    final LinearLayout rootView;

    private TextView roomNameView;

    private TextView roomIdView;


    private ImageButton backButton;

	public CallStatisticsView(LinearLayout root){
		rootView = root;

        roomNameView = (TextView) rootView.findViewById(R.id.call_room_name);
        roomIdView = (TextView)  rootView.findViewById(R.id.call_room_id);
        backButton = (ImageButton) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new HideLayoutListener(this,root));

        statisticScroll = (ScrollView) this.rootView.findViewById(R.id.scroll_statistic);
        statisticScroll.requestFocus();

    }

    /**
     * Besides hiding the panel, this drops any pending posts of hideRunnable and refreshRunnable
     * from handler and makes the next update re-measure the header.
     */
    public void hide()
    {
        this.initialized = false;
        rootView.setVisibility(View.GONE);

        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(refreshRunnable);

    }

	//************************************VIEW***************************************

	public void setRoomName(String roomName){
		roomNameView.setVisibility(View.VISIBLE);
		this.roomNameView.setText(roomName);
	}

	public void show()
    {
		rootView.setVisibility(View.VISIBLE);
		// bringToFront keeps the panel drawn above its sibling views.
		rootView.bringToFront();
	}

	public boolean isShowing(){
		return (rootView.getVisibility() == View.VISIBLE);
	}

	/**
	 * One list per channel kind in media_statistics; row i shows entry i of the matching list.
	 * update replaces all six together whenever any one size differs.
	 */
	private List<StatisticsRow> arxRows = new ArrayList<StatisticsRow>();
	private List<StatisticsRow> atxRows = new ArrayList<StatisticsRow>();
	private List<StatisticsRow> pvrxRows = new ArrayList<StatisticsRow>();
	private List<StatisticsRow> pvtxRows = new ArrayList<StatisticsRow>();
	private List<StatisticsRow> cvrxRows = new ArrayList<StatisticsRow>();
	private List<StatisticsRow> cvtxRows = new ArrayList<StatisticsRow>();

    Handler handler = new Handler();

    /**
     * Counts value rows ever built, to alternate their backgrounds; header rows are not counted
     * and rebuilds do not reset it.
     */
    private int rowCount = 0;
	/**
	 * Binds source entry i to target row i, so target must hold at least source.size() rows;
	 * update guarantees this by rebuilding on any size mismatch before calling here.
	 */
	private void updateRows(List<ChannelStatistics> source, List<StatisticsRow> target){
		if(source.size() <= 0){
			return;
		}

		for(int i = 0; i < source.size(); i++){
			ChannelStatistics s = source.get(i);
            StatisticsRow row = target.get(i);
            row.bindStatistics(s);
        }

	}
	/**
	 * Adds one value row per source entry. Each row appends itself to the value table, so the
	 * table's order follows the order of addRows calls.
	 */
	private void addRows(List<ChannelStatistics> source, List<StatisticsRow> target){
		if(source.size() <= 0){
			return;
		}

		for(int i = 0; i < source.size(); i++){
			StatisticsRow row = new StatisticsRow(rootView, false);
			target.add(row);
		}
	}

	public void setRoomId(String roomid){
		roomIdView.setVisibility(View.VISIBLE);
		this.roomIdView.setText(roomid);
	}
	
	/**
	 * Width and height of each of the seven columns, static so every row and every instance share
	 * them; each stays zero until its header cell has been measured.
	 */
	private static class ColumnSizes {
		public static int[] widths = new int[7];
		public static int[] heights = new int[7];
	}

	public void update(ChannelStatList statistics) {

		//Save the column sizes on the first pass.
        if (!initialized) {
            // Sizes are read from the layout's header cells before those cells are removed, so
            // built rows can copy them; getWidth and getHeight return 0 if the table has not been
            // laid out yet.
            TableLayout statisticsTable = (TableLayout) this.rootView.findViewById(R.id.call_stat_title);
            TextView textView;
            for (int i = 0; i < 7; i++) {
                textView = (TextView) statisticsTable.findViewById(columnIds[i]);
                if (textView != null) {
                    ColumnSizes.widths[i] = textView.getWidth();
                    ColumnSizes.heights[i] = textView.getHeight();
                }
            }
            statisticsTable.removeAllViews();
			// The replacement header copies the measured sizes, keeping header and value columns
			// aligned.
			new StatisticsRow(rootView, true).setHeaders();
			initialized = true;
		}

		// Example: holding 2 arx rows while the new list has 3 entries forces every table to be
		// rebuilt, not just the arx rows.
		boolean newRow = (this.arxRows.size() != statistics.media_statistics.arx.size()
				|| this.atxRows.size() != statistics.media_statistics.atx.size()
				|| this.pvrxRows.size() != statistics.media_statistics.pvrx.size()
				|| this.pvtxRows.size() != statistics.media_statistics.pvtx.size()
				|| this.cvrxRows.size() != statistics.media_statistics.cvrx.size()
				|| this.cvtxRows.size() != statistics.media_statistics.cvtx.size())
				? true : false;

		if(newRow){
			TableLayout statisticsTable = (TableLayout) this.rootView.findViewById(R.id.call_stat_value);
			statisticsTable.removeAllViews();

			arxRows = new ArrayList<StatisticsRow>();
			atxRows = new ArrayList<StatisticsRow>();
			pvrxRows = new ArrayList<StatisticsRow>();
			pvtxRows = new ArrayList<StatisticsRow>();
			cvrxRows = new ArrayList<StatisticsRow>();
			cvtxRows = new ArrayList<StatisticsRow>();

		}

		if(newRow){
			this.addRows(statistics.media_statistics.arx, arxRows);
			this.addRows(statistics.media_statistics.atx, atxRows);
			this.addRows(statistics.media_statistics.pvrx, pvrxRows);
			this.addRows(statistics.media_statistics.pvtx, pvtxRows);
			this.addRows(statistics.media_statistics.cvrx, cvrxRows);
			this.addRows(statistics.media_statistics.cvtx, cvtxRows);
			// The header is cleared and built again after the value rows are added.
			TableLayout titleTable = (TableLayout) this.rootView.findViewById(R.id.call_stat_title);
			titleTable.removeAllViews();
			new StatisticsRow(rootView, true).setHeaders();
		}

		// A call_rate above 100000 carries two rates: the quotient by 100000 is shown first and
		// the remainder second. Example: 204800768 gives "2048 / 768 Kbps", while 100000 or less
		// is shown as one value, such as "512 Kbps".
		int baseRate = statistics.signal_statistics.call_rate;
		String title = "";
		if(baseRate>100000)
		{
			int upRate=baseRate / 100000;
			int downRate= baseRate % 100000;
			title = String.format(Locale.US, "%d", upRate) + " / " + String.format(Locale.US, "%d", downRate) + " Kbps";
		}
		else
		{
			title = String.format(Locale.US, "%d", baseRate) + " Kbps";
		}


        TextView textView = this.rootView.findViewById(R.id.call_info_title);
        textView.setText(title);

        // This runs after any rebuild, so by now every list has one row per entry.
        updateRows(statistics.media_statistics.arx, this.arxRows);
		updateRows(statistics.media_statistics.atx, this.atxRows);
		updateRows(statistics.media_statistics.pvrx, this.pvrxRows);
		updateRows(statistics.media_statistics.pvtx, this.pvtxRows);
		updateRows(statistics.media_statistics.cvrx, this.cvrxRows);
		updateRows(statistics.media_statistics.cvtx, this.cvtxRows);

	}

	/**
	 * One TableRow of seven TextViews, added to the header or value table during construction; as
	 * an inner class it reads and advances the view's rowCount.
	 */
	private class StatisticsRow{
		private TextView cells[];
		private final float density;
		private final View parent;

		public StatisticsRow(View row, boolean header) {
			this.parent = row;
			this.cells = new TextView[7];
			this.density = row.getResources().getDisplayMetrics().density;

			//Work out which table to add this to.
			TableLayout table =  null;
			if (header) {
				table = (TableLayout) this.parent.findViewById(R.id.call_stat_title);
			} else {
				table = (TableLayout) this.parent.findViewById(R.id.call_stat_value);
			}

			//Create a row and set the padding.
			TableRow tr = new TableRow(this.parent.getContext());
			int px10 = toPixels(10.0d);
			tr.setPadding(px10, 0, px10, 0);
			if (header){
				tr.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			else
			{
                // Value rows alternate two light greys by rowCount parity, starting with 251 grey
                // and then 246 grey.
                if(rowCount % 2 == 0)
				{
                    tr.setBackgroundColor(Color.rgb(251,251,251));
                }
				else
				{
                    tr.setBackgroundColor(Color.rgb(246,246,246));
                }
				rowCount++;
			}

			//Build each of the cells. The width and height are copied from the corresponding cell in 
			//the header table.
			for (int i = 0; i < 7; i++) {
				cells[i] = new TextView(this.parent.getContext());
				cells[i].setWidth(ColumnSizes.widths[i]);
				cells[i].setHeight(ColumnSizes.heights[i]);
				cells[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				if(header){
					cells[i].setTextColor(Color.rgb(34, 34, 34));
					cells[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
				else{
					cells[i].setTextColor(Color.rgb(51, 51, 51));
					cells[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				}

				TableRow.LayoutParams tblpar = new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.MATCH_PARENT);
				cells[i].setGravity(Gravity.CENTER_VERTICAL);
				tr.addView(cells[i], tblpar);
			}
			
			//Make sure the participant cell is only one line and truncated if needed.
			cells[0].setSingleLine();
			cells[0].setEllipsize(TextUtils.TruncateAt.END);

			TableLayout.LayoutParams par = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			table.addView(tr, par);
		}
		
		//Changes a size in DP into a size in pixels. 
		private int toPixels(double dp) {
			// Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which truncates
			// to 28.
			return (int)(dp * density + 0.5f);
		}

		/**
		 * Writes one statistic into the seven cells. Cell 1 maps the six known pipe names to
		 * Audio, Video or Content, adding an up-arrow icon and 150px right padding for the three
		 * TX names. An unknown name is shown as is, and a null name leaves cell 1 as it was.
		 */
		public void bindStatistics(ChannelStatistics statistics){

			cells[0].setText(statistics.participantName);

			if (statistics.pipeName != null) {
            switch (statistics.pipeName){
				case "ARX":
                    cells[1].setText("Audio");
                    break;
				case "ATX":
                    cells[1].setText("Audio");
                    cells[1].setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.call_icon_up_black,0);
                    cells[1].setPadding(0,0,150,0);

                    break;
				case "PVRX":
                    cells[1].setText("Video");
					break;
				case "PVTX":
					cells[1].setText("Video");
                    cells[1].setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.call_icon_up_black,0);
                    cells[1].setPadding(0,0,150,0);
                    break;
				case "CVRX":
                    cells[1].setText("Content");
					break;
				case "CVTX":
                    cells[1].setText("Content");
                    cells[1].setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.call_icon_up_black,0);
                    cells[1].setPadding(0,0,150,0);
                    break;
                default:
                    cells[1].setText(statistics.pipeName);
					break;
            }
			}

			cells[2].setText(statistics.resolution);
			cells[3].setText(statistics.rtp_actualBitRate+"");
			cells[4].setText(statistics.frameRate+"");
			// Only ARX rows also show the logical loss after a slash, as
			// count(rate%)/logicCount(logicRate%); the other rows show just count(rate%).
			if(statistics.pipeName != null && "ARX".equals(statistics.pipeName)){
				cells[5].setText(statistics.packageLost + "(" + statistics.packageLostRate + "%)"
						+ "/" +statistics.logicPacketLost+ "(" + statistics.logicPacketLostRate + "%)");
			}else{
				cells[5].setText(statistics.packageLost + "(" + statistics.packageLostRate + "%)");
			}

			cells[6].setText(statistics.jitter+"");

		}

		/**
		 * Fills the cells from the call_stat_columns string array in order; the array may hold at
		 * most seven entries, one per cell.
		 */
		public void setHeaders(){
			Resources res = this.parent.getResources();
			String[] headers = res.getStringArray(R.array.call_stat_columns);
			for (int i = 0; i < headers.length; i++) {
				cells[i].setText(headers[i]);
			}
		}
	}

    /**
     * Both tasks are built with this view, and hide removes them from handler.
     */
    Runnable refreshRunnable = new ScrollToBottomTask(this);

    Runnable hideRunnable = new ScrollToTopTask(this);

}

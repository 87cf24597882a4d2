package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView that can show header views above its cells, each header taking a whole row. A header
 * fills the first cell of its row, drawn across the grid's full width, and the other cells of the
 * row are empty fillers of the same height. Positions given to item click listeners count the
 * header cells too: the first real item is at (number of headers) * getNumColumns().
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * AbsListView's view type for header and footer rows (AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER,
	 * which the SDK does not export).
	 */
	private static final int ITEM_VIEW_TYPE_HEADER = -2;

	private ArrayList<View> mHeaderViews = new ArrayList<View>();
	private ListAdapter mOriginalAdapter;
	private HeaderGridAdapter mHeaderAdapter;
	/**
	 * -1 makes the first measure count as a change.
	 */
	private int mLastColumns = -1;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds a full-width row above the cells. It can be called before or after setAdapter.
	 */
	public void addHeaderView(View v) {
		// The grid holds the wrapper, not v. Adding v fails if v already has a parent.
		HeaderContainer container = new HeaderContainer(getContext());
		container.addView(v);
		mHeaderViews.add(container);
		if (mOriginalAdapter != null) {
			// Rewrapping the adapter makes the grid count the new header row.
			setAdapter(mOriginalAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeaderAdapter != null) {
			// The old wrapper stops listening to its data adapter, so stale changes no longer
			// reach this grid.
			mHeaderAdapter.release();
			mHeaderAdapter = null;
		}
		mOriginalAdapter = adapter;
		// With no headers the adapter is set unwrapped, and positions are plain data positions.
		if (adapter == null || mHeaderViews.isEmpty()) {
			super.setAdapter(adapter);
		} else {
			mHeaderAdapter = new HeaderGridAdapter(adapter);
			super.setAdapter(mHeaderAdapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With auto-fit the column count is known only after measuring, and it decides how many
		// filler cells each header row needs.
		int columns = getNumColumns();
		if (columns != mLastColumns) {
			mLastColumns = columns;
			if (mHeaderAdapter != null) {
				mHeaderAdapter.notifyDataSetChanged();
			}
		}
	}

	private int getColumns() {
		// A column count below 1 is treated as 1, so getView never divides by zero.
		return Math.max(getNumColumns(), 1);
	}

	/**
	 * Holds one header view and measures it across the whole grid width instead of one column.
	 */
	private class HeaderContainer extends FrameLayout {

		public HeaderContainer(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getListPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getListPaddingRight();
			// Before the grid has a width, the spec from the grid is kept.
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Empty cell beside a header; it takes the height of the header in its row.
	 */
	private static class FillerView extends View {

		private View mHeader;

		public FillerView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// A filler whose header is not measured yet is 0 high.
			int height = mHeader == null ? 0 : mHeader.getMeasuredHeight();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private class HeaderGridAdapter extends BaseAdapter {

		private ListAdapter mAdapter;
		private DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private int getHeaderCells() {
			// Example: 2 headers in 3 columns take 6 cells, so data item 0 sits at position 6.
			return mHeaderViews.size() * getColumns();
		}

		@Override
		public int getCount() {
			return getHeaderCells() + mAdapter.getCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the grid consult isEnabled, which keeps header cells from
			// being clicked or selected.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int headerCells = getHeaderCells();
			return position >= headerCells && mAdapter.isEnabled(position - headerCells);
		}

		@Override
		public Object getItem(int position) {
			int headerCells = getHeaderCells();
			return position < headerCells ? null : mAdapter.getItem(position - headerCells);
		}

		@Override
		public long getItemId(int position) {
			int headerCells = getHeaderCells();
			return position < headerCells ? -1 : mAdapter.getItemId(position - headerCells);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			// No extra type is counted for headers, because header cells use
			// ITEM_VIEW_TYPE_HEADER.
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int headerCells = getHeaderCells();
			// Header cells use the list's own header type, so the recycler neither reuses them for
			// real items nor drops them from the grid.
			return position < headerCells ? ITEM_VIEW_TYPE_HEADER
					: mAdapter.getItemViewType(position - headerCells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headerCells = getHeaderCells();
			if (position >= headerCells) {
				return mAdapter.getView(position - headerCells, convertView, parent);
			}
			int columns = getColumns();
			// Example with 3 columns: positions 3 to 5 belong to the second header. 3 returns the
			// header, and 4 and 5 return fillers.
			View header = mHeaderViews.get(position / columns);
			if (position % columns == 0) {
				return header;
			}
			FillerView filler = convertView instanceof FillerView ? (FillerView) convertView
					: new FillerView(parent.getContext());
			// A recycled filler may come from another header's row, so its header is set every
			// time.
			filler.mHeader = header;
			return filler;
		}
	}
}

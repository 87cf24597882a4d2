package com.alrenix.userpublicnumber.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the adapters that feed a horizontal strip of items. Subclasses supply getCount,
 * getItem, getItemId and getView exactly as for a list.
 */
public abstract class AbsHorizontalScrollViewAdapter extends BaseAdapter {
}

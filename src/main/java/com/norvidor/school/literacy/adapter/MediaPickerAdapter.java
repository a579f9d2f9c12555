/*
 * Shows media items as grid cells, each with a thumbnail or an audio icon, a check box and a
 * duration label, and lets the user pick up to maxCount of them by tapping. Each tap changes the
 * adapter's own selectedItems list and redraws the affected rows, so convert reads each check
 * state back from that list. With maxCount 1 a new tap replaces the old pick. With a larger limit,
 * a tap past the limit is refused and reported through OnLimitListener.
 */
package com.norvidor.school.literacy.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder>
		implements OnItemClickListener {
	private final int maxCount;
	/**
	 * Live selection used by both convert and onItemClick; getSelectedItems returns this same list
	 * object.
	 */
	private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
	private OnLimitListener limitListener;

	public MediaPickerAdapter(List<MediaModel> data, int maxCount) {
		super(R.layout.item_picker_media, data);
		setOnItemClickListener(this);
		this.maxCount = maxCount;
	}

	public MediaPickerAdapter(List<MediaModel> data, int maxCount, ArrayList<MediaModel> selectedItems) {
		super(R.layout.item_picker_media, data);
		setOnItemClickListener(this);
		this.maxCount = maxCount;
		// Copies the given items into this adapter's own list, so the passed list and the
		// selection are separate lists afterwards.
		this.selectedItems.clear();
		this.selectedItems.addAll(selectedItems);
	}

	@Override
	protected void convert(BaseViewHolder item, MediaModel mediaModel) {
		QMUIRadiusImageView2 qiv2;

		qiv2 = item.getView(R.id.qiv2_item);
		// flag 为 1 时显示音频图标，其余加载图片
		if (mediaModel.getFlag() != 1) {
			qiv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(getContext()).load(mediaModel.getPath())
					.into(qiv2);
		} else {
			qiv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			qiv2.setImageResource(R.drawable.icon_audio);
		}

		CheckBox checkBox = item.getView(R.id.cb_item);
		checkBox.clearFocus();
		// Set on every bind because a recycled row keeps the check state of the item it showed
		// before.
		checkBox.setChecked(selectedItems.contains(mediaModel));

		TextView tv = item.getView(R.id.tv_item);
		// Only flag 0 hides the duration; flag 1 and any other value show it.
		if (mediaModel.getFlag() == 0) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(mediaModel.getDuration());
		}
	}

	public ArrayList<MediaModel> getSelectedItems() {
		return selectedItems;
	}

	public void setLimitListener(OnLimitListener limitListener) {
		this.limitListener = limitListener;
	}

	@Override
	public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
		MediaModel entity = getItem(position);

		if (selectedItems.contains(entity)) {
			selectedItems.remove(entity);
		} else {
			// With maxCount 1 and one item already picked, tapping another clears the old pick,
			// redraws its row, then falls through to add the new item.
			if (maxCount == 1 && selectedItems.size() == maxCount) {
				int i = getItemPosition(selectedItems.get(0));
				selectedItems.clear();
				notifyItemChanged(i);
			} else if (selectedItems.size() == maxCount) {
				if (limitListener != null) {
					limitListener.onLimitReached();
				}
				return;
			}
			selectedItems.add(entity);
		}
		notifyItemChanged(position);
	}

	public interface OnLimitListener {
		void onLimitReached();
	}
}

/*
 * Binds each entry's pinyin and name into one grid cell.
 */
package com.norvidor.school.literacy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.entity.XiaoxueModel;

import java.util.List;

public class PinyinItemAdapter extends BaseQuickAdapter<XiaoxueModel, BaseViewHolder> {

	public PinyinItemAdapter(List<XiaoxueModel> data) {
		super(R.layout.item_sz, data);
	}

	@Override
	protected void convert(BaseViewHolder item, XiaoxueModel xiaoxueModel) {
		// The py view gets the pinyin and the tv view gets the name of the same entry.
		item.setText(R.id.py, xiaoxueModel.getPinYin())
				.setText(R.id.tv, xiaoxueModel.getName());
	}
}

/*
 * Shows each tab entry as an icon and a title.
 */
package com.norvidor.school.literacy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.entity.Main2Model;

import java.util.List;

public class TabItemAdapter extends BaseQuickAdapter<Main2Model, BaseViewHolder> {
	public TabItemAdapter(List<Main2Model> data) {
		super(R.layout.item_tab2, data);
	}

	@Override
	protected void convert(BaseViewHolder item, Main2Model model) {
		// getIcon must return a drawable resource id, since it goes to setImageResource.
		item.setImageResource(R.id.iv_item, model.getIcon())
			.setText(R.id.tv_item, model.getTitle());
	}
}

/*
 * Shows the first five entry names of each group in one row of five text views.
 */
package com.norvidor.school.literacy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.entity.XiaoxueModel;

import java.util.ArrayList;
import java.util.List;

public class TextGroupAdapter extends BaseQuickAdapter<List<XiaoxueModel>, BaseViewHolder> {
	public TextGroupAdapter(ArrayList<List<XiaoxueModel>> data) {
		super(R.layout.item_tab3, data);
	}

	@Override
	protected void convert(BaseViewHolder item, List<XiaoxueModel> xiaoxueModels) {
		// A group with fewer than five entries throws on get; entries past the fifth are not
		// shown.
		item.setText(R.id.tv1, xiaoxueModels.get(0).getName())
				.setText(R.id.tv2, xiaoxueModels.get(1).getName())
				.setText(R.id.tv3, xiaoxueModels.get(2).getName())
				.setText(R.id.tv4, xiaoxueModels.get(3).getName())
				.setText(R.id.tv5, xiaoxueModels.get(4).getName());

	}
}

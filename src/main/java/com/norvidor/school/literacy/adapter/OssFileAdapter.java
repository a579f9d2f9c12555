/*
 * Lists OssFile entries as text rows labelled by getShowName.
 */
package com.norvidor.school.literacy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.util.oss.OssFile;

public class OssFileAdapter extends BaseQuickAdapter<OssFile, BaseViewHolder> {

	public OssFileAdapter() {
		super(R.layout.item_home);
	}

	@Override
	protected void convert(BaseViewHolder item, OssFile ossFile) {
		// Passes the 1-based row number, so the first row gets 1.
		item.setText(R.id.tv, ossFile.getShowName(item.getAdapterPosition() + 1));
	}
}

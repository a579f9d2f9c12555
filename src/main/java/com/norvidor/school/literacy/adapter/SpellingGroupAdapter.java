/*
 * Shows rows of five entries and highlights one column, the same one in every row. The highlighted
 * cell gets a highlight background and shows its pinyin. setSelectedIndex changes the column and
 * redraws all rows.
 */
package com.norvidor.school.literacy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.entity.XiaoxueModel;

import java.util.List;

public class SpellingGroupAdapter extends BaseQuickAdapter<List<XiaoxueModel>, BaseViewHolder> {

	/**
	 * Column to highlight, from 0 to 4; starts at the first cell.
	 */
	private int selectedIndex = 0;

	public SpellingGroupAdapter(List<List<XiaoxueModel>> data) {
		super(R.layout.item_bs, data);
	}

	@Override
	protected void convert(BaseViewHolder item, List<XiaoxueModel> xiaoxueModels) {
		// Each group must hold at least five entries, or get(4) throws. Every cell is first reset
		// to a plain background with hidden pinyin, because recycled rows keep the last highlight.
		item.setText(R.id.tv1, xiaoxueModels.get(0).getName())
				.setText(R.id.tv2, xiaoxueModels.get(1).getName())
				.setText(R.id.tv3, xiaoxueModels.get(2).getName())
				.setText(R.id.tv4, xiaoxueModels.get(3).getName())
				.setText(R.id.tv5, xiaoxueModels.get(4).getName())

				.setText(R.id.py1, xiaoxueModels.get(0).getPinYin())
				.setText(R.id.py2, xiaoxueModels.get(1).getPinYin())
				.setText(R.id.py3, xiaoxueModels.get(2).getPinYin())
				.setText(R.id.py4, xiaoxueModels.get(3).getPinYin())
				.setText(R.id.py5, xiaoxueModels.get(4).getPinYin())

				.setBackgroundResource(R.id.cl1, R.color.whiteno)
				.setBackgroundResource(R.id.cl2, R.color.whiteno)
				.setBackgroundResource(R.id.cl3, R.color.whiteno)
				.setBackgroundResource(R.id.cl4, R.color.whiteno)
				.setBackgroundResource(R.id.cl5, R.color.whiteno)

				.setVisible(R.id.py1, false)
				.setVisible(R.id.py2, false)
				.setVisible(R.id.py3, false)
				.setVisible(R.id.py4, false)
				.setVisible(R.id.py5, false);

		// An index outside 0 to 4 matches no case, so all five cells stay plain.
		switch (selectedIndex) {
			case 0:
				item.setBackgroundResource(R.id.cl1, R.drawable.shap_textbg)
						.setVisible(R.id.py1, true);
				break;
			case 1:
				item.setBackgroundResource(R.id.cl2, R.drawable.shap_textbg)
						.setVisible(R.id.py2, true);
				break;
			case 2:
				item.setBackgroundResource(R.id.cl3, R.drawable.shap_textbg)
						.setVisible(R.id.py3, true);
				break;
			case 3:
				item.setBackgroundResource(R.id.cl4, R.drawable.shap_textbg)
						.setVisible(R.id.py4, true);
				break;
			case 4:
				item.setBackgroundResource(R.id.cl5, R.drawable.shap_textbg)
						.setVisible(R.id.py5, true);
				break;
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// A full refresh is needed because the highlighted column is drawn in every row.
		notifyDataSetChanged();
	}
}

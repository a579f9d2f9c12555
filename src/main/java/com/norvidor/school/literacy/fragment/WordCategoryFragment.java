/*
 * Lists six fixed word categories in a single-column list and opens a flashcard screen for the one
 * tapped. The click listener stores the tapped Main2Model in selectedItem and calls
 * notifyItemChosen. openDetail later reads selectedItem and passes its title and icon to
 * FlashcardsActivity. findView caches views by id until onDestroyView clears them.
 */
package com.norvidor.school.literacy.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.activity.FlashcardsActivity;
import com.norvidor.school.literacy.adapter.TabItemAdapter;
import com.norvidor.school.literacy.common.BaseActionFragment;
import com.norvidor.school.literacy.entity.Main2Model;

import java.util.ArrayList;
import java.util.HashMap;

public final class WordCategoryFragment extends BaseActionFragment {

    private HashMap viewCache;
    /**
     * Set only by the item click listener and read by openDetail, so openDetail needs a prior
     * click.
     */
    private Main2Model selectedItem;

    /**
     * Builds a fresh list on each call, pairing each icon resource with its category title in
     * display order.
     */
    private final ArrayList<Main2Model> createCategories() {
        ArrayList data = new ArrayList();
        data.add(new Main2Model(R.mipmap.ic_main2_item01, "水果"));
        data.add(new Main2Model(R.mipmap.ic_main2_item02, "农场动物"));
        data.add(new Main2Model(R.mipmap.ic_main2_item03, "植物"));
        data.add(new Main2Model(R.mipmap.ic_main2_item04, "食物"));
        data.add(new Main2Model(R.mipmap.ic_main2_item05, "蔬菜"));
        data.add(new Main2Model(R.mipmap.ic_main2_item06, "野生动物"));
        return data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initData() {
        TabItemAdapter adapter = new TabItemAdapter(createCategories());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
                // Reads from the captured adapter, the same object this listener is registered on,
                // so position indexes the category list.
                selectedItem = (Main2Model) adapter.getItem(position);
                notifyItemChosen();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findView(ViewIds.recycler_main2);
        // A grid with a span count of 1 lays the items out one per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        // The second lookup is served from the cache and returns the same RecyclerView.
        RecyclerView recyclerView1 = (RecyclerView) findView(ViewIds.recycler_main2);
        recyclerView1.setAdapter(adapter);
    }

    @Override
    protected void openDetail() {
        // The base implementation runs first, before the launch is queued.
        super.openDetail();
        RecyclerView recyclerView = (RecyclerView) findView(ViewIds.recycler_main2);
        // Posted so that the launch runs on the UI thread after the work already queued there.
        recyclerView.post(new Runnable() {
            @Override
            public final void run() {
                FlashcardsActivity.Companion.start(getContext(), selectedItem.getTitle(), selectedItem.getIcon());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks up a view by id once and caches it for later calls
    public View findView(int idRes) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View rootView = (View) viewCache.get(idRes);

        if (rootView == null) {
            View view = this.getView();
            if (view == null) {
                // Returns null without caching when the fragment has no view yet or no longer has
                // one.
                return null;
            }
            rootView = view.findViewById(idRes);
            viewCache.put(idRes, rootView);
        }
        return rootView;
    }
}

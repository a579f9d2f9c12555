/*
 * Shows pinyin entries from a bundled JSON asset as rows of five in a vertical list, and opens
 * BsActivity for the tapped row or cell. loadPinyin parses the asset on a new thread. After a 500
 * ms post on the loading view, it builds pinyinRows and hands them to the adapter on the UI
 * thread. The row and cell click listeners record parentPosition and childPosition, then call
 * notifyItemChosen. openDetail later reads the two indices, passes them as "pos" and, for a cell,
 * "childpos", and resets both to -1.
 */
package com.norvidor.school.literacy.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.activity.BsActivity;
import com.norvidor.school.literacy.adapter.TextGroupAdapter;
import com.norvidor.school.literacy.common.BaseActionFragment;
import com.norvidor.school.literacy.entity.XiaoxueModel;
import com.norvidor.school.literacy.util.AssetUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;
import kotlin.TuplesKt;

public final class PinyinFragment extends BaseActionFragment {

    /**
     * Each element is one displayed row: a five-entry sublist view of the parsed list.
     */
    private final ArrayList<List<XiaoxueModel>> pinyinRows = new ArrayList<>();

    private HashMap viewCache;
    private TextGroupAdapter adapter = new TextGroupAdapter(new ArrayList());
    /**
     * -1 means no row is chosen; openDetail launches nothing while it is -1.
     */
    private int parentPosition = -1;
    /**
     * -1 means a whole row was tapped rather than one cell; any other value is a cell index from 0
     * to 4.
     */
    private int childPosition = -1;

    private final void loadPinyin() {
        final ArrayList entries = new ArrayList();
        final ImageView loadView = (ImageView) findView(ViewIds.loadView);

        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                // Parsing runs off the UI thread; the token supplies the generic
                // ArrayList<XiaoxueModel> type that Gson needs.
                entries.addAll((Collection) (new Gson()).fromJson(AssetUtil.readAsset(hostActivity, "json/pinyin.json"), (new XiaoxueListToken()).getType()));
                // Posting through the loading view moves the list work back onto the UI thread,
                // where adapter updates must happen, after a 500 ms delay.
                loadView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        reloadView();

                        if (!entries.isEmpty()) {
                            // Group the entries into rows of five
                            int endnum = 5;
                            // Integer division keeps only full groups. For example, 23 entries
                            // give 4 rows covering indices 0 to 19, and the last 3 entries are not
                            // added.
                            int rows = entries.size() / 5;
                            int startnum = 0;

                            for (int i = 0; i < rows; ++i) {
                                // subList returns views backed by entries, so entries must not be
                                // structurally changed afterwards.
                                List value = entries.subList(startnum, endnum);
                                pinyinRows.add(value);
                                startnum = endnum;
                                endnum += 5;
                            }

                            // Runs only when parsing produced entries; an empty result leaves the
                            // adapter with its initial empty list.
                            adapter.setList((List) pinyinRows);
                        }

                    }
                }, 500L);
            }
        });
        thread.start();
    }

    public final TextGroupAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void initData() {
        RecyclerView rv = (RecyclerView) findView(ViewIds.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(this.adapter);
        this.loadPinyin();
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A row tap leaves childPosition unchanged, which is -1 after openDetail's reset,
                // so openDetail sends only the row index.
                parentPosition = position;
                notifyItemChosen();
            }
        });
        // Registers the five cell views of each row so that taps on them reach the child listener
        // below.
        adapter.addChildClickViewIds(new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5});
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Defaults to the first cell if the tapped id matches none of the cases.
                PinyinFragment.this.childPosition = 0;
                PinyinFragment.this.parentPosition = position;
                switch (view.getId()) {
                    case R.id.tv1:
                        PinyinFragment.this.childPosition = 0;
                        break;
                    case R.id.tv2:
                        PinyinFragment.this.childPosition = 1;
                        break;
                    case R.id.tv3:
                        PinyinFragment.this.childPosition = 2;
                        break;
                    case R.id.tv4:
                        PinyinFragment.this.childPosition = 3;
                        break;
                    case R.id.tv5:
                        PinyinFragment.this.childPosition = 4;
                }

                notifyItemChosen();
            }
        });
    }

    @Override
    protected void openDetail() {
        RecyclerView rv = (RecyclerView) findView(ViewIds.rv);
        // Posting to the list queues the launch on the UI thread behind work already waiting
        // there.
        rv.post(new Runnable() {
            @Override
            public final void run() {
                // A row tap sends only the row index; BsActivity then starts at the row's first cell.
                if (parentPosition != -1 && childPosition == -1) {
                    AnkoInternals.internalStartActivity(requireActivity(), BsActivity.class, new Pair[]{TuplesKt.to("pos", parentPosition)});
                } else if (parentPosition != -1 && childPosition != -1) {
                    AnkoInternals.internalStartActivity(requireActivity(), BsActivity.class, new Pair[]{TuplesKt.to("pos", parentPosition), TuplesKt.to("childpos", childPosition)});
                }

                // Both indices return to -1 after every run, so a later row tap is not read as a
                // cell tap.
                childPosition = -1;
                parentPosition = -1;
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
                // Returns null without caching when no view exists, for example after
                // onDestroyView.
                return null;
            }
            rootView = view.findViewById(idRes);
            viewCache.put(idRes, rootView);
        }
        return rootView;
    }

}

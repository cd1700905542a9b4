/*
 * Runs a horizontal strip of five mode tabs in which the tab snapped to the middle is the active
 * one. A blank placeholder item at each end lets the first and last tabs scroll to the center.
 * bindRecyclerViewScrollListener attaches a LinearSnapHelper and a click handler that scrolls a
 * tapped tab to the center. It also attaches a scroll listener that, once scrolling stops, makes
 * the snapped tab the center index and reports it through OnWeekClickListener. Call it before tabs
 * are bound, because binding attaches whatever click handler exists at that moment.
 */
package com.britezo.godoxflash.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.util.DensityUtil;

public class TabCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One placeholder comes before the tabs and one after, so a tab's adapter position is its tab
     * index plus one.
     */
    private final int EMPTY_VIEW_COUNT = 2;
    /**
     * The view type for placeholders. Tabs get the default type from super.
     */
    private final int EMPTY_VIEW_CODE = -1;
    /**
     * The assumed width of a tab in pixels, converted from 120dp. It is used to size the
     * placeholders.
     */
    private int placeholder_width;
    /**
     * The adapter position of the highlighted tab. It starts at 1, the first tab, not a
     * placeholder.
     */
    private int center_index = 1;
    private int last_index = 1;
    private Context mContext;
    private String[] tabs;
    private RecyclerView mRecyclerView;
    private OnWeekClickListener onWeekClickListener;
    private View.OnClickListener onCenterTabPositionCallBack;

    public void setOnWeekClickListener(OnWeekClickListener onWeekClickListener) {
        this.onWeekClickListener = onWeekClickListener;
    }

    public TabCenterAdapter(Context mContext) {
        this.mContext = mContext;
        placeholder_width = DensityUtil.dip2px(mContext, 120);
        Log.i("carl","placeholder_width:"+placeholder_width);
        tabs = new String[]{mContext.getString(R.string.model_single),
                mContext.getString(R.string.model_breathe),
                mContext.getString(R.string.model_gradenti),
                mContext.getString(R.string.model_color_cyle),
                mContext.getString(R.string.model_sound_effect)};
    }

    /**
     * A repeated value returns early. Otherwise the old index is recorded and every item is
     * rebound so that only the new center is highlighted.
     */
    public void setCenter_index(int center_index) {
        if (center_index == this.center_index) {
            return;
        }
        last_index = this.center_index;
        this.center_index = center_index;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW_CODE) {
            View view = new View(mContext);
            // For example, with a 1080 px parent and 120dp equal to 360 px, the placeholder is 540
            // - 180 = 360 px wide. A 360 px tab right after it then sits in the middle.
            int item_width = parent.getMeasuredWidth() / 2 - placeholder_width / 2;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return new PlaceHolderViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dev_model, parent, false);
            return new UnionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UnionViewHolder) {
            TextView tv = (TextView) holder.itemView;
            tv.setOnClickListener(onCenterTabPositionCallBack);
            // Subtracting one skips the leading placeholder, so positions 1 to 5 map to tabs[0] to
            // tabs[4].
            tv.setText(tabs[position - 1]);
            Log.i("carl","width:"+tv.getWidth());

            // The centered tab is drawn larger and in white, and the others smaller and in gray.
            // The sizes are in sp.
            if (position == center_index) {
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(18);
            } else {
                tv.setTextColor(Color.GRAY);
                tv.setTextSize(12);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Five tabs plus two placeholders gives 7 items.
        return tabs.length + EMPTY_VIEW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 6 are the placeholders.
        if (position == 0 || position == getItemCount() - 1) {
            return EMPTY_VIEW_CODE;
        }
        return super.getItemViewType(position);
    }

    public void bindRecyclerViewScrollListener(final RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        final LinearSnapHelper mLinearSnapHelper = new LinearSnapHelper();
        mLinearSnapHelper.attachToRecyclerView(mRecyclerView);
        onCenterTabPositionCallBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snap helper returns the x and y distances that would center v, so a tap
                // settles where a fling onto that tab would.
                int[] result = mLinearSnapHelper.calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), v);
                mRecyclerView.smoothScrollBy(result[0], result[1]);
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is handled, so the index changes once per settled scroll and
                // not while the strip is moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }
                    // The snapped view's adapter position is passed on unchanged, so the tabs are
                    // reported as 1 to 5, not as zero-based tab indexes.
                    int index = recyclerView.getChildLayoutPosition(mLinearSnapHelper.findSnapView(recyclerView.getLayoutManager()));
                    setCenter_index(index);
                    if (onWeekClickListener != null) {
                        onWeekClickListener.scrollMid(index);
                    }
                }
            }
        });

    }

    class UnionViewHolder extends RecyclerView.ViewHolder {

        public UnionViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    class PlaceHolderViewHolder extends RecyclerView.ViewHolder {

        public PlaceHolderViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }


    /**
     * Receives the adapter position of the tab that is centered after each settled scroll.
     */
    public interface OnWeekClickListener {
        void scrollMid(int index);
    }
}

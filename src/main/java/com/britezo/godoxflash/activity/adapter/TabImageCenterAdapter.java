/*
 * Feeds a horizontal RecyclerView with seven colour swatch images and puts a blank spacer at each
 * end, so that snapping can bring even the first and last swatch to the centre. Adapter positions
 * 0 and getItemCount()-1 are spacers, and positions 1..7 show tabs[position-1].
 * bindRecyclerViewScrollListener attaches a LinearSnapHelper and creates the item click listener,
 * so it must run before items are bound, or those items get a null click listener. Whenever
 * scrolling settles, the snapped position goes to setCenter_index and to the OnWeekClickListener,
 * if one is set.
 */
package com.britezo.godoxflash.activity.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.util.DensityUtil;

/**
 * 水平横向居中tab
 */
public class TabImageCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by bindRecyclerViewScrollListener and used by the click listener to scroll the clicked
     * swatch to the centre.
     */
    private RecyclerView mRecyclerView;
    private Context mContext;

    /**
     * 头部和尾部各空出一个itemView位置，用于将第一个和最后一个item显示到屏幕中间
     */
    private final int EMPTY_VIEW_COUNT = 2;
    /**
     * 空出的头尾的viewType，作为PlaceHolderViewHolder的ViewType
     */
    private final int EMPTY_VIEW_CODE = -1;
    /**
     * Seven swatch images, index-aligned with tabs_color, so tabs[i] and tabs_color[i] describe
     * the same colour.
     */
    private final Integer[] tabs;
    private final Integer[] tabs_color;
    /**
     * Pixel width of 120dp, computed once in the constructor and used only to size the two
     * spacers.
     */
    private int placeholder_width;
    /**
     * Indicate the the index of view will be display center of RecyclerView.
     */
    private int center_index = 1;
    private int last_index = 1;
    /**
     * Recycler item view click callback.
     */
    private View.OnClickListener onCenterTabPositionCallBack;

    private Matrix mScaleMatrix = new Matrix();

    /**
     * The listener receives the adapter position of the snapped view, spacers included, each time
     * scrolling comes to rest.
     */
    public void setOnWeekClickListener(OnWeekClickListener onWeekClickListener) {
        this.onWeekClickListener = onWeekClickListener;
    }

    private OnWeekClickListener onWeekClickListener;

    /**
     * A repeated index returns early so a settled scroll that keeps the same centre does not
     * rebind every item; any other index triggers a full rebind.
     */
    public void setCenter_index(int index) {
        if (index == center_index)
            return;
//        Indicate the RecyclerView scrolled, the center view pointed is change, should notify adapter update center tab view.
        this.center_index = index;
        this.notifyDataSetChanged();
    }

    public TabImageCenterAdapter(Context context) {
        this.tabs = new Integer[]{R.mipmap.red, R.mipmap.purple, R.mipmap.blue, R.mipmap.cyan, R.mipmap.green, R.mipmap.yellow, R.mipmap.white};
        this.tabs_color = new Integer[]{R.color.mic_color_red, R.color.mic_color_megenta, R.color.mic_color_blue, R.color.mic_color_cyan_blue, R.color.mic_color_green, R.color.mic_color_yellow, R.color.mic_color_white};
        this.mContext = context;
        // Needs a context, so the conversion happens here rather than in the field initialiser.
        placeholder_width = DensityUtil.dip2px(mContext, 120f);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW_CODE) {
            View view = new View(mContext);
//            空出的头尾view的宽度为，viewGroup的宽度的一半减去item宽度的一半，保证将单个tab显示到屏幕中间
            int width = parent.getMeasuredWidth() / 2 - placeholder_width / 2;
            view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PlaceHolderViewHolder(view);
        }
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dev_color, parent, false);
        return new UnionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Spacers have nothing to bind.
        if (holder instanceof UnionViewHolder) {
            ImageView iv_color = ((UnionViewHolder) holder).iv_color;
            // Takes whatever bindRecyclerViewScrollListener has stored, so this is null if binding
            // happens before that call.
            holder.itemView.setOnClickListener(onCenterTabPositionCallBack);
            // The leading spacer shifts positions by one: position 1 shows tabs[0] and position 7
            // shows tabs[6].
            iv_color.setBackgroundResource(tabs[position - 1]);
        }
    }

    @Override
    public int getItemCount() {
        // 7 swatches + 2 spacers = 9 positions, 0 to 8.
        return tabs.length + EMPTY_VIEW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 8 get the spacer type -1.
        if (position == 0 || position == getItemCount() - 1)
            return EMPTY_VIEW_CODE;
        // The default type is 0, which onCreateViewHolder treats as a swatch.
        return super.getItemViewType(position);
    }

    /**
     * Stores the RecyclerView, attaches snapping, builds the click-to-centre listener and reports
     * the centred position whenever scrolling goes idle.
     */
    public void bindRecyclerViewScrollListener(final RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        // Drives the end of each fling or drag, bringing the child nearest the centre to the
        // middle.
        final LinearSnapHelper mLinearSnapHelper = new LinearSnapHelper();
        mLinearSnapHelper.attachToRecyclerView(mRecyclerView);
        /**
         * Change mRecyclerView scroll to point center tab view.
         */
        onCenterTabPositionCallBack = new View.OnClickListener() {
            public void onClick(View view) {
                // Returns the x/y offset that moves the clicked view's centre to the
                // RecyclerView's centre. The smooth scroll then ends in the idle state, which the
                // scroll listener below reports.
                int[] distances = mLinearSnapHelper.calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), view);
                mRecyclerView.smoothScrollBy(distances[0], distances[1]);
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the settled state is handled, so intermediate scroll frames do not change
                // the centre index.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
//                    Get current point view that located RecyclerView center.
                    View snapView = mLinearSnapHelper.findSnapView(recyclerView.getLayoutManager());
                    // Layout position counts spacers, so the first swatch reports 1.
                    int position = recyclerView.getChildLayoutPosition(snapView);
                    setCenter_index(position);
                    if (onWeekClickListener != null)
                        onWeekClickListener.scrollColorMid(position);
                }
            }
        });
    }

    /**
     * Holds the swatch image view from item_dev_color.
     */
    class UnionViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_color;

        public UnionViewHolder(View view) {
            super(view);
            iv_color = view.findViewById(R.id.iv_color);
        }
    }

    /**
     * Wraps the bare spacer View. It has no bound data.
     */
    class PlaceHolderViewHolder extends RecyclerView.ViewHolder {
        public PlaceHolderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives the adapter position of the centred swatch.
     */
    public interface OnWeekClickListener {
        void scrollColorMid(int position);
    }
}

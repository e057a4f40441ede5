/*
 * Shows a full-width drop-down list of PopViewBean rows under an anchor view, with selected beans'
 * text in yellow and the rest in black. onCreate must run once before update or show, since it
 * builds the list view and adapter; callers check isCreate to know whether it has. Row clicks go
 * to the listener given to onCreate. Taps on the surrounding content go to PopDismallListener when
 * one is set, and otherwise dismiss the window. The adapter reads mList directly, so update swaps
 * the list and redraws.
 */
package wish.education.com.university.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.R;
import wish.education.com.university.bean.PopViewBean;
import wish.education.com.university.listener.PopDismallListener;

/**
 * @title 筛选条下拉列表
 * 显示在筛选条（省份/类型/科目等）下面，选中项黄色显示。
 * 窗口不抢焦点，筛选条本身仍可点击；点列表以外的半透明区域时先通知PopDismallListener（此时仍在显示），由调用方收起。
 */
public class PopupWindowView extends PopupWindow {
    private Context mContext;
    private ListView mListView;
    private PopAdapter mAdapter;
    private List<PopViewBean> mList = new ArrayList<>();
    /**
     * Becomes true only at the end of onCreate, once the adapter and content view are in place.
     */
    private boolean isCreate = false;
    /** 当前显示的是哪个筛选条件，由调用方定义 */
    private int filterType;
    private PopDismallListener mPopDismallListener;

    public PopupWindowView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 第一次使用时创建列表，行点击交给listener（position即list中的下标）
     */
    public void onCreate(List<PopViewBean> list, AdapterView.OnItemClickListener listener) {
        // Inflated with no parent, so the layout root's own layout params are not applied; the
        // window width and height set below size it instead.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_list_layout, null);
        mListView = (ListView) contentView.findViewById(R.id.pop_listview);
        mAdapter = new PopAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listener);
        // 列表以外的区域
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopDismallListener != null) {
                    mPopDismallListener.onMyDismiss();
                } else {
                    dismiss();
                }
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fills the adapter with the first list; mAdapter already exists at this point, which
        // update needs.
        update(list, null);
        isCreate = true;
    }

    public boolean isCreate() {
        return isCreate;
    }

    /**
     * 换成新的列表（也用于选中状态改变后刷新）
     */
    public void update(List<PopViewBean> list, String selected) {
        // The list is kept by reference, so changes the caller makes to its beans show after the
        // next update.
        mList = list;
        mAdapter.notifyDataSetChanged();
    }

    public List<PopViewBean> getList() {
        return mList;
    }

    /**
     * 显示在anchor下面，高度到屏幕底部
     */
    public void show(Activity activity, View anchor) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The height runs from the anchor's bottom edge to the bottom of the visible frame. For
        // example, a frame bottom of 1800, an anchor top of 300 and an anchor height of 100 give
        // 1400.
        int height = frame.bottom - location[1] - anchor.getHeight();
        // If the anchor reaches the bottom of the frame or beyond, the window falls back to full
        // height.
        setHeight(height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        showAsDropDown(anchor);
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setPopDismallListener(PopDismallListener listener) {
        mPopDismallListener = listener;
    }

    class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as empty rather than failing.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, matching the position index passed to the click listener.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                // Recycled rows skip inflation, but the text view is looked up and its colour set
                // every time, so a reused row never keeps another bean's colour.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_layout, parent, false);
            }
            textView = (TextView) convertView.findViewById(R.id.pop_item_tv);
            PopViewBean bean = mList.get(position);
            textView.setText(bean.getData());
            textView.setTextColor(ContextCompat.getColor(mContext, bean.isSelect() ? R.color.yellow : R.color.black));
            return convertView;
        }
    }
}

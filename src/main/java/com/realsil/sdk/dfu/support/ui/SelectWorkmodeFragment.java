/*
 * Shows a bottom sheet listing OtaModeInfo work modes and hands the one the user taps back to the
 * caller. getInstance stores the list and an OnDialogListener. onCreateView inflates the layout,
 * and initViews builds the list, wiring MyAdapter's item click to onModeSelected. onModeSelected
 * forwards the tapped mode through onListViewItemClick and dismisses the sheet, while cancelling
 * the sheet reports onCancel instead. Each row's label is chosen from the mode's numeric work mode
 * code.
 */
package com.realsil.sdk.dfu.support.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.realsil.sdk.core.base.BaseRecyclerViewAdapter;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.dfu.model.OtaModeInfo;
import com.realsil.sdk.dfu.support.R;
import com.realsil.sdk.dfu.support.view.LineItemDecoration;

import java.util.List;

public class SelectWorkmodeFragment extends BottomSheetDialogFragment {
    public static final String TAG = "SelectWorkmodeFragment";
    private List<OtaModeInfo> workModeInfos;

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private MyAdapter adapter;

    private BottomSheetBehavior<View> behavior;

    private OnDialogListener listener;

    /**
     * The list and listener are kept in fields, not the arguments bundle, so they are present only
     * on instances built here. They must be set before onCreateView, which reads workModeInfos.
     */
    public static SelectWorkmodeFragment getInstance(Bundle bundle,
                                                     List<OtaModeInfo> workModeInfos,
                                                     OnDialogListener listener) {
        SelectWorkmodeFragment fragment = new SelectWorkmodeFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        fragment.workModeInfos = workModeInfos;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.rtk_dfu_dialog_work_mode, container, false);

        initViews(mContentView);
        mToolbar.setTitle(R.string.rtk_dfu_title_work_mode);

        return mContentView;
    }

    /**
     * Answers a drag by putting the sheet back into the collapsed state through behavior. That
     * field must therefore hold the sheet's behavior before any drag is reported.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback
            = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View view, float slideOffset) {
        }
    };

    private void initViews(View rootView) {
        mToolbar = rootView.findViewById(R.id.toolbar_actionbar);
        mRecyclerView = rootView.findViewById(R.id.listview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new LineItemDecoration(getContext(),
                1, 8));

        adapter = new MyAdapter(getContext(), workModeInfos);
        // A row click travels from MyViewHolder.onItemClick to this adapter listener and on to
        // onModeSelected.
        adapter.setOnAdapterListener((OtaModeInfo target) -> onModeSelected(target));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Dismisses in every case, even when the target is null or no listener is set. dismiss does
     * not go through onCancel, so a pick yields at most one callback.
     */
    private void onModeSelected(OtaModeInfo target) {
        if (target != null && listener != null) {
            listener.onListViewItemClick(target);
        }
        dismiss();
    }

    /**
     * Runs when the sheet is cancelled, such as by the back key or a touch outside it, and not
     * when it is dismissed after a pick.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        ZLogger.v("onCancel");

        if (listener != null) {
            listener.onCancel();
        }
    }

    private static class MyAdapter extends
            BaseRecyclerViewAdapter<OtaModeInfo, MyAdapter.MyViewHolder> {
        private OnAdapterListener listener;

        public void setOnAdapterListener(OnAdapterListener listener) {
            this.listener = listener;
        }

        public MyAdapter(Context context, List<OtaModeInfo> entityList) {
            super(context, entityList);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(mLayoutInflater.inflate(R.layout.itemview_work_mode, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            String nameStr;
            // Work mode 0 maps to the normal string, 2 to the extension string and 16 to the
            // rtk_dfu_work_mode_slient string. Any other code leaves nameStr null, which setText
            // shows as an empty row. Example: code 2 shows the extension label.
            switch (getEntity(position).getWorkmode()) {
                case 0:
                    nameStr = mContext.getString(R.string.rtk_dfu_work_mode_normal);
                    break;

                case 2:
                    nameStr = mContext.getString(R.string.rtk_dfu_work_mode_extension);
                    break;

                case 16:
                    nameStr = mContext.getString(R.string.rtk_dfu_work_mode_slient);
                    break;
                default:
                    nameStr = null;
                    break;
            }
            holder.nameText.setText(nameStr);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;

            public MyViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.name);

                itemView.setOnClickListener(this::onItemClick);
            }

            /**
             * The entity is read from the row's current adapter position at click time. A null
             * entity or a missing listener means the click goes nowhere.
             */
            private void onItemClick(View view) {
                int position = getAdapterPosition();
                OtaModeInfo target = getEntity(position);
                if (target == null) {
                    return;
                }

                if (listener != null) {
                    listener.onItemClick(target);
                }
            }
        }

        public interface OnAdapterListener {
            void onItemClick(OtaModeInfo target);
        }
    }

    /**
     * onListViewItemClick carries the picked mode. onCancel signals that the sheet was cancelled
     * without a pick.
     */
    public interface OnDialogListener {
        void onCancel();

        void onListViewItemClick(OtaModeInfo target);
    }

}

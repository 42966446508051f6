/*
 * Shows a bottom sheet listing FileTypeInfo entries that the user switches on and off, then
 * reports the chosen ones to the caller as one int bit mask. getInstance stores the list and an
 * OnDialogListener in fields. onCreateView builds the list through initViews and wires the
 * toolbar's submit item. That item ORs together 1 shifted by each selected entry's bit number,
 * passes the mask to onSubmit and dismisses the sheet. Tapping a row flips that entry's selected
 * flag inside MyAdapter and rebinds every row, while cancelling the sheet reports onCancel with no
 * mask.
 */
package com.realsil.sdk.dfu.support.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.realsil.sdk.core.base.BaseRecyclerViewAdapter;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.dfu.model.FileTypeInfo;
import com.realsil.sdk.dfu.support.R;
import com.realsil.sdk.dfu.support.view.LineItemDecoration;

import java.util.List;

public class SelectFileContentTypeFragment extends BottomSheetDialogFragment {
    public static final String TAG = "SelectFileContentTypeFragment";
    private List<FileTypeInfo> fileTypeInfos;

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private MyAdapter adapter;

    private OnDialogListener listener;

    /**
     * The list and listener are kept in plain fields rather than the arguments bundle, so they
     * exist only on instances built here. They must be set before onCreateView reads them. A null
     * bundle leaves the arguments unset.
     */
    public static SelectFileContentTypeFragment getInstance(Bundle bundle, List<FileTypeInfo> fileTypeInfos,
                                                            OnDialogListener listener) {
        SelectFileContentTypeFragment fragment = new SelectFileContentTypeFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        fragment.fileTypeInfos = fileTypeInfos;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.rtk_dfu_dialog_file_content, container, false);

        initViews(mContentView);
        mToolbar.setTitle(R.string.rtk_dfu_title_file_content);
        mToolbar.inflateMenu(R.menu.menu_file_content);

        mToolbar.setOnMenuItemClickListener((MenuItem item) -> {
            if (item.getItemId() == R.id.action_submit) {
                // collect the selected file types as a bit mask
                int indicator = 0;
                List<FileTypeInfo> entityList = adapter.getEntityList();
                // A null or empty list submits a mask of 0.
                if (entityList != null && entityList.size() > 0) {
                    for (FileTypeInfo fileTypeInfo : entityList) {
                        if (fileTypeInfo.isSelected()) {
                            // Example: entries with bit numbers 0 and 17 selected give 1 | 131072
                            // = 131073. Java keeps only the low five bits of an int shift count,
                            // so bit number 32 lands on bit 0, and bit number 31 sets the sign
                            // bit.
                            indicator |= (1 << fileTypeInfo.getBitNumber());
                        }
                    }
                }

                if (listener != null) {
                    listener.onSubmit(indicator);
                }
                // dismiss() closes the sheet without going through onCancel, so a submit produces
                // only the onSubmit callback.
                dismiss();
            }
            // false is returned for every menu item, the handled submit item included, so the
            // toolbar treats each click as not consumed.
            return false;
        });
        return mContentView;
    }

    private static void onAdapterDataChanged() {
    }

    private void initViews(View rootView) {
        mToolbar = rootView.findViewById(R.id.toolbar_actionbar);
        mRecyclerView = rootView.findViewById(R.id.listview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that changes to the content never change its own
        // size, so it can skip a full layout pass on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new LineItemDecoration(getContext(),
                1, 8));

        // initViews runs inside onCreateView, so the adapter starts with whatever fileTypeInfos
        // held before the view was created. Later lists arrive through setFileTypeInfos.
        adapter = new MyAdapter(getContext(), fileTypeInfos);
        adapter.setOnAdapterListener(SelectFileContentTypeFragment::onAdapterDataChanged);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        ZLogger.v("onCancel");

        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Before the view exists, only the field changes and initViews picks it up later. Once the
     * adapter exists, it is given the new list directly.
     */
    public void setFileTypeInfos(List<FileTypeInfo> fileTypeInfos) {
        this.fileTypeInfos = fileTypeInfos;
        if (adapter != null) {
            adapter.setEntityList(fileTypeInfos);
        }
    }

    private static class MyAdapter extends
            BaseRecyclerViewAdapter<FileTypeInfo, MyAdapter.MyViewHolder> {
        private OnAdapterListener listener;

        public void setOnAdapterListener(OnAdapterListener listener) {
            this.listener = listener;
        }

        public MyAdapter(Context context, List<FileTypeInfo> entityList) {
            super(context, entityList);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(mLayoutInflater.inflate(R.layout.itemview_file_indicator, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            FileTypeInfo entity = getEntity(position);
            // bit numbers from 16 up belong to bank 1
            if (entity.getBitNumber() >= 16) {
                holder.nameText.setText(entity.getName() + " (Bank 1)");
            } else {
                holder.nameText.setText(entity.getName());
            }
            if (entity.isSelected()) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected
                // rows stay aligned.
                holder.statusIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void setEntityList(List<FileTypeInfo> entityList) {
            super.setEntityList(entityList);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView statusIcon;
            private TextView nameText;

            public MyViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.name);
                statusIcon = itemView.findViewById(R.id.status);

                itemView.setOnClickListener(this::onItemClick);
            }

            private void onItemClick(View view) {
                // The entity is looked up at click time from the row's current adapter position. A
                // null result leaves nothing to toggle.
                int position = getAdapterPosition();
                FileTypeInfo fileTypeInfo = getEntity(position);
                if (fileTypeInfo == null) {
                    return;
                }

                if (fileTypeInfo.isSelected())
                    fileTypeInfo.setSelected(false);
                else
                    fileTypeInfo.setSelected(true);

                // The whole list is rebound so the toggled row's status icon follows its new
                // selected flag.
                notifyDataSetChanged();
            }
        }

        public interface OnAdapterListener {
            void onDataSetChanged();
        }
    }

    /**
     * onSubmit receives the bit mask from the submit item. onCancel runs when the sheet is
     * cancelled rather than dismissed.
     */
    public interface OnDialogListener {
        void onSubmit(int indicator);

        void onCancel();
    }

}

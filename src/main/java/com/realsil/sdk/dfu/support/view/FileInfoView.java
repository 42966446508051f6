/*
 * Displays the firmware file chosen for an update. A usable file gives a green OK status with the
 * file name, the IC type, and either a list of sub files or a single size and version. No usable
 * file gives a red status message. onSuccess fills the rows from a BinInfo, onError clears them
 * and shows the given message, and clearUi is onError with the no-file string. The sub file list
 * is held by a SubFileAdapter built in the constructor, which starts empty.
 */
package com.realsil.sdk.dfu.support.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.support.R;
import com.realsil.sdk.dfu.support.adapter.SubFileAdapter;
import com.realsil.sdk.dfu.utils.DfuUtils;

public class FileInfoView extends RelativeLayout {
    private TextView fileNameText;
    private LinearLayout fileSizeLayout;
    private TextView fileSizeText;
    private LinearLayout imageVersionLayout;
    private TextView newFwVersionText;
    private TextView fileStatusText;
    private TextView icTypeText;

    private RecyclerView mRecyclerView;
    private SubFileAdapter subFileAdapter;

    private TextView collapseText;

    private boolean collapsed = true;

    /**
     * View.inflate with this as root attaches the layout to this view. Every lookup finishes
     * before initSubFileList, which uses mRecyclerView.
     */
    public FileInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View contentView = View.inflate(getContext(), R.layout.rtk_dfu_view_file_info, this);
        fileNameText = contentView.findViewById(R.id.file_name);
        fileSizeLayout = contentView.findViewById(R.id.ll_file_size);
        fileSizeText = contentView.findViewById(R.id.file_size);
        imageVersionLayout = contentView.findViewById(R.id.ll_image_version);
        newFwVersionText = contentView.findViewById(R.id.newFwVersionTextView);
        fileStatusText = contentView.findViewById(R.id.file_status);
        icTypeText = contentView.findViewById(R.id.tv_ic_type);

        mRecyclerView = contentView.findViewById(R.id.lv_subfile);
        collapseText = contentView.findViewById(R.id.tv_collapse);
        initSubFileList();
    }

    private void initSubFileList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        subFileAdapter = new SubFileAdapter(getContext(), null);
        mRecyclerView.setAdapter(subFileAdapter);
    }

    public void clearUi() {
        onError(getResources().getString(R.string.rtk_dfu_file_status_no_file));
    }

    /**
     * Behaves as the two-argument form called with otaVersion 0.
     */
    public void onSuccess(BinInfo binInfo) {
        onSuccess(binInfo, 0);
    }

    @SuppressLint("SetTextI18n")
    public void onSuccess(BinInfo binInfo, int otaVersion) {
        // A null BinInfo is treated as no file and ends in the red no-file state.
        if (binInfo == null) {
            clearUi();
            return;
        }
        ZLogger.d("binInfo=" + binInfo.toString());

        fileStatusText.setText(R.string.rtk_dfu_file_status_ok);
        fileStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.material_green_500));
        fileNameText.setText(binInfo.fileName);
        icTypeText.setText(DfuConstants.parseIcType(binInfo.icType));

        // Files with sub files list them and hide the single size and version rows. Otherwise
        // the list is emptied and those rows are filled in and shown.
        if ((binInfo.subFileInfos != null) && (binInfo.subFileInfos.size() > 0)) {
            subFileAdapter.setEntityList(binInfo.subFileInfos);

            fileSizeLayout.setVisibility(View.GONE);
            imageVersionLayout.setVisibility(View.GONE);
        } else {
            subFileAdapter.setEntityList(null);
            // The file size is formatted into the rtk_dfu_file_size string resource, and the
            // version is formatted for the file's IC type.
            fileSizeText.setText(getContext().getString(R.string.rtk_dfu_file_size, binInfo.fileSize));

            newFwVersionText.setText(DfuUtils.formatImageVersion(binInfo.icType, binInfo.version));
            fileSizeLayout.setVisibility(View.VISIBLE);
            imageVersionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the text values and the sub file list and shows errorStr in red. The size and version
     * rows keep whatever visibility the last onSuccess gave them.
     */
    public void onError(String errorStr) {
        fileNameText.setText(null);
        fileSizeText.setText(null);
        newFwVersionText.setText(null);
        icTypeText.setText(null);
        fileStatusText.setText(errorStr);
        fileStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.material_red_500));
        subFileAdapter.setEntityList(null);
    }

}

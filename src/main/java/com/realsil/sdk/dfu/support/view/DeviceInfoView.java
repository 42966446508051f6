/*
 * Displays what a connected device reports about itself for a firmware update: name and address,
 * IC type, encryption and buffer check flags, battery level, current image versions and debug
 * info. The constructor inflates the layout into this view, looks up every row and builds two
 * lists, one for per-image versions and one for debug characteristic info, both starting empty.
 * setDevice fills the name and address from a BluetoothDevice. showTargetInfo fills everything
 * else from an OtaDeviceInfo and picks which rows to show by IC type and otaVersion. clearUi and a
 * null OtaDeviceInfo reset the shown values to different degrees.
 */
package com.realsil.sdk.dfu.support.view;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.realsil.sdk.core.bluetooth.BluetoothHelper;
import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.support.R;
import com.realsil.sdk.dfu.support.adapter.DebugInfoAdapter;
import com.realsil.sdk.dfu.support.adapter.ImageVersionAdapter;
import com.realsil.sdk.dfu.utils.DfuUtils;

public class DeviceInfoView extends RelativeLayout {
    /**
     * Name and address from the last setDevice call, or null when it was given null.
     */
    private String deviceAddress;
    private String deviceName;
    /**
     * The OtaDeviceInfo last passed to showTargetInfo, which is null after a null call.
     */
    private OtaDeviceInfo deviceInfo;

    private TextView targetDeviceName;
    private TextView targetDeviceAddress;
    private TextView batteryLevelText;
    private ImageView batteryLevelIcon;
    private TextView targetDeviceMac;
    private LinearLayout imageVersionLayout;
    private TextView oldFwVersionText;
    private TextView oldPatchVersionText;
    private LinearLayout patchBankInfoLayout;
    private RecyclerView imageVersionList;
    private ImageVersionAdapter imageVersionAdapter;

    private RecyclerView debugInfoList;
    private DebugInfoAdapter debugInfoAdapter;

    private LinearLayout maxBufferCheckSizeLayout, appData0Layout, appData1Layout,
            appData2Layout, appData3Layout, bankInfoLayout;

    private TextView aesModeText, bufferCheckText, maxBufferCheckSizeText, icTypeText,
            appData0Text, appData1Text, appData2Text, appData3Text, bankInfoText, patchExtendInfoText,
            patchBankInfoText;

    /**
     * This two-argument form is the constructor that layout inflation uses when the view is
     * declared in XML. View.inflate with this as root attaches the layout's views to this
     * RelativeLayout, so every findViewById below searches its own children. Every lookup must
     * finish here, because the other methods use these fields without null checks.
     */
    public DeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View contentView = View.inflate(getContext(), R.layout.rtk_dfu_view_device_info, this);

        targetDeviceName = contentView.findViewById(R.id.target_device_name);
        targetDeviceAddress = contentView.findViewById(R.id.target_device_bd_addr);
        batteryLevelText = contentView.findViewById(R.id.tv_battery_level);
        batteryLevelIcon = contentView.findViewById(R.id.iv_battery_level);
        targetDeviceMac = contentView.findViewById(R.id.target_device_mac);
        imageVersionLayout = contentView.findViewById(R.id.ll_image_version_0);
        oldFwVersionText = contentView.findViewById(R.id.oldFwVersionTextView);
        oldPatchVersionText = contentView.findViewById(R.id.oldPatchVersionTextView);
        patchBankInfoLayout = contentView.findViewById(R.id.trTargetPatchBankInfo);
        imageVersionList = contentView.findViewById(R.id.image_version_list);
        // initImageVersionList needs imageVersionList already assigned, so it is called right
        // after that lookup. The same holds for initDebugInfoList below.
        initImageVersionList();

        debugInfoList = contentView.findViewById(R.id.debug_characteristic_info_list);
        initDebugInfoList();

        maxBufferCheckSizeLayout = contentView.findViewById(R.id.trTargeMaxBufferCheckSizeInfo);
        appData0Layout = contentView.findViewById(R.id.trTargetAppData0Version);
        appData1Layout = contentView.findViewById(R.id.trTargetAppData1Version);
        appData2Layout = contentView.findViewById(R.id.trTargetAppData2Version);
        appData3Layout = contentView.findViewById(R.id.trTargetAppData3Version);

        bankInfoLayout = contentView.findViewById(R.id.trTargetBankInfo);

        bankInfoText = contentView.findViewById(R.id.tvTargetBankInfo);
        patchExtendInfoText = contentView.findViewById(R.id.tvTargetPatchExtendInfo);
        patchBankInfoText = contentView.findViewById(R.id.tvTargetPatchBankInfo);
        icTypeText = contentView.findViewById(R.id.tvTargetIcTypeInfo);
        aesModeText = contentView.findViewById(R.id.tvTargetAes_Mode);
        bufferCheckText = contentView.findViewById(R.id.tvTargetBufferCheckInfo);
        maxBufferCheckSizeText = contentView.findViewById(R.id.tvTargeMaxBufferCheckSizeInfo);
        appData0Text = contentView.findViewById(R.id.tvTargetAppData0Version);
        appData1Text = contentView.findViewById(R.id.tvTargetAppData1Version);
        appData2Text = contentView.findViewById(R.id.tvTargetAppData2Version);
        appData3Text = contentView.findViewById(R.id.tvTargetAppData3Version);
    }

    private void initImageVersionList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        imageVersionList.setLayoutManager(layoutManager);
        imageVersionList.setHasFixedSize(true);

        // Starts with a null list, which showTargetInfo replaces only when otaVersion is non-zero.
        imageVersionAdapter = new ImageVersionAdapter(getContext(), null);
        imageVersionList.setAdapter(imageVersionAdapter);
    }

    private void initDebugInfoList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        debugInfoList.setLayoutManager(layoutManager);
        debugInfoList.setHasFixedSize(true);

        // Starts with a null list, which showTargetInfo replaces with the device's debug
        // characteristic infos.
        debugInfoAdapter = new DebugInfoAdapter(getContext(), null);
        debugInfoList.setAdapter(debugInfoAdapter);
    }

    /**
     * Empties the text values only. Row visibility, the battery row, the device name and address,
     * and both lists keep their current state. showTargetInfo(null) gives a fuller reset.
     */
    public void clearUi() {
        targetDeviceMac.setText(null);
        oldFwVersionText.setText(null);
        oldPatchVersionText.setText(null);
        patchExtendInfoText.setText(null);
        bankInfoText.setText(null);

        icTypeText.setText(null);
        patchBankInfoText.setText(null);
        aesModeText.setText(null);
        bufferCheckText.setText(null);
        maxBufferCheckSizeText.setText(null);
        appData0Text.setText(null);
        appData1Text.setText(null);
        appData2Text.setText(null);
        appData3Text.setText(null);
    }

    /**
     * A null device clears both the name and the address rows. Otherwise both come from the
     * BluetoothDevice.
     */
    public void setDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            deviceName = null;
            deviceAddress = null;
        } else {
            deviceName = bluetoothDevice.getName();
            deviceAddress = bluetoothDevice.getAddress();
        }

        targetDeviceName.setText(deviceName);
        targetDeviceAddress.setText(deviceAddress);
    }

    /**
     * Lint's SetTextI18n check is silenced here because "ON" and "OFF" are set as literal text.
     */
    @SuppressLint("SetTextI18n")
    public void showTargetInfo(OtaDeviceInfo otaDeviceInfo) {
        this.deviceInfo = otaDeviceInfo;
        if (deviceInfo != null) {
            // The MAC shown here comes from the device info through formatAddressPositive,
            // separately from the address set by setDevice.
            targetDeviceMac.setText(BluetoothHelper.formatAddressPositive(deviceInfo.getDeviceMac()));
            icTypeText.setText(DfuConstants.parseIcType(deviceInfo.icType));
            aesModeText.setText(((deviceInfo.isAesEncryptEnabled())) ? "ON" : "OFF");
            bufferCheckText.setText(((deviceInfo.isBufferCheckEnabled())) ? "ON" : "OFF");
            // The battery text and icon are updated only when isBasSupported is true. The text
            // comes from DfuUtils.formatBatteryLevel and the icon's drawable level from
            // DfuUtils.getBatteryLevel, both applied to the same reported level. Otherwise only
            // the text is hidden.
            if (otaDeviceInfo.isBasSupported()) {
                batteryLevelText.setText(DfuUtils.formatBatteryLevel(deviceInfo.getBatteryLevel()));
                batteryLevelIcon.setImageLevel(
                        DfuUtils.getBatteryLevel(deviceInfo.getBatteryLevel()));
                batteryLevelText.setVisibility(VISIBLE);
            } else {
                batteryLevelText.setVisibility(GONE);
            }

            // IC types above 3 show the max buffer check size, the four appData rows and the patch
            // bank row. For example, icType 5 shows all six, while icType 3 hides them.
            if (deviceInfo.icType > 3) {
                maxBufferCheckSizeText.setText(String.valueOf(deviceInfo.maxBufferchecksize));
                appData0Text.setText(String.valueOf(deviceInfo.appData0));
                appData1Text.setText(String.valueOf(deviceInfo.appData1));
                appData2Text.setText(String.valueOf(deviceInfo.appData2));
                appData3Text.setText(String.valueOf(deviceInfo.appData3));

                patchBankInfoLayout.setVisibility(VISIBLE);
                maxBufferCheckSizeLayout.setVisibility(VISIBLE);
                appData0Layout.setVisibility(VISIBLE);
                appData1Layout.setVisibility(VISIBLE);
                appData2Layout.setVisibility(VISIBLE);
                appData3Layout.setVisibility(VISIBLE);
            } else {
                patchBankInfoLayout.setVisibility(GONE);
                maxBufferCheckSizeLayout.setVisibility(GONE);
                appData0Layout.setVisibility(GONE);
                appData1Layout.setVisibility(GONE);
                appData2Layout.setVisibility(GONE);
                appData3Layout.setVisibility(GONE);
            }

            // otaVersion 0 uses fixed rows for the patch, app and patch extension versions plus
            // the app and patch free bank info, and empties the image version list. Any other
            // otaVersion hides those fixed rows and lists the versions through imageVersionAdapter
            // instead.
            if (deviceInfo.otaVersion == 0) {
                imageVersionLayout.setVisibility(VISIBLE);
                oldPatchVersionText.setText(DfuUtils.formatImageVersion(deviceInfo.icType, deviceInfo.getPatchVersion()));
                oldFwVersionText.setText(DfuUtils.formatImageVersion(deviceInfo.icType, deviceInfo.getAppVersion()));
                patchExtendInfoText.setText(DfuUtils.formatImageVersion(deviceInfo.icType, deviceInfo.getPatchExtensionVersion()));

                bankInfoText.setText(DfuConstants.parseAppBankInfo(deviceInfo.appFreeBank));
                patchBankInfoText.setText(DfuConstants.parsePatchBankInfo(deviceInfo.patchFreeBank));

                imageVersionAdapter.setEntityList(null);
            } else {
                imageVersionLayout.setVisibility(GONE);
                // The adapter receives the otaVersion and IC type before the list of existing
                // image versions it will show.
                imageVersionAdapter.updateConfig(deviceInfo.otaVersion, deviceInfo.icType);
                imageVersionAdapter.setEntityList(deviceInfo.getExistImageVersionInfos());
            }

            // Debug info is listed for every non-null device, whatever its IC type or otaVersion.
            debugInfoAdapter.setEntityList(deviceInfo.getDebugCharacteristicInfos());

        } else {
            // A null info resets the values and both lists, hides the battery text, sets the icon
            // level to 0 and shows the fixed version rows again. The IC-type rows keep their last
            // visibility, and the name and address from setDevice stay as they were.
            targetDeviceMac.setText(null);
            batteryLevelText.setText(null);
            batteryLevelIcon.setImageLevel(0);
            batteryLevelText.setVisibility(GONE);
            imageVersionLayout.setVisibility(VISIBLE);
            oldFwVersionText.setText(null);
            oldPatchVersionText.setText(null);

            patchExtendInfoText.setText(null);
            imageVersionAdapter.setEntityList(null);

            bankInfoText.setText(null);

            icTypeText.setText(null);
            patchBankInfoText.setText(null);
            aesModeText.setText(null);
            bufferCheckText.setText(null);
            maxBufferCheckSizeText.setText(null);
            appData0Text.setText(null);
            appData1Text.setText(null);
            appData2Text.setText(null);
            appData3Text.setText(null);

            debugInfoAdapter.setEntityList(null);
        }
    }
}

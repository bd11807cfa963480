/*
 * Editing screen for a discovery task, where the user takes located photos, picks a category,
 * writes a remark and gives an address. onPostInit shapes the form from the current
 * DiscoveryTaskInfo: it sets up the mask overlay, the HTML hints and the visibility of the address
 * panel. onResume gets a base address from the location manager, waiting for one if none is
 * cached, and collectUserInput joins that address with the typed detail address. saveTask and
 * submitTask both collect fresh input and run validateInput. Only on success do they pass it to
 * the base class's doSaving or doSubmitting, and they log a pass or fail statistics event either
 * way.
 */
package com.baidu.addressugc.tasks.discovery.editor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.editor.AbstractGeoPhotoEditActivity;
import com.baidu.addressugc.activity.editor.viewmodel.IUserInputSetPRCLGp;
import com.baidu.addressugc.activity.editor.viewmodel.IViewDataSetOHMGiPiRiAi;
import com.baidu.addressugc.tasks.discovery.editor.viewmodel.IUserInputSetPARCLGp;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IAddress;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.location.ILocationManager;
import com.baidu.android.collection_common.location.ISignalSourceSelector;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.List;

public class DiscoveryTaskEditActivity
        extends
        AbstractGeoPhotoEditActivity<IViewDataSetOHMGiPiRiAi, IUserInputSetPRCLGp> {
    private TextView _tvProvince;
    private TextView _tvCity;
    private TextView _tvDistrict;
    private EditText _etDetailAddress;
    /**
     * Last known address from the location manager. While it is null, only the typed detail
     * address goes into the collected address.
     */
    private IAddress _baseAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SysFacade.getStatisticsManager().logEvent(this, "DiscoveryEdit",
                "enter_activity");
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        // The province and city views use the layout ids tv_state and tv_town. displayAddressInfo
        // fills all three address views.
        _tvProvince = (TextView) findViewById(R.id.tv_state);
        _tvCity = (TextView) findViewById(R.id.tv_town);
        _tvDistrict = (TextView) findViewById(R.id.tv_district);
        _etDetailAddress = (EditText) findViewById(R.id.et_detail_info);
    }

    @Override
    protected boolean isGPSRequired() {
        // Requires GPS while no task data is loaded yet, which matches the DiscoveryTaskInfo
        // default.
        return getCurrentData() == null ? true : getCurrentData().isGPSRequired();
    }
    
    @Override
    public void onPostInit(Bundle savedInstanceState) {
        super.onPostInit(savedInstanceState);
        
        // Unlike isGPSRequired, this reads the current data without a null check, so the data must
        // be loaded by the time the base onPostInit returns.
        String maskContent = getCurrentData().getMaskContent();
        // A non-empty mask shows an overlay holding the HTML-formatted mask text, and a tap
        // anywhere on the overlay hides it. An empty mask, which the parser produces when the key
        // is absent, skips this setup.
        if (!TextUtils.isEmpty(maskContent)) {
            View fl_task_mask = findViewById(R.id.fl_task_mask);
            TextView tv_task_mask = (TextView) findViewById(R.id.tv_task_mask);
            tv_task_mask.setText(Html.fromHtml(maskContent));
            TextView tv_mask_confirm = (TextView) findViewById(R.id.tv_mask_confirm);
            tv_mask_confirm.setText(Html.fromHtml("<u>知道了</u>"));
            fl_task_mask.setVisibility(View.VISIBLE);
            fl_task_mask.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
        }
        
        EditText et_detail_info = (EditText) findViewById(R.id.et_detail_info);
        // Hints are rendered as HTML. Missing hint keys arrive from the parser as empty strings.
        et_detail_info.setHint(Html.fromHtml(getCurrentData().getAddressHint()));

        EditText et_content = (EditText) findViewById(R.id.et_content);
        et_content.setHint(Html.fromHtml(getCurrentData().getRemarkHint()));

        TextView tv_photo_hint = (TextView) findViewById(R.id.tv_photo_hint);
        tv_photo_hint.setText(Html.fromHtml(getCurrentData().getPhotoHint()));

        // When manual address input is off, the whole address panel is hidden. validateInput then
        // also skips the detail address check.
        if (!getCurrentData().isManualAddressInput()) {
            findViewById(R.id.ll_addr_panel).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while _baseAddress is null. getCity() is used without a check, so a present
     * address must carry a city.
     */
    private void displayAddressInfo() {
        if (_baseAddress != null) {
            _tvProvince.setText(_baseAddress.getProvince());
            _tvCity.setText(_baseAddress.getCity().getCityName());
            _tvDistrict.setText(_baseAddress.getDistrict());
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs on every resume, so a newer cached address replaces the one held from before.
        _baseAddress = SysFacade.getLocationManager().getLastAddress();
        if (_baseAddress != null) {
            displayAddressInfo();
        } else {
            // With no cached address, the manager is switched to network-first when it supports
            // signal source selection. A listener then waits for the first non-null address.
            LogHelper.log(this, "No address info found, set to network mode.");
            final ILocationManager locationManager = SysFacade
                    .getLocationManager();
            if (locationManager instanceof ISignalSourceSelector) {
                ((ISignalSourceSelector) locationManager).setNetworkFirst();
            }
            locationManager.onAddressReceived().addEventListener(
                    new IEventListener<GenericEventObject<IAddress>>() {

                        @Override
                        public void processEvent(
                                GenericEventObject<IAddress> event) {
                            IAddress address = event.getItem();
                            if (address != null) {
                                // The listener removes itself on the first non-null address, so
                                // later events no longer change _baseAddress.
                                locationManager.onAddressReceived()
                                        .removeEventListener(this);
                                _baseAddress = address;
                                
                                LogHelper
                                    .log(this,
                                            "Address info received, set back to gps mode.");
                                // Once an address has arrived, the manager is put back to
                                // GPS-first.
                                if (locationManager instanceof ISignalSourceSelector) {
                                    ((ISignalSourceSelector) locationManager)
                                            .setGPSFirst();
                                }

                                // Views must be changed on the UI thread, so the display update is
                                // posted through invokeOnUIThread instead of being made inside the
                                // listener.
                                invokeOnUIThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        displayAddressInfo();      
                                    }});
                            }
                        }
                    });
        }
    }

    @Override
    protected IUserInputSetPARCLGp collectUserInput() {
        // Wraps the base class's geo-photo input and delegates every getter except getAddress.
        final IUserInputSetPRCLGp baseUserInput = collectGeoPhotoUserInput();
        IUserInputSetPARCLGp target = new IUserInputSetPARCLGp() {

            @Override
            public List<File> getPhotoFiles() {
                return baseUserInput.getPhotoFiles();
            }

            @Override
            public String getRemark() {
                return baseUserInput.getRemark();
            }

            @Override
            public String getChoice() {
                return baseUserInput.getChoice();
            }

            // Builds the address on each call by joining the non-empty parts with no separators:
            // province, city name, district, then the typed detail. For example, province "P",
            // city "C", an empty district and detail "12 Main St" give "PC12 Main St". Without a
            // base address only the detail is returned, and with neither the result is "".
            @Override
            public String getAddress() {
                String address = "";
                if (_baseAddress != null) {
                    if (!TextUtils.isEmpty(_baseAddress.getProvince())) {
                        address = _baseAddress.getProvince();
                    }
                    
                    if (!TextUtils.isEmpty(_baseAddress.getCity().getCityName())) {
                        address += _baseAddress.getCity().getCityName();
                    }
                    
                    if (!TextUtils.isEmpty(_baseAddress.getDistrict())) {
                        address += _baseAddress.getDistrict();
                    }
                    
                    if (!TextUtils.isEmpty(_etDetailAddress.getText())) {
                        address += _etDetailAddress.getText();
                    }
                } else {
                    if (!TextUtils.isEmpty(_etDetailAddress.getText())) {
                       address = _etDetailAddress.getText().toString();
                    }
                }
                return address;
            }

            @Override
            public ILocation getLocation() {
                return baseUserInput.getLocation();
            }

            @Override
            public List<ISerializableEntry<File, ILocation>> getPhotoFilesWithGPSInfo() {
                return baseUserInput.getPhotoFilesWithGPSInfo();
            }
        };
        return target;
    }

    /**
     * Holds the outcome of the most recent validateInput call.
     */
    private boolean _result;

    /**
     * Runs the checks in a fixed order and shows only the first failure as a toast. A category is
     * needed when options exist, and a remark when it is required. The remark may be at most 200
     * characters, and the detail address must be non-blank when manual input is on. At least one
     * photo is needed, and the base class's GPS photo check decides last.
     */
    @Override
    protected boolean validateInput(IUserInputSetPRCLGp toValidate) {
        if (toValidate == null)
            return false;
        _result = true;
        // A null remark counts as empty, so the length checks never dereference null.
        String content = toValidate.getRemark() == null ? "" : toValidate
                .getRemark();

        if (getCurrentData().getOptions() != null
                && getCurrentData().getOptions().size() > 0
                && toValidate.getChoice() == null) {
            SysFacade.showToast("请选择一个类别");
            _result = false;
        } else if (getCurrentData().isRemarkRequired() && content.length() == 0) {
            SysFacade.showToast("输入文本不能为空");
            _result = false;
        } else if (content.length() > 200) {
            SysFacade.showToast("输入文本不能超过200字");
            _result = false;
        } else if (getCurrentData().isManualAddressInput()
                && TextUtils.isEmpty(_etDetailAddress.getText().toString().trim())) {
            SysFacade.showToast("请认真填写地址信息");
            _result = false;
        } else if (toValidate.getPhotoFiles().size() == 0) {
            SysFacade.showToast("请拍摄至少一张照片");
            _result = false;
        } else {
            // Reached only after every earlier check has passed.
            _result = validateGPSPhotos(toValidate);
        }
        return _result;
    }

    @Override
    protected void saveTask() {
        // Input is collected afresh on each save, so the address reflects _baseAddress and the
        // detail text as they are now.
        IUserInputSetPARCLGp userInput = collectUserInput();
        if (validateInput(userInput)) {
            SysFacade.getStatisticsManager().logEvent(this,
                    "SaveTaskValidatePass", "pass");
            doSaving(userInput);
        } else {
            SysFacade.getStatisticsManager().logEvent(this,
                    "SaveTaskValidateFail", "fail");
        }
    }

    @Override
    protected void onPhotoAdding() {
        // With no location at all, taking a photo is blocked and only the locating toast is shown.
        if (getLocation() == null) {
            SysFacade.showToast(SysFacade.getResourceManager().getString(
                    R.string.gps_locating));
        } else {
            // type 1 is a GPS fix
            if (getLocation().getType() != ILocation.LOCATION_TYPE_GPS) {
                // On a task that requires GPS, a fix that is not GPS brings up a confirmation
                // dialog warning that such a location may slow review and lower approval. Continue
                // goes on to the base photo step, while wait just closes the dialog. Other tasks,
                // and any GPS fix, go straight to the base step.
                if (getCurrentData().isGPSRequired()) {
                    DI.getInstance(IDialogBuilder.class)
                        .init(this)
                        .setTitle("提示")
                        .setMessage(
                            "拍照时只使用wifi定位将使任务的审核周期更长、审核通过率降低，您可以等待GPS定位成功再进行拍照，是否继续？")
                        .setNegativeButton("等待GPS定位",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();                                }
                            })
                        .setPositiveButton("继续拍照",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The qualified super call reaches the base onPhotoAdding from
                                    // inside the anonymous listener, so this override's checks do
                                    // not run again.
                                    DiscoveryTaskEditActivity.super.onPhotoAdding();                                }

                            }).create().show();
                } else {
                    super.onPhotoAdding();
                }
            } else {
                super.onPhotoAdding();
            }
        }
    }

    @Override
    protected void submitTask() {

        // Same flow as saveTask, ending in doSubmitting and logging under the submit event names.
        IUserInputSetPARCLGp userInput = collectUserInput();
        if (validateInput(userInput)) {
            SysFacade.getStatisticsManager().logEvent(this,
                    "SubmitTaskValidatePass", "pass");
            doSubmitting(userInput);
        } else {
            SysFacade.getStatisticsManager().logEvent(this,
                    "SubmitTaskValidateFail", "fail");
        }
    }

    @Override
    protected int getContentLayoutId() {

        return R.layout.v3_activity_discovery_task;
    }

    @Override
    protected boolean validateLocation(ILocation location) {
        // Any non-null location is accepted. The fix type is checked only in onPhotoAdding.
        if (location == null)
            return false;
        else
            return true;
    }
}

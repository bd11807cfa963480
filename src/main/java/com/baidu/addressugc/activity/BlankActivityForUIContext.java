/*
 * A bare activity that hosts a dialog suggesting the user turn GPS off when not using the photo
 * feature. It sets "dialog_hint_already_poped" to "true" on creation and back to "false" on either
 * choice. Both buttons also set "pause_task_list_flag", commit the config and finish, but only the
 * close button stops location updates under the "GeoPhotoEditActivity" key.
 */
package com.baidu.addressugc.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.baidu.addressugc.SysFacade;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;

public class BlankActivityForUIContext extends Activity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Set before the dialog is built, so the flag is already true while the dialog is on
		// screen.
		SysFacade.getConfigManager().setValue("dialog_hint_already_poped", "true");
		
		DI.getInstance(IDialogBuilder.class)
				.init(this)
				.setTitle("提示")
				.setMessage("如果您暂时不需要进行随手拍，建议关闭GPS~")
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SysFacade.getLocationManager().stop("GeoPhotoEditActivity");
						SysFacade.getConfigManager().setValue("pause_task_list_flag", "true");
						SysFacade.getConfigManager().setValue("dialog_hint_already_poped", "false");
						SysFacade.getConfigManager().commit();
						
						finish();
					}
				}).setPositiveButton("保持", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SysFacade.getConfigManager().setValue("pause_task_list_flag", "true");
						SysFacade.getConfigManager().setValue("dialog_hint_already_poped", "false");
						SysFacade.getConfigManager().commit();
						
						finish();
					}
				}).create()
				.show();
	}
	
	
}

/*
 * Joins the masked view data with the GPS, photo, remark and address input settings.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataSetOHMGiPiRiAi extends IViewDataSetOHM,
        IViewDataWithGPSInput, IViewDataWithPhotoInput,
        IViewDataWithRemarkInput, IViewDataWithAddressInput {

}

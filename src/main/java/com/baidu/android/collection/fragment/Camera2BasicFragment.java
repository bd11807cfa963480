/*
 * Support fragment base for camera2 screens that finds the first back-facing camera by scanning
 * the system camera list and reading each camera's lens-facing characteristic. Both lookups query
 * the camera service through the host activity, so the fragment must be attached when they run.
 */
package com.baidu.android.collection.fragment;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.baidu.android.collection.ui.view.camera2.CollectionAutoFitTextureView;
import com.baidu.android.collection_common.ui.AbstractFragment;

public class Camera2BasicFragment extends AbstractFragment {
    protected CollectionAutoFitTextureView mTextureView;
    protected String mCameraId;

    /**
     * Returns null if no back camera exists or if listing throws CameraAccessException, which is
     * only printed.
     */
    protected String getDefaultCameraId() {
        String CameraId = null;
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        String[] cameras = new String[0];
        try {
            cameras = manager.getCameraIdList();
            for (String camera : cameras) {
                Integer Facing = getFacingFromCameraId(camera);
                // The null check must come first, because comparing the Integer to the int
                // constant unboxes it.
                if (Facing != null && Facing == CameraCharacteristics.LENS_FACING_BACK) {
                    CameraId = camera;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return CameraId;
    }

    protected Integer getFacingFromCameraId(String cameraId) {
        Integer facing = null;
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            // Stays null when the characteristic is absent or when the lookup throws.
            facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return facing;
    }
}

package com.baidu.android.collection.util;

import android.hardware.Camera;

import java.util.List;

public final class CameraHelper {

    private static final double ASPECT_TOLERANCE = 0.1;

    private CameraHelper() {
    }

    /**
     * Picks the video size (or preview size, when the camera lists no video sizes) whose aspect
     * ratio is near w/h and whose height is nearest h; any size when none matches the ratio.
     */
    public static Camera.Size getOptimalVideoSize(List<Camera.Size> supportedVideoSizes,
            List<Camera.Size> previewSizes, int w, int h) {
        List<Camera.Size> sizes = supportedVideoSizes != null ? supportedVideoSizes : previewSizes;
        if (sizes == null) {
            return null;
        }
        double targetRatio = (double) w / h;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - h) < minDiff && previewSizes.contains(size)) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff && previewSizes.contains(size)) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }
}

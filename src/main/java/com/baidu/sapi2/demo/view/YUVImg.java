/*
 * Holds one image frame's raw bytes with its width, height, rotation angle and flip value.
 */
package com.baidu.sapi2.demo.view;

public class YUVImg {
    public byte[] data;
    public int width;
    public int height;
    public int angle = 0;
    public int flip = 0;
    
    public YUVImg(byte[] data, int width, int height, int angle, int flip) {
        // Copies the caller's array, so later changes to that array do not reach this object.
        this.data = data.clone();
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.flip = flip;
    }
}

/*
 * Java binding for the native library sceneclassify, which is loaded when the class is first
 * initialised; every method here is implemented natively.
 */
package com.baidu.addressugc.util.camera;

import android.content.res.AssetManager;

public class SceneClassification {
	static{
		System.loadLibrary("sceneclassify");
	}
	//传入assets 文件夹下面模型文件名，与模型配置文件名。
	public native int sceneModelInit(AssetManager assetManager,String modelPath,String  configPath);
	public native int sceneModelRelease();
	public native int checkNeonSupport();
	public native BCResult cdnnScoreRGB(byte []pInData,int width,int height);

	
}

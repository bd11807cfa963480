package com.baidu.android.collection.ui.view.builder.webview;

import com.baidu.android.collection.ui.view.builder.CollectionPageViewAudioBuilder;

/**
 * The audio question of a multi-device page: the same buttons as a single-device audio question,
 * driven by CollectionTaskAudioMultiDeviceControlInputHandler from the socket's messages.
 */
public class CollectionPageViewAudioMultiDeviceControlBuilder extends CollectionPageViewAudioBuilder {
}

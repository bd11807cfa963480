/*
 * Builds a TaskScene fixture with server id 1, a fixed title and description, and one default
 * award, the CTScoreTaskAward(10) from MockTaskAwardManager.
 */
package com.baidu.addressugc.test;

import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.TaskScene;

/**
 * Scenes for the tests' task fixtures.
 */
public class MockTaskSceneManager {

	public static ITaskScene getDefaultTaskScene() {
		TaskScene scene = new TaskScene();
		scene.setServerId(1);
		scene.setTitle("测试场景");
		scene.setDescription("测试场景描述");
		scene.getDefaultTaskAwards().add(MockTaskAwardManager.getDefaultAward());
		return scene;
	}
}

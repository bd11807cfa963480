/*
 * Keeps ITaskScene records in the task_scene table, keyed in practice by their server id. A scene
 * that is received again replaces its existing row instead of adding a second one.
 */
package com.baidu.android.microtask.db;

import android.database.Cursor;

import com.baidu.android.collection_common.database.AbstractDatabaseModelWithIDProvider;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.database.ISQLiteDatabaseManager;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.ITaskScene;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

public class TaskSceneProvider extends AbstractDatabaseModelWithIDProvider<ITaskScene> {

	@Inject
	protected TaskSceneProvider(ISQLiteDatabaseManager manager) {
		super(manager);
	}

	@Override
	public String getTableName() {
		return "task_scene";
	}

	@Override
	public IDatabaseModelOperator<ITaskScene> getModelOperator() {
		return DI.getInstance(new TypeLiteral<IDatabaseModelOperator<ITaskScene>>() {
		});
	}

	/**
	 * Upserts by server id. A null scene returns -1 and writes nothing. An unknown server id is
	 * inserted, and the new id is stored in the scene. For a known server id, the existing row's
	 * database id is copied into the scene before the update, so that row is updated and its id is
	 * returned.
	 */
	public long insertOrUpdateTaskInfo(ITaskScene taskScene) {
		if (taskScene == null) {
			return -1;
		}
		ITaskScene taskSceneInDB = this.getRecordByServerId(taskScene.getServerId());
		if (taskSceneInDB == null) {
			long id = super.insertRecord(taskScene);
			taskScene.setDatabaseId(id);
			return id;
		} else {
			taskScene.setDatabaseId(taskSceneInDB.getDatabaseId());
			updateRecord(taskScene);
			return taskScene.getDatabaseId();
		}

	}

	/**
	 * Returns null when no row has that server id.
	 */
	public ITaskScene getRecordByServerId(long serverId) {
		Cursor cursor = getDatabase().query(getTableName(), null, "server_id = ?",
				new String[] { String.valueOf(serverId) }, null, null, null);
		return getSingleRecordFromCursor(cursor, true);
	}

}

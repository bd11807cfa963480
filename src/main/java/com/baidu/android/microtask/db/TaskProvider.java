/*
 * Stores ITask objects in the new_task table and rebuilds them when they are read back. Writes go
 * through convertTaskToDBModel, which wraps a task and a user id in a live ITaskDBModel view; its
 * getters read the task when they are called, and the award list is serialized to JSON under the
 * "awards" key. Reads go the other way in convertDBModelToTask: the task info is fetched through
 * TaskInfoProvider, a new Task is built around it, saved user inputs are loaded from
 * UserInputProvider by the task's database id, and the awards are parsed back from the detail
 * text. The row operator and the JSON parser and composer are resolved from DI.
 */
package com.baidu.android.microtask.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.android.collection_common.database.AbstractDatabaseModelWithIDProvider;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.database.ISQLiteDatabaseManager;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectListComposer;
import com.baidu.android.collection_common.model.json.JSONObjectListParser;
import com.baidu.android.collection_common.model.serialize.JSONDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONSerializer;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskProvider extends
		AbstractDatabaseModelWithIDProvider<ITaskDBModel> {

	@Inject
	protected TaskProvider(ISQLiteDatabaseManager manager) {
		super(manager);
	}

	@Override
	public IDatabaseModelOperator<ITaskDBModel> getModelOperator() {
		// The operator that maps ITaskDBModel to and from rows is resolved from DI on each call.
		// The TypeLiteral keeps the generic argument, which erasure would otherwise lose.
		return DI.getInstance(new TypeLiteral<IDatabaseModelOperator<ITaskDBModel>>() {
		});
	}

	@Override
	public String getTableName() {
		return "new_task";
	}

	/**
	 * Uses only the cursor's row count, without reading any row. A result of 0 means no task row
	 * refers to that task info id.
	 */
	public int countTaskByInfoId(long taskInfoDatabaseId) {
		Cursor cursor = getDatabase().query(getTableName(), null, "task_info_id = ?",
				new String[] { String.valueOf(taskInfoDatabaseId) }, null, null, null);
		return cursor.getCount();
	}

	/**
	 * Returns the raw database models for one user, without building tasks from them.
	 */
	public List<ITaskDBModel> getAllRecordsByUserId(long userId) {
		Cursor cursor = getDatabase().query(getTableName(), null, "user_id = ?",
				new String[] { String.valueOf(userId) }, null, null, null);
		return getRecordsFromCursor(cursor);
	}

	/**
	 * Each row becomes a full ITask through convertDBModelToTask, which runs two more lookups per
	 * task: its task info and its user inputs.
	 */
	public List<ITask<?>> getAllTasksByUserId(long userId) {
		List<ITaskDBModel> dbModels = getAllRecordsByUserId(userId);
		List<ITask<?>> result = new ArrayList<ITask<?>>();
		for (ITaskDBModel dbModel : dbModels) {
			result.add(convertDBModelToTask(dbModel));
		}
		return result;
	}

	/**
	 * The id returned by the insert is written back into the task, so any model built from it
	 * later reports that id.
	 */
	public long insertTask(ITask<?> task, long userId) {
		long id = super.insertRecord(convertTaskToDBModel(task, userId));
		task.setDatabaseId(id);
		return id;
	}

	/**
	 * The wrapper reports the task's own database id, so the task needs an id that was set by
	 * insertTask or by a load.
	 */
	public long updateTask(ITask<?> task, long userId) {
		return super.updateRecord(convertTaskToDBModel(task, userId));
	}

	/**
	 * Looks up by the server-side id and returns null when no row matches; otherwise it returns
	 * the rebuilt task.
	 */
	public ITask<?> getTaskByServerId(long serverId) {
		Cursor cursor = getDatabase().query(getTableName(), null, "server_id = ?",
				new String[] { String.valueOf(serverId) }, null, null, null);
		ITaskDBModel model = getSingleRecordFromCursor(cursor, true);
		if (model == null) {
			return null;
		} else {
			return convertDBModelToTask(model);
		}
	}

	public ITask<?> getTaskById(long id) {
		ITaskDBModel model = this.getRecordById(id);
		if (model == null) {
			return null;
		} else {
			return convertDBModelToTask(model);
		}
	}

	private ITask<?> convertDBModelToTask(ITaskDBModel model) {
		ITaskInfo info = DI.getInstance(TaskInfoProvider.class).getRecordById(
				model.getTaskInfoDatabaseId());
		ITask<?> task = this.buildTask(info);
		LogHelper
				.log(this, "read saved task from DBModel task name is :" + model.getTaskName());
		// The database id must be set before the user inputs are loaded below, because
		// getAllUserInputsByTaskId is keyed by task.getDatabaseId().
		task.setDatabaseId(model.getDatabaseId());
		task.setServerId(model.getServerId());
		task.setTaskName(model.getTaskName());
		task.setCompleteDate(model.getCompleteDate());
		task.getUserInputList().addAll(
				DI.getInstance(UserInputProvider.class).getAllUserInputsByTaskId(
						task.getDatabaseId()));
		// An empty or null detail leaves the new Task's awards untouched. Otherwise they are
		// cleared first, so the list parsed from the "awards" array replaces them instead of being
		// added to them.
		if (!TextUtils.isEmpty(model.getDetail())) {
			task.getTaskAwards().clear();

			JSONDeserializer<List<ITaskAward>> deserializer = new JSONDeserializer<List<ITaskAward>>(
					new JSONObjectListParser<ITaskAward>("awards",
							DI.<IJSONObjectParser<ITaskAward>> getInstance(new TypeLiteral<IJSONObjectParser<ITaskAward>>() {
							})));
			List<ITaskAward> taskAwards = deserializer.deserialize(model.getDetail());

			task.getTaskAwards().addAll(taskAwards);
		}
		return task;
	}

	/**
	 * The returned model is a live view, not a snapshot: each getter reads the task at call time,
	 * so whatever the task holds at insert or update is what gets written.
	 */
	private ITaskDBModel convertTaskToDBModel(final ITask<?> task, long userId) {
		final long userDatabaseId = userId;
		return new ITaskDBModel() {
			@Override
			public long getDatabaseId() {
				return task.getDatabaseId();
			}

			@Override
			public long getUserDatabaseId() {
				return userDatabaseId;
			}

			@Override
			public long getTaskInfoDatabaseId() {
				return task.getInfo().getDatabaseId();
			}

			@Override
			public long getServerId() {
				return task.getServerId();
			}

			@Override
			public String getDetail() {
				// The awards are serialized again on every call, with the list under "awards",
				// which is the same key convertDBModelToTask parses.
				JSONSerializer<List<ITaskAward>> serializer = new JSONSerializer<List<ITaskAward>>(
						new JSONObjectListComposer<ITaskAward>("awards",
								DI.<IJSONObjectComposer<ITaskAward>> getInstance(new TypeLiteral<IJSONObjectComposer<ITaskAward>>() {
								})));

				return serializer.serialize(task.getTaskAwards());
			};

			@Override
			public String getTaskName() {
				// A task without its own name falls back to its task info's name.
				if (task.getTaskName() != null) {
					return task.getTaskName();
				} else {
					return task.getInfo().getName();
				}
			}

			@Override
			public Date getCompleteDate() {
				return task.getCompleteDate();
			}
		};
	}

	/**
	 * The type parameter lets the Task take the static type of the info it is given.
	 */
	private <T extends ITaskInfo> ITask<T> buildTask(T info) {
		return new Task<T>(info);
	}

}

/*
 * Builds a three-level tree from MODES once, when getInstance is first called: modes keyed by id,
 * each mode's ways, and each way's details keyed by "mode_way". The getData overloads return the
 * stored lists, so adapters built on them see later flag changes. setMission sets a detail's flag
 * and then works the way and mode flags out again from the details up, all synchronized on the one
 * instance.
 */
package com.baidu.microtask.sensorplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The challenge's modes (MainActivity), each mode's ways of carrying the phone (SecondActivity)
 * and each way's details (DetailActivity), with which of them are finished. An item is finished
 * once all its children are.
 */
public class ModeMan {

	public static class itemInfo {
		public String id;
		public String title;
		public boolean isFinished;

		itemInfo(String id, String title) {
			this.id = id;
			this.title = title;
		}
	}

	// mode, its Chinese name, then its ways as "way:name", each followed by its details as "detail:name"
	private static final String[][] MODES = {
			{ "Indoor", "室内步行", "Handuse:手持使用|Left:左手|Right:右手", "Pocket:裤兜|Left:左裤兜|Right:右裤兜",
					"Bag:包里|Backpack:双肩包|Handbag:手提包" },
			{ "Foot", "室外步行", "Handuse:手持使用|Left:左手|Right:右手", "Handfree:手持摆臂|Left:左手|Right:右手",
					"Pocket:裤兜|Left:左裤兜|Right:右裤兜", "Bag:包里|Backpack:双肩包|Handbag:手提包" },
			{ "Bicycle", "骑自行车", "Pocket:裤兜|Left:左裤兜|Right:右裤兜", "Bag:包里|Backpack:双肩包|Basket:车筐" },
			{ "JiaoTong", "乘坐交通工具", "Bus:公交车|Handuse:手持使用|Pocket:口袋|Bag:包里",
					"Subway:地铁|Handuse:手持使用|Pocket:口袋|Bag:包里", "Car:小汽车|Handuse:手持使用|Pocket:口袋|Bag:包里" } };

	private static ModeMan mThis = null;

	private HashMap<String, itemInfo> mModes = new LinkedHashMap<String, itemInfo>();
	private Map<String, List<itemInfo>> mWays = new HashMap<String, List<itemInfo>>();
	private Map<String, List<itemInfo>> mDetails = new HashMap<String, List<itemInfo>>();

	private ModeMan() {
		for (String[] mode : MODES) {
			mModes.put(mode[0], new itemInfo(mode[0], mode[1]));
			List<itemInfo> ways = new ArrayList<itemInfo>();
			for (int i = 2; i < mode.length; i++) {
				// The way string splits on '|' into the way and then its details, and each piece
				// splits on ':' into id and title; "Pocket:裤兜|Left:左裤兜" gives way Pocket with one
				// detail, Left.
				String[] parts = mode[i].split("\\|");
				String[] way = parts[0].split(":");
				ways.add(new itemInfo(way[0], way[1]));
				List<itemInfo> details = new ArrayList<itemInfo>();
				for (int j = 1; j < parts.length; j++) {
					String[] detail = parts[j].split(":");
					details.add(new itemInfo(detail[0], detail[1]));
				}
				// Way ids repeat across modes, so details are keyed by mode and way together, e.g.
				// Indoor_Pocket and Foot_Pocket.
				mDetails.put(mode[0] + "_" + way[0], details);
			}
			mWays.put(mode[0], ways);
		}
	}

	public static synchronized ModeMan getInstance() {
		if (mThis == null)
			mThis = new ModeMan();
		return mThis;
	}

	public synchronized HashMap<String, itemInfo> getData() {
		return mModes;
	}

	public synchronized List<itemInfo> getData(String mode) {
		List<itemInfo> ways = mWays.get(mode);
		// An unknown mode gives a new empty list that is not stored, so callers need no null
		// check.
		return ways == null ? new ArrayList<itemInfo>() : ways;
	}

	public synchronized List<itemInfo> getData(String mode, String way) {
		List<itemInfo> details = mDetails.get(mode + "_" + way);
		return details == null ? new ArrayList<itemInfo>() : details;
	}

	public void setMissionComplete(String mode, String way, String detail) {
		setMission(mode, way, detail, true);
	}

	public void setMissionUnComplete(String mode, String way, String detail) {
		setMission(mode, way, detail, false);
	}

	private synchronized void setMission(String mode, String way, String detail, boolean finished) {
		// An unknown mode or way gives an empty list here, and no detail changes.
		for (itemInfo item : getData(mode, way)) {
			if (item.id.equals(detail)) {
				item.isFinished = finished;
			}
		}
		itemInfo modeItem = mModes.get(mode);
		if (modeItem == null) {
			return;
		}
		boolean modeFinished = true;
		// Every way of the mode is recomputed, not only the one passed. For Bicycle, finishing
		// Pocket's Left and Right marks Pocket finished, but the mode stays unfinished until Bag's
		// Backpack and Basket are finished too.
		for (itemInfo wayItem : getData(mode)) {
			wayItem.isFinished = allFinished(getData(mode, wayItem.id));
			modeFinished &= wayItem.isFinished;
		}
		modeItem.isFinished = modeFinished;
	}

	/**
	 * An empty list counts as finished.
	 */
	private static boolean allFinished(List<itemInfo> items) {
		for (itemInfo item : items) {
			if (!item.isFinished) {
				return false;
			}
		}
		return true;
	}
}

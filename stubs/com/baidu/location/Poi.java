// Stand-in for the Baidu Location SDK's Poi: a place near a fix.
package com.baidu.location;

public class Poi {
	private String mId;
	private String mName;
	private double mRank;

	Poi(String id, String name, double rank) {
		mId = id;
		mName = name;
		mRank = rank;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public double getRank() {
		return mRank;
	}
}

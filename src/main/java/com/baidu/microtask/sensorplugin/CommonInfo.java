/*
 * Builds a singleton on first use that reads the telephony device id and a CUID, and records the
 * rated power of the first accelerometer, gyroscope, magnetometer, light and proximity sensor.
 * getDefaultInfo joins app version, id, model, sensor power, GPS setting, current user id, OS
 * level, an optional OS release and a timestamp into a query string. encode then masks it with a
 * random byte and writes it in a reversed, URL-friendly base64. AppContext.mThis must already be
 * set when getInstance first runs.
 */
package com.baidu.microtask.sensorplugin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.microtask.sensorplugin.location.commonid.util.CommonParam;

import java.util.List;
import java.util.Locale;
import java.util.Random;

class CommonInfo implements Common, VersionConfig {
	private static CommonInfo mCommonInfo = null;
	public static String packName = null;
	public static String prodName = null;
	public static String mSignName = null;
	public static String mKey = null;
	String mImei = null;
	String mCuid = null;
	String phoneInfo = null;
	SensorManager mSm = null;
	public static String SensorPower = null;
	int lightData = -1;

	private CommonInfo() {
		// If getDeviceId throws, mImei becomes the text "NULL" and the sensor power block is
		// skipped, so SensorPower stays null.
		boolean imeiRead = true;
		try {
			mImei = ((TelephonyManager) AppContext.mThis
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			mImei = "NULL";
			imeiRead = false;
		}
		// sensor power info is only collected when the device id could be read
		if (imeiRead) {
			try {
				mSm = (SensorManager) AppContext.mThis.getSystemService(Context.SENSOR_SERVICE);
				// Each sensor type has its own try block, so one failing type only drops its own
				// field. Example: an accelerometer rated 0.25 mA adds "&acc=0.250"; Locale.CHINA
				// gives a dot as the decimal separator.
				StringBuffer sb = new StringBuffer(300);
				boolean success = false;
				List<Sensor> senlist = null;

				try {
					senlist = mSm.getSensorList(Sensor.TYPE_ACCELEROMETER);
					success = (senlist != null);
					success &= (senlist.size() > 0);
					if (success) {
						float pow = senlist.get(0).getPower();
						sb.append("&acc=");
						sb.append(String.format(Locale.CHINA, "%.3f", pow));
					}
				} catch (Exception e) {

				}

				try {
					senlist = mSm.getSensorList(Sensor.TYPE_GYROSCOPE);
					success = (senlist != null);
					success &= (senlist.size() > 0);
					if (success) {
						float pow = senlist.get(0).getPower();
						sb.append("&gyr=");
						sb.append(String.format(Locale.CHINA, "%.3f", pow));
					}
				} catch (Exception e) {

				}

				try {
					senlist = mSm.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
					success = (senlist != null);
					success &= (senlist.size() > 0);
					if (success) {
						float pow = senlist.get(0).getPower();
						sb.append("&magn=");
						sb.append(String.format(Locale.CHINA, "%.3f", pow));
					}
				} catch (Exception e) {

				}

				try {
					senlist = mSm.getSensorList(Sensor.TYPE_LIGHT);
					success = (senlist != null);
					success &= (senlist.size() > 0);
					if (success) {
						float pow = senlist.get(0).getPower();
						sb.append("&al=");
						sb.append(String.format(Locale.CHINA, "%.3f", pow));
					}
				} catch (Exception e) {

				}

				try {
					senlist = mSm.getSensorList(Sensor.TYPE_PROXIMITY);
					success = (senlist != null);
					success &= (senlist.size() > 0);
					if (success) {
						float pow = senlist.get(0).getPower();
						sb.append("&proxi=");
						sb.append(String.format(Locale.CHINA, "%.3f", pow));
					}
				} catch (Exception e) {

				}

				SensorPower = sb.toString();
				Util.logd("sensorPower", SensorPower);
			} catch (Exception e) {
			}
		}
		try {
			// If the CUID lookup fails, mCuid is null, and the other methods fall back to mImei.
			mCuid = CommonParam.getCUID(AppContext.mThis);
		} catch (Exception e) {
			mCuid = null;
		}
	}

	public static CommonInfo getInstance() {
		if (mCommonInfo == null)
			mCommonInfo = new CommonInfo();
		return mCommonInfo;
	}

	public void setAppInfo(String prod, String pack) {
		prodName = prod;
		packName = pack;
	}

	public String getUtilInfo() {
		String uni_string = null;
		// Example: CUID "abc" on model "X1" gives "v1.0|abc|X1".
		if (mCuid != null) {
			uni_string = "v1.0" + "|" + mCuid + "|" + Build.MODEL;
		} else {
			uni_string = "v1.0" + mImei + "|" + Build.MODEL;
		}
		return uni_string;
	}

	public String getUtilInfoWithApp() {
		return (packName != null) ? getUtilInfo() + "|" + packName
				: getUtilInfo();
	}

	public String getGeoDefaultInfo(String coor) {
		return getDefaultInfo(true, coor);
	}

	public String getDefaultInfo() {
		return getDefaultInfo(false);
	}

	public String getDefaultInfo(boolean isReq) {
		return getDefaultInfo(isReq, null);
	}

	public String getDefaultInfo(boolean isReq, String coor) {
		StringBuffer sb = new StringBuffer(256);
		sb.append("&appVer=");
		sb.append(1.0f);
		// The id is sent as "cu" when a CUID is known and as "im" otherwise.
		if (mCuid == null) {
			sb.append("&im=");
			sb.append(mImei);
		} else {
			sb.append("&cu=");
			sb.append(mCuid);
		}
		sb.append("&mb=");
		sb.append(android.os.Build.MODEL);
		//CHECK_POINT 追加Sensor耗电流信息
		sb.append(SensorPower);
		//CHECK_POINT 追加GPS设置标志
		boolean isGpsOpen = GpsMan.isGpsSettingOpen();
		sb.append("&gpsOn=");
		sb.append(isGpsOpen);
		BdussUserIdentity bUser = com.baidu.android.collection_common.SysFacade
				.getAuthManager().getCurrentUser();
		String uid = bUser.getUserId();
		sb.append("&uid=");
		sb.append(uid);
		sb.append("&os=");// android
		sb.append("A");
		// The SDK string follows the letter A, so SDK "19" gives "&os=A19".
		sb.append(android.os.Build.VERSION.SDK);
		if (isReq) {
			sb.append("&sv=");
			String tmp_str = android.os.Build.VERSION.RELEASE;
			// The release string is cut to its first 9 characters; "4.4.2" passes through
			// unchanged.
			if (tmp_str != null && tmp_str.length() > 9) {
				tmp_str = tmp_str.substring(0, 9);
			}
			sb.append(tmp_str);
		}
		sb.append("&t=");
		sb.append(System.currentTimeMillis());
		return encode(sb.toString());
	}

	/**
	 * Uses the CUID first, then mImei. The fixed fallback is used only when getDeviceId returned
	 * null, because a failed read stores "NULL". The result always starts with "a".
	 */
	public String getId() {
		String tmp = mCuid;
		if (mCuid == null)
			tmp = mImei;
		if (tmp == null)
			tmp = "tmpsun11b";
		tmp = "a" + tmp;
		return tmp;
	}

	/**
	 * Every input byte is XORed with one random value from 0 to 254. That value, then a second
	 * random byte that is not used on the data, are added at the end. Example: "ab" with random 5
	 * gives four bytes: 'a'^5, 'b'^5, 5, random2.
	 */
	private static String encode(String in) {
		if (in == null)
			return null;
		byte[] inByte = in.getBytes();
		byte random = (byte) new Random().nextInt(255);
		byte random2 = (byte) new Random().nextInt(255);
		byte[] outByte = new byte[inByte.length + 2];
		int i = 0;
		for (byte each : inByte) {
			int next = i + 1;
			outByte[i] = (byte) (each ^ random);
			i = next;
		}
		int afterData = i + 1;
		outByte[i] = random;
		int afterRandom = afterData + 1;
		outByte[afterData] = random2;
		String out = data2Base64(outByte);
		return out;
	}

	private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_."
			.toCharArray();

	/**
	 * The output length is ((n+2)/3)*4, so 4 bytes give 8 characters. Each 6-bit value v maps to
	 * alphabet[63-v], so 0 becomes '_'. Positions past the end of the data use alphabet[64], the
	 * '.' at the end of the alphabet, as padding.
	 */
	private static String data2Base64(byte[] data) {
		char[] out = new char[((data.length + 2) / 3) * 4];
		for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
			boolean quad = false;
			boolean trip = false;
			int val = (0xFF & (int) data[i]);
			val <<= 8;
			if ((i + 1) < data.length) {
				val |= (0xFF & (int) data[i + 1]);
				trip = true;
			}
			val <<= 8;
			if ((i + 2) < data.length) {
				val |= (0xFF & (int) data[i + 2]);
				quad = true;
			}
			out[index + 3] = alphabet[(quad ? (63 - (val & 63)) : 64)];
			val >>= 6;
			out[index + 2] = alphabet[(trip ? (63 - (val & 63)) : 64)];
			val >>= 6;
			out[index + 1] = alphabet[(63 - (val & 63))];
			val >>= 6;
			out[index + 0] = alphabet[(63 - (val & 63))];
		}
		return new String(out);
	}

	public String getPhoneTag() {
		// Wraps the encoded default info as a tab-separated header line tagged "[phoneInfoTag]".
		String phoneTag = "[phoneInfoTag]\t" + getInstance().getDefaultInfo() + "\n";
		return phoneTag;
	}
}

// Stand-in for the Baidu Map SDK's Symbol (2.x): how a Graphic is drawn: colour c, line width b, fill flag d, outline a.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Symbol {
	Stroke a;
	int b;
	Color c;
	int d;

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;

		Bundle a(Bundle bundle) {
			bundle.putInt("red", red);
			bundle.putInt("green", green);
			bundle.putInt("blue", blue);
			bundle.putInt("alpha", alpha);
			return bundle;
		}
	}

	public class Stroke {
		public int strokeWidth;
		public Color color;

		Bundle a(Bundle bundle) {
			bundle.putInt("width", strokeWidth);
			if (color != null)
				bundle.putBundle("color", color.a(new Bundle()));
			return bundle;
		}
	}
}

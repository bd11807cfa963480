// Stand-in for an obfuscated point class of the Baidu Map SDK (2.x) that DistanceUtil builds: x (longitude) and y (latitude) in millionths of a degree.
package com.baidu.platform.comapi.basestruct;

public class c {
	public int a;
	public int b;

	public c(int x, int y) {
		a = x;
		b = y;
	}
}

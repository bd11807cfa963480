/*
 * Turns a Geometry plus a Symbol into one nested element chosen by shape type, and forwards bundle
 * serialization and the ID to that element. The element classes form a chain: each a(Bundle)
 * override calls its parent's first and then adds its own keys, so a circle's bundle holds color
 * and type, then radius, then width, fill and stroke. Each constructor sets type after its super
 * call, so the deepest class's value is the one written.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.base.n;

import java.util.List;

/**
 * 在地图上绘制一个图形
 * 
 */
public class Graphic extends n {

	/**
	 * Carries the same data and bundle as a polyline; only the type tag, and so the ordinal
	 * written, differs.
	 */
	static class ArcGraphic extends PolylineGraphic {

		public ArcGraphic(Symbol.Color color, int width, List<GeoPoint> points) {
			super(color, width, points);
			type = Geometry.GeometryType.arc;
		}

	}
	
	static class PolygonGraphic extends PolylineGraphic {

		Symbol.Stroke stroke;
		
		/**
		 * Width is fixed at 0 because only color, points and stroke come from the caller.
		 */
		public PolygonGraphic(Symbol.Color color, List<GeoPoint> points, Symbol.Stroke stroke) {
			super(color, 0, points);
			type = Geometry.GeometryType.polygon;
			this.stroke = stroke;
		}
		
		protected Bundle a(Bundle bundle) {
			super.a(bundle);
			Bundle strokeBundle = new Bundle();
			// has_stroke is 1 together with a nested stroke bundle, or 0 with no stroke key, so a
			// reader must check the flag first.
			if (stroke == null) {
				bundle.putInt("has_stroke", 0);
			} else {
				bundle.putInt("has_stroke", 1);
				bundle.putBundle("stroke", stroke.a(strokeBundle));
			}
			return bundle;
		}

	}

	static class CircleGraphic extends DotGraphic {

		int width;
		int fill;
		Symbol.Stroke stroke;

		public CircleGraphic(Symbol.Color color, int radius, int width, int fill, Symbol.Stroke stroke, GeoPoint geoPt) {
			super(color, radius, geoPt);
			type = Geometry.GeometryType.circle;
			this.width = width;
			this.fill = fill;
			this.stroke = stroke;
		}

		protected Bundle a(Bundle bundle) {
			super.a(bundle);
			bundle.putInt("width", width);
			bundle.putInt("fill", fill);
			Bundle strokeBundle = new Bundle();
			if (stroke == null) {
				bundle.putInt("has_stroke", 0);
			} else {
				bundle.putInt("has_stroke", 1);
				bundle.putBundle("stroke", stroke.a(strokeBundle));
			}
			return bundle;
		}

	}

	static class DotGraphic extends GraphicBase {

		int radius;

		public DotGraphic(Symbol.Color color, int radius, GeoPoint p) {
			super(color, p);
			type = Geometry.GeometryType.dot;
			this.radius = radius;
		}

		protected Bundle a(Bundle bundle) {
			super.a(bundle);
			bundle.putInt("radius", radius);
			return bundle;
		}

	}

	static class GraphicBase extends n {
		Symbol.Color color;
		Geometry.GeometryType type;

		public GraphicBase(Symbol.Color c, GeoPoint geoPt) {
			h = a.graphic;
			color = c;
			g = geoPt;
		}

		protected Bundle a(Bundle bundle) {
			super.a(bundle);
			Bundle bundleColor = new Bundle();
			// A missing color fails here, when the bundle is built, not when the Graphic is
			// constructed.
			if (color == null) {
				throw new IllegalStateException("you must provide the color info for the graphic");
			} else {
				bundle.putBundle("color", color.a(bundleColor));
			}
			// Both keys get the same ordinal; a circle, for example, writes 1 to each.
			bundle.putInt("graphic_type", type.ordinal());
			bundle.putInt("sub_type", type.ordinal());
			return bundle;
		}

		protected Bundle b(Bundle b) {
			return super.b(b);
		}

	}

	static class PolylineGraphic extends GraphicBase {
		int width;
		List<GeoPoint> points;

		public PolylineGraphic(Symbol.Color color, int width, List<GeoPoint> points) {
			// The first point becomes the anchor passed to the base, so the list must not be
			// empty.
			super(color, points.get(0));
			type = Geometry.GeometryType.polyline;
			this.width = width;
			this.points = points;
		}

		protected Bundle a(Bundle bundle) {
			super.a(bundle);
			bundle.putInt("width", width);
			int[] xarray = new int[points.size()];
			int[] yarray = new int[points.size()];

			GeoPoint pt = null;
			// Each point goes through the utility before being split, with longitudes in x_array
			// and latitudes in y_array at matching indices.
			for (int i = 0; i < xarray.length; i++) {
				pt = points.get(i);
				pt = com.baidu.mapapi.utils.e.b(pt);
				xarray[i] = pt.getLongitudeE6();
				yarray[i] = pt.getLatitudeE6();
			}

			bundle.putIntArray("x_array", xarray);
			bundle.putIntArray("y_array", yarray);
			return bundle;
		}
	}

	private Geometry geometry;
	private Symbol symbol;
	GraphicBase element;

	public Graphic(Geometry geo, Symbol symbol) {
		super();
		if (geo == null || symbol == null) {
			throw new IllegalArgumentException("geometry and symbol can not be null");
		}
		this.geometry = geo;
		this.symbol = symbol;

		// Symbol fields map by the parameter they fill: c as color, b as width, d as fill, a as
		// stroke; dot and polygon elements take no width from the symbol.
		switch (geo.shapeType) {
		case dot:
			element = new DotGraphic(symbol.c, geo.radius, geo.points.get(0));
			break;
		case circle:
			element = new CircleGraphic(symbol.c, geo.radius, symbol.b, symbol.d, symbol.a, geo.points.get(0));
			break;
		case polyline:
			element = new PolylineGraphic(symbol.c, symbol.b, geo.points);
			break;
		case polygon:
			element = new PolygonGraphic(symbol.c, geo.points, symbol.a);
			break;
		case arc:
			element = new ArcGraphic(symbol.c, symbol.b, geo.points);
			break;
		}

	}

	protected Bundle a(Bundle bundle) {
		return element.a(bundle);
	}

	protected Bundle b(Bundle b) {
		return element.b(b);
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public long getID() {
		// Reads the ID from the element, which GraphicsOverlay copies from this Graphic's own i in
		// a(n, boolean); the string must parse as a long.
		return Long.parseLong(element.i);
	}
	
	public Symbol getSymbol() {
		return symbol;
	}

}

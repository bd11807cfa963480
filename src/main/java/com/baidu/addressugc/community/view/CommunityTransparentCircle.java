/*
 * Draws a translucent dark overlay with a transparent circle cut out at its centre. Each frame is
 * painted on an off-screen bitmap that onSizeChanged creates at the view's size, then copied to
 * the view's canvas, so onDraw needs a size change to have happened first.
 */
package com.baidu.addressugc.community.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class CommunityTransparentCircle extends View {
	Paint eraser;
	Bitmap bm;
	Canvas cv;
	
	public CommunityTransparentCircle(Context context) {
		super(context);
		Init ();
	}
	
	public CommunityTransparentCircle (Context context, AttributeSet attrs) {
		super(context, attrs);
		Init ();
	}
	
	public CommunityTransparentCircle (Context context, AttributeSet attrs, int defStyle){
		super (context, attrs, defStyle);
		Init();
	}
	
	private void Init () {
		eraser = new Paint ();
		//Sets PorterDuff
		eraser.setXfermode (new PorterDuffXfermode (PorterDuff.Mode.CLEAR));
		eraser.setAntiAlias(true);
	}
	
	@Override 
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			cv = new Canvas (bm);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onDraw (Canvas canvas){
		int w = this.getWidth();
		int h = this.getHeight();
		
		// The radius is 7/16 of the shorter side: 320 by 480 gives 320*7/16 = 140.
		int factor = w > h ? h * 7 : w * 7;
		int radius = factor / 16;
		
		//Erase last color of bm first
		bm.eraseColor(0);
		cv.drawColor(Color.argb(178, 0, 0, 0));
		cv.drawCircle(w/2, h/2, radius, eraser);
		canvas.drawBitmap (bm, 0, 0, null);
		super.onDraw(canvas);
	}
}

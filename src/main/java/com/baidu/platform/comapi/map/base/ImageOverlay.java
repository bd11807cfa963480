/*
 * Prepares image items before their bundles are built. A new or updated item gets its bitmap's
 * hash and its raw pixels packed into a byte array. A new item whose bitmap matches one already
 * sent reuses that item's hash and carries no pixel data.
 */
package com.baidu.platform.comapi.map.base;

import java.nio.ByteBuffer;
import java.util.Iterator;

public abstract class ImageOverlay extends ItemOverlay {
	private static final String TAG = "p";

	public ImageOverlay(MapView2 mapView) {
		super(mapView);
	}
	
	@Override
	protected void prepareItem(OverlayItem2 item, boolean toUpdate){
		byte[] bttmp = null;
		ImageItem imItem = (ImageItem)item;

		int id = findDuplicate(item);
		
		if( id == -1 || toUpdate ){
			imItem.imageHashCode = imItem.getBitmap().hashCode();
			// For example, a 10x20 ARGB_8888 bitmap gives 10*20*4 = 800 bytes.
			int nBytes = imItem.getBitmap().getWidth() * imItem.getBitmap().getHeight() * 4;
			ByteBuffer bfBytes = ByteBuffer.allocate(nBytes);
			imItem.getBitmap().copyPixelsToBuffer(bfBytes);
			bttmp = bfBytes.array();
		}else{
			imItem.imageHashCode = id;
		}
		
		imItem.imageData = bttmp;
	}

	protected int findDuplicate(OverlayItem2 item) {
		ImageItem imItem = (ImageItem) item;

		Iterator<? extends OverlayItem2> iter = items.iterator();
		for (; iter.hasNext();) {
			OverlayItem2 curItem = iter.next();
			ImageItem imCur = (ImageItem) curItem;

			// Items with null imageData, such as earlier duplicates, are skipped, so a match
			// always points at an item that carried pixels.
			if (imCur != imItem && imCur.imageData != null
					&& imItem.getBitmap().sameAs(imCur.getBitmap())) {
				return imCur.getBitmap().hashCode();
			}
		}

		return -1;
	}

}

/*
 * Shows toasts with a custom layout. The layout's text view carries the message, and the
 * resource-id overload looks up the text and passes it to the CharSequence version.
 */
package com.baidu.addressugc.ui.customized;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.google.inject.Inject;

public class ToastBuilder implements IToastBuilder{
	private Context _context;
	
	@Inject
	public ToastBuilder(Context context){
		this._context = context;
	}

	@Override
	public void showToast(CharSequence text,int duration) {
		// A Toast built with the constructor needs its own view; setView below supplies the
		// inflated layout.
		Toast toast = new Toast(_context);
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // Inflated with no parent, so the layout is not attached to any view.
        View layout = inflater.inflate(R.layout.v2_custom_toast, null);
        
        TextView tv = (TextView) layout.findViewById(R.id.tv_toast);
        tv.setText(text);
        
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
	}

	@Override
	public void showToast(int resID, int duration) {
		// getText keeps any styling from the string resource.
		showToast(_context.getText(resID), duration);
	}
}

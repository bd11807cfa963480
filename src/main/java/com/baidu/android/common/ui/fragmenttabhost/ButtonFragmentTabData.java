/*
 * Tab entry backed by a Button. A click fires the tab's trigger event, and the button's enabled
 * and selected state follows the tab's selection.
 */
package com.baidu.android.common.ui.fragmenttabhost;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ButtonFragmentTabData extends FragmentTabData {
   private Button _btn;

   public ButtonFragmentTabData(Button btn, Class<?> fragmentClass, Class<?> parentClass,
                                Bundle arguments) {
      super(btn.getId(), fragmentClass, parentClass, arguments);
      _btn = btn;
      btn.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            trigger();
            
         }
      });
   }

   /**
    * @param selected
    * @see com.baidu.android.common.ui.fragmenttabhost.FragmentTabData#onStateChanged(boolean)
    */
   @Override
   protected void onStateChanged(boolean selected) {
      super.onStateChanged(selected);
      // Disabling the selected tab's button stops it from triggering again while it is current.
      _btn.setEnabled(!selected);
      _btn.setSelected(selected);
   }
}

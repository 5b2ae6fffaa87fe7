/*
 * Gives each zone list position a GridLayoutManager span width, based on the view type the
 * activity's adapter reports. With no adapter set, each position gets 1.
 */
package com.baidu.duer.appstoreclient.activity;

import androidx.recyclerview.widget.GridLayoutManager;

import com.baidu.duer.appstoreclient.adapter.ZoneListAdapter;

public final class ZoneListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
   public final AppZoneListActivity activity;

   public ZoneListSpanSizeLookup(AppZoneListActivity activity) {
      super();
      this.activity = activity;
   }

   // view types 2 and 1 take two spans, all others one
   @Override
   public final int getSpanSize(int position) {
      ZoneListAdapter adapter = activity.adapter;
      boolean isType2;
      if(adapter != null && adapter.getItemViewType(position) == 2) {
         isType2 = true;
      } else {
         isType2 = false;
      }

      if(isType2) {
         return 2;
      } else {
         adapter = activity.adapter;
         boolean isType1 = false;
         if(adapter != null) {
            if(adapter.getItemViewType(position) == 1) {
               isType1 = true;
            } else {
               isType1 = false;
            }
         }

         // For example, type 1 returns 2 here, and type 3 returns 1.
         return isType1 ? 2 : 1;
      }
   }
}

/*
 * Gives each position in the app list a span width for a GridLayoutManager, based on the item's
 * view type in the activity's adapter. The adapter is read again before each test. If it is null,
 * every test fails, so each position gets width 1.
 */
package com.baidu.duer.appstoreclient.activity;

import androidx.recyclerview.widget.GridLayoutManager;

import com.baidu.duer.appstoreclient.adapter.AppListAdapter;

public final class AppListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
   public final AppListActivity activity;

   public AppListSpanSizeLookup(AppListActivity activity) {
      super();
      this.activity = activity;
   }

   // view types 5, 3, 4 and 2 take the whole row of three spans
   @Override
   public final int getSpanSize(int position) {
      AppListAdapter adapter = activity.adapter;
      boolean isType5;
      if(adapter != null && adapter.getItemViewType(position) == 5) {
         isType5 = true;
      } else {
         isType5 = false;
      }

      // For example, a type-4 item fails the type-5 and type-3 tests and then returns 3 at the
      // type-4 test, while type 0 falls through every test to 1.
      if(isType5) {
         return 3;
      } else {
         adapter = activity.adapter;
         boolean isType3;
         if(adapter != null && adapter.getItemViewType(position) == 3) {
            isType3 = true;
         } else {
            isType3 = false;
         }

         if(isType3) {
            return 3;
         } else {
            adapter = activity.adapter;
            boolean isType4;
            if(adapter != null && adapter.getItemViewType(position) == 4) {
               isType4 = true;
            } else {
               isType4 = false;
            }

            if(isType4) {
               return 3;
            } else {
               adapter = activity.adapter;
               boolean isType2;
               if(adapter != null && adapter.getItemViewType(position) == 2) {
                  isType2 = true;
               } else {
                  isType2 = false;
               }

               if(isType2) {
                  return 3;
               } else {
                  // Any other view type, or no adapter, gives one span.
                  return 1;
               }
            }
         }
      }
   }
}

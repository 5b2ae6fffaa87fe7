/*
 * Plain RecyclerView view holder that only wraps the given item view, with no extra fields or
 * binding logic.
 */
package com.baidu.duer.appstoreclient.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionViewHolder extends RecyclerView.ViewHolder {

    public SectionViewHolder(View itemView) {
        super(itemView);
    }
}

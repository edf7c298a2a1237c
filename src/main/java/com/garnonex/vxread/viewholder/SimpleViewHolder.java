/*
 * Wraps a row view with no child lookups, for rows needing only itemView.
 */
package com.garnonex.vxread.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View view){
        super(view);
    }
}

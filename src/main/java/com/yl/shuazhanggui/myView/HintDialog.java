/*
 * Shows a hint dialog with a single title line as soon as it is constructed. setTitle returns
 * this, so calls can be chained. The other methods pass straight through to the wrapped Dialog.
 */
package com.yl.shuazhanggui.myView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;

public class HintDialog {

    private Dialog alertDialog = null;
    TextView   titleView;

    public HintDialog(Context context) {
    	
    	try{
        if(alertDialog!=null)
                alertDialog.dismiss();
    	}catch (Exception e){
    		
    	}

        LinearLayout mView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.hintdialog, null);
        titleView = (TextView) mView.findViewById(R.id.title);
        alertDialog = new Dialog(context);
        alertDialog.setCancelable(true);
        // The back key cancels the dialog, but touches outside it do not.
        alertDialog.setCanceledOnTouchOutside(false);
        // The transparent window and hidden title bar leave only the inflated layout visible.
        // requestWindowFeature must run before setContentView, or the platform throws.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        alertDialog.setContentView(mView, flp);

        alertDialog.show();
        // The content is set on the window again after show(), so the inflated view is what stays
        // displayed.
        alertDialog.getWindow().setContentView(mView);

    }

    public HintDialog setTitle(int title){
        titleView.setText(title);
        return this;
    }
    public HintDialog setTitle(String title){
        titleView.setText(title);
        return this;
    }
    /**
     * Only tracks values passed through setCancelable; it starts true to match the constructor's
     * setCancelable(true).
     */
    boolean isCancelable = true;
    public boolean isCancelable() {
        return isCancelable;
    }
    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
        alertDialog.setCancelable(cancelable);
    }
   
    public void show(){
        alertDialog.show();
    }

    public void cancel(){
        alertDialog.cancel();
    }
    public void dismiss(){
        alertDialog.dismiss();
    }

}

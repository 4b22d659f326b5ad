/*
 * Shows a dialog with the login_in_other message whose single button opens the DengLu login screen
 * and then closes the dialog.
 */
package com.example.zaitusiji.toosl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.DengLu;

  public  class DialogUtil {
       
	    

	    /**
	     * Builds a new dialog on each call, so repeated calls stack dialogs; the context needs a
	     * window that can show one, and startActivity adds no NEW_TASK flag.
	     */
	    public static void  showDialog(final Context context){
	            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(R.string.login_in_other)
	            		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                              Intent intent = new Intent(context,DengLu.class);
	                           
	                               context.startActivity(intent);
	                               dialog.dismiss();
	                        }
	                }) ;
	                builder.create().show();
	    }


	
}

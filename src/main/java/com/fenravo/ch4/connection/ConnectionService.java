/*
 * Runs connection events on a shared pool of worker threads and, when a request has used up its
 * tries, shows a dialog on a registered Activity that can queue the same event again. getInstance
 * creates the shared instance lazily, and the constructor itself stores `this` in the static
 * field, so any later `new ConnectionService()` replaces the shared instance. setErrorMsg must be
 * given an Activity before pushErrorMsg shows anything; with none set, the error is dropped
 * without a dialog.
 */
package com.fenravo.ch4.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenravo.ch4.R;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConnectionService {
    /**
     * Shared instance, assigned by the constructor rather than by getInstance.
     */
    private static ConnectionService mConnectionService = null;
    private Executor mConnectionPool;
    private static final int MAX_CONNECTION = 5;
    private Activity mActivity;
    
    public ConnectionService() {
        // At most MAX_CONNECTION (5) events post at once; further actions wait in the pool's
        // queue.
        mConnectionPool = Executors.newFixedThreadPool(MAX_CONNECTION);
        mConnectionService = this;
    }
      
    public static ConnectionService getInstance() {
        if(mConnectionService == null) {
            // The new object is not kept here because the constructor has already stored itself in
            // mConnectionService.
            new ConnectionService();
        }
        return mConnectionService;
    }

    public void addAction(final ConnectionPostEvent event, final Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                event.post(context);
            }
        };
        // The Thread is only used as a Runnable: a pool thread calls its run method, so no extra
        // thread is started.
        mConnectionPool.execute(new Thread(runnable));
    }
    
    public void setErrorMsg( Activity activity ) {
        // Replaces any earlier Activity; later error dialogs are built on this one.
        mActivity = activity;
    }
    
    public void pushErrorMsg( final ConnectionPostEvent event ) {
        if ( mActivity != null ) {
            // pushErrorMsg is called from httpPost on a pool thread, so the dialog must be built
            // and shown on the UI thread.
            mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getResources().getString(R.string.dialog_title))
                .setMessage(mActivity.getResources().getString(R.string.dialog_connect_err))
                .setPositiveButton(mActivity.getResources().getString(
                        R.string.dialog_reconnect),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Reconnect queues the same event again for a new round of tries.
                                ConnectionService.getInstance().addAction(event, mActivity);                                
                            }
                        })
                .setNegativeButton(mActivity.getResources().getString(
                        R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog; the event is not queued again.
                            public void onClick(DialogInterface dialog, int which) {
                                
                            }
                        })
                .show();            
            }
            });
        }
    }
}

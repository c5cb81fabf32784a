/*
 * Brings a recently used task to the foreground, doing all its work in onCreate and then
 * finishing. The TASK extra picks the target: SMALL_CALL selects index 0, PHONE follows the phone
 * app's position, and anything else keeps index 2. Unless the phone is requested, it first polls
 * the recent-task list until com.android.phone sits in one of the two newest entries. Each
 * decision is appended to a text trace that Prefs.setBTFInformation stores, and SettingsView later
 * offers that trace as debug email text.
 */
package com.selsarel.smallcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.selsarel.smallcall.utils.Log;
import com.selsarel.smallcall.utils.Prefs;

import java.util.List;

@SuppressLint("NewApi")
public class BringRecentTaskToFront extends Activity {

    /**
     * Set only when the TASK extra is PHONE; it skips the polling wait and lets the phone's own
     * position choose the index.
     */
    private boolean movePhone = false;
    /**
     * Index into the recent-task list of the task to move: 2 for RECENT_TASK, 0 for SMALL_CALL,
     * and 1 when moving the phone while it is second.
     */
    private int taskIndex = 2;
    
    /**
     * Intent extra key whose int value is one of the three constants below; a missing extra reads
     * as RECENT_TASK.
     */
    public static final String TASK = "task";
    public static final int RECENT_TASK = 0;
    public static final int PHONE = 1;
    public static final int SMALL_CALL = 2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Gathers one line per step and is stored on every path that reaches finish, so the last
    	// run's trace is available for the debug email.
    	StringBuilder btfInfo = new StringBuilder();
    	
        super.onCreate(savedInstanceState);
        Log.i("Bring recent task to front");
        
        Intent intent = getIntent();
        if (intent != null) {
	        if (intent.getIntExtra(TASK, RECENT_TASK) == SMALL_CALL) {
	        	taskIndex = 0;
	        } else if (intent.getIntExtra(TASK, RECENT_TASK) == PHONE) {
	        	movePhone = true;
	        }
        }
        
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The list is newest first with at most 10 entries; RECENT_WITH_EXCLUDED also includes
        // tasks hidden from the recents screen, so the indices here count those too.
        List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(10, ActivityManager.RECENT_WITH_EXCLUDED);

        btfInfo.append("Recent tasks - first pass");
        btfInfo.append("\n");
        for (int i=0; i<recentTasks.size(); i++) {
        	Log.v("Recent task " + i + " - " + recentTasks.get(i).baseIntent.getComponent().getPackageName());
        	btfInfo.append("Recent task " + i + " - " + recentTasks.get(i).baseIntent.getComponent().getPackageName());
        	btfInfo.append("\n");
        }
        
        // The phone is waited for only when there are at least two entries, since the checks read
        // indices 0 and 1.
        if (movePhone == false && recentTasks.size() > 1) {
        	// Makes up to six passes. Each pass refreshes the list after 300 ms only while the
        	// phone is in neither top entry, and breaks as soon as it is. In the worst case,
        	// onCreate waits about 1.8 s before the final check.
        	for (int i=0; i<6; i++) {
        		
        		String recentAppStr = recentTasks.get(0).baseIntent.getComponent().getPackageName();

        		if (!recentTasks.get(1).baseIntent.getComponent().getPackageName().equals("com.android.phone") && !recentAppStr.equals("com.android.phone")) {
        			try {
        				Thread.sleep(300);
        				recentTasks = activityManager.getRecentTasks(10, ActivityManager.RECENT_WITH_EXCLUDED);
        				Log.v("update recent tasks list");
        				btfInfo.append("update recent tasks list");
                    	btfInfo.append("\n");
        				for (int j=0; j<recentTasks.size(); j++) {
                        	Log.v("(" + i + ") Recent task " + j + " - " + recentTasks.get(j).baseIntent.getComponent().getPackageName());
                        	btfInfo.append("(" + i + ") Recent task " + j + " - " + recentTasks.get(j).baseIntent.getComponent().getPackageName());
                        	btfInfo.append("\n");
                        }
        			} catch (InterruptedException e) {
        				// ignore
        			}
        		} else {
        			break;
        		}
        	}
        	
        	// The phone never showed up in the top two tasks, so nothing is moved. The log is
        	// still saved for the debug email, and this invisible activity still closes.
        	if (!recentTasks.get(1).baseIntent.getComponent().getPackageName().equals("com.android.phone")
        			&& !recentTasks.get(0).baseIntent.getComponent().getPackageName().equals("com.android.phone")) {
        		btfInfo.append("couldn't find phone task");
        		Prefs.setBTFInformation(this, btfInfo.toString());
        		finish();
        		return;
        	}
        } else if (movePhone) {
        	    
    	    // If the phone is at index 1, that index is moved; otherwise taskIndex keeps its
    	    // default of 2, and the trace records which case happened.
    	    if (recentTasks.get(1).baseIntent.getComponent().getPackageName().equals("com.android.phone")) {
    	    	btfInfo.append("moving phone - phone was at index 1");
    	    	btfInfo.append("\n");
    	    	taskIndex = 1;
    	    } else {
    	    	btfInfo.append("moving phone - phone was not at index 1");
    	    	btfInfo.append("\n");
    	    }
        }
        
        // Guards against a list shorter than the chosen index, such as two tasks with taskIndex 2;
        // then nothing moves, but the trace is still saved.
        if (recentTasks.size() > taskIndex) {
        	ActivityManager.RecentTaskInfo recentTask = recentTasks.get(taskIndex);
        	Log.i("moving recent task: " + taskIndex + " " + recentTask.baseIntent.getComponent().getPackageName());
        	btfInfo.append("found task at: " + taskIndex + ": " + recentTask.baseIntent.getComponent().getPackageName());
        	btfInfo.append("\n");
        	// moveTaskToFront exists only from Honeycomb on, hence the NewApi suppression on the
        	// class; MOVE_TASK_WITH_HOME also brings the home screen up behind the moved task.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        		btfInfo.append("using moveTaskToFront");
            	btfInfo.append("\n");
	    	    activityManager.moveTaskToFront(recentTask.id, ActivityManager.MOVE_TASK_WITH_HOME);
        	} else {
        		btfInfo.append("restarting task");
            	btfInfo.append("\n");
	        	// Do this the old way
	        	Intent restartTaskIntent = new Intent(recentTask.baseIntent);
	            if (restartTaskIntent != null) {
	                restartTaskIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
	                try {
	                    startActivity(restartTaskIntent);
	                } catch (ActivityNotFoundException anfe) {
	                    Log.w("Unable to launch recent task", anfe);
	                    btfInfo.append("unable to launch recent task: " + anfe.getMessage());
	                    btfInfo.append("\n");
	                } catch (RuntimeException e) {
	                    Log.w("Unable to launch recent task - security", e);
	                    btfInfo.append("unable to launch recent task - security: " + e.getMessage());
	                    btfInfo.append("\n");
	                }
	            }
        	}
        }
        
        Prefs.setBTFInformation(this, btfInfo.toString());
        finish();
    }
}

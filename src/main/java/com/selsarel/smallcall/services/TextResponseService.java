/*
 * Shows a floating overlay of canned text replies for a caller, and sends the long-pressed reply
 * as an SMS to the caller's number. onCreate inflates the overlay and lays it out for the stored
 * bar position. It then wires a pager of responses to a circle indicator and adds the overlay to
 * the window through PopoverManager. onStartCommand fills in the caller from the intent. Paging
 * updates the arrow indicators and a long press calls sendSMS; the close button or the SMS result
 * stops the service, and onDestroy then removes the overlay.
 */
package com.selsarel.smallcall.services;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.SmsManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsarel.smallcall.NotificationView;
import com.selsarel.smallcall.R;
import com.selsarel.smallcall.adapters.CustomTextResponsePagerAdapter;
import com.selsarel.smallcall.model.CustomTextResponse;
import com.selsarel.smallcall.utils.Log;
import com.selsarel.smallcall.utils.PopoverManager;
import com.selsarel.smallcall.utils.Prefs;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Acts as its own listener for long presses, page changes and clicks, so all three handlers share
 * the overlay and caller fields.
 */
public class TextResponseService extends Service implements OnLongClickListener, OnPageChangeListener, OnClickListener {

	/**
	 * Overlay root: it is set in onCreate, added to the window by PopoverManager, and nulled in
	 * onDestroy after removal.
	 */
	private RelativeLayout notificationView = null;
	private ImageView leftArrow, rightArrow;
	
	/**
	 * Set from each start intent; a null intent leaves the earlier values in place, which are null
	 * in a fresh instance.
	 */
	private String caller = null, callerNumber = null;
	
	/**
	 * Extra keys a starting intent must use to pass the display name and the number that sendSMS
	 * texts.
	 */
	public static final String CALLER = "caller", CALLER_NUMBER = "callerNumber";
	
	@Override
	public IBinder onBind(Intent intent)
	{
		Log.i("on bind");
		// The service is only started, so binding is not offered.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i("on start command");
		if(intent != null)
		{
			callerNumber = intent.getStringExtra(CALLER_NUMBER);
			caller = intent.getStringExtra(CALLER);
		}
		((TextView) notificationView.findViewById(R.id.text_response_name)).setText(caller);
		// START_STICKY asks the system to recreate the service after it is killed, possibly
		// calling this again with a null intent.
		return START_STICKY;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i("on create");
		
		// Response texts are loaded before any view is built; onLongClick later fetches them by
		// position through the same class.
		CustomTextResponse.loadCustomTextResponses(this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the view becomes a window of its own.
		notificationView = (RelativeLayout) inflater.inflate(R.layout.text_response, null);
		
		leftArrow = (ImageView) notificationView.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) notificationView.findViewById(R.id.right_arrow);
		
		notificationView.findViewById(R.id.x_button).setOnClickListener(this);
		
		// With the bar at the top of the screen, the content's margin moves to the bottom and the
		// close button aligns to the bottom edge.
		if(Prefs.getCallBarPositionGravity(this) == Gravity.TOP)
		{
			LinearLayout textResponseContent = (LinearLayout) notificationView.findViewById(R.id.text_response_content);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textResponseContent.getLayoutParams();
			params.topMargin = 0;
			// Converts 20 dp to pixels, e.g. 40 on a display with density 2.
			params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
			textResponseContent.setLayoutParams(params);
			
			ImageView xButton = (ImageView) notificationView.findViewById(R.id.x_button);
			RelativeLayout.LayoutParams xButtonParams = (RelativeLayout.LayoutParams) xButton.getLayoutParams();
			xButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			xButton.setLayoutParams(xButtonParams);
		}
		
		ViewPager pager = (ViewPager) notificationView.findViewById(R.id.custom_text_response_pager);
		
		CustomTextResponsePagerAdapter adapter = new CustomTextResponsePagerAdapter(this);
		pager.setAdapter(adapter);
		// Long presses reach onLongClick, which reads the response index from the pressed view's
		// tag.
		pager.setOnLongClickListener(this);
		
		CirclePageIndicator circleIndicator = (CirclePageIndicator) notificationView.findViewById(R.id.circles);
		circleIndicator.setCentered(true);
		circleIndicator.setSnap(true);
		circleIndicator.setFillColor(Color.WHITE);
		circleIndicator.setViewPager(pager);
		// The listener is set on the indicator, which is attached to the pager, so page changes
		// reach onPageSelected through it.
		circleIndicator.setOnPageChangeListener(this);
		
		// Opens on the saved default response.
		pager.setCurrentItem(Prefs.getDefaultCustomTextResponseIndex(this));
		
		// With a single response there is nothing to page to, so both arrows are hidden.
		if(Prefs.getCustomTextResponseCount(this) == 1)
		{
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		}
		
		WindowManager windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
		// Sizes the overlay, applies the stored opacity and gravity, and adds it as a system
		// window.
		PopoverManager.initializePopover(windowManager, notificationView);
		
		// Runs last because it looks up a view inside the inflated notificationView.
		setFonts();
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.x_button)
		{
			// Stopping the service triggers onDestroy, which removes the overlay.
			stopSelf();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// The null check and reset keep the view from being removed from the window twice.
		if(notificationView != null)
		{
			WindowManager windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
			windowManager.removeView(notificationView);
			notificationView = null;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageSelected(int page)
	{
		// Example with 3 responses: page 0 hides the left arrow, page 2 hides the right one, and
		// page 1 shows both.
		if(page == 0)
		{
			leftArrow.setVisibility(View.INVISIBLE);
		}
		else
		{
			leftArrow.setVisibility(View.VISIBLE);
		}
		
		if(page == (Prefs.getCustomTextResponseCount(this) - 1))
		{
			rightArrow.setVisibility(View.INVISIBLE);
		}
		else
		{
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		// The pressed view's tag must hold an Integer response index; the recipient is
		// callerNumber from the start intent.
		int position = (Integer) v.getTag();
		
		sendSMS(callerNumber, CustomTextResponse.getCustomTextResponse(position));
		return true;
	}

	/**
	 * Registers a one-shot receiver for the sent result, shows the notification screen with
	 * MESSAGE_SENT on success or MESSAGE_FAILED on a listed failure, then stops the service either
	 * way.
	 */
	private void sendSMS(String phoneNumber, String message)
    {        
		
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
 
        // Both use request code 0 and flags 0, so repeated sends reuse the same PendingIntent for
        // each action string.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
 
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);
        
        final Intent notification = new Intent(this, NotificationView.class);
        // Required to start an activity from a service context.
        notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        //---when the SMS has been sent---
        BroadcastReceiver sentSMSReceiver = new BroadcastReceiver()
        {
        	@Override
            public void onReceive(Context context, Intent intent)
            {
                switch(getResultCode())
                {
                    case Activity.RESULT_OK:
                    {
                        Log.i("SMS sent");
                        notification.putExtra(NotificationView.NOTIFICATION, NotificationView.MESSAGE_SENT);
                        startActivity(notification);
                        break;
                    }
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    {
                        Log.i("Generic failure");
                        notification.putExtra(NotificationView.NOTIFICATION, NotificationView.MESSAGE_FAILED);
                        startActivity(notification);
                        break;
                    }
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                    {
                    	Log.i("No service");
                    	notification.putExtra(NotificationView.NOTIFICATION, NotificationView.MESSAGE_FAILED);
                        startActivity(notification);
                        break;
                    }
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    {
                    	Log.i("Null PDU");
                    	notification.putExtra(NotificationView.NOTIFICATION, NotificationView.MESSAGE_FAILED);
                        startActivity(notification);
                        break;
                    }
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    {
                    	Log.i("Radio off");
                    	notification.putExtra(NotificationView.NOTIFICATION, NotificationView.MESSAGE_FAILED);
                        startActivity(notification);
                        break;
                    }
                }
                // Any result code, including ones not listed, removes this one-shot receiver and
                // ends the service.
                unregisterReceiver(this);
                stopSelf();
            }
        };
 
        // ---register the receiver---
        registerReceiver(sentSMSReceiver, new IntentFilter(SENT));
 
        //---send the SMS---
        SmsManager sms = SmsManager.getDefault();
        
        // The receiver is already registered at this point, so no sent result can arrive before it
        // is listening.
        try
        {
        	// The outcome arrives later as the broadcast of sentPI, which sentSMSReceiver handles.
        	sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);	
        }
        catch(IllegalArgumentException e)
        {
        	// sendTextMessage rejects an empty number or message with IllegalArgumentException,
        	// and no sent broadcast follows, so the receiver is removed here. The service is not
        	// stopped, so the overlay stays shown.
        	Toast.makeText(this, R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
        	Log.e("Invalid phone number " + phoneNumber, e);
        	unregisterReceiver(sentSMSReceiver);
        }
    }
	
	protected void setFonts()
	{
		// Creates the typeface from the asset on every call; only the long-tap hint text uses it.
		Typeface gothamBook = Typeface.createFromAsset(getAssets(), "fonts/gothambook.ttf");
		
		TextView longTapToSend = (TextView) notificationView.findViewById(R.id.long_tap_to_send);
		longTapToSend.setTypeface(gothamBook);
	}
}

/*
 * Handles Google Cloud Messaging push intents on an IntentService worker thread. For a data
 * message it waits five seconds, copies notifQueueMsgId and startWithAd into static
 * IRadioApplication fields, then chooses a notification from commandType and commandName: an app
 * update, a wake-up, or a station change whose target comes from a JSON args value. Every
 * notification uses the same NOTIFICATION_ID, so a newer one replaces the one shown. The four
 * sendNotificationFor methods post nothing while IRadioApplication.currentActivity is set, and the
 * station-change ones also save the target in SharedPreferences and log an analytics event.
 */
package com.Garremex.App.receivers;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.ToolsOJG.JsonInterpreter;
import com.Garremex.App.activities.SplashActivity;
import com.Garremex.Player.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    /**
     * Every notify call in this class passes this id, so each posted notification replaces the
     * previous one instead of stacking.
     */
    public static int NOTIFICATION_ID = 2;
    private NotificationCompat.Builder builder;

    /**
     * Used both as the log tag and as the name of the SharedPreferences file that holds
     * id_channel.
     */
    static final String MY_TAG="OS_TEST";
    private NotificationManager mNotificationManager;

    /**
     * IntentService uses this name for its worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
        
    }

    /**
     * IntentService handles one intent at a time on its worker thread, so the five-second sleep
     * below delays later intents but not the UI.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    	
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // Classifies the intent as a send error, a server-side deletion or an ordinary message.
        String messageType = gcm.getMessageType(intent);

        // A message with no extras skips all handling and goes straight to releasing the wake
        // lock.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

        	
            // Send errors and deleted-message notices are only logged; no state changes and no
            // notification is posted.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.i(MY_TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.i(MY_TAG, "Deleted message on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Wait before handling the message
                for (int i = 0; i < 1; i++) {
                    try {
                        // The loop runs once, so this is a single 5000 ms wait; an interrupt ends
                        // it early and is ignored.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                // A present, non-empty notifQueueMsgId is stored as is; a missing key or an empty
                // string both store "true".
                if(extras.containsKey("notifQueueMsgId")) {
	                if(!extras.getString("notifQueueMsgId").isEmpty())
	                	IRadioApplication.notifQueueMsgId = extras.getString("notifQueueMsgId");
	                else
	                	IRadioApplication.notifQueueMsgId = "true";
                } else
                	IRadioApplication.notifQueueMsgId = "true";
                
                // The same rule applies to startWithAd and showYUME: "false" stores "false", while
                // an absent key stores "true".
                if(extras.containsKey("startWithAd")) {
	                if(!extras.getString("startWithAd").isEmpty())
	                	IRadioApplication.showYUME = extras.getString("startWithAd");
	                else
	                	IRadioApplication.showYUME = "true";
                } else
                	IRadioApplication.showYUME = "true";
                	
               
                // Both branches above assign a value, so this logs either the message's id or
                // "true".
                Log.i(MY_TAG, IRadioApplication.notifQueueMsgId);

                
                	// Matching is case-insensitive, and only three pairs act: OsAction with
                	// updateApp, Activity with SplashActivity, and APICall with setActivePlayList.
                	// Any other type or name posts nothing, and a missing shortMessage becomes
                	// empty notification text.
                	if(extras.containsKey("commandType")) {
                		if(extras.getString("commandType").equalsIgnoreCase("OsAction")) {
			                if(extras.containsKey("commandName")) {
			            		if(extras.getString("commandName").equalsIgnoreCase("updateApp")) {
			                		if(extras.containsKey("shortMessage")) {
			                    		sendNotificationForUpdate(extras.getString("shortMessage"));
			                    	}
			                    	else {
			                    		sendNotificationForUpdate("");
			                    	}
			                	}
			            	}

                		} else if(extras.getString("commandType").equalsIgnoreCase("Activity")) {
			                if(extras.containsKey("commandName")) {
			            		 if(extras.getString("commandName").equalsIgnoreCase("SplashActivity")) {
			                		if(extras.containsKey("shortMessage")) {
			                    		sendNotificationForWakeUp(extras.getString("shortMessage"));
			                    	}
			                    	else {
			                    		sendNotificationForWakeUp("");
			                    	}
			            		 }
			            	}

                		} else if(extras.getString("commandType").equalsIgnoreCase("APICall")) {
			            	 if(extras.containsKey("commandName")) {
					            		 if(extras.getString("commandName").equalsIgnoreCase("setActivePlayList")) {
					            			 Log.i(MY_TAG, "args Class "+extras.getString("args"));
							            		// Wraps the raw args value so the interpreter gets
							            		// an object; for example, args [7] becomes
							            		// {"args":[7]}. The value is inserted unescaped, so
							            		// it must already be JSON.
							            		JsonInterpreter ji = new JsonInterpreter("{\"args\":"+extras.getString("args")+"}");
									            if(ji.isValidJSON()) {
									            	 // getArgs is tried first, and its first entry is
									            	 // parsed as an int channel id. Only when getArgs
									            	 // fails is getArgsForDar tried, and its first two
									            	 // entries become the id and call-sign strings.
									            	 if(ji.getArgs()) {
									            		 if(extras.containsKey("shortMessage")) {
									                    	sendNotificationForChangeStation(extras.getString("shortMessage"), Integer.parseInt(ji.argsArray.get(0)));
									                   	}
									                   	else {
									                   		sendNotificationForChangeStation("", Integer.parseInt(ji.argsArray.get(0)));
									                   	}
									            		 
									            		
									             	} else if(ji.getArgsForDar()) {
									            		if(extras.containsKey("shortMessage")) {
									                    	sendNotificationForChangeDarStation(extras.getString("shortMessage"), ji.argsArray.get(0),ji.argsArray.get(1));
									                    }
									                    else {
									                    	sendNotificationForChangeDarStation("", ji.argsArray.get(0),ji.argsArray.get(1));
									                    }
									            	 }
									            } 
					            		 }
			            	 }

                		}
                	}          
            }
            
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
   
    
    /**
     * A tap opens the store listing through ACTION_VIEW; unlike the other builders, this one sets
     * no sound or lights.
     */
    private void sendNotificationForUpdate(String msg) {
    	// Posts only while IRadioApplication.currentActivity is null.
    	if(IRadioApplication.currentActivity != null) return;
    	mNotificationManager = (NotificationManager)
        this.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	Intent bIntent = new Intent(Intent.ACTION_VIEW);
		bIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.Garremex.Player"));
    	
    	// With request code 0 and flags 0, a matching PendingIntent the system already holds is
    	// returned unchanged.
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0,bIntent, 0);
    	NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
        		.setSmallIcon(R.drawable.ic_status_bar_radio)
        		.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_status_bar_radio))
        		.setContentTitle("iRadio FM")
                 .setAutoCancel(true)
        		.setStyle(new NotificationCompat.BigTextStyle()
        		   .bigText(msg))
        		.setContentText(msg);

		mBuilder.setContentIntent(contentIntent);
    	mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
    

    /**
     * A tap opens SplashActivity with IsFromNotificationWakeUp set; the static
     * isWakeUpNotification flag is set as soon as this method runs, before any tap.
     */
    private void sendNotificationForWakeUp(String msg) {
    	if(IRadioApplication.currentActivity != null) return;
    	mNotificationManager = (NotificationManager)
        this.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	Intent bIntent = new Intent(this, SplashActivity.class);
    	bIntent.putExtra("IsFromNotificationWakeUp", true);
    	IRadioApplication.isWakeUpNotification = true;
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	// Uses the default notification sound and a red light blinking 1000 ms on and 500 ms off;
    	// msg is both the collapsed text and the expanded BigTextStyle body.
    	NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
        		.setSmallIcon(R.drawable.ic_status_bar_radio)
        		.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_status_bar_radio))
        		.setContentTitle("iRadio FM")
        		 .setAutoCancel(true)
        		.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        		.setLights(Color.argb(255, 255, 0, 0), 1000, 500)
            .setStyle(new NotificationCompat.BigTextStyle()
            .bigText(msg))
            .setContentText(msg);

		mBuilder.setContentIntent(contentIntent);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(soundUri);
    	mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		
    }
    /**
     * Runs for the integer-args case; besides the notification, it stores id as id_channel and
     * logs an analytics event with value 1.
     */
    private void sendNotificationForChangeStation(String msg, int id) {
    	if(IRadioApplication.currentActivity != null) return;
    	
    	mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
    	Intent bIntent = new Intent(this,SplashActivity.class);
    	bIntent.putExtra("IsFromNotification", true);
    	// Set when the notification is posted, so it is true even if the user never taps it.
    	IRadioApplication.isFromNotification = true;
    	// Request code 0 with FLAG_UPDATE_CURRENT: if an equal PendingIntent already exists, its
    	// extras are replaced with these.
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0,bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
        		.setSmallIcon(R.drawable.ic_status_bar_radio)
        		.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_status_bar_radio))
        		.setContentTitle("iRadio FM")
                 .setAutoCancel(true)
        		.setStyle(new NotificationCompat.BigTextStyle()
        		.bigText(msg)).setLights(Color.argb(255, 255, 0, 0), 1000, 500)
        		.setContentText(msg);

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(soundUri);

		mBuilder.setContentIntent(contentIntent);
    	mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		
		// This preference file is named by MY_TAG, while the call-sign method writes to "Garremex
		// Preferences"; readers must open the matching file.
		SharedPreferences sharedPref = this.getSharedPreferences(MY_TAG, this.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("id_channel", id);
		// commit writes synchronously on this worker thread, so the id is saved before the
		// analytics call runs.
		editor.commit();
		
		String notificationCategory = getResources().getString(R.string.notification_category);
		String notificationChangeStationGarremexAction = getResources().getString(R.string.notification_change_station_garremex_station);
		IRadioApplication.googleAnalyticsEvent(notificationCategory, notificationChangeStationGarremexAction, "", 1L, this);
    	
    }
    
    /**
     * Uses the same tap intent, sound, lights and static flag as sendNotificationForChangeStation;
     * only the stored values and the analytics action differ.
     */
    private void sendNotificationForChangeDarStation(String msg, String id, String callSign ) {
    	if(IRadioApplication.currentActivity != null) return;
    	
    	mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
    	Intent bIntent = new Intent(this,SplashActivity.class);
    	bIntent.putExtra("IsFromNotification", true);
    	IRadioApplication.isFromNotification = true;
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0,bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
        		.setSmallIcon(R.drawable.ic_status_bar_radio)
        		.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_status_bar_radio))
        		.setContentTitle("iRadio FM")
                 .setAutoCancel(true)
        		.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        		.setLights(Color.argb(255, 255, 0, 0), 1000, 500)
        		.setStyle(new NotificationCompat.BigTextStyle()
        		.bigText(msg))
        		.setContentText(msg);

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(soundUri);
		mBuilder.setContentIntent(contentIntent);
    	mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		
    	SharedPreferences sharedPref = this.getSharedPreferences("Garremex Preferences", this.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// id and callSign are stored as strings without parsing, so any text is accepted.
		editor.putString("DAR_ID", id);
		editor.putString("DAR_CALLSIGN", callSign);
		editor.commit();
		
    	String notificationCategory = getResources().getString(R.string.notification_category);
		String notificationChangeStationDarAction = getResources().getString(R.string.notification_change_station_dar_station);
    	IRadioApplication.googleAnalyticsEvent(notificationCategory, notificationChangeStationDarAction, "", 1L, this);
    	
    }
    
    /**
     * Parses content itself instead of bundle extras. A change-station command posts a
     * notification and stores the first args entry as id_channel, a wake-up command only posts
     * one, and invalid JSON is only logged. It skips the currentActivity check, uses the launcher
     * icon, and shows ji.shortMessage collapsed with msg as the expanded body.
     */
    private void sendNotification(String msg, String content) {
    	Log.i(MY_TAG, "sendNotification GcmIntentService");
    	JsonInterpreter ji = new JsonInterpreter(content);
    	
    	if(ji.isValidJSON()) {
    		Log.i(MY_TAG, "isValidJSON");
			if(ji.getCommand()){				
				if(ji.isChangeStationCommand()) {
					mNotificationManager = (NotificationManager)
			                this.getSystemService(Context.NOTIFICATION_SERVICE);
					
				    	// The bare SplashActivity intent with flags 0 carries no
				    	// IsFromNotification extra on this path.
				    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				                new Intent(this, SplashActivity.class), 0);
				    	NotificationCompat.Builder mBuilder =
				                new NotificationCompat.Builder(this)
				        		.setSmallIcon(R.drawable.ic_launcher)
				            	.setContentTitle("iRadio FM")
                                 .setAutoCancel(true)
				            	.setStyle(new NotificationCompat.BigTextStyle()
				    		    		.bigText(msg))
				            	.setContentText(ji.shortMessage);
					    	mBuilder.setContentIntent(contentIntent);
					    			    	
					    	mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					    	SharedPreferences sharedPref = this.getSharedPreferences(MY_TAG, this.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPref.edit();
							// Stored in the MY_TAG file, where sendNotificationForChangeStation
							// also keeps id_channel.
							editor.putInt("id_channel", Integer.parseInt(ji.argsArray.get(0)));
							editor.commit();
				} else if(ji.isWakeUpCommand()) {
					mNotificationManager = (NotificationManager)
			                this.getSystemService(Context.NOTIFICATION_SERVICE);
					
				    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				                new Intent(this, SplashActivity.class), 0);
				    	NotificationCompat.Builder mBuilder =
				                new NotificationCompat.Builder(this)
				        		.setSmallIcon(R.drawable.ic_launcher)
				            	.setContentTitle("iRadio FM") 
                                 .setAutoCancel(true)
				            	.setStyle(new NotificationCompat.BigTextStyle()
				    		    		.bigText(msg))
				            	.setContentText(ji.shortMessage);
					    	mBuilder.setContentIntent(contentIntent);
					    	mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					
			}
		}
		} else  Log.i(MY_TAG, "isNotValidJSON");
    }
}

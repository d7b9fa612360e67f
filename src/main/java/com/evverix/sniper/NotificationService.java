/*
 * Polls a notification server in the background and posts a system notification when a message
 * arrives while the game's activity is not in front. onStartCommand builds the notification, the
 * HTTP client and a pending intent that reopens AppActivity. It loads the last-seen server time
 * from the "MonsterData" preferences, then starts MessageThread. Each round, the thread sleeps,
 * calls getServerMessage, and checks isWorked before notifying. getServerMessage returns the text
 * and also updates sleepMin and lastNotificationTime, which the thread uses on its next round.
 */
package com.evverix.sniper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;
import android.util.Log;

import dayday.cs.com.baidu.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class NotificationService extends Service { 	
	private static String TAG = NotificationService.class.getName();
	/**
	 * A fixed id, so each new message replaces the previous notification instead of adding
	 * another.
	 */
	public final static int messageNotificationID = 1000;
	
	private MessageThread messageThread = null;			 
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private Notification messageNotification = null;    
	private NotificationManager messageNotificatioManager = null; 
	private HttpClient client;
	/**
	 * Server time of the last accepted message. It is sent as lastTime on each request and saved
	 * in preferences so it survives restarts.
	 */
	private long lastNotificationTime = 0;
	/**
	 * Poll interval in minutes. It starts at 1 and takes the server's sleepMin on every parsed
	 * response, whatever its result.
	 */
	private int sleepMin = 1;
		
	  
	@Override
	public IBinder onBind(Intent intent) {	    
		return null;
	}  
	
	@Override  
	public int onStartCommand(Intent intent, int flags, int startId) {   
	    
		messageNotification = new Notification();	    
		messageNotification.icon = R.drawable.icon;
		messageNotification.tickerText = "";
		messageNotification.defaults = Notification.DEFAULT_SOUND; 
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;		
		
		messageNotificatioManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE); 
		
		client = new DefaultHttpClient();
		messageIntent = new Intent(this, AppActivity.class);
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0); 
		SharedPreferences shared = getSharedPreferences("MonsterData", Context.MODE_PRIVATE);
		lastNotificationTime = shared.getLong("lastNotificationTime", 0);
		Log.d(TAG, "local lastNotificationTime = "+lastNotificationTime);
		
		messageThread = new MessageThread();    
		messageThread.isRunning = true;
		messageThread.start();
		
		return super.onStartCommand(intent, flags, startId);   
	}  
	
	/**
     * 判断当前Activity是否处于运行状态
     *
     * @param className Activity全路径名
     * @return 当前处于运行状态时返回true，否则返回false
     */
	private boolean isWorked(String className) {
        ActivityManager myManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the front task; the class name of its top activity is compared with
        // className.
        List<RunningTaskInfo> runningTaskInfos = myManager.getRunningTasks(1);
        String topActivityName= runningTaskInfos.get(0).topActivity.getClassName();
        Log.d(TAG, "topActivity = "+topActivityName);
        return topActivityName.equals(className);
    }
	
	@Override  
	public void onDestroy() {  
		// The loop stops only after its current sleep and request finish, because the flag is
		// checked at the top of each round.
		messageThread.isRunning=false;  
 
		super.onDestroy();  
	}  
	
	public String getServerMessage(){
		HttpGet request = new HttpGet("http://notify.example/GetNotificationMessage?gameId=10003&lastTime=" + lastNotificationTime);
        // An empty string means nothing to show, and every failure path ends with it.
        String message = "";
        try
        {
            HttpResponse response = client.execute(request);
            if(response==null){
            	return message;
            }
            
            HttpEntity resPonseEntity = response.getEntity(); 
            try
            {
                InputStream is = resPonseEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String line = reader.readLine();
                while (line != null)
                {
                    sb.append(line);
                    line = reader.readLine();
                }
                JSONObject json = new JSONObject(sb.toString());
                // Example: a body with result "0", msg "Hi" and sleepMin 5 returns "Hi", sets the
                // next wait to 5 minutes and stores currTime. Any other result returns "" but
                // still keeps the new sleepMin.
                String result = (String)json.get("result");
                message = (String)json.get("msg");
                sleepMin = (Integer)json.get("sleepMin");
                Log.d(TAG, "result = "+result+" msg = "+message + " sleepMin = "+sleepMin);
                if(result.equals("0")){
                	lastNotificationTime = (Long)json.get("currTime");
                	Log.d(TAG, "remote lastNotificationTime = "+lastNotificationTime);
                	SharedPreferences shared = getSharedPreferences("MonsterData", Context.MODE_PRIVATE);
                	Editor editor = shared.edit();
                	editor.putLong("lastNotificationTime", lastNotificationTime);
                	editor.commit();
                }else{
                	message = "";
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                message = "";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return message;
	}
	
	class MessageThread extends Thread{ 
		public boolean isRunning = true; 
		
		@Override
		public void run() {
			while(isRunning){
				try{
					// With sleepMin 1 this waits 60,000 ms. The wait comes before the request, so
					// nothing is fetched right at start.
					Thread.sleep(sleepMin * 60*1000);
					//检测服务器端是否有最新的消息要推送 
					String message = getServerMessage();
					if(message!=null && !"".equals(message)){
						// A notification is posted only while AppActivity is not in front. A
						// message received during play is not shown later, because
						// lastNotificationTime has already moved past it.
						if(!isWorked(AppActivity.class.getName())){
							//后台运行
							messageNotification.setLatestEventInfo(getApplicationContext(), "反恐狙神", message, messagePendingIntent);    
							messageNotificatioManager.notify(messageNotificationID, messageNotification);
						}						
					}
				}catch(Exception e){
					// Any exception, including an interrupted sleep, is printed, and the loop goes
					// on while isRunning holds.
					e.printStackTrace();
				}				 
			}
		}
	} 
}

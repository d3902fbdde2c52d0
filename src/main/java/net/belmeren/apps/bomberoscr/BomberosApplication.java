/*
 * Application object that fetches the emergency list on a background thread and decides whether
 * the newest entry should raise an in-app alert. onCreate resets the Utils FIRST_NT flag, keeps
 * the application context in a static field, stores the instance as the singleton, and counts
 * started activities through the lifecycle callbacks. LastReportNotification loads the list
 * through WSConsume, then EmergenciasSorted compares the first entry with the id saved in the
 * default shared preferences.
 */
package net.belmeren.apps.bomberoscr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.exceptions.NoInternetConectionExceptio;
import net.belmeren.apps.bomberoscr.util.Configuracion;
import net.belmeren.apps.bomberoscr.util.ConnectionChangeReceiver;
import net.belmeren.apps.bomberoscr.util.Constants;
import net.belmeren.apps.bomberoscr.util.Utils;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class BomberosApplication extends Application implements Application.ActivityLifecycleCallbacks{
	/**
	 * Static so that the worker thread in LastReportNotification and EmergenciasSorted can reach
	 * it; it is set in onCreate, so neither method works before then.
	 */
	private static Context context;
	private Configuracion configuracion;
	private ArrayList<Emergencia> emergencias = new ArrayList<Emergencia>();
	private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
	/**
	 * Goes up on each activity start and down on each stop, so it holds the number of started
	 * activities.
	 */
	private int activityReferences = 0;
	private boolean isActivityChangingConfigurations = false;

	private static BomberosApplication singleton;
	Emergencia lastEmergency;
	showAlertResponseReceiver receiver;

	
	@Override
	public void onCreate() {
		super.onCreate();
		// With FIRST_NT at 0, the first new incident after launch is recorded in Utils instead of
		// being broadcast.
		Utils.getInstance().setFIRST_NT(0);
		
		registerActivityLifecycleCallbacks(this);

		BomberosApplication.context = getApplicationContext();
		singleton = this;
		setCurrentApplicationContext(context);
		Utils.getInstance().removeTagsSync();
		
		receiver = new showAlertResponseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_ALERT);
		filter.addAction(Constants.ACTION_EXIT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

	}	
	public void setCurrentApplicationContext(Context currentApplicationContext) {
	}
	

	private void showAlertOnAppForeground(String incidentID, String title, String body) {
		Log.i(Constants.BUNDLE_ID_BOLETA_INCIDENTE,"Id de incidente es: "+incidentID);

		// The extras incidentid, title and body carry the incident id, type and address that
		// EmergenciasSorted passes in.
		Intent intentAlert = new Intent(Constants.ACTION_ALERT)
				.putExtra("incidentid",incidentID)
				.putExtra("title",title)
				.putExtra("body",body);
		sendBroadcast(intentAlert);
	}
	@Override
	public void    onActivityCreated(Activity activity, Bundle bundle){
	}
	@Override public void onActivityDestroyed(Activity activity) {}
	@Override public void onActivityPaused(Activity activity) {}
	@Override public void onActivityResumed(Activity activity) {}
	@Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

	@Override
	public void onActivityStarted(Activity activity) {
		activityReferences++;
		// The first started activity, not a recreated one, brings the app to the foreground.
		if (activityReferences == 1 && !isActivityChangingConfigurations) {
			LastReportNotification();
		}

	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Records whether the stopping activity is being recreated for a configuration change.
		isActivityChangingConfigurations = activity.isChangingConfigurations();
		activityReferences--;

	}
	public void LastReportNotification() {

		 Thread t = new Thread(new Runnable() {
			 
			 public void run() {
			
			 WSConsume wsConsume = new WSConsume(BomberosApplication.context);
			 
			 try {
				// Each failure is only printed, so emergencias keeps its earlier contents and
				// EmergenciasSorted still runs on them.
				emergencias = wsConsume.retornaListaEmergencias();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			}catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (NoInternetConectionExceptio e) {
				e.printStackTrace();
			}
			catch(NumberFormatException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			 EmergenciasSorted();
			 }
			});
			 t.start();  
	}
	public void EmergenciasSorted() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		try {

			if (emergencias.size() == 0) {
				emergencias = null;
			} else {
				// Only entry 0 is compared with the stored id.
				lastEmergency = emergencias.get(0);
					String last = lastEmergency.getIdBoletaInsidente();
					// Example: the preference holds 100 and entry 0 has 101. With FIRST_NT at 0,
					// the entry's id, type and address go into Utils and FIRST_NT becomes 1; on a
					// later run, a differing id is broadcast instead. A matching id does nothing;
					// the alert, once shown, writes the preference.
					if (!prefs.getString(Constants.NOTIFICATION_ID, "").equals(last)) {
						if (Utils.getInstance().getFIRST_NT() == 0) {
							Utils.getInstance().setFIRST_NT(1);
							Utils.getInstance().setID(lastEmergency.getIdBoletaInsidente());
							Utils.getInstance().setTIPO(lastEmergency.getTipoInsidente());
							Utils.getInstance().setDIRECCION(lastEmergency.getDireccion());
						} else {
							showAlertOnAppForeground(lastEmergency.getIdBoletaInsidente(), lastEmergency.getTipoInsidente(),
									lastEmergency.getDireccion());
						}
					}
			}
		} catch (IndexOutOfBoundsException e) {
			
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static BomberosApplication getSingleton() {
        return singleton;
    }
	
}
